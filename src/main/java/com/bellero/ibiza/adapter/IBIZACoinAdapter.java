/*
 * Lists coin packages for purchase. Each row shows a package's points and price, and its buy
 * button builds a PaymentObject from that package plus the memo set by setMemo, then opens
 * PaymentActivity with it, or LoginActivity instead when Utility.getUser returns null. Rows are
 * recycled through a ViewHolder kept as the view tag, and setDatas adopts the caller's list
 * without refreshing the view.
 */
package com.bellero.ibiza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellero.ibiza.LoginActivity;
import com.bellero.ibiza.PaymentActivity;
import com.bellero.ibiza.R;
import com.bellero.ibiza.object.IBIZACoinObject;
import com.bellero.ibiza.object.PaymentObject;
import com.bellero.ibiza.tool.Utility;

import java.util.ArrayList;
import java.util.List;

public class IBIZACoinAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<IBIZACoinObject> mDatas = new ArrayList<IBIZACoinObject>();
	/**
	 * Read at tap time, not bind time, so a later setMemo also applies to rows already on screen.
	 */
	private String mMemo = "";
	public IBIZACoinAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	public void setMemo(String memo) {
		mMemo = memo;
	}
	public void setDatas(List<IBIZACoinObject> datas) {
		mDatas = datas;
	}
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.view_item_buy_coin, null);
			viewHolder = new ViewHolder();
			viewHolder.txtPoint = (TextView) view.findViewById(R.id.txtPTCount);
			viewHolder.txtPrice = (TextView) view.findViewById(R.id.txtCoinMoney);
			viewHolder.imgIcon = (ImageView) view.findViewById(R.id.imgPT);
			viewHolder.btnBuy = (RelativeLayout) view.findViewById(R.id.btnBuyCoin);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		viewHolder.setData(mDatas.get(position));

		return view;
	}

	class ViewHolder {
		TextView txtPoint;
		TextView txtPrice;
		ImageView imgIcon;
		RelativeLayout btnBuy;
		
		void setData(final IBIZACoinObject coin) {
			txtPoint.setText(coin.points);
			txtPrice.setText(coin.price_twd);
			// Rebound on every bind so a recycled row buys the package it now shows, not the one
			// it showed before.
			btnBuy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Built on each tap from the package captured for this row and the current
					// memo.
					PaymentObject obj = new PaymentObject();
					obj.content = coin.points;
					obj.price = coin.price_twd;
					obj.price_subscribe_id = coin.price_subscribe_id;
					obj.price_subscribe_type = coin.price_subscribe_type;
					obj.cash_id = coin.cash_id;
					obj.bottom_memo = mMemo;
					
					// not logged in: go to login instead of payment
					if (Utility.getUser(mContext) == null) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else {
						Intent intent = new Intent(mContext, PaymentActivity.class);
						intent.putExtra("payment", obj);
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
			});
		}
	}
	
}
