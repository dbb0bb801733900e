/*
 * Shows one movie per list row: its cover image, a VIP badge, the title and the view count, and a
 * tap on the row opens AlbumDetailActivity with that movie. Row views are recycled through a
 * ViewHolder in the view tag, and setmDatas adopts the caller's list without refreshing the view.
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
import com.bellero.ibiza.AlbumDetailActivity;
import com.bellero.ibiza.MainActivity;
import com.bellero.ibiza.R;
import com.bellero.ibiza.object.MovieObject;

import java.util.ArrayList;
import java.util.List;

public class OneItemAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MovieObject> mDatas = new ArrayList<MovieObject>();
	
	public OneItemAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setmDatas(List<MovieObject> datas) {
		mDatas = datas;
	}
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.view_item_main_one_product, null);
			viewHolder = new ViewHolder();
			viewHolder.product_1 = (RelativeLayout) view.findViewById(R.id.list_item_1);
			viewHolder.coverImage_1 = (ImageView) view.findViewById(R.id.img_item_1);
			viewHolder.vipIcon_1 = (ImageView) view.findViewById(R.id.vip_item_1);
			viewHolder.title_1 = (TextView) view.findViewById(R.id.name_item_1);
			viewHolder.lookCount_1 = (TextView) view.findViewById(R.id.look_item_1);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.setData(mDatas.get(position));
		
		return view;
	}
	
	class ViewHolder {
		RelativeLayout product_1;
		ImageView coverImage_1;
		ImageView vipIcon_1;
		TextView title_1;
		TextView lookCount_1;

		void setData(final MovieObject movie) {
			product_1.setVisibility(View.VISIBLE);
			// prefer the cover file, fall back to the movie file
			if (!movie.file.equals("")) {
				// The test calls equals on file, so file must not be null; only an empty string
				// switches to movie_file.
				Picasso.with(mContext).load(movie.file).into(coverImage_1);
			} else {
				Picasso.with(mContext).load(movie.movie_file).into(coverImage_1);
			}
			
			// The badge is hidden for "0" or an empty value and shown for anything else; is_vip
			// must not be null, and both branches run so recycled rows are reset.
			if (movie.is_vip.equals("0") || movie.is_vip.equals("")) {
				vipIcon_1.setVisibility(View.GONE);
			} else {
				vipIcon_1.setVisibility(View.VISIBLE);
			}
			
			title_1.setText(movie.movie_name_tw);
			lookCount_1.setText(movie.movie_view_count);
			// Rebound on every bind so the tap opens the movie this row now shows.
			product_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, AlbumDetailActivity.class);
					intent.putExtra("movie", movie);
					// Outside MainActivity, NO_HISTORY keeps the detail screen out of the back
					// stack once the user leaves it; the transition after startActivity needs
					// mContext to be an Activity.
					if (!(mContext instanceof MainActivity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					}
					mContext.startActivity(intent);
					((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		}
	}
}
