/*
 * Shows the VIP subscription page. onCreateView queues a GetVIPSubscribeEvent with
 * ConnectionService. When mHandler gets a reply with code 10001, it parses the XML string in
 * msg.obj, puts the bottom_memo text under the plans and inflates one button per list element.
 * Tapping a plan button copies that plan's fields into the shared mPaymentObject and opens
 * PaymentActivity with it. The btnPayChina image sends a user with no stored login to
 * LoginActivity and otherwise opens WebviewActivity. The views are looked up before the request is
 * queued, so they are in place whenever the handler writes to them.
 */
package com.bellero.ibiza.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellero.ibiza.LoginActivity;
import com.bellero.ibiza.PaymentActivity;
import com.bellero.ibiza.R;
import com.bellero.ibiza.WebviewActivity;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetVIPSubscribeEvent;
import com.bellero.ibiza.object.PartitionObject;
import com.bellero.ibiza.object.PaymentObject;
import com.bellero.ibiza.object.PriceObject;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.tool.BelleRoLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FragmentOrderVIP extends Fragment {
    private Context mContext;
    private RelativeLayout mBtnJoinVIP, mLayTitle;
    private TextView mTxtJoin, mTxtVipDetail;
    private LinearLayout mLayVipType;
    /**
     * One PaymentObject shared by every plan button; each tap overwrites its fields before it is
     * passed on, so it always holds the plan tapped last.
     */
    private PaymentObject mPaymentObject = new PaymentObject();
    private LayoutInflater mInflater;
    private List<PartitionObject> mDatas = new ArrayList<>();
    private ImageView btnPayChina, mBtnBack;

    public static FragmentOrderVIP newInstance() {
        return new FragmentOrderVIP();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context serves the inflater and the request event; calls tied to the
        // activity, such as starting activities, go through getActivity() instead.
        mContext = this.getActivity().getApplicationContext();
        View rootView = inflater.inflate(R.layout.activity_vip_charge, container, false);
        // Used inside the handler to inflate one view_vip_button per plan in the reply.
        mInflater = LayoutInflater.from(mContext);
        mBtnBack = (ImageView) rootView.findViewById(R.id.btnBack);
        mTxtJoin = (TextView) rootView.findViewById(R.id.txtJoinDetail);
        mTxtVipDetail = (TextView) rootView.findViewById(R.id.txtVipDetail);
        mLayVipType = (LinearLayout) rootView.findViewById(R.id.layVIPType);
        mLayTitle = (RelativeLayout) rootView.findViewById(R.id.layTitle);
        btnPayChina = (ImageView) rootView.findViewById(R.id.btnPayChina);
        mLayTitle.setVisibility(View.GONE);
        // Queues the subscription request; the reply reaches mHandler, which builds the plan list.
        GetVIPSubscribeEvent event = new GetVIPSubscribeEvent(mContext);
        event.setHandler(mHandler);
        ConnectionService.getInstance().addAction(event);
        btnPayChina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null user from Utility.getUser counts as not logged in: LoginActivity opens
                // with the slide-left animation and the web view is not started.
                if (Utility.getUser(FragmentOrderVIP.this.getActivity()) == null) {
                    BelleRoLog.d("@@@");
                    Intent i = new Intent(FragmentOrderVIP.this.getActivity(), LoginActivity.class);
                    FragmentOrderVIP.this.getActivity().startActivity(i);
                    FragmentOrderVIP.this.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    return;
                }
                Intent i = new Intent(FragmentOrderVIP.this.getActivity(), WebviewActivity.class);
                startActivity(i);
            }
        });
        return rootView;
    }

    /**
     * Acts only on replies whose class name matches GetVIPSubscribeEvent and whose what is 10001;
     * any other message is ignored.
     */
    EventHandler mHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (getClassName(msg).equals(GetVIPSubscribeEvent.class.getName())) {
                switch (msg.what) {
                    case 10001:
                        DocumentBuilderFactory factory = DocumentBuilderFactory
                                .newInstance();
                        try {
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            // The reply string is encoded as UTF-8 bytes and parsed into a DOM. A
                            // reply that cannot be parsed throws SAXException, which is printed,
                            // and no plans are added.
                            Document doc = builder.parse(new InputSource(
                                    new ByteArrayInputStream(((String) msg.obj)
                                            .getBytes("utf-8"))));
                            Element root = doc.getDocumentElement();
                            NodeList time = root.getElementsByTagName("list");
                            NodeList node = root.getElementsByTagName("bottom_memo");
                            // Takes the text of the first child of the first bottom_memo element,
                            // so the reply is expected to contain that element with a text child;
                            // item(0) returns null when there is none.
                            String movie = node.item(0).getFirstChild().getNodeValue();
                            mTxtVipDetail.setText(movie);
                            // One button per list element, in document order, each appended to
                            // mLayVipType; nothing is removed first, so a second reply adds its
                            // buttons after the existing ones.
                            for (int i = 0; i < time.getLength(); i++) {
                                // Declared final so that each button's click listener captures the
                                // plan from its own iteration rather than the last one.
                                final PriceObject price = new PriceObject();
                                price.setDatas(time.item(i).getChildNodes());
                                View v = mInflater.inflate(R.layout.view_vip_button, null);
                                TextView txtDetail = (TextView) v.findViewById(R.id.txtJoinDetail);
                                TextView txtInfo = (TextView) v.findViewById(R.id.txtJoinInfo);
                                RelativeLayout btnJoin = (RelativeLayout) v.findViewById(R.id.btn_join_vip);
                                txtDetail.setText(price.vip_button_txt);
                                txtInfo.setText(price.intro_tw);
                                mLayVipType.addView(v);
                                btnJoin.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // On tap, the plan's TWD price, subscribe id, subscribe
                                        // type and button text are copied in, and cash_id is
                                        // always set to "1" for these buttons.
                                        mPaymentObject.price = price.price_twd;
                                        mPaymentObject.price_subscribe_id = price.price_subscribe_id;
                                        mPaymentObject.price_subscribe_type = price.price_subscribe_type;
                                        mPaymentObject.cash_id = "1";
                                        mPaymentObject.content = price.vip_button_txt;
                                        Intent i = new Intent(FragmentOrderVIP.this.getActivity(), PaymentActivity.class);
                                        // The filled object travels to PaymentActivity under the
                                        // extra key "payment", followed by the same slide-left
                                        // transition used for login.
                                        i.putExtra("payment", mPaymentObject);
                                        startActivity(i);
                                        FragmentOrderVIP.this.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    }
                                });
                            }
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    };
}
