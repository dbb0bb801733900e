/*
 * Shows a list of MovieObject items as rows of two cards each. getCount halves the list size,
 * rounding up. getView maps row p to items 2p and 2p+1 and reuses a cached ViewHolder. The holder
 * fills or hides each card and wires its click to open or reload the movie detail screen.
 * setmDatas swaps the list without calling notifyDataSetChanged, so the list view sees new data
 * only once the adapter is notified.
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

import com.squareup.picasso.Picasso;
import com.bellero.ibiza.MainActivity;
import com.bellero.ibiza.MovieDetailActivity;
import com.bellero.ibiza.R;
import com.bellero.ibiza.object.MovieObject;

import java.util.ArrayList;
import java.util.List;

public class TwoItemAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts empty so getCount returns 0 before setmDatas is called.
	 */
	private List<MovieObject> mDatas = new ArrayList<MovieObject>();
	
	public TwoItemAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the given list reference itself; a null list would make getCount throw on its size
	 * call.
	 */
	public void setmDatas(List<MovieObject> items) {
		mDatas = items;
	}

	@Override
	public int getCount() {
		// Each row holds two items, rounded up: 5 items give 5/2+1 = 3 rows, the last holding one
		// item, while 4 items give 2 rows.
		if (mDatas.size() % 2 == 0) {
			return mDatas.size() / 2;
		} else {
			return mDatas.size() / 2 + 1;
		}
	}


	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		
		// The layout is inflated and its views looked up only when no recycled row is given; a
		// recycled row reuses the holder stored in its tag, so setData must reset every view it
		// touches.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.view_item_main_two_product, null);
			mViewHolder = new ViewHolder();
			
			mViewHolder.product_1 = (RelativeLayout)convertView.findViewById(R.id.list_item_1);
			mViewHolder.coverImage_1 = (ImageView)convertView.findViewById(R.id.img_item_1);
			mViewHolder.vipIcon_1 = (ImageView)convertView.findViewById(R.id.vip_item_1);
			mViewHolder.title_1 = (TextView)convertView.findViewById(R.id.name_item_1);
			mViewHolder.lookCount_1 = (TextView)convertView.findViewById(R.id.look_item_1);
			mViewHolder.likeCount_1 = (TextView)convertView.findViewById(R.id.good_item_1);
			mViewHolder.time_1 = (TextView)convertView.findViewById(R.id.time_item_1);
			mViewHolder.hdIcon_1 = (ImageView)convertView.findViewById(R.id.hd_item_1);
			
			mViewHolder.product_2 = (RelativeLayout)convertView.findViewById(R.id.list_item_2);
			mViewHolder.coverImage_2 = (ImageView)convertView.findViewById(R.id.img_item_2);
			mViewHolder.vipIcon_2 = (ImageView)convertView.findViewById(R.id.vip_item_2);
			mViewHolder.title_2 = (TextView)convertView.findViewById(R.id.name_item_2);
			mViewHolder.lookCount_2 = (TextView)convertView.findViewById(R.id.look_item_2);
			mViewHolder.likeCount_2 = (TextView)convertView.findViewById(R.id.good_item_2);
			mViewHolder.time_2 = (TextView)convertView.findViewById(R.id.time_item_2);
			mViewHolder.hdIcon_2 = (ImageView)convertView.findViewById(R.id.hd_item_2);
			
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Row p shows items 2p and 2p+1; with 5 items, row 2 gets index 4 and null for index 5,
		// which hides the second card.
		MovieObject mProduct_1 = ((position * 2) >= mDatas.size())?null:mDatas.get(position * 2);
		MovieObject mProduct_2 = ((position * 2+1) >= mDatas.size())?null:mDatas.get(position * 2 + 1);
		mViewHolder.setData(mProduct_1,mProduct_2);
		return convertView;
	}
	
	/**
	 * Caches the views of one row: fields ending in _1 belong to the first card, those ending in
	 * _2 to the second.
	 */
	class ViewHolder{
		RelativeLayout product_1;
		ImageView coverImage_1;
		ImageView vipIcon_1;
		TextView title_1;
		TextView lookCount_1;
		TextView likeCount_1;
		TextView time_1;
		ImageView hdIcon_1;
		
		RelativeLayout product_2;
		ImageView coverImage_2;
		ImageView vipIcon_2;
		TextView title_2;
		TextView lookCount_2;
		TextView likeCount_2;
		TextView time_2;
		ImageView hdIcon_2;
		/**
		 * A null movie hides its card with INVISIBLE, which keeps the card's space in the row.
		 * Every other branch sets both icon visibilities, so a recycled row never keeps the
		 * previous movie's icons.
		 */
		void setData(final MovieObject movie1 ,final MovieObject movie2){
			
			if(movie1 != null) {
				product_1.setVisibility(View.VISIBLE);
				// Prefers the file image and falls back to movie_file; when both are empty, the
				// placeholder is shown.
				if (!movie1.file.equals("")) {
					Picasso.with(mContext).load(movie1.file).into(coverImage_1);
				} else {
					if (!movie1.movie_file.equals("")) {
						Picasso.with(mContext).load(movie1.movie_file).into(coverImage_1);
					} else {
						Picasso.with(mContext).load(R.mipmap.no_img_m).into(coverImage_1);
					}
				}
				// The HD icon shows only when is_hd is exactly "1".
				if(movie1.is_hd.equals("1")){
					hdIcon_1.setVisibility(View.VISIBLE);
				}else{
					hdIcon_1.setVisibility(View.GONE);
				}
				
				// The VIP icon is hidden for "0" or an empty value and shown for any other value.
				if(movie1.is_vip.equals("0")||movie1.is_vip.equals("")){
					vipIcon_1.setVisibility(View.GONE);
				}else{
					vipIcon_1.setVisibility(View.VISIBLE);
				}
				title_1.setText(movie1.movie_name_tw);
				lookCount_1.setText(movie1.play_number);
				likeCount_1.setText(movie1.percent);
				time_1.setText(movie1.playtime_seconds);
				
				// A new listener replaces the old one on each bind, so a recycled card opens the
				// movie it shows now.
				product_1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Inside the detail screen, a click reloads that screen with this movie
						// instead of stacking another one.
						if(mContext instanceof MovieDetailActivity) {
							((MovieDetailActivity) mContext).reloadData(movie1);
						}else{
							Intent mIntent = new Intent(mContext,MovieDetailActivity.class);
							mIntent.putExtra("movie", movie1);
							// Outside MainActivity, the detail screen gets NO_HISTORY and is not
							// kept on the back stack once left.
							if(!(mContext instanceof MainActivity)) {
								mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							}
							// mContext must be an Activity here, since it is cast to one for the
							// slide-in transition.
							mContext.startActivity(mIntent);
							((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					}
				});
			} else {
				product_1.setVisibility(View.INVISIBLE);
			}
			
			// The second card repeats the first card's steps, using movie2 and the _2 views.
			if(movie2 != null) {
				product_2.setVisibility(View.VISIBLE);
				if (!movie2.file.equals("")) {
					Picasso.with(mContext).load(movie2.file).into(coverImage_2);
				} else {
					if (!movie2.movie_file.equals("")) {
						Picasso.with(mContext).load(movie2.movie_file).into(coverImage_2);
					} else {
						Picasso.with(mContext).load(R.mipmap.no_img_m).into(coverImage_2);
					}
				}
				if(movie2.is_hd.equals("1")){
					hdIcon_2.setVisibility(View.VISIBLE);
				}else{
					hdIcon_2.setVisibility(View.GONE);
				}
				
				if(movie2.is_vip.equals("0")||movie2.is_vip.equals("")){
					vipIcon_2.setVisibility(View.GONE);
				}else{
					vipIcon_2.setVisibility(View.VISIBLE);
				}
				
				title_2.setText(movie2.movie_name_tw);
				lookCount_2.setText(movie2.play_number);
				likeCount_2.setText(movie2.percent);
				time_2.setText(movie2.playtime_seconds);
				
				product_2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mContext instanceof MovieDetailActivity) {
							((MovieDetailActivity) mContext).reloadData(movie2);
						}else{
							Intent mIntent = new Intent(mContext,MovieDetailActivity.class);
							mIntent.putExtra("movie", movie2);
							if(!(mContext instanceof MainActivity)) {
								mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							}
							mContext.startActivity(mIntent);
							((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					}
				});
			} else {
				product_2.setVisibility(View.INVISIBLE);
			}
				

		}
	}

}
