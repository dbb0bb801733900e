/*
 * Builds the VIP subscription screen from server data and hands a chosen plan to payment. onCreate
 * queues a GetVIPSubscribeEvent on ConnectionService. When its reply arrives, mHandler parses the
 * XML, shows the bottom_memo text and appends one inflated button row per list element. Each plan
 * row and the China pay button first check for a stored user and send anyone not logged in to
 * LoginActivity. Otherwise a plan row fills mPaymentObject and opens PaymentActivity, while the
 * China button opens WebviewActivity.
 */
package com.bellero.ibiza;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetVIPSubscribeEvent;
import com.bellero.ibiza.object.PartitionObject;
import com.bellero.ibiza.object.PaymentObject;
import com.bellero.ibiza.object.PriceObject;
import com.bellero.ibiza.tool.MyGoogleAnalytics;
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

public class JoinVIPActivity extends BaseActivity {
    private TextView mTxtJoin;
    private TextView mTxtVipDetail;
    private LinearLayout mLayVipType;
    private ImageView mBtnBack;
    private RelativeLayout mBtnJoinVIP;
    private LayoutInflater mInflater;
    /**
     * One instance shared by every plan row; each click overwrites every field it sets before the
     * object is passed as the payment extra.
     */
    private PaymentObject mPaymentObject = new PaymentObject();
    private List<PartitionObject> mDatas = new ArrayList<PartitionObject>();
    private ImageView btnPayChina;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_charge);
        // Reports this screen to analytics under the screen name K11.
        MyGoogleAnalytics.screenListener(this,"K11");

        // Kept for the handler, which inflates one view_vip_button row per price entry.
        mInflater = LayoutInflater.from(this);
        mBtnBack = (ImageView) findViewById(R.id.btnBack);
        mTxtJoin = (TextView) findViewById(R.id.txtJoinDetail);
        mTxtVipDetail = (TextView) findViewById(R.id.txtVipDetail);
        mLayVipType = (LinearLayout) findViewById(R.id.layVIPType);
        btnPayChina = (ImageView) findViewById(R.id.btnPayChina);

        // The request goes out as the screen opens, but rows appear only when mHandler gets the
        // reply, so the layout starts with no plan buttons.
        GetVIPSubscribeEvent event = new GetVIPSubscribeEvent(this);
        event.setHandler(mHandler);
        ConnectionService.getInstance().addAction(event);

        btnPayChina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null from Utility.getUser is treated as not logged in and routes to
                // LoginActivity instead of the web page.
                if(Utility.getUser(JoinVIPActivity.this)==null){
                    BelleRoLog.d("@@@");
                    Intent intent = new Intent(JoinVIPActivity.this,LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }else {
                    Intent intent = new Intent(JoinVIPActivity.this,WebviewActivity.class);
                    startActivity(intent);
                }
            }
        });
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

    }

    EventHandler mHandler = new EventHandler(){
        @Override
        public void dispatchMessage(Message msg) {
            if(getClassName(msg).equals(GetVIPSubscribeEvent.class.getName())){
                // Only a reply whose what equals 10001 is parsed; any other result leaves the
                // screen without memo or plan rows.
                if (msg.what == 10001) {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db;
                    try {
                        db = dbf.newDocumentBuilder();
                        Document dom = db.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                        Element docEle = dom.getDocumentElement();
                        NodeList mNode = docEle.getElementsByTagName("list");
                        NodeList mBottom = docEle.getElementsByTagName("bottom_memo");
                        // Takes the text of the first bottom_memo element; it is final so the row
                        // listeners below can capture it for the payment object.
                        final String memo = mBottom.item(0).getFirstChild().getNodeValue();
                        mTxtVipDetail.setText(memo);
                        // Rows are appended in document order, so the first list element becomes
                        // the top button; with zero list elements only the memo shows.
                        for(int i = 0;i<mNode.getLength();i++){
                            // A fresh final PriceObject per pass gives each button's listener its
                            // own plan to copy from when clicked.
                            final PriceObject price = new PriceObject();
                            price.setDatas(mNode.item(i).getChildNodes());
                            View mView = mInflater.inflate(R.layout.view_vip_button,null);
                            TextView btn_txt = (TextView) mView.findViewById(R.id.txtJoinDetail);
                            TextView info = (TextView) mView.findViewById(R.id.txtJoinInfo);
                            RelativeLayout btn = (RelativeLayout) mView.findViewById(R.id.btn_join_vip);
                            btn_txt.setText(price.vip_button_txt);
                            info.setText(price.intro_tw);
                            // Each row is added before its listener is set, which is fine since
                            // clicks are handled later on the UI thread.
                            mLayVipType.addView(mView);
                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(Utility.getUser(JoinVIPActivity.this)==null){
                                        Intent intent = new Intent(JoinVIPActivity.this,LoginActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    }else{
                                        // The price comes from price_twd, and cash_id is set to
                                        // the literal 1 for every plan row.
                                        mPaymentObject.price = price.price_twd;
                                        mPaymentObject.price_subscribe_id = price.price_subscribe_id;
                                        mPaymentObject.price_subscribe_type = price.price_subscribe_type;
                                        mPaymentObject.cash_id = "1";
                                        mPaymentObject.content = price.vip_button_txt;
                                        mPaymentObject.bottom_memo = memo;
                                        Intent intent = new Intent(JoinVIPActivity.this,PaymentActivity.class);
                                        // Intent extras only accept objects that are Serializable
                                        // or Parcelable, so PaymentObject must be one of those to
                                        // travel this way.
                                        intent.putExtra("payment",mPaymentObject);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    }
                                }
                            });
                        }



                    } catch (SAXException e) {
                        // Parse errors are only printed; memo text or rows already added before
                        // the error stay on screen.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };
}
