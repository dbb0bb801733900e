/*
 * Lays tags out three to a list row. getCount reports the number of rows, getView maps row p to
 * tags 3p, 3p+1 and 3p+2, and the ViewHolder shows each tag's name and makes its slot open
 * CategoryActivity with that tag. Row views are recycled through a ViewHolder kept in the view
 * tag. setmDatas adopts the caller's list, so it must be called before the adapter is queried.
 */
package com.bellero.ibiza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellero.ibiza.CategoryActivity;
import com.bellero.ibiza.R;
import com.bellero.ibiza.object.TagObject;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	private List<TagObject> mDatas = new ArrayList<TagObject>();
	private Context mContext;
	private LayoutInflater mInflater;

	public CategoryAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setmDatas(List<TagObject> datas) {
		// The previous list is emptied in place before it is replaced, which also empties it for
		// any other holder of that same list.
		if (!mDatas.isEmpty()) {
			mDatas.clear();
		}
		mDatas = datas;
	}
	
	// three tags per row
	@Override
	public int getCount() {
		// Rounds size/3 up: 7 tags give 7/3 = 2, plus 1 for the remainder, so 3 rows; 6 tags give
		// exactly 2 rows, and 0 tags give 0 rows.
		return mDatas.size()%3 == 0 ? mDatas.size()/3 : mDatas.size()/3 + 1;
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
			view = mInflater.inflate(R.layout.view_item_category_list, null);
			viewHolder = new ViewHolder();
			viewHolder.tagName1 = (TextView) view.findViewById(R.id.txtTagName1);
			viewHolder.tagName2 = (TextView) view.findViewById(R.id.txtTagName2);
			viewHolder.tagName3 = (TextView) view.findViewById(R.id.txtTagName3);
			viewHolder.product1 = (RelativeLayout) view.findViewById(R.id.layTagName1);
			viewHolder.product2 = (RelativeLayout) view.findViewById(R.id.layTagName2);
			viewHolder.product3 = (RelativeLayout) view.findViewById(R.id.layTagName3);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// An index past the end yields null: with 7 tags, row 2 gets tag 6 and nulls for indexes 7
		// and 8.
		TagObject tag1 = position*3 >= mDatas.size() ? null : mDatas.get(position*3);
		TagObject tag2 = (position*3+1) >= mDatas.size() ? null : mDatas.get(position*3+1);
		TagObject tag3 = (position*3+2) >= mDatas.size() ? null : mDatas.get(position*3+2);
		viewHolder.setData(tag1, tag2, tag3);
		return view;
	}
	
	class ViewHolder {
		TextView tagName1;
		TextView tagName2;
		TextView tagName3;
		RelativeLayout product1;
		RelativeLayout product2;
		RelativeLayout product3;
		/**
		 * A null second or third tag clears its slot's text and click listener on a recycled row.
		 */
		void setData(final TagObject tag1, final TagObject tag2, final TagObject tag3) {
			// tag1 is never null for a row below getCount, because 3p < size whenever p <
			// ceil(size/3), so this slot needs no clearing branch.
			if (tag1 != null) {
				tagName1.setText(tag1.tag_name_tw);
				product1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, CategoryActivity.class);
						intent.putExtra("tag", tag1);
						// NEW_TASK lets startActivity run from a non-Activity context, but the
						// transition call after it casts mContext, so mContext must still be an
						// Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
			}
			if (tag2 != null) {
				tagName2.setText(tag2.tag_name_tw);
				product2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, CategoryActivity.class);
						intent.putExtra("tag", tag2);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
			} else {
				tagName2.setText("");
				product2.setOnClickListener(null);
			}
			if (tag3 != null) {
				tagName3.setText(tag3.tag_name_tw);
				product3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, CategoryActivity.class);
						intent.putExtra("tag", tag3);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
			} else {
				tagName3.setText("");
				product3.setOnClickListener(null);
			}
		}
	}

}
