/*
 * Shows the ways to pay as a row of buttons and, for the selected one, its plans as cards below.
 * onViewCreated sends GetPaymentIconListEvent; its reply puts one button per list element into
 * layPayment and selects the first at once, which sends GetPayListEvent for that payment's
 * price_subscribe_type. Each GetPayListEvent reply replaces all cards in layPlans. Both replies
 * share mEventHandler, which tells them apart by event class name, and a card click opens
 * WebViewActivity.
 */
package com.bellero.ibiza.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bellero.ibiza.PayPresentner;
import com.bellero.ibiza.R;
import com.bellero.ibiza.activity.WebViewActivity;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetPayListEvent;
import com.bellero.ibiza.connection.event.GetPaymentIconListEvent;
import com.bellero.ibiza.model.PayObject;
import com.bellero.ibiza.model.PaymentIconInfoObject;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * ONLINE_PAY: the ways to pay (get_payment_icon_list); the chosen one's plans (get_pay_list) as
 * PayPresentner cards; a plan opens the pay page (WebViewActivity).
 */
public class PayChooseFragment extends Fragment {

    /**
     * Holds only the payment buttons, since choosePayment walks its children to mark the selected
     * one.
     */
    private LinearLayout layPayment;
    private LinearLayout layPlans;
    /**
     * One presenter creates and binds every plan card; it is given PayObject items.
     */
    private Presenter mPresenter = new PayPresentner();

    public PayChooseFragment() {

    }

    public static PayChooseFragment newInstance() {
        PayChooseFragment fragment = new PayChooseFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_fragment_pay_choose, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layPayment = (LinearLayout) view.findViewById(R.id.layPayment);
        layPlans = (LinearLayout) view.findViewById(R.id.layPlans);
        GetPaymentIconListEvent event = new GetPaymentIconListEvent(getActivity());
        event.setHandler(mEventHandler);
        ConnectionService.getInstance().addAction(event, getActivity());
    }

    /**
     * Marks button as selected and every other child of layPayment as unselected, then asks for
     * that payment's plans. It runs on each button click and once for the first button when the
     * list arrives.
     */
    private void choosePayment(View button, PaymentIconInfoObject payment) {
        for (int i = 0; i < layPayment.getChildCount(); i++) {
            // With three buttons and the second clicked, children 0 and 2 get setSelected(false)
            // and child 1 gets true.
            layPayment.getChildAt(i).setSelected(layPayment.getChildAt(i) == button);
        }
        GetPayListEvent event = new GetPayListEvent(payment.getPrice_subscribe_type(), getActivity());
        event.setHandler(mEventHandler);
        // The reply comes back to mEventHandler, which rebuilds layPlans from it.
        ConnectionService.getInstance().addAction(event, getActivity());
    }

    /**
     * Used for both replies: parses msg.obj as UTF-8 XML and returns every list element under the
     * root in document order. Parse errors and a non-String obj go to the caller.
     */
    private static NodeList lists(Message msg) throws Exception {
        Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))).getDocumentElement();
        return element.getElementsByTagName("list");
    }

    EventHandler mEventHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            // One check covers both events: only a reply whose what is 10001 is used, and nothing
            // runs once the fragment has no activity.
            if (msg.what != 10001 || getActivity() == null) {
                return;
            }
            try {
                if (getClassName(msg).equals(GetPaymentIconListEvent.class.getName())) {
                    NodeList nodes = lists(msg);
                    for (int i = 0; i < nodes.getLength(); i++) {
                        final PaymentIconInfoObject payment = new PaymentIconInfoObject();
                        payment.setDatas(nodes.item(i).getChildNodes());
                        // Inflated with layPayment as parent but not attached, so it gets that
                        // parent's layout params and is added by addView below.
                        Button button = (Button) LayoutInflater.from(getActivity()).inflate(R.layout.view_payment_button, layPayment, false);
                        button.setText(payment.getPayment_name());
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                choosePayment(v, payment);
                            }
                        });
                        layPayment.addView(button);
                        // Selects the first payment so plans appear without a click; it runs after
                        // addView, so the selection loop finds this button.
                        if (i == 0) {
                            choosePayment(button, payment);
                        }
                    }
                } else if (getClassName(msg).equals(GetPayListEvent.class.getName())) {
                    // Cleared before parsing, so a reply that fails to parse leaves no plans
                    // rather than the previous payment's plans.
                    layPlans.removeAllViews();
                    NodeList nodes = lists(msg);
                    for (int i = 0; i < nodes.getLength(); i++) {
                        PayObject plan = new PayObject();
                        plan.setDatas(nodes.item(i).getChildNodes());
                        Presenter.ViewHolder holder = mPresenter.onCreateViewHolder(layPlans);
                        mPresenter.onBindViewHolder(holder, plan);
                        holder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(getActivity(), WebViewActivity.class));
                            }
                        });
                        layPlans.addView(holder.view);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
