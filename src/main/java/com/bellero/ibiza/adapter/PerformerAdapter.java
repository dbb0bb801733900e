/*
 * Shows performers in a list three to a row. Each row maps to three consecutive entries in mDatas,
 * and its ViewHolder fills one column per entry with a name, a crown badge and a Picasso-loaded
 * portrait. Tapping a portrait opens PerformerDetailActivity with that performer under "info". The
 * constructor's Context must be an Activity, because each click casts it to Activity to set the
 * slide transition.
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bellero.ibiza.PerformerDetailActivity;
import com.bellero.ibiza.R;
import com.bellero.ibiza.object.PerformerObject;
import com.bellero.ibiza.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PerformerAdapter extends BaseAdapter{
	
	/**
	 * Starts empty, so getCount returns 0 until data is set.
	 */
	private List<PerformerObject> mDatas;
	private Context mContext;
	private LayoutInflater mInflater;
	
	
	public PerformerAdapter(Context context){
		this.mDatas = new ArrayList<PerformerObject>();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	
	/**
	 * Keeps the caller's list by reference and does not notify the list view, so new data shows
	 * only after the adapter is told it changed.
	 */
	public void setmDatas(List<PerformerObject> datas) {
		this.mDatas = datas;
	}

	/**
	 * The row count is the performer count divided by three, rounded up: 7 performers give 7/3 = 2
	 * full rows plus 1 for the remainder, so 3 rows.
	 */
	@Override
	public int getCount() {
		// one row holds three performers
		return (this.mDatas.size() % 3 ==0 ? this.mDatas.size()/3 : this.mDatas.size()/3 +1);
	}

	/**
	 * Rows are not looked up by item, so getItem and getItemId return fixed values.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PerformerObject object = null;
		ViewHolder holder = null;
		if(convertView == null){
			convertView = this.mInflater.inflate(R.layout.view_item_performer_list, null);
			// The holder caches the nine subviews once per inflated row, so a recycled row skips
			// findViewById.
			holder = new ViewHolder();
			holder.title_1 = (TextView) convertView.findViewById(R.id.txtPartitionName1);
			holder.title_2 = (TextView) convertView.findViewById(R.id.txtPartitionName2);
			holder.title_3 = (TextView) convertView.findViewById(R.id.txtPartitionName3);
			holder.icon_1 = (CircleImageView) convertView.findViewById(R.id.imgPerformer1);
			holder.icon_2 = (CircleImageView) convertView.findViewById(R.id.imgPerformer2);
			holder.icon_3 = (CircleImageView) convertView.findViewById(R.id.imgPerformer3);
			holder.crown_1 = (ImageView) convertView.findViewById(R.id.crown1);
			holder.crown_2 = (ImageView) convertView.findViewById(R.id.crown2);
			holder.crown_3 = (ImageView) convertView.findViewById(R.id.crown3);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// For any row that getCount reports, index position*3 lies inside the list. With 7
		// performers the last row, 2, starts at 6, so only the second and third slots need a
		// bounds check, and there indices 7 and 8 give null.
		object = this.mDatas.get((position * 3)) == null ? null: this.mDatas.get((position * 3));
		PerformerObject object2 = ((position * 3)+1) >= this.mDatas.size() ? null: this.mDatas.get((position * 3)+1);
		PerformerObject object3 = ((position * 3)+2) >= this.mDatas.size() ? null: this.mDatas.get((position * 3)+2);
		holder.setData(object, object2, object3);
		return convertView;
	}
	
	class ViewHolder{
		TextView title_1;
		TextView title_2;
		TextView title_3;
		CircleImageView icon_1;
		CircleImageView icon_2;
		CircleImageView icon_3;
		ImageView crown_1;
		ImageView crown_2;
		ImageView crown_3;
		/**
		 * A null second or third slot is cleared back to an empty column (no text, no crown, the
		 * placeholder image, no click), so a recycled row keeps nothing of what it showed there.
		 */
		void setData(final PerformerObject object,final PerformerObject object2,final PerformerObject object3){
			if(object != null){
				this.title_1.setText(object.performer_name_tw);
				// The crown shows only when this first column's performer has index 1; the second
				// and third columns test for 2 and 3.
				if(object.index == 1){
					this.crown_1.setVisibility(View.VISIBLE);
				}else{
					this.crown_1.setVisibility(View.GONE);
				}
				// With an empty file no load starts, so the icon keeps whatever image it last had.
				if(!object.file.equals("")){
					Picasso.with(PerformerAdapter.this.mContext).load(object.file).into(this.icon_1);
				}
				// A new listener is set on each bind, so a click opens the performer shown now,
				// not one from before the row was recycled.
				this.icon_1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(PerformerAdapter.this.mContext, PerformerDetailActivity.class);
						// FLAG_ACTIVITY_NEW_TASK is added before starting, and the cast that
						// follows fails on a non-Activity context.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("info", object);
						PerformerAdapter.this.mContext.startActivity(intent);
				        ((Activity) PerformerAdapter.this.mContext).overridePendingTransition(
				         				R.anim.push_left_in,R.anim.push_left_out);
					}
				});
			}
			if(object2 != null){
				this.title_2.setText(object2.performer_name_tw);
				if(object2.index == 2){
					this.crown_2.setVisibility(View.VISIBLE);
				}else{
					this.crown_2.setVisibility(View.GONE);
				}
				if(!object2.file.equals("")){
					Picasso.with(PerformerAdapter.this.mContext).load(object2.file).into(this.icon_2);
				}
				this.icon_2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(PerformerAdapter.this.mContext, PerformerDetailActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("info", object2);
						PerformerAdapter.this.mContext.startActivity(intent);
				        ((Activity) PerformerAdapter.this.mContext).overridePendingTransition(
				         				R.anim.push_left_in,R.anim.push_left_out);
					}
				});
			}else{
				this.title_2.setText("");
				this.crown_2.setVisibility(View.GONE);
				// With 7 performers, the last row shows one filled column while this column and
				// the third get the no_img_b placeholder.
				Picasso.with(PerformerAdapter.this.mContext).load(R.mipmap.no_img_b).into(this.icon_2);
				this.icon_2.setOnClickListener(null);
			}
			if(object3 != null){
				this.title_3.setText(object3.performer_name_tw);
				if(object3.index == 3){
					this.crown_3.setVisibility(View.VISIBLE);
				}else{
					this.crown_3.setVisibility(View.GONE);
				}
				if(!object3.file.equals("")){
					Picasso.with(PerformerAdapter.this.mContext).load(object3.file).into(this.icon_3);
				}
				this.icon_3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(PerformerAdapter.this.mContext, PerformerDetailActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("info", object3);
						PerformerAdapter.this.mContext.startActivity(intent);
				        ((Activity) PerformerAdapter.this.mContext).overridePendingTransition(
				         				R.anim.push_left_in,R.anim.push_left_out);
					}
				});
			}else{
				this.title_3.setText("");
				this.crown_3.setVisibility(View.GONE);
				Picasso.with(PerformerAdapter.this.mContext).load(R.mipmap.no_img_b).into(this.icon_3);
				this.icon_3.setOnClickListener(null);
			}
		}
		
	}

}
