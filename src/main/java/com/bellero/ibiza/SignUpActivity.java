/*
 * Checks the sign-up form, sends it and handles the reply. onClick validates name, e-mail and
 * password in that order and stops with a toast at the first failure. A valid form shows the HUD
 * and queues a SignUpEvent with mHandler as its handler. mHandler closes the HUD and parses the
 * XML reply into mUser. On status J000 it stores the user through Utility.setUser and finishes
 * with RESULT_OK; any other status shows the server's message and leaves the form open.
 */
package com.bellero.ibiza;

import android.content.Context;
import android.content.Intent;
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
import com.bellero.ibiza.connection.event.SignUpEvent;
import com.bellero.ibiza.object.UserObject;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.widget.ProgressHUD;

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

/**
 * Sign-up with name, e-mail and password (join_member); returns RESULT_OK with the new, signed-in
 * user under "user".
 */
public class SignUpActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mBtnBack;
	private EditText mName;
	private EditText mEmail;
	private EditText mPassword;
	private RelativeLayout mBtnSignUp;
	/**
	 * Filled from the reply's join_member element; on success it is both stored and returned to
	 * the caller.
	 */
	private UserObject mUser = new UserObject();
	private Context mContext;
	private ProgressHUD mProgressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		mContext = this;
		mProgressHUD = new ProgressHUD(mContext);
		mBtnBack = (ImageView) findViewById(R.id.btnBack);
		mName = (EditText) findViewById(R.id.editName);
		mEmail = (EditText) findViewById(R.id.editEmail);
		mPassword = (EditText) findViewById(R.id.editPassword);
		mBtnSignUp = (RelativeLayout) findViewById(R.id.btnSignUp);
		mBtnBack.setOnClickListener(this);
		mBtnSignUp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSignUp) {
			if (mName.getText().length() == 0) {
				Toast.makeText(mContext, getString(R.string.sign_up_hint2), Toast.LENGTH_SHORT).show();
			} else if (!Linkify.addLinks(mEmail.getText(), Linkify.EMAIL_ADDRESSES)) {
				Toast.makeText(mContext, getString(R.string.sign_up_hint1), Toast.LENGTH_SHORT).show();
			} else if (mPassword.getText().length() == 0) {
				Toast.makeText(mContext, getString(R.string.sign_up_hint5), Toast.LENGTH_SHORT).show();
			} else {
				mProgressHUD.setMessage(getString(R.string.progress_loading));
				mProgressHUD.show();
				// The field values are sent exactly as typed, without trimming.
				SignUpEvent event = new SignUpEvent(mContext, mName.getText().toString(),
						mEmail.getText().toString(), mPassword.getText().toString());
				event.setHandler(mHandler);
				ConnectionService.getInstance().addAction(event);
			}
		} else if (v.getId() == R.id.btnBack) {
			// Back answers RESULT_CANCELED with an empty intent, so the caller receives a cancel
			// result.
			setResult(RESULT_CANCELED, new Intent());
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Only SignUpEvent messages are handled; the HUD closes on each of them, and only
			// SUCCESS is parsed.
			if (getClassName(msg).equals(SignUpEvent.class.getName())) {
				if (mProgressHUD.isShowing()) {
					mProgressHUD.dismiss();
				}
				if (msg.what == ConnectionPostEvent.SUCCESS) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document dom = db.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
						Element docEle = dom.getDocumentElement();
						NodeList joinList = docEle.getElementsByTagName("join_member");
						// A reply without a join_member element changes nothing and leaves the
						// form as it was.
						if (joinList.getLength() > 0) {
							mUser.setDatas(joinList.item(0).getChildNodes());
							// J000 is the success code; for any other code the server's message is
							// shown and the user can edit the form and try again.
							if (!mUser.statusCode.equals("J000")) {
								Toast.makeText(mContext, mUser.message, Toast.LENGTH_SHORT).show();
							} else {
								Utility.setUser(mContext, mUser);
								Intent intent = new Intent();
								intent.putExtra("user", mUser);
								setResult(RESULT_OK, intent);
								finish();
								overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							}
						}
					} catch (SAXException e) {
						// Parse errors are only logged; the HUD is already closed, so the form
						// stays usable.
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
