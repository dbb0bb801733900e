/*
 * Lists order records in one of two modes fixed by the constructor's type. Each row shows the
 * order date, a headline that is the order content when type is 0 and the event description
 * otherwise, the content again, and a status image that is selected when order_trade is "1".
 * Tapping the detail button opens OrderRecordDetailActivity with the order and the same type. Rows
 * are recycled through a ViewHolder in the view tag, and setData adopts the caller's list without
 * refreshing the view.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellero.ibiza.OrderRecordDetailActivity;
import com.bellero.ibiza.R;
import com.bellero.ibiza.object.OrderRecordObject;

import java.util.ArrayList;
import java.util.List;

public class OrderRecordAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * 0 picks order_content for the headline and any other value picks event_description; the
	 * value is also forwarded to the detail screen as the "type" extra.
	 */
	private int mType = 0;
	private List<OrderRecordObject> mOrders = new ArrayList<OrderRecordObject>();
	public OrderRecordAdapter(Context context, int type) {
		mContext = context;
		mType = type;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setData(List<OrderRecordObject> datas) {
		mOrders = datas;
	}
	
	@Override
	public int getCount() {
		return mOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.view_order_result_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txtDate = (TextView) view.findViewById(R.id.txtDate);
			viewHolder.txtNumber = (TextView) view.findViewById(R.id.txtOrderNumber);
			viewHolder.txtDetailDate = (TextView) view.findViewById(R.id.txtDetailDate);
			viewHolder.txtDetailNumber = (TextView) view.findViewById(R.id.txtDetailNumber);
			viewHolder.txtDetailContent = (TextView) view.findViewById(R.id.txtDetailContent);
			viewHolder.txtDetailMoney = (TextView) view.findViewById(R.id.txtDetailMoney);
			viewHolder.txtDetailElse = (TextView) view.findViewById(R.id.txtDetailElse);
			viewHolder.btnDetail = (RelativeLayout) view.findViewById(R.id.btnDetail);
			viewHolder.layDetail = (LinearLayout) view.findViewById(R.id.layDtail);
			viewHolder.imgStatus = (ImageView) view.findViewById(R.id.imgStatus);
			viewHolder.txtContent = (TextView) view.findViewById(R.id.txtDetail);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// Binding and the listener below both run for fresh and recycled rows alike, so neither
		// keeps a stale order.
		viewHolder.setData(mOrders.get(position));
		// The listener looks the order up by position when tapped rather than capturing it at bind
		// time; the transition cast needs mContext to be an Activity.
		viewHolder.btnDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, OrderRecordDetailActivity.class);
				intent.putExtra("order", mOrders.get(position));
				intent.putExtra("type", mType);
				mContext.startActivity(intent);
				((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		return view;
	}

	class ViewHolder {
		TextView txtDate;
		TextView txtNumber;
		TextView txtDetailDate;
		TextView txtDetailNumber;
		TextView txtDetailContent;
		TextView txtDetailMoney;
		TextView txtDetailElse;
		TextView txtContent;
		RelativeLayout btnDetail;
		LinearLayout layDetail;
		ImageView imgStatus;
		
		void setData(OrderRecordObject order) {
			txtDate.setText(order.order_date);
			if (mType == 0) {
				txtNumber.setText(order.order_content);
			} else {
				// An empty description empties txtNumber, so a recycled row keeps no text from an
				// earlier order.
				if (!order.event_description.equals(""))
					txtNumber.setText(order.event_description);
				else
					txtNumber.setText("");
			}
			txtContent.setText(order.order_content);
			
			// Only the exact string "1" selects the status image, and any other value, including
			// empty, clears it; order_trade must not be null.
			if (order.order_trade.equals("1")) {
				imgStatus.setSelected(true);
			} else {
				imgStatus.setSelected(false);
			}
		}
	}
}
