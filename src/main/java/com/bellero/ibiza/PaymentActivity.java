/*
 * Collects card details for a subscription payment, or reuses a saved card, and submits the order
 * through ConnectionService. onCreate fills the expiry-year choices, reads the PaymentObject and
 * MemberObject extras, and queues two requests: one for the member's saved card and one for the
 * plan's name, price and memo. Every reply arrives at mHandler, which tells them apart by event
 * class and parses their XML bodies. The saved-card reply decides whether the new-card form or the
 * saved-card summary is shown. Pressing pay sends an AddCashOrderEvent, and its reply opens
 * PaymentFinishActivity and closes this screen.
 */
package com.bellero.ibiza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.util.Linkify;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.AddCashOrderEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetMemberRenewalEvent;
import com.bellero.ibiza.connection.event.GetPriceSubscribeEvent;
import com.bellero.ibiza.fragment.NotifyDialogFragment;
import com.bellero.ibiza.object.MemberObject;
import com.bellero.ibiza.object.OrderResultObject;
import com.bellero.ibiza.object.PaymentObject;
import com.bellero.ibiza.object.RenewalObject;
import com.bellero.ibiza.tool.MyGoogleAnalytics;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.widget.ProgressHUD;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PaymentActivity extends BaseActivity implements View.OnClickListener {

	private EditText mCardNumber, mSCode, mName;
	private TextView mTxtContent,mTxtMoney, mEmail, mPayDetail;
	private ImageView mBtnBack, mBtnVisa, mBtnChina;
	private RelativeLayout mBtnConfirm;
	private LinearLayout mLayFirstPay, mRepay;
	private TextView mTxtCardHolder, mTxtCardNumData, mTxtChangeCard, mTxtUseOldCard;

	private Spinner mBtnYear;
	private Spinner mBtnMonth;

	/**
	 * Filled from the month string-array resource in onCreate; the month spinner's position
	 * indexes straight into it to set mSelectMonth.
	 */
	private static String[] month;
	/**
	 * Ten year strings starting at the current year, rewritten in each onCreate; being static, the
	 * array is shared by every instance of this activity.
	 */
	private static final String[] year = new String[10];
	/**
	 * Expiry choices sent with a new card; mSelectYear is set to the current year in onCreate, and
	 * both change when the spinners report a selection.
	 */
	private String mSelectMonth = "01", mSelectYear = "";
	private ArrayAdapter<String> yearAdapter, monthAdapter;
	
	private PaymentObject mPayment;
	private MemberObject mMember;

	private Context mContext;

	private FragmentManager mFragmentManager;

	/**
	 * Saved-card data filled from the get_member_card reply; the saved-card branch of onClick
	 * reads its card fields and renewal value.
	 */
	RenewalObject mRenewal = new RenewalObject();
	/**
	 * Created anew for each pay request and dismissed when the AddCashOrderEvent reply arrives.
	 */
	private ProgressHUD mProgressHUD;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		mContext = this;

		mFragmentManager = getSupportFragmentManager();
		
		Calendar calendar= Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		// For a current year of 2025 this gives {"2025", ..., "2034"}; %02d only pads values below
		// two digits, so four-digit years pass unchanged.
		for(int i = 0; i< year.length; i++) {
			if (i == 0)
				mSelectYear = String.format("%02d", calendar.get(Calendar.YEAR) + i);
			
			year[i] = String.format("%02d", (calendar.get(Calendar.YEAR) + i));
		}
		month = getResources().getStringArray(R.array.month);
		
		// Both extras are cast without null checks, and mPayment is dereferenced below and in the
		// handler, so the caller must supply "payment".
		mPayment = (PaymentObject) getIntent().getSerializableExtra("payment");
		mMember = (MemberObject) getIntent().getSerializableExtra("member");
		mTxtContent = (TextView) findViewById(R.id.txtPaymentContent);
		mTxtMoney = (TextView) findViewById(R.id.txtPaymentMoney);
		mBtnBack = (ImageView) findViewById(R.id.btnBack);
		mBtnVisa = (ImageView) findViewById(R.id.btnVisa);
		mBtnChina = (ImageView) findViewById(R.id.btnChina);
		mName = (EditText) findViewById(R.id.editName);
		mCardNumber = (EditText) findViewById(R.id.editCard);
		mEmail = (TextView) findViewById(R.id.editEmail);
		mSCode = (EditText) findViewById(R.id.editSCode);
		mBtnYear = (Spinner) findViewById(R.id.btnYear);
		mBtnMonth = (Spinner) findViewById(R.id.btnMonth);
		mPayDetail = (TextView) findViewById(R.id.txtPayDetail);
		mBtnConfirm = (RelativeLayout) findViewById(R.id.btn_pay);
		mLayFirstPay = (LinearLayout) findViewById(R.id.layFirstPay);
		mRepay = (LinearLayout) findViewById(R.id.layRepay);
		mTxtCardHolder = (TextView) findViewById(R.id.txtCardHolder);
		mTxtCardNumData = (TextView) findViewById(R.id.txtCardNum);
		mTxtChangeCard = (TextView) findViewById(R.id.txtSelectCard);
		mTxtUseOldCard = (TextView) findViewById(R.id.txtUseOldCard);

		yearAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, year);
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mBtnYear.setAdapter(yearAdapter);
		mBtnYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mSelectYear = year[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		monthAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, month);
		monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mBtnMonth.setAdapter(monthAdapter);
		mBtnMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mSelectMonth = month[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mBtnBack.setOnClickListener(this);
		mBtnVisa.setOnClickListener(this);
		mBtnChina.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mTxtChangeCard.setOnClickListener(this);
		mTxtUseOldCard.setOnClickListener(this);

		// Visa starts selected; the two brand buttons only toggle their selected state, and the
		// order built in onClick does not read it.
		mBtnVisa.setSelected(true);
		mBtnChina.setSelected(false);
		// A price_subscribe_type of "1" logs screen K2 and any other value logs K12; the finish
		// screen branches on the same field.
		if (mPayment.price_subscribe_type.equals("1"))
			MyGoogleAnalytics.screenListener(PaymentActivity.this, "K2");
		else
			MyGoogleAnalytics.screenListener(PaymentActivity.this, "K12");
		// Both requests go through the shared ConnectionService and report to mHandler, where each
		// reply updates its own part of the screen.
		GetMemberRenewalEvent event = new GetMemberRenewalEvent(PaymentActivity.this);
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
		
		GetPriceSubscribeEvent p_event = new GetPriceSubscribeEvent(PaymentActivity.this, mPayment.price_subscribe_id, mPayment.price_subscribe_type);
		p_event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(p_event);
		mEmail.setText(Utility.getUser(PaymentActivity.this).email);
		// Set on the same object that every AddCashOrderEvent built in onClick carries, so each
		// order goes out with is_cash "1".
		mPayment.is_cash = "1";
	}
	


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if (v.getId() == R.id.btnVisa) {
			mBtnVisa.setSelected(true);
			mBtnChina.setSelected(false);
		} else if (v.getId() == R.id.btnChina) {
			mBtnVisa.setSelected(false);
			mBtnChina.setSelected(true);
		} else if (v.getId() == R.id.btn_pay) {
			// The new-card form decides the path: visible sends the typed card, hidden reuses the
			// saved card held in mRenewal.
			if (mLayFirstPay.getVisibility() == View.VISIBLE) {
				String cardName = mName.getText().toString();
				String email = mEmail.getText().toString();
				Pattern p = Pattern.compile("[\\u4E00-\\u9FA5]+");

				// Linkify.addLinks returns true only when it finds an email address in the field's
				// text, and it also turns that address into a link; with none found a dialog shows
				// the sign-up hint and nothing is sent.
				if (!Linkify.addLinks(mEmail, Linkify.EMAIL_ADDRESSES)) {
					String msg = "";
					if (!Linkify.addLinks(mEmail, Linkify.EMAIL_ADDRESSES)) {
						msg += getResources().getString(R.string.sign_up_hint1) + "\n";
					} 
					NotifyDialogFragment dialog = new NotifyDialogFragment();
					dialog.setMsg(msg);
					dialog.show(mFragmentManager, "NotifyDialogFragment");
					return;
				}

				String cardNumber = mCardNumber.getText().toString();
				String cardCheckCode = mSCode.getText().toString();

				/**
				 * 1. Check Card Number 2. Check SCode
				 */

				if (cardNumber.length() == 0 || cardNumber.length() != 16 || cardCheckCode.length() != 3) {
					// Each failing length check adds its own message line, so a bad card number
					// and a bad code can both show in one dialog before returning without sending.
					String msg = "";
					if (cardNumber.length() == 0 || cardNumber.length() != 16) {
						msg += getResources().getString(R.string.dialog_card_number_err) + "\n";
					}
					if (cardCheckCode.length() != 3) {
						msg += getResources().getString(R.string.dialog_cvc_err) + "\n";
					}
					NotifyDialogFragment dialog = new NotifyDialogFragment();
					dialog.setMsg(msg);
					dialog.show(mFragmentManager, "NotifyDialogFragment");
					return;
				}

				// Expiry goes out as month/two-digit year: month "03" with year "2027" gives 2027
				// % 100 = 27 and date "03/27".
				int year = Integer.parseInt(mSelectYear) % 100;
				String date = mSelectMonth + "/" + year;

				mProgressHUD = new ProgressHUD(mContext);
				mProgressHUD.setMessage(getString(R.string.progress_loading));
				mProgressHUD.show();
				// The "0" argument sits in the slot that the saved-card branch fills with
				// mRenewal.renewal; the reply is handled in mHandler, which dismisses the progress
				// HUD.
				AddCashOrderEvent event = new AddCashOrderEvent(mContext, cardName, email, cardNumber, cardCheckCode,
						date, "0", mPayment);
				event.setHandler(mHandler);
				ConnectionService.getInstance().addAction(event);
			} else {
				// Saved-card path: every card field comes from the last get_member_card reply, and
				// the email is sent empty.
				mProgressHUD = new ProgressHUD(mContext);
				mProgressHUD.setMessage(getString(R.string.progress_loading));
				mProgressHUD.show();
				AddCashOrderEvent event = new AddCashOrderEvent(mContext, mRenewal.card_name, "", mRenewal.card_number,
						mRenewal.card_check_code, mRenewal.card_expire, mRenewal.renewal, mPayment);
				event.setHandler(mHandler);
				ConnectionService.getInstance().addAction(event);
			}
		}else if (v.getId() == R.id.txtSelectCard){
			// These two links swap between the new-card form and the change/use-old links; mRepay
			// is left as it is, and only the form's visibility drives the pay branch.
			mLayFirstPay.setVisibility(View.VISIBLE);
			mTxtChangeCard.setVisibility(View.GONE);
			mTxtUseOldCard.setVisibility(View.VISIBLE);
		}else if (v.getId() == R.id.txtUseOldCard){
			mLayFirstPay.setVisibility(View.GONE);
			mTxtChangeCard.setVisibility(View.VISIBLE);
			mTxtUseOldCard.setVisibility(View.GONE);
		}
	}

	/**
	 * Receives every reply queued by this activity and routes it by the event's class name; only a
	 * what value of 10001 gets its body parsed, though an order reply dismisses the HUD either
	 * way.
	 */
	EventHandler mHandler = new EventHandler() {

		@Override
		public void dispatchMessage(Message msg) {
			if (getClassName(msg).equals(AddCashOrderEvent.class.getName())) {
				if(mProgressHUD != null && mProgressHUD.isShowing()){
					mProgressHUD.dismiss();
				}
				if (msg.what == 10001) {
					// msg.obj is taken as the reply's XML text, encoded to UTF-8 bytes and parsed
					// into a DOM.
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder builder = factory.newDocumentBuilder();
						Document doc = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj)
								.getBytes("utf-8"))));
						Element root = doc.getDocumentElement();
						NodeList itemList = root.getElementsByTagName("order");
						// Needs at least two order elements and reads the second, index 1; with
						// fewer, nothing else happens and the user stays on this screen with the
						// HUD closed.
						if (itemList.getLength() > 1) {
							OrderResultObject result = new OrderResultObject();
							result.setDatas(itemList.item(1).getChildNodes());
							// The finish screen opens whatever the result code is; a code other
							// than "1" also shows the result message as a toast.
							Intent intent = new Intent(mContext, PaymentFinishActivity.class);
							intent.putExtra("result", result);
							intent.putExtra("payment", mPayment);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							finish();
							if (!result.code.equals("1")) {
								Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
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
			} else if (getClassName(msg).equals(GetMemberRenewalEvent.class.getName())) {
				if (msg.what == 10001) {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder builder = factory.newDocumentBuilder();
						Document doc = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj)
								.getBytes("utf-8"))));
						Element root = doc.getDocumentElement();
						NodeList itemList = root.getElementsByTagName("get_member_card");
						if (itemList.getLength() > 0) {
							mRenewal.setDatas(itemList.item(0).getChildNodes());
							// A renewal of "0" shows only the new-card form; otherwise the
							// saved-card summary is shown only when the payment's cash_id is "1",
							// and the form is shown in every other case.
							if (mRenewal.renewal.equals("0")) {
								mLayFirstPay.setVisibility(View.VISIBLE);
								mRepay.setVisibility(View.GONE);
							} else {
								if (mPayment.cash_id.equals("1")) {
									mLayFirstPay.setVisibility(View.GONE);
									mRepay.setVisibility(View.VISIBLE);
									mTxtCardHolder.setText(getString(R.string.payment_card_holder, mRenewal.card_name));
									mTxtCardNumData.setText(getString(R.string.payment_card_number_data,
											mRenewal.card_number));
								} else {
									mLayFirstPay.setVisibility(View.VISIBLE);
									mRepay.setVisibility(View.GONE);
								}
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
			}else if (getClassName(msg).equals(GetPriceSubscribeEvent.class.getName())){
				if (msg.what == 10001) {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder builder = factory.newDocumentBuilder();
						Document doc = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj)
								.getBytes("utf-8"))));
						Element root = doc.getDocumentElement();
						// Only the presence of get_price_subscribe is checked; the three fields
						// are then read from the first matching tag anywhere in the document.
						NodeList itemList = root.getElementsByTagName("get_price_subscribe");
						if (itemList.getLength() > 0) {
							// Assumes every tag exists; an empty tag reads as "". A missing tag
							// throws NullPointerException, which these catch blocks do not
							// handle.
							String bottom_memo = root.getElementsByTagName("bottom_memo").item(0).getTextContent();
							String price = root.getElementsByTagName("price_twd").item(0).getTextContent();
							String name = root.getElementsByTagName("name_tw").item(0).getTextContent();
							mTxtContent.setText(name);
							mTxtMoney.setText(price);
							mPayDetail.setText(bottom_memo);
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
