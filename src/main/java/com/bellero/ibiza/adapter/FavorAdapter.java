/*
 * Backs a favourites list with an edit mode in which at most one movie is marked for deletion. The
 * row's edit button calls setSelect, which flips that movie's isSelect flag, unmarks any earlier
 * pick and keeps the marked movie in mDeletes. delete removes that movie from the list and clear
 * unmarks it, and each of these three refreshes the list. setEdit only changes a flag, so its
 * effect appears on the next redraw.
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
import com.bellero.ibiza.object.MovieObject;

import java.util.ArrayList;
import java.util.List;

public class FavorAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MovieObject> mDatas = new ArrayList<MovieObject>();
	private boolean mIsEdit = false;
	/**
	 * The single movie marked for deletion, or null; while a movie is held here its isSelect flag
	 * is true.
	 */
	private MovieObject mDeletes = null;
	
	public FavorAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setDatas(List<MovieObject> datas) {
		mDatas = datas;
	}
	
	public void setEdit(boolean isEdit) {
		mIsEdit = isEdit;
	}
	
	public MovieObject getDeletObject() {
		return mDeletes;
	}
	
	public void delete() {
		// With nothing marked this passes null, which removes nothing unless the list holds a null
		// element.
		mDatas.remove(mDeletes);
		mDeletes = null;
		notifyDataSetChanged();
	}
	
	public void clear() {
		if (mDeletes != null) {
			mDeletes.isSelect = false;
		}
		mDeletes = null;
		notifyDataSetChanged();
	}
	
	// only one item can be selected for deletion at a time
	public void setSelect(int position) {
		// Example: tapping row 2 and then row 5 marks 2, then marks 5 and clears 2's flag; tapping
		// 5 again unmarks it and leaves mDeletes null.
		mDatas.get(position).isSelect = !mDatas.get(position).isSelect;
		if (mDatas.get(position).isSelect) {
			if (mDeletes != null) {
				mDeletes.isSelect = false;
			}
			mDeletes = mDatas.get(position);
		} else {
			mDeletes = null;
		}
		notifyDataSetChanged();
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
			view = mInflater.inflate(R.layout.view_item_favor_list, null);
			viewHolder = new ViewHolder();
			viewHolder.txtFavorName = (TextView) view.findViewById(R.id.txtFavorName);
			viewHolder.txtFavorPerformer = (TextView) view.findViewById(R.id.txtFavorPerformer);
			viewHolder.txtTime = (TextView) view.findViewById(R.id.txtTime);
			viewHolder.imgFavor = (ImageView) view.findViewById(R.id.imgFavor);
			viewHolder.btnEdit = (ImageView) view.findViewById(R.id.btnEdit);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		
		// A new listener is bound on every call because a recycled row now stands for a different
		// position.
		viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelect(position);
			}
		});
		viewHolder.setData(mDatas.get(position));

		return view;
	}

	class ViewHolder {
		TextView txtFavorName;
		TextView txtFavorPerformer;
		TextView txtTime;
		ImageView imgFavor;
		ImageView btnEdit;
		
		void setData(MovieObject movie) {
			txtFavorName.setText(movie.movie_name_tw);
			txtFavorPerformer.setText(movie.performer_name_tw);
			txtTime.setText(movie.playtime_seconds);
			Picasso.with(mContext).load(movie.movie_file).into(imgFavor);
			
			// Leaving edit mode hides the button but keeps isSelect flags as they are until clear
			// or setSelect changes them.
			if (mIsEdit) {
				btnEdit.setVisibility(View.VISIBLE);
				btnEdit.setSelected(movie.isSelect);
			} else {
				btnEdit.setVisibility(View.GONE);
			}
		}
	}
	
}
