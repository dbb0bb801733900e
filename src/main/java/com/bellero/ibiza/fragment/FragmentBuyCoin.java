/*
 * Shows the purchasable coin list without its own title bar. Each time the view is created it
 * queues two requests on ConnectionService, one for the coin list and one for a price-subscribe
 * memo, and both are answered through the shared mHandler. The handler tells the replies apart by
 * event class name, parses each XML reply with DOM, and feeds the result into the IBIZACoinAdapter
 * built in onCreateView; one reply updates the rows and the other only the memo.
 */
package com.bellero.ibiza.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bellero.ibiza.R;
import com.bellero.ibiza.adapter.IBIZACoinAdapter;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetIBIZACoinEvent;
import com.bellero.ibiza.connection.event.GetPriceSubscribeEvent;
import com.bellero.ibiza.object.IBIZACoinObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FragmentBuyCoin extends Fragment {
    private ImageView mBtnBack;
    private ListView mCoinList;
    private Context mContext;
    /**
     * Backing list handed to the adapter through setDatas; its contents are replaced only when a
     * reply holds at least one list element.
     */
    private List<IBIZACoinObject> mCoins = new ArrayList<>();
    private IBIZACoinAdapter mAdapter;
    private RelativeLayout mLayTitle;
    /**
     * mAdapter is created in onCreateView before either request is queued, so this handler has an
     * adapter to update when replies arrive.
     */
    EventHandler mHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            if(getClassName(msg).equals(GetIBIZACoinEvent.class.getName())) {
                // Only replies whose what equals 10001 are parsed; any other code leaves the list
                // as it was.
                if (msg.what == 10001) {
                    DocumentBuilderFactory db = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = null;
                    try {
                        builder = db.newDocumentBuilder();
                        // The reply string is re-encoded as UTF-8 bytes for the parser;
                        // UnsupportedEncodingException is an IOException, so it lands in the
                        // IOException handler below.
                        Document document = builder.parse(new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"))));
                        Element root = document.getDocumentElement();
                        NodeList coins = root.getElementsByTagName("list");
                        // With no list elements the clear is skipped, so an empty reply keeps the
                        // coins already shown.
                        if(coins.getLength() > 0){
                            mCoins.clear();
                            for(int i = 0; i < coins.getLength(); i++){
                                IBIZACoinObject coinObject = new IBIZACoinObject();
                                Node coin = coins.item(i);
                                // Each list element's child nodes are handed to IBIZACoinObject to
                                // fill in its fields.
                                coinObject.setDatas(coin.getChildNodes());
                                // The list was emptied above, so a reply for a recreated view
                                // replaces the coins instead of adding them a second time.
                                mCoins.add(coinObject);
                            }
                            mAdapter.setDatas(mCoins);
                            mAdapter.notifyDataSetChanged();
                        }

                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
            else if(getClassName(msg).equals(GetPriceSubscribeEvent.class.getName())) {
                if (msg.what == 10001) {
                    DocumentBuilderFactory db = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = null;
                    try {
                        builder = db.newDocumentBuilder();
                        Document document = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                        Element root = document.getDocumentElement();
                        // Expects a bottom_memo element (an empty one gives an empty memo); if it
                        // is missing the resulting NullPointerException is not caught by these
                        // handlers.
                        Node bottom = root.getElementsByTagName("bottom_memo").item(0);
                        String data = bottom.getTextContent();
                        // Only the memo changes here; the coin rows come from the other reply.
                        mAdapter.setMemo(data);

                    } catch (SAXException e) {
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

    /**
     * Takes no arguments; the fragment fetches all of its data itself when its view is created.
     */
    public static FragmentBuyCoin newInstance(){
        return new FragmentBuyCoin();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.activity_buy_coin, container, false);
        mBtnBack = (ImageView)view.findViewById(R.id.btnBack);
        mCoinList = (ListView)view.findViewById(R.id.listCoin);
        mLayTitle = (RelativeLayout)view.findViewById(R.id.layTitle);
        // The activity_buy_coin layout is reused, and its title bar is hidden in this fragment.
        mLayTitle.setVisibility(View.GONE);
        mAdapter = new IBIZACoinAdapter(getActivity());
        mCoinList.setAdapter(mAdapter);
        // Requests are queued only after the adapter is attached to the list, and again on every
        // view creation, so each recreated view fetches both replies anew.
        GetIBIZACoinEvent coinEvent = new GetIBIZACoinEvent(mContext);
        coinEvent.setHandler(mHandler);
        ConnectionService.getInstance().addAction(coinEvent);
        GetPriceSubscribeEvent event = new GetPriceSubscribeEvent(mContext, "14", "3");
        event.setHandler(mHandler);
        ConnectionService.getInstance().addAction(event);
        return view;
    }
}
