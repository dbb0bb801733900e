/*
 * Signs the member in by sending the typed e-mail and password as a LoginEvent through
 * ConnectionService; mEventHandler reads the first login element of the reply into a UserObject.
 * With statusCode G000 the card number is saved under "card_num", the user is stored with
 * Utility.setUser, SimpleActivity opens on the MY_ACCOUNT page and this activity is finished; any
 * other status shows the reply's message in a toast. The login button stays disabled from the
 * click until a LoginEvent reply arrives.
 */
package com.bellero.ibiza.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bellero.ibiza.R;
import com.bellero.ibiza.activity.SimpleActivity;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.LoginEvent;
import com.bellero.ibiza.object.UserObject;
import com.bellero.ibiza.tool.Constants;
import com.bellero.ibiza.tool.SharedPreference;
import com.bellero.ibiza.tool.Utility;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * MEMBER_LOGIN: signs in on the TV with e-mail and password (login) instead of the QR code; the
 * card number is kept where the TV pages read it, then MY_ACCOUNT.
 */
public class MemberLoginFragment extends Fragment {

    private EditText editEmail;
    private EditText editPassword;
    private Button btnLogin;

    public MemberLoginFragment() {

    }

    public static MemberLoginFragment newInstance() {
        MemberLoginFragment fragment = new MemberLoginFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_fragment_member_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editEmail = (EditText) view.findViewById(R.id.editEmail);
        editPassword = (EditText) view.findViewById(R.id.editPassword);
        btnLogin = (Button) view.findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeated taps while the request is out; the handler enables the button
                // again.
                btnLogin.setEnabled(false);
                // Only the e-mail is trimmed; the password is sent exactly as typed, spaces
                // included.
                LoginEvent event = new LoginEvent(getActivity(), editEmail.getText().toString().trim(), editPassword.getText().toString());
                event.setHandler(mEventHandler);
                ConnectionService.getInstance().addAction(event, getActivity());
            }
        });
    }

    EventHandler mEventHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            // getActivity() is null once the fragment is detached, so a late reply stops here
            // before touching the button or the activity.
            if (!getClassName(msg).equals(LoginEvent.class.getName()) || getActivity() == null) {
                return;
            }
            btnLogin.setEnabled(true);
            // A failed request re-enables the button but shows nothing.
            if (msg.what != ConnectionPostEvent.SUCCESS) {
                return;
            }
            try {
                NodeList loginList = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")))
                        .getDocumentElement().getElementsByTagName("login");
                // A reply without a login element changes nothing further.
                if (loginList.getLength() > 0) {
                    UserObject user = new UserObject();
                    user.setDatas(loginList.item(0).getChildNodes());
                    // Any status other than G000 is reported with the server's message, and
                    // nothing is stored.
                    if (!user.statusCode.equals("G000")) {
                        Toast.makeText(getActivity(), user.message, Toast.LENGTH_SHORT).show();
                    } else {
                        new SharedPreference(getActivity()).setString("card_num", user.card_num);
                        Utility.setUser(getActivity(), user);
                        Intent intent = new Intent(getActivity(), SimpleActivity.class);
                        intent.putExtra("fragment_page", Constants.FragmentPage.MY_ACCOUNT.getValue());
                        startActivity(intent);
                        // Finishing removes the login page, so going back from MY_ACCOUNT does not
                        // return to it.
                        getActivity().finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
