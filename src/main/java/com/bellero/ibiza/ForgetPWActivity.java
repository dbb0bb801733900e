/*
 * Lets a user request a password reset by email. A send click checks the typed text for an email
 * pattern, then queues a ForgetPWEvent with mHandler attached on the shared ConnectionService. The
 * reply reaches mHandler, which parses it as XML, toasts its message and closes the screen on
 * status L000. Text with no email pattern never reaches the network; it only produces a hint
 * toast.
 */
package com.bellero.ibiza;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.util.Linkify;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.ForgetPWEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ForgetPWActivity extends BaseActivity {
    private ImageView mBtnBack;
    private EditText mEmail;
    private RelativeLayout mBtnSend;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pw);
        // Kept so the anonymous listeners and the handler can pass the activity as a Context
        // without qualifying this.
        mContext = this;
        mBtnBack = (ImageView) findViewById(R.id.btnBack);
        mEmail = (EditText) findViewById(R.id.editEmail);
        mBtnSend = (RelativeLayout) findViewById(R.id.btnSend);
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Linkify.addLinks returns true only when at least one email pattern is found in
                // the text, and it adds link spans to the editable text as it goes; a bare name
                // with no @ part shows the sign_up_hint1 toast instead.
                if(Linkify.addLinks(mEmail.getText(), Linkify.EMAIL_ADDRESSES)){
                    // The whole field text is sent, not just the part that matched the pattern.
                    ForgetPWEvent event = new ForgetPWEvent(mContext,mEmail.getText().toString());
                    // The handler must be set before the event is queued, since it is how the
                    // reply gets back to this activity.
                    event.setHandler(mHandler);
                    ConnectionService.getInstance().addAction(event);
                }else {
                    Toast.makeText(mContext,getString(R.string.sign_up_hint1),Toast.LENGTH_SHORT).show();
                }
            }
        });

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
            }
        });

    }
    EventHandler mHandler = new EventHandler(){
        @Override
        public void dispatchMessage(Message msg) {
            // Replies are routed by the class name of the event that produced them; messages from
            // other events are ignored, and only a SUCCESS result is parsed.
            if(getClassName(msg).equals(ForgetPWEvent.class.getName())){
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db;
                    try {
                        db = dbf.newDocumentBuilder();
                        // The response string is turned back into UTF-8 bytes so the DOM parser
                        // can read it as a stream.
                        Document dom = db.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                        Element docEle = dom.getDocumentElement();
                        NodeList statusCodeList = docEle.getElementsByTagName("statusCode");
                        NodeList message = docEle.getElementsByTagName("message");
                        // Stays empty when the reply has no message element, so the toast then
                        // shows no text.
                        String ms = "";
                        if(message.getLength()>0){
                            ms = ((Element)message.item(0)).getFirstChild().getNodeValue();
                        }
                        Toast.makeText(mContext,ms,Toast.LENGTH_SHORT).show();
                        if (statusCodeList.getLength() > 0) {
                            String statusCode = ((Element)statusCodeList.item(0)).getFirstChild().getNodeValue();
                                // Only status L000 closes the screen; any other code leaves the
                                // form open after the toast so the user can try again.
                                if (statusCode.equals("L000")) {
                                    finish();
                                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                                }

                        }
                    } catch (SAXException e) {
                        // Parse failures are only printed; no toast is shown and the screen stays
                        // open.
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
