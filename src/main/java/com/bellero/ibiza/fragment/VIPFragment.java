/*
 * Asks the server for the member's order status when the view is created and writes the answer
 * into txtVipStatus. A reply with status L000 and an expire_date shows the expiry label followed
 * by that date and also stores the date with Utility.setExpireDay; any other reply shows its
 * message element, if it has one.
 */
package com.bellero.ibiza.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellero.ibiza.R;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetOrderStatusEvent;
import com.bellero.ibiza.tool.Utility;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * VIP: the member's VIP state from order_status (L000 with the expiry date, else the server's
 * message).
 */
public class VIPFragment extends Fragment {

    private TextView txtVipStatus;

    public VIPFragment() {

    }

    public static VIPFragment newInstance() {
        VIPFragment fragment = new VIPFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_fragment_vip, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtVipStatus = (TextView) view.findViewById(R.id.txtVipStatus);
        GetOrderStatusEvent event = new GetOrderStatusEvent(getActivity());
        event.setHandler(mEventHandler);
        ConnectionService.getInstance().addAction(event, getActivity());
    }

    EventHandler mEventHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Only GetOrderStatusEvent replies whose what is 10001 are read; for anything else the
            // text stays as the layout set it.
            if (getClassName(msg).equals(GetOrderStatusEvent.class.getName()) && msg.what == 10001) {
                try {
                    Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))).getDocumentElement();
                    // Each lookup takes the first matching element anywhere under the root. The
                    // status must be exactly L000, so " L000" with a space does not match.
                    NodeList statusNode = element.getElementsByTagName("status");
                    NodeList expireNode = element.getElementsByTagName("expire_date");
                    NodeList messageNode = element.getElementsByTagName("message");
                    // Both parts are needed: L000 without an expire_date falls to the message
                    // branch, and a reply with neither element leaves the text unchanged.
                    if (statusNode.getLength() > 0 && statusNode.item(0).getTextContent().equals("L000")
                            && expireNode.getLength() > 0) {
                        Utility.setExpireDay(expireNode.item(0).getTextContent());
                        // The label string is put directly before the date with nothing in
                        // between, so any spacing must be part of the string.
                        txtVipStatus.setText(getString(R.string.user_data_expire) + expireNode.item(0).getTextContent());
                    } else if (messageNode.getLength() > 0) {
                        txtVipStatus.setText(messageNode.item(0).getTextContent());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
