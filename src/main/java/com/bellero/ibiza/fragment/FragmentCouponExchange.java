/*
 * Lets the user type a code and submit it as a referral order (type 0) or a serial order (type 1),
 * chosen by the type argument given through newInstance. Pressing send with some input shows a
 * progress HUD, builds the matching event from the current user's id, card number and the typed
 * text, attaches mHandler and queues it on ConnectionService. The reply comes back to mHandler,
 * which closes the HUD and reads the first code and message elements from the XML reply. It then
 * shows a dialog with the message, and closing that dialog on code "1" replaces this screen with
 * FragmentCouponDone.
 */
package com.bellero.ibiza.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellero.ibiza.CouponActivity;
import com.bellero.ibiza.R;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.AddReferralOrderEvent;
import com.bellero.ibiza.connection.event.AddSerialOrderEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.widget.ProgressHUD;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FragmentCouponExchange extends Fragment implements View.OnClickListener{

    /**
     * Selects the request: 0 sends AddReferralOrderEvent, 1 sends AddSerialOrderEvent; it is read
     * from the arguments in onCreateView and used later by onClick.
     */
    private int mType = 0;
    /**
     * A new HUD is made for each send, and mHandler dismisses whichever one is showing.
     */
    private ProgressHUD mProgressHUD;
    private FragmentManager mFragmentManager;
    private RelativeLayout mBtnSend;
    private TextView mHint;
    private EditText mData;

    /**
     * Both event types report to this one handler, and getClassName(msg) tells it which request
     * the reply belongs to.
     */
    EventHandler mHandler = new EventHandler(){
        @Override
        public void dispatchMessage(Message msg) {
            // The HUD is closed first, so it goes away for every reply, including ones that show
            // no dialog below.
            if(mProgressHUD!=null && mProgressHUD.isShowing()){
                mProgressHUD.dismiss();
            }
            String mathod = getClassName(msg);
            NormalDialogFragment notifyDialogFragment;
            // Both event types share one parsing path; mathod is kept so the dialog's click
            // handler can pick the done screen later.
            if(mathod.equals(AddReferralOrderEvent.class.getName()) || getClassName(msg).equals(AddSerialOrderEvent.class.getName())){
                switch (msg.what) {
                    // Only replies with what equal to 10001 are parsed; any other value ends with
                    // the HUD closed and nothing shown.
                    case 10001:
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        // Entity references are left as reference nodes instead of being replaced
                        // by their text.
                        factory.setExpandEntityReferences(false);
                        Document doc;
                        try {
                            doc = factory.newDocumentBuilder()
                                    .parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                            Element docEle = doc.getDocumentElement();
                            // getElementsByTagName searches the whole tree, so the first match at
                            // any depth is used; for example
                            // <r><code>1</code><message>OK</message></r> gives code "1" and
                            // message "OK".
                            NodeList nlCode = docEle.getElementsByTagName("code");
                            NodeList nlMessage = docEle.getElementsByTagName("message");
                            String message = "";
                            if(nlMessage.getLength()>0){
                                Element eleMessage = (Element) nlMessage.item(0);
                                // An element with no text gives an empty message.
                                message = eleMessage.getTextContent();
                            }
                            // If there is no code element, no dialog is shown, even when a message
                            // was found.
                            if(nlCode.getLength()>0){
                                Element eleCode = (Element) nlCode.item(0);
                                final String statusCode = eleCode.getTextContent();
                                notifyDialogFragment = new NormalDialogFragment();
                                notifyDialogFragment.setMsg(message);
                                notifyDialogFragment.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        notifyDialogFragment.dismiss();
                                        // Only the exact text "1" moves on; "0" or "1" with
                                        // surrounding spaces just closes the dialog and leaves the
                                        // user here to try again.
                                        if(statusCode.equals("1")){
                                            // A referral reply leads to
                                            // FragmentCouponDone.newInstance(0) and a serial reply
                                            // to newInstance(1); the cast requires the host
                                            // activity to be a CouponActivity.
                                            if(mathod.equals(AddReferralOrderEvent.class.getName())){
                                                ((CouponActivity)getActivity()).replaceFragment(FragmentCouponDone.newInstance(0),true);
                                            }else{
                                                ((CouponActivity)getActivity()).replaceFragment(FragmentCouponDone.newInstance(1),true);
                                            }
                                        }
                                    }
                                });
                                notifyDialogFragment.show(getActivity().getSupportFragmentManager(), NotifyDialogFragment.class.getName());
                            }
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }else if(getClassName(msg).equals(AddSerialOrderEvent.class.getName())){
                switch (msg.what) {
                    case 10001:

                        break;
                    default:
                        break;
                }
            }
        }
    };
    public static final String KEY_TYPE = "type";
    /**
     * The type is stored in the arguments bundle so the framework keeps it when it recreates the
     * fragment; getInt returns 0 if the key is missing.
     */
    public static FragmentCouponExchange newInstance(int type){
        FragmentCouponExchange fragment = new FragmentCouponExchange();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // The arguments must have been set, as newInstance does; without them getArguments()
        // returns null.
        mType = getArguments().getInt(KEY_TYPE);
        mFragmentManager = getActivity().getSupportFragmentManager();
        rootView = inflater.inflate(R.layout.fragment_coupon_exchange, container, false);
        mBtnSend = (RelativeLayout) rootView.findViewById(R.id.btn_send);
        mData = (EditText) rootView.findViewById(R.id.inputData);
        mHint = (TextView) rootView.findViewById(R.id.txtHint);
        mBtnSend.setOnClickListener(this);
        // The hint fills coupon_content_3 with the coupon or serial wording; any other type keeps
        // the layout's own hint text.
        switch (mType){
            case 0:
                mHint.setText(getString(R.string.coupon_content_3,getString(R.string.coupon_content_coupon)));
                break;
            case 1:
                mHint.setText(getString(R.string.coupon_content_3,getString(R.string.coupon_content_serial)));
                break;
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_send){
            // An empty field does nothing, with no HUD and no request; the text is not trimmed, so
            // spaces alone still count as input.
            if(mData.getText().length()>0){
                mProgressHUD = new ProgressHUD(getActivity());
                mProgressHUD.setMessage(getString(R.string.progress_loading));
                mProgressHUD.show();
                switch (mType){
                    case 0:
                        // The user's m_id and card_num come from Utility.getUser, and the typed
                        // text is passed unchanged.
                        AddReferralOrderEvent addReferralOrderEvent = new AddReferralOrderEvent(getActivity(), Utility.getUser(getActivity()).m_id, Utility.getUser(getActivity()).card_num, mData.getText().toString());
                        addReferralOrderEvent.setHandler(mHandler);
                        // The request runs through ConnectionService, and its result comes back to
                        // mHandler.dispatchMessage.
                        ConnectionService.getInstance().addAction(addReferralOrderEvent);
                        break;
                    case 1:
                        AddSerialOrderEvent addSerialOrderEvent = new AddSerialOrderEvent(getActivity(), Utility.getUser(getActivity()).m_id, Utility.getUser(getActivity()).card_num, mData.getText().toString());
                        addSerialOrderEvent.setHandler(mHandler);
                        ConnectionService.getInstance().addAction(addSerialOrderEvent);
                        break;
                }
            }
        }
    }
}
