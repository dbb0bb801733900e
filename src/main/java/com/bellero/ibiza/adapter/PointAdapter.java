/*
 * Lists order records one per row, showing each record's date, event description and points
 * through a cached ViewHolder. Each row's detail button opens OrderRecordDetailActivity with that
 * record under "order" and the adapter's type under "type". The Context must be an Activity for
 * the transition cast made on click.
 */
package com.bellero.ibiza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellero.ibiza.OrderRecordDetailActivity;
import com.bellero.ibiza.R;
import com.bellero.ibiza.object.OrderRecordObject;

import java.util.ArrayList;
import java.util.List;

public class PointAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private List<OrderRecordObject> mOrders;
	private Context mContext;
	/**
	 * Fixed at construction and only passed on to the detail screen; the rows shown here do not
	 * depend on it.
	 */
	private int mType = 0;
	
	public PointAdapter(Context context, int type){
		this.mOrders = new ArrayList<OrderRecordObject>();
		this.mContext = context;
		this.mType = type;
		this.mInflater = LayoutInflater.from(this.mContext);
	}
	/**
	 * Keeps the caller's list by reference and does not notify the list view.
	 */
	public void setData(List<OrderRecordObject> datas){
		this.mOrders = datas;
	}
	
	@Override
	public int getCount() {
		return this.mOrders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the record itself, while getItemId is 0 for every row.
		return this.mOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			// The holder caches every subview once per inflated row, so recycled rows skip the
			// lookups.
			convertView = this.mInflater.inflate(R.layout.view_point_result_item, null);
			holder = new ViewHolder();
			holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			holder.txtNumber = (TextView) convertView.findViewById(R.id.txtContent);
			holder.txtPoint = (TextView) convertView.findViewById(R.id.txtDetail);
			
			holder.txtDetailDate = (TextView) convertView.findViewById(R.id.txtDetailDate);
			holder.txtDetailNumber = (TextView) convertView.findViewById(R.id.txtDetailNumber);
			holder.txtDetailContent = (TextView) convertView.findViewById(R.id.txtDetailContent);
			holder.txtDetailMoney = (TextView) convertView.findViewById(R.id.txtDetailMoney);
			holder.txtDetailElse = (TextView) convertView.findViewById(R.id.txtDetailElse);
			
			holder.btnDetail = (RelativeLayout) convertView.findViewById(R.id.btnDetail);
			holder.layDetail = (LinearLayout) convertView.findViewById(R.id.layDtail);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.setData(this.mOrders.get(position));
		// The listener is replaced on every bind because the view may be recycled. It captures
		// position and reads mOrders at click time, so it sends whichever record sits at that
		// position when tapped.
		holder.btnDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(PointAdapter.this.mContext, OrderRecordDetailActivity.class);
				intent.putExtra("order", PointAdapter.this.mOrders.get(position));
				intent.putExtra("type", PointAdapter.this.mType);
				PointAdapter.this.mContext.startActivity(intent);
		        ((Activity) PointAdapter.this.mContext).overridePendingTransition(
		         				R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView txtDate;
		TextView txtNumber;
		TextView txtPoint;
		
		TextView txtDetailDate;
		TextView txtDetailNumber;
		TextView txtDetailContent;
		TextView txtDetailMoney;
		TextView txtDetailElse;
		
		RelativeLayout btnDetail;
		LinearLayout layDetail;
		void setData(OrderRecordObject object){
			this.txtDate.setText(object.order_date);
			this.txtNumber.setText(object.event_description);
			this.txtPoint.setText(object.order_points);
		}
	}

}
