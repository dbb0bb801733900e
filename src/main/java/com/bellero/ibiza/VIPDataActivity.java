/*
 * Shows the member's VIP subscription state. onCreate posts a GetMemberSubVipEvent through
 * ConnectionService. mHandler parses the XML reply and chooses between the non-VIP layout, which
 * shows the server's message, and the VIP layout, which shows formatted expiry and charge dates
 * and a masked card number. Both join buttons open JoinVIPActivity.
 */
package com.bellero.ibiza;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetMemberSubVipEvent;
import com.bellero.ibiza.object.VIPSubscribeObject;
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

public class VIPDataActivity extends BaseActivity
		implements View.OnClickListener{

	private ImageView mBtnBack;
	/**
	 * Two alternative layouts; dispatchMessage makes one visible and hides the other when the
	 * reply arrives.
	 */
	private LinearLayout mLayNoVip;
	private LinearLayout mLayVip;
	private TextView mTxtMsg;
	private TextView mTxtVIPStatus;
	private TextView mTxtPayDate;
	private TextView mTxtDefultCard;
	private RelativeLayout mBtnNoJoinVIP;
	private RelativeLayout mBtnJoinVIP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_data);

		mBtnBack = (ImageView) findViewById(R.id.btnBack);
		mLayNoVip = (LinearLayout) findViewById(R.id.layNoVip);
		mLayVip = (LinearLayout) findViewById(R.id.layVIP);
		mTxtMsg = (TextView) findViewById(R.id.txtNoVipMessage);
		mTxtVIPStatus = (TextView) findViewById(R.id.txtVIPStatus);
		mTxtPayDate = (TextView) findViewById(R.id.txtVIPPayDate);
		mTxtDefultCard = (TextView) findViewById(R.id.txtDefaultCard);
		mBtnNoJoinVIP = (RelativeLayout) findViewById(R.id.btnNoJoinVip);
		mBtnJoinVIP = (RelativeLayout) findViewById(R.id.btnJoinVip);

		mBtnBack.setOnClickListener(this);
		mBtnNoJoinVIP.setOnClickListener(this);
		mBtnJoinVIP.setOnClickListener(this);

		// The request goes out as soon as the screen is created, and its reply comes back through
		// mHandler.
		GetMemberSubVipEvent event = new GetMemberSubVipEvent(this);
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
	}

	EventHandler mHandler = new EventHandler() {

		@Override
		public void dispatchMessage(Message msg) {
			// Only GetMemberSubVipEvent replies whose what equals 10001 are parsed; any other
			// reply leaves both layouts as inflated.
			if (getClassName(msg).equals(GetMemberSubVipEvent.class.getName())) {
				if (msg.what == 10001) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();
						ByteArrayInputStream in = new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"));
						InputSource is = new InputSource(in);

						Document doc = db.parse(is);
						Element root = doc.getDocumentElement();
						NodeList nodes;
						// The child nodes of the first get_member_subscribe_vip element fill a
						// VIPSubscribeObject; without that element the screen stays unchanged.
						nodes = root.getElementsByTagName("get_member_subscribe_vip");
						if (nodes.getLength() > 0) {
							VIPSubscribeObject object = new VIPSubscribeObject();
							object.setDatas(nodes.item(0).getChildNodes());
							// A count of exactly "0" shows the non-VIP layout; any other string
							// shows the VIP details.
							if (object.count.equals("0")) {
								mLayNoVip.setVisibility(View.VISIBLE);
								mLayVip.setVisibility(View.GONE);

								mTxtMsg.setText(object.message);
							} else {
								mLayNoVip.setVisibility(View.GONE);
								mLayVip.setVisibility(View.VISIBLE);

								// Both dates arrive as numeric strings, are parsed to long and are
								// formatted by Utility.getDate as yyyy/MM/dd; the VIP date is
								// followed by the expiry label in parentheses.
								long vip_expirydate = Long.valueOf(object.vip_expirydate);
								long charge_expirydate = Long.valueOf(object.charge_expirydate);
								mTxtVIPStatus.setText(Utility.getDate(vip_expirydate, "yyyy/MM/dd") +
									"(" + getString(R.string.user_data_expire) + ")");
								mTxtPayDate.setText(Utility.getDate(charge_expirydate, "yyyy/MM/dd"));

								// Only the stored card_number follows three masked groups; for
								// example, 1234 shows as ****-****-****-1234.
								mTxtDefultCard.setText("****-****-****-" + object.card_number);
							}
						}
					} catch (SAXException e) {
						// Parse failures are only printed, and the layouts keep their inflated
						// visibility.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e	) {
						e.printStackTrace();
					}

				}
			}
		}

	};

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnBack) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if(v.getId() == R.id.btnNoJoinVip || v.getId() == R.id.btnJoinVip) {
			Intent intent = new Intent(VIPDataActivity.this, JoinVIPActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
