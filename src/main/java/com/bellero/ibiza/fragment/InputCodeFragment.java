/*
 * Lets the member type a serial number, sends it as a GetVipEvent through ConnectionService and
 * shows the first message element of the reply in txtResult. The submit button is disabled while a
 * request is out and enabled again when any GetVipEvent reply comes back, so a second request
 * cannot start before the reply. An entry that is empty or only spaces shows a prompt instead of
 * being sent.
 */
package com.bellero.ibiza.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellero.ibiza.R;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetVipEvent;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * BUY_VIP: the member enters a serial number; get_vip's message tells whether it was accepted.
 */
public class InputCodeFragment extends Fragment {

    private EditText inputCode;
    private Button btnSubmit;
    private TextView txtResult;

    public InputCodeFragment() {

    }

    public static InputCodeFragment newInstance() {
        InputCodeFragment fragment = new InputCodeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_fragment_input_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputCode = (EditText) view.findViewById(R.id.inputCode);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        txtResult = (TextView) view.findViewById(R.id.txtResult);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so "  " counts as empty and " A1 " is sent as "A1".
                String serial = inputCode.getText().toString().trim();
                if (serial.isEmpty()) {
                    txtResult.setText(R.string.input_code_empty);
                    return;
                }
                // Disabled before sending; only the handler below turns it back on.
                btnSubmit.setEnabled(false);
                GetVipEvent event = new GetVipEvent(serial, getActivity());
                event.setHandler(mEventHandler);
                ConnectionService.getInstance().addAction(event, getActivity());
            }
        });
    }

    EventHandler mEventHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The null check skips replies that arrive when the view was never set up; for every
            // other reply of this event the button is re-enabled, whether the request worked or
            // not.
            if (getClassName(msg).equals(GetVipEvent.class.getName()) && txtResult != null) {
                btnSubmit.setEnabled(true);
                // Only a reply whose what is 10001 is parsed; for any other value the earlier
                // result text stays.
                if (msg.what == 10001) {
                    try {
                        Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                .parse(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))).getDocumentElement();
                        NodeList messageNode = element.getElementsByTagName("message");
                        // A reply with no message element leaves txtResult unchanged.
                        if (messageNode.getLength() > 0) {
                            txtResult.setText(messageNode.item(0).getTextContent());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
}
