/*
 * Feeds a list view with purchase records. getView inflates the row layout only when there is no
 * view to recycle, caches the child views in a ViewHolder stored as the view tag, and on every
 * call fills them from the record at that position. The type passed to the constructor decides
 * whether each row's arrow image is shown, and setDatas swaps in the caller's list without asking
 * the view to redraw.
 */
package com.bellero.ibiza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bellero.ibiza.R;
import com.bellero.ibiza.object.BuyRecordObject;

import java.util.ArrayList;
import java.util.List;

public class BuyRecordAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts empty so getCount returns 0 until setDatas is called; setDatas then stores the
	 * caller's list reference, not a copy.
	 */
	private List<BuyRecordObject> mDatas = new ArrayList<BuyRecordObject>();
	// the arrow is only shown when this is 1
	private int mType = 0;
	public BuyRecordAdapter(Context context, int type) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mType = type;
	}
	
	/**
	 * Call notifyDataSetChanged afterwards for a list already on screen to redraw; a null list
	 * would make getCount throw.
	 */
	public void setDatas(List<BuyRecordObject> datas) {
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
		// A null view means there is no row to recycle, so the layout is inflated and its lookups
		// are cached once; a recycled row takes the cached holder back from its tag.
		if (view == null) {
			view = mInflater.inflate(R.layout.view_item_buy_record_list, null);
			viewHolder = new ViewHolder();
			viewHolder.txtFavorName = (TextView) view.findViewById(R.id.txtFavorName);
			viewHolder.txtBuyDate = (TextView) view.findViewById(R.id.txtBuyDate);
			viewHolder.txtExpireDate = (TextView) view.findViewById(R.id.txtExpireDate);
			viewHolder.txtIsExpire = (TextView) view.findViewById(R.id.txtExpired);
			viewHolder.imgFavor = (ImageView) view.findViewById(R.id.imgFavor);
			viewHolder.imgArrow = (ImageView) view.findViewById(R.id.btnCollect);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// Runs for fresh and recycled rows alike, so every field setData touches is overwritten on
		// each bind.
		viewHolder.setData(mDatas.get(position));

		return view;
	}

	class ViewHolder {
		TextView txtFavorName;
		TextView txtBuyDate;
		TextView txtExpireDate;
		TextView txtIsExpire;
		ImageView imgFavor;
		ImageView imgArrow;
		
		void setData(BuyRecordObject movie) {
			txtFavorName.setText(movie.movie_name_tw);
			txtBuyDate.setText(movie.order_date);
			txtExpireDate.setText(movie.order_expiry_date);
			Picasso.with(mContext).load(movie.file).into(imgFavor);
			// Both branches set visibility, so a recycled row never keeps an arrow state from an
			// earlier bind.
			if (mType == 1) {
				imgArrow.setVisibility(View.VISIBLE);
			} else {
				imgArrow.setVisibility(View.GONE);
			}
		}
	}
}
