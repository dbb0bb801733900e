/*
 * Shows movies in a grid of three per row: row n maps to entries 3n, 3n+1 and 3n+2 of mDatas, and
 * the ViewHolder fills each cell with a Picasso-loaded cover, a VIP badge and a click handler. A
 * cell without a movie is made invisible. A click opens AlbumDetailActivity with the movie and the
 * partition set through setPartitionObject. The Context must be an Activity, because each click
 * casts it to set the transition.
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

import com.squareup.picasso.Picasso;
import com.bellero.ibiza.AlbumDetailActivity;
import com.bellero.ibiza.MainActivity;
import com.bellero.ibiza.R;
import com.bellero.ibiza.object.MovieObject;
import com.bellero.ibiza.object.PartitionObject;

import java.util.ArrayList;
import java.util.List;

public class ThreeItemAdapter extends BaseAdapter {
	
	private List<MovieObject> mDatas;
	/**
	 * Sent with every click as "part" and read at click time, so the current value is sent; it
	 * stays null until set.
	 */
	private PartitionObject mPartitionObject;
	private Context mContext;
	private LayoutInflater mInflater;
	
	public ThreeItemAdapter(Context context){
		this.mDatas = new ArrayList<MovieObject>();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(this.mContext);
	}
	public void setPartitionObject(PartitionObject partitionObject) {
		this.mPartitionObject = partitionObject;
	}
	/**
	 * clear() empties the list object held until now, which after an earlier call is the caller's
	 * own list. The new list is then kept by reference, and the list view is not notified.
	 */
	public void setmDatas(List<MovieObject> datas){
		if(!this.mDatas.isEmpty()){
			this.mDatas.clear();
		}
		this.mDatas = datas;
	}
	/**
	 * The row count is the movie count divided by three, rounded up: 5 movies give 5/3 = 1 full
	 * row plus 1, so 2 rows, and an empty list gives 0.
	 */
	@Override
	public int getCount() {
		// one row holds three movies
		return (this.mDatas.size() % 3 == 0 ? this.mDatas.size()/3 : this.mDatas.size()/3+1);
	}

	@Override
	public Object getItem(int position) {
		return this.mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MovieObject object = null;
		ViewHolder holder = null;
		if(convertView == null){
			convertView = this.mInflater.inflate(R.layout.view_item_main_three_product, null);
			holder = new ViewHolder();
			holder.coverImage_1 = (ImageView) convertView.findViewById(R.id.img_item_1);
			holder.coverImage_2 = (ImageView) convertView.findViewById(R.id.img_item_2);
			holder.coverImage_3 = (ImageView) convertView.findViewById(R.id.img_item_3);
			holder.vipIcon_1 = (ImageView) convertView.findViewById(R.id.vip_item_1);
			holder.vipIcon_2 = (ImageView) convertView.findViewById(R.id.vip_item_2);
			holder.vipIcon_3 = (ImageView) convertView.findViewById(R.id.vip_item_3);
			holder.product1 = (RelativeLayout) convertView.findViewById(R.id.list_item_1);
			holder.product2 = (RelativeLayout) convertView.findViewById(R.id.list_item_2);
			holder.product3 = (RelativeLayout) convertView.findViewById(R.id.list_item_3);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every slot is bounds-checked. With 5 movies, row 1 covers indices 3, 4 and 5, and 5 is
		// past the end, so the third cell gets null.
		object = (position * 3) >= this.mDatas.size() ? null : this.mDatas.get((position * 3));
		MovieObject object2 = ((position * 3) + 1) >= this.mDatas.size() ? null : this.mDatas.get((position * 3) + 1);
		MovieObject object3 = ((position * 3) + 2) >= this.mDatas.size() ? null : this.mDatas.get((position * 3) + 2);
		holder.setData(object,object2,object3);
		return convertView;
	}
	
	/**
	 * One holder per row view, kept in its tag; each cell pairs a cover, a VIP badge and a
	 * clickable layout.
	 */
	class ViewHolder{
		ImageView coverImage_1;
		ImageView coverImage_2;
		ImageView coverImage_3;
		ImageView vipIcon_1;
		ImageView vipIcon_2;
		ImageView vipIcon_3;
		RelativeLayout product1;
		RelativeLayout product2;
		RelativeLayout product3;
		
		void setData(final MovieObject movie1,final MovieObject movie2,final MovieObject movie3){
			if(movie1 != null){
				this.product1.setVisibility(View.VISIBLE);
				// Both images load into the same view. When both are non-empty, the work_file
				// request is issued last and Picasso replaces the earlier request on that target,
				// so work_file is shown. When both are empty, no load starts and a recycled cell
				// keeps its previous cover.
				if(!movie1.file.equals("")){
					Picasso.with(ThreeItemAdapter.this.mContext).load(movie1.file).into(this.coverImage_1);
				}
				if(!(movie1.work_file.equals(""))){
					Picasso.with(ThreeItemAdapter.this.mContext).load(movie1.work_file).into(this.coverImage_1);
				}
				// The badge is hidden when is_vip is "0" or empty; any other value, such as "1",
				// shows it.
				if(movie1.is_vip.equals("0") || movie1.is_vip.equals("")){
					this.vipIcon_1.setVisibility(View.GONE);
				}else{
					this.vipIcon_1.setVisibility(View.VISIBLE);
				}
				// The listener is replaced on every bind, so a recycled cell opens the movie it
				// shows now.
				this.product1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent mIntent = new Intent(ThreeItemAdapter.this.mContext, AlbumDetailActivity.class);
						mIntent.putExtra("movie", movie1);
						mIntent.putExtra("part", ThreeItemAdapter.this.mPartitionObject);
						// Outside MainActivity the album screen gets FLAG_ACTIVITY_NO_HISTORY and
						// is not kept in the back stack after the user leaves it.
						if(!(ThreeItemAdapter.this.mContext instanceof MainActivity)){
							mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						}
						ThreeItemAdapter.this.mContext.startActivity(mIntent);
						((Activity)ThreeItemAdapter.this.mContext).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}
				});
			}else{
				// INVISIBLE rather than GONE keeps the empty cell's space, so the filled cells of
				// a short last row stay in their columns.
				this.product1.setVisibility(View.INVISIBLE);
			}
			if(movie2 != null){
				this.product2.setVisibility(View.VISIBLE);
				if(!movie2.file.equals("")){
					Picasso.with(ThreeItemAdapter.this.mContext).load(movie2.file).into(this.coverImage_2);
				}
				if(!(movie2.work_file.equals(""))){
					Picasso.with(ThreeItemAdapter.this.mContext).load(movie2.work_file).into(this.coverImage_2);
				}
				if(movie2.is_vip.equals("0") || movie2.is_vip.equals("")){
					this.vipIcon_2.setVisibility(View.GONE);
				}else{
					this.vipIcon_2.setVisibility(View.VISIBLE);
				}
				this.product2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent mIntent = new Intent(ThreeItemAdapter.this.mContext, AlbumDetailActivity.class);
						mIntent.putExtra("movie", movie2);
						mIntent.putExtra("part", ThreeItemAdapter.this.mPartitionObject);
						if(!(ThreeItemAdapter.this.mContext instanceof MainActivity)){
							mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						}
						ThreeItemAdapter.this.mContext.startActivity(mIntent);
						((Activity)ThreeItemAdapter.this.mContext).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}
				});
			}else{
				this.product2.setVisibility(View.INVISIBLE);
			}
			if(movie3 != null){
				this.product3.setVisibility(View.VISIBLE);
				if(!movie3.file.equals("")){
					Picasso.with(ThreeItemAdapter.this.mContext).load(movie3.file).into(this.coverImage_3);
				}
				if(!(movie3.work_file.equals(""))){
					Picasso.with(ThreeItemAdapter.this.mContext).load(movie3.work_file).into(this.coverImage_3);
				}
				if(movie3.is_vip.equals("0") || movie3.is_vip.equals("")){
					this.vipIcon_3.setVisibility(View.GONE);
				}else{
					this.vipIcon_3.setVisibility(View.VISIBLE);
				}
				this.product3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent mIntent = new Intent(ThreeItemAdapter.this.mContext, AlbumDetailActivity.class);
						mIntent.putExtra("movie", movie3);
						mIntent.putExtra("part", ThreeItemAdapter.this.mPartitionObject);
						if(!(ThreeItemAdapter.this.mContext instanceof MainActivity)){
							mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						}
						ThreeItemAdapter.this.mContext.startActivity(mIntent);
						((Activity)ThreeItemAdapter.this.mContext).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}
				});
			}else{
				this.product3.setVisibility(View.INVISIBLE);
			}
		}
		
	}

}
