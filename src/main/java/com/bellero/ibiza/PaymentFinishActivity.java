/*
 * Shows the outcome of an order passed in as the "result" extra and lets the user go back or open
 * the order record list. A result code of "1" selects the success title and the selected icon
 * state, and any other code selects the failure title. Which analytics call runs depends on the
 * payment's subscription type.
 */
package com.bellero.ibiza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellero.ibiza.object.OrderResultObject;
import com.bellero.ibiza.object.PaymentObject;
import com.bellero.ibiza.tool.MyGoogleAnalytics;

public class PaymentFinishActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTxtResult, mTxtResultTitle;
	private ImageView mBtnBack, mImgPayResult;
	private RelativeLayout mBtnCheckOrder;

	private OrderResultObject mResult;
	private PaymentObject mPayment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_finish);

		MyGoogleAnalytics.screenListener(PaymentFinishActivity.this, "K13");
		mBtnBack = (ImageView) findViewById(R.id.btnBack);
		mTxtResult = (TextView) findViewById(R.id.txtResult);
		mBtnCheckOrder = (RelativeLayout) findViewById(R.id.btnCheckOrder);
		mImgPayResult = (ImageView) findViewById(R.id.imgPayReuslt);
		mTxtResultTitle = (TextView) findViewById(R.id.txtResultTitle);

		mResult = (OrderResultObject) getIntent().getSerializableExtra("result");
		mPayment = (PaymentObject) getIntent().getSerializableExtra("payment");
		// With no result extra the layout's own texts stay, and productListener may then receive a
		// null result.
		if (mResult != null) {
			mTxtResult.setText(mResult.message);
			if (mResult.code.equals("1")) {
				mImgPayResult.setSelected(true);
				mTxtResultTitle.setText(getString(R.string.payment_finish_title));
			} else {
				mImgPayResult.setSelected(false);
				mTxtResultTitle.setText(getString(R.string.payment_finish_title_fail));
			}

		}
		mBtnBack.setOnClickListener(this);
		mBtnCheckOrder.setOnClickListener(this);
		// mPayment has no null check, so the "payment" extra is required; type "1" logs screen K5,
		// any other type logs a product event with the result.
		if (mPayment.price_subscribe_type.equals("1")) {
			MyGoogleAnalytics.screenListener(PaymentFinishActivity.this, "K5");
		} else {
			MyGoogleAnalytics.productListener(PaymentFinishActivity.this, "K13", mPayment, mResult);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else {
			Intent intent = new Intent(PaymentFinishActivity.this, OrderRecordActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
		}
	}
}
