/*
 * Lets the user set a new password. The confirm button checks that the two entry fields are
 * non-empty and equal, then sends UpdateMembetDataEvent with the stored user's m_id and the new
 * password while a progress HUD is shown. mHandler dismisses the HUD, parses the XML reply, toasts
 * any <message> text and closes the screen when <statusCode> holds the success code. A second
 * branch handles CheckCertificationEvent replies the same way, with a different success code.
 */
package com.bellero.ibiza;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.CheckCertificationEvent;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.UpdateMembetDataEvent;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.widget.ProgressHUD;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ChangePWActivity extends BaseActivity {
	private Context mContext;
	private ProgressHUD mProgressHUD;

	private EditText mOldPW, mNewPW, mCheckPW;
	private ImageView mBtnBack;
	private RelativeLayout mBtnChange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_change_password);

		mContext = this;
		mProgressHUD = new ProgressHUD(mContext);
		mNewPW = (EditText) findViewById(R.id.editNew);
		mCheckPW = (EditText) findViewById(R.id.editCheck);

		mBtnBack = (ImageView) findViewById(R.id.btnBack);
		mBtnChange = (RelativeLayout) findViewById(R.id.btnConfirm);

		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangePWActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

			}
		});

		mBtnChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rejects the input when either field is empty or the two strings differ, for
				// example "abc" against "abd". Every case shows the same tip toast, and nothing is
				// sent.
				if (mNewPW.getText().length() == 0 || mCheckPW.getText().length() == 0 || !mNewPW.getText().toString().equals(mCheckPW.getText().toString())) {
					Toast.makeText(mContext, getString(R.string.change_pw_tip2), Toast.LENGTH_SHORT).show();
				} else {
					// The HUD stays up until mHandler receives a reply for this event.
					mProgressHUD.setMessage(getString(R.string.progress_loading));
					mProgressHUD.show();
					UpdateMembetDataEvent event = new UpdateMembetDataEvent(mContext, Utility.getUser(mContext).m_id, null, null, mNewPW.getText().toString());
					event.setHandler(mHandler);
					ConnectionService.getInstance().addAction(event);
				}
			}
		});
	}

	EventHandler mHandler = new EventHandler() {

		@Override
		public void dispatchMessage(Message msg) {
			// Replies are routed by the class name of the event that produced them. For either
			// recognised event, the HUD is dismissed even when the request failed.
			if (getClassName(msg).equals(UpdateMembetDataEvent.class.getName())) {
				if (mProgressHUD.isShowing()) {
					mProgressHUD.dismiss();
				}

				// A result other than SUCCESS only clears the HUD; no toast or navigation follows.
				if (msg.what == ConnectionPostEvent.SUCCESS) {

					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder;
					try {
						builder = factory.newDocumentBuilder();
						Document doc = builder.parse(new InputSource(new java.io.ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
						Element root = doc.getDocumentElement();

						NodeList items = root.getElementsByTagName("statusCode");
						NodeList item_msg = root.getElementsByTagName("message");

						// message defaults to empty, so the toast is skipped when the reply has no
						// <message> element.
						String message = "";
						if (item_msg.getLength() > 0) {
							message = ((Element) item_msg.item(0)).getFirstChild().getNodeValue();
						}

						if (message.length() > 0) {
							Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
						}

						if (items.getLength() > 0) {
							String code = ((Element) items.item(0)).getFirstChild().getNodeValue();
							// Only S202 counts as success and closes the screen with the back
							// transition. Any other code leaves the user on the form after the
							// toast.
							if (code.equals("S202")) {
								ChangePWActivity.this.finish();
								overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							}

						}

					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
				}
			} else if (getClassName(msg).equals(CheckCertificationEvent.class.getName())) {
				if (mProgressHUD.isShowing()) {
					mProgressHUD.dismiss();
				}

				if (msg.what == ConnectionPostEvent.SUCCESS) {

					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder;
					try {
						builder = factory.newDocumentBuilder();
						Document doc = builder.parse(new InputSource(new java.io.ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
						Element root = doc.getDocumentElement();

						NodeList items = root.getElementsByTagName("statusCode");
						NodeList item_msg = root.getElementsByTagName("message");
						String message = "";
						if (item_msg.getLength() > 0) {
							message = ((Element) item_msg.item(0)).getFirstChild().getNodeValue();
						}

						// Unlike the update branch, the message is toasted only when a
						// <statusCode> is present, and D000 is the code that closes the screen.
						if (items.getLength() > 0) {
							String code = ((Element) items.item(0)).getFirstChild().getNodeValue();
							if (message.length() > 0) {
								Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
							}
							if (code.equals("D000")) {
								ChangePWActivity.this.finish();
								overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							}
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
		}
	};
}
