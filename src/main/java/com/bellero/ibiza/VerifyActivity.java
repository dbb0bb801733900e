/*
 * Confirms an email address for the signed-in member with a code. The send button posts a
 * SendCertificationEvent with the member id and the typed email, and the server's message appears
 * as a toast. The confirm button posts a CheckCertificationEvent with the code and email. When the
 * XML reply carries status S202 or D000, the email is saved into the stored user record and the
 * screen closes. mHandler receives both replies and tells them apart by event class name.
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
import com.bellero.ibiza.connection.event.CheckCertificationEvent;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.SendCertificationEvent;
import com.bellero.ibiza.connection.event.UpdateMembetDataEvent;
import com.bellero.ibiza.object.UserObject;
import com.bellero.ibiza.tool.Utility;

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

public class VerifyActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mBtnBack;
	/**
	 * Read when the buttons are pressed; a successful confirm reply reads mEmail again.
	 */
	private EditText mEmail;
	private EditText mCode;
	private RelativeLayout mSend;
	private RelativeLayout mConfirm;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify);
		mContext = this;

		mBtnBack = (ImageView) findViewById(R.id.btnBack);
		mEmail = (EditText) findViewById(R.id.editEmail);
		mCode = (EditText) findViewById(R.id.editCode);
		mSend = (RelativeLayout) findViewById(R.id.btnSend);
		mConfirm = (RelativeLayout) findViewById(R.id.btnConfirm);

		mBtnBack.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		mSend.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnBack) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if(v.getId() == R.id.btnSend) {
			// Linkify.addLinks returns true when the text contains at least one email address, and
			// it also adds link spans to that text. Text with an address among other words still
			// passes; when no address is found, nothing is sent and no message appears.
			if (Linkify.addLinks(mEmail.getText(), Linkify.EMAIL_ADDRESSES)) {
				SendCertificationEvent event = new SendCertificationEvent(mContext,
						Utility.getUser(mContext).m_id,
						mEmail.getText().toString());
				event.setHandler(mHandler);
				ConnectionService.getInstance().addAction(event);
			}
		} else if(v.getId() == R.id.btnConfirm) {
			// Confirm also needs a non-empty code; the event takes the code before the email.
			if (Linkify.addLinks(mEmail.getText(), Linkify.EMAIL_ADDRESSES) && mCode.getText().length() != 0) {
				CheckCertificationEvent event = new CheckCertificationEvent(mContext,
						Utility.getUser(mContext).m_id,
						mCode.getText().toString(),
						mEmail.getText().toString());
				event.setHandler(mHandler);
				ConnectionService.getInstance().addAction(event);
			}
		}
	}

	EventHandler mHandler = new EventHandler() {

		@Override
		public void dispatchMessage(Message msg) {
			// A send reply only produces a toast with the message text; its status code plays no
			// part.
			if (getClassName(msg).equals(SendCertificationEvent.class.getName())) {
				if (msg.what == ConnectionPostEvent.SUCCESS) {

					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();
						ByteArrayInputStream in = new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"));
						InputSource is = new InputSource(in);

						Document doc = db.parse(is);
						Element root = doc.getDocumentElement();
						NodeList nodes;
						String result_msg = "";

						nodes = root.getElementsByTagName("statusCode");

						nodes = root.getElementsByTagName("message");
						if (nodes.getLength() > 0) {
							result_msg = ((Element) nodes.item(0)).getFirstChild().getNodeValue();
						}

						// With no message element the toast text is empty.
						Toast.makeText(mContext, result_msg, Toast.LENGTH_SHORT).show();

					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
				}
			} else if (getClassName(msg).equals(UpdateMembetDataEvent.class.getName())
					|| getClassName(msg).equals(CheckCertificationEvent.class.getName())) {
				// CheckCertificationEvent and UpdateMembetDataEvent replies share this branch, and
				// only SUCCESS replies are parsed.
				if (msg.what == ConnectionPostEvent.SUCCESS) {

					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();
						ByteArrayInputStream in = new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"));
						InputSource is = new InputSource(in);

						Document doc = db.parse(is);
						Element root = doc.getDocumentElement();
						NodeList nodes;
						String result_msg = "";

						String statusCode = "";

						nodes = root.getElementsByTagName("message");
						if (nodes.getLength() > 0) {
							result_msg = ((Element) nodes.item(0)).getFirstChild().getNodeValue();
						}

						nodes = root.getElementsByTagName("statusCode");
						if (nodes.getLength() > 0) {
							statusCode = ((Element) nodes.item(0)).getFirstChild().getNodeValue();

							// The message toast appears only when it is non-empty and a statusCode
							// element exists.
							if (result_msg.length() > 0) {
								Toast.makeText(mContext, result_msg, Toast.LENGTH_SHORT).show();
							}
							// Either S202 or D000 saves the email box's current text and closes
							// the screen; any other code keeps the screen open so the user can
							// retry.
							if (statusCode.equals("S202") || statusCode.equals("D000")) {
								UserObject user = Utility.getUser(mContext);
								user.email = mEmail.getText().toString();
								Utility.setUser(mContext, user);

								finish();
								overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							}
						}


					} catch (SAXException e) {
						// Parse errors are only printed, and the screen stays open.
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
