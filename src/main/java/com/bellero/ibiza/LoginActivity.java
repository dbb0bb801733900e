/*
 * Signs a user in with email and password or through Facebook and returns the resulting UserObject
 * to the caller with setResult. Both paths queue a login event on ConnectionService with mHandler.
 * On the expected status code the handler stores the user with Utility.setUser and chains a
 * ReadCertificationStatusEvent, whose reply may mark the user as email-verified before the
 * activity finishes with RESULT_OK. mUser is one object shared by both paths and that final step.
 * Sign-up runs as a sub-activity whose successful result is passed straight back up, and back
 * finishes with RESULT_CANCELED.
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
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.FBLoginInEvent;
import com.bellero.ibiza.connection.event.LoginEvent;
import com.bellero.ibiza.connection.event.ReadCertificationStatusEvent;
import com.bellero.ibiza.object.UserObject;
import com.bellero.ibiza.tool.MyGoogleAnalytics;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.tool.BelleRoLog;
import com.bellero.ibiza.widget.ProgressHUD;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mClose;
	private ImageView mAccountBg;
	private ImageView mPasswordBg;
	private EditText mAccount;
	private EditText mPassword;
	private RelativeLayout mBtnLogin;
	private TextView mForgotPW;
	private LoginButton mBtnFbLogin;
	private RelativeLayout mBtnFbLoginShow;
	private RelativeLayout mBtnSignUp;
	/**
	 * Filled in place by setDatas from whichever login reply arrives, then possibly updated by the
	 * certification step before it is returned.
	 */
	private UserObject mUser = new UserObject();
	private Context mContext;
	private CallbackManager mCallbackManager;
	/**
	 * Created just before a password or Facebook login event is queued; mHandler dismisses it when
	 * either of those replies arrives.
	 */
	private ProgressHUD mProgressHUD;
	/**
	 * Separates the sign-up result from every other result, which is forwarded to the Facebook
	 * callback manager.
	 */
	private static final int REQUEST_SIGNUP = 10002;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		MyGoogleAnalytics.screenListener(this,"E1");
		// Must exist before any Facebook login starts, because onActivityResult forwards to it and
		// the login callback is registered on it.
		mCallbackManager = CallbackManager.Factory.create();
		mContext = this;
		mClose = (ImageView) findViewById(R.id.btnBack);
		mAccountBg = (ImageView) findViewById(R.id.imgAccountBG);
		mPasswordBg = (ImageView) findViewById(R.id.imgPasswordBG);
		mAccount = (EditText) findViewById(R.id.editAccount);
		mPassword = (EditText) findViewById(R.id.editPassword);
		mBtnLogin = (RelativeLayout) findViewById(R.id.btnLogin);
		mBtnFbLogin = (LoginButton) findViewById(R.id.btnFBLogin);
		mBtnFbLoginShow = (RelativeLayout) findViewById(R.id.btnFBShow);
		mBtnSignUp = (RelativeLayout) findViewById(R.id.btnSignUp);
		mForgotPW = (TextView) findViewById(R.id.txtForgotPW);
		// Focus sets the selected state of the matching background image, so the highlight follows
		// the focused field.
		mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mAccountBg.setSelected(hasFocus);
			}
		});
		mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mPasswordBg.setSelected(hasFocus);
			}
		});
		// The SDK LoginButton stays hidden; the custom btnFBShow view starts it through
		// performClick.
		mBtnFbLogin.setVisibility(View.GONE);
		mBtnLogin.setOnClickListener(this);
		mBtnFbLogin.setOnClickListener(this);
		mBtnFbLoginShow.setOnClickListener(this);
		mBtnSignUp.setOnClickListener(this);
		mForgotPW.setOnClickListener(this);
		mClose.setOnClickListener(this);
		// Requests the profile and email permissions that the Graph request below reads from.
		mBtnFbLogin.setReadPermissions(Arrays.asList("public_profile", "email"));

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than sign-up goes to the Facebook callback manager, which is how the
		// LoginManager callback receives its login result.
		if(requestCode!=REQUEST_SIGNUP){
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}else if(requestCode == REQUEST_SIGNUP && resultCode==RESULT_OK){
			Intent intent = new Intent();
			intent.putExtra("user",data.getSerializableExtra("user"));
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}



	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btnLogin){
			// Requires an email pattern in the account text, then a non-empty password; each
			// failure shows its own hint toast and sends nothing.
			if(Linkify.addLinks(mAccount.getText(), Linkify.EMAIL_ADDRESSES)){
				if(mPassword.getText().length()>0){
					mProgressHUD = new ProgressHUD(mContext);
					mProgressHUD.setMessage(getString(R.string.progress_loading));
					mProgressHUD.show();
					// The full account and password texts are sent, and the progress dialog stays
					// up until mHandler gets the LoginEvent reply.
					LoginEvent event = new LoginEvent(mContext,mAccount.getText().toString(),mPassword.getText().toString());
					event.setHandler(mHandler);
					ConnectionService.getInstance().addAction(event);
				}else{
					Toast.makeText(mContext, getString(R.string.sign_up_hint5), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(mContext, getString(R.string.sign_up_hint1), Toast.LENGTH_SHORT).show();
			}
		}else if(v.getId()==R.id.btnFBShow){
			// Starts the hidden button's login flow, then registers the callback, which receives
			// its result later through onActivityResult and mCallbackManager.
			mBtnFbLogin.performClick();
			LoginManager.getInstance().registerCallback(mCallbackManager,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							GraphRequest request = GraphRequest.newMeRequest(
									loginResult.getAccessToken(),
									new GraphRequest.GraphJSONObjectCallback() {
										@Override
										public void onCompleted(JSONObject object, GraphResponse response) {
											try {
												// JSONObject.getString throws JSONException when a
												// key is absent, such as a response without email;
												// that case is only printed and no login event is
												// sent.
												String email = object.getString("email");
												String username = object.getString("name");
												String id = object.getString("id");
												mProgressHUD = new ProgressHUD(mContext);
												mProgressHUD.setMessage(getString(R.string.progress_loading));
												mProgressHUD.show();
												FBLoginInEvent event = new FBLoginInEvent(mContext,id,email,username);
												event.setHandler(mHandler);
												ConnectionService.getInstance().addAction(event);
												// Logs out of the Facebook SDK right after the
												// server event is queued; the app's own signed-in
												// state comes from the server reply instead.
												LoginManager.getInstance().logOut();

											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

									});
							Bundle parameters = new Bundle();
							// Graph fields to request; only id, name and email are read in
							// onCompleted.
							parameters.putString("fields", "id,name,email,gender,birthday");
							request.setParameters(parameters);
							request.executeAsync();
						}

						// Cancel and error from Facebook do nothing, leaving the login screen as
						// it was.
						@Override
						public void onCancel() {
						}

						@Override
						public void onError(FacebookException exception) {
						}
					});
		}else if(v.getId()==R.id.btnSignUp){
			Intent intent = new Intent(this,SignUpActivity.class);
			startActivityForResult(intent,REQUEST_SIGNUP);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}else if(v.getId()==R.id.txtForgotPW){

			Intent intent = new Intent(this,ForgetPWActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}else if(v.getId() == R.id.btnBack){
			// RESULT_CANCELED with an empty intent tells the caller that no user was signed in.
			setResult(RESULT_CANCELED,new Intent());
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
	}
	EventHandler mHandler = new EventHandler(){
		@Override
		public void dispatchMessage(Message msg) {	
			// Three event types share this handler and are told apart by the class name of the
			// event that sent each reply.
			if(getClassName(msg).equals(LoginEvent.class.getName())){

				// The progress dialog is closed whatever the result, before SUCCESS is checked.
				if(mProgressHUD.isShowing()){
					mProgressHUD.dismiss();
				}
				if (msg.what == ConnectionPostEvent.SUCCESS) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db;
					try {
						db = dbf.newDocumentBuilder();
						Document dom = db.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
						Element docEle = dom.getDocumentElement();
						NodeList loginList = docEle.getElementsByTagName("login");
						if (loginList.getLength() > 0) {
							// Only the first login element is used; setDatas fills mUser,
							// including the statusCode and message read below.
							mUser.setDatas(loginList.item(0).getChildNodes());
							// G000 is the only status treated as a successful password login; any
							// other code shows the server message and keeps the screen open.
							if (!mUser.statusCode.equals("G000")){
								Toast.makeText(mContext,mUser.message,Toast.LENGTH_SHORT).show();
							} else {
								Utility.setUser(mContext, mUser);
								// The user is stored before the certification check, so it stays
								// saved even if that check does not finish the activity.
								ReadCertificationStatusEvent event = new ReadCertificationStatusEvent(mContext,mUser.email,null);
								event.setHandler(mHandler);
								ConnectionService.getInstance().addAction(event);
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
			}else 	if(getClassName(msg).equals(FBLoginInEvent.class.getName())){

				if(mProgressHUD.isShowing()){
					mProgressHUD.dismiss();
				}
				if(msg.what == ConnectionPostEvent.SUCCESS){
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db;
					try {
						db = dbf.newDocumentBuilder();
						Document dom = db.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
						Element docEle = dom.getDocumentElement();
						NodeList loginList = docEle.getElementsByTagName("fb_login");
						if(loginList.getLength()>0){
							mUser.setDatas(loginList.item(0).getChildNodes());

							// Facebook logins succeed on H000 instead, and their reply element is
							// fb_login rather than login.
							if (!mUser.statusCode.equals("H000")) {
								Toast.makeText(mContext,mUser.message,Toast.LENGTH_SHORT).show();
								BelleRoLog.d("statusCocde:"+mUser.statusCode);
							} else {
								Utility.setUser(mContext, mUser);
								ReadCertificationStatusEvent event = new ReadCertificationStatusEvent(mContext,mUser.email,null);
								event.setHandler(mHandler);
								ConnectionService.getInstance().addAction(event);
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

			}else if(getClassName(msg).equals(ReadCertificationStatusEvent.class.getName())){

				// No progress dialog is open for this step; only a SUCCESS reply containing a
				// statusCode element finishes the activity.
				if(msg.what == ConnectionPostEvent.SUCCESS) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db;
					try{
						db = dbf.newDocumentBuilder();
						Document dom = db.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
						Element docEle = dom.getDocumentElement();
						NodeList statusCodeList = docEle.getElementsByTagName("statusCode");
						if (statusCodeList.getLength() > 0) {
							String statusCode = ((Element)statusCodeList.item(0)).getFirstChild().getNodeValue();
							// F000 marks the user as email-verified and saves it again; any other
							// code still returns the user, just without that change.
							if (statusCode.equals("F000")) {
								mUser.verify = "email";
								Utility.setUser(mContext, mUser);
							}
							// The caller reads the user from the user extra; this path finishes
							// without overridePendingTransition, so the default animation plays.
							Intent intent = new Intent();
							intent.putExtra("user", mUser);
							setResult(RESULT_OK, intent);
							finish();
						}
					} catch (SAXException e) {
						// Parse errors are printed and the screen stays open, with the user
						// already stored by the earlier step.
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
