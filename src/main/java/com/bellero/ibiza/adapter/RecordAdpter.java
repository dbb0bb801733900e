/*
 * Turns a flat list of watch records into a day-grouped list. setDatas buckets the records by
 * their formatted watch date and flattens the buckets into mDatas, each day as a TimeObject header
 * followed by its records. getItemViewType tells headers (type 0) from records (type 1), and
 * getView inflates or reuses the matching layout and holder. Tapping a record row rebuilds a
 * MovieObject from it and opens MovieDetailActivity; the Context must be an Activity for the
 * transition cast.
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

import com.bellero.ibiza.MainActivity;
import com.bellero.ibiza.MovieDetailActivity;
import com.bellero.ibiza.R;
import com.bellero.ibiza.object.BaseObject;
import com.bellero.ibiza.object.MovieObject;
import com.bellero.ibiza.object.TimeObject;
import com.bellero.ibiza.object.WatchRecordObject;
import com.bellero.ibiza.tool.BelleRoLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class RecordAdpter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	/**
	 * A mixed list of TimeObject headers and WatchRecordObject entries whose order is the row
	 * order.
	 */
	private List<BaseObject> mDatas;
	/**
	 * The grouping map lives as long as the adapter and is cleared by each setDatas call; it keeps
	 * the days in the order they first appear in the records.
	 */
	private HashMap<String, List<WatchRecordObject>> mMap = new LinkedHashMap<String, List<WatchRecordObject>>();
	private Calendar mCalendar = Calendar.getInstance();
	/**
	 * Two records share a header exactly when their watch times format to the same yyyy/MM/dd in
	 * the default time zone.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	private Context mContext;

	public RecordAdpter(Context context) {
		this.mDatas = new ArrayList<BaseObject>();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	/**
	 * Each call replaces the headers and records of the call before.
	 */
	public void setDatas(List<WatchRecordObject> datas) {
		// datas must be non-null, since its size is logged first.
		BelleRoLog.d(">>>>>datas = " + datas.size());
		// The list view is not notified here, so it must be refreshed after this call.
		this.mMap.clear();
		this.mDatas.clear();
		// group the records by the day they were watched
		for (int i = 0; i < datas.size(); i++) {
			Date date = new Date();
			// watchTime is read as epoch milliseconds, which is what Date.setTime takes.
			date.setTime(datas.get(i).watchTime);
			String day = this.sdf.format(date);
			
			// Example: records A (day one), B (day two) and C (day one) build {day one: [A, C],
			// day two: [B]}, which flattens below to [header one, A, C, header two, B], five rows.
			if(!this.mMap.containsKey(day)){
				List<WatchRecordObject> array = new ArrayList<WatchRecordObject>();
				array.add(datas.get(i));
				this.mMap.put(day, array);
			}else{
				this.mMap.get(day).add(datas.get(i));
			}
		}
		// flatten into a date header followed by that day's records
		Iterator iterator = this.mMap.keySet().iterator();
		while(iterator.hasNext()){
			String k = (String) iterator.next();
			TimeObject object = new TimeObject();
			object.time = k;
			this.mDatas.add(object);
			this.mDatas.addAll(this.mMap.get(k));
		}
	}

	@Override
	public int getCount() {
		return this.mDatas.size();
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
	public int getViewTypeCount() {
		// With two types the list keeps a separate recycle pool for headers and for records, and
		// getItemViewType must return only 0 or 1 to fit this count.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Anything that is not a TimeObject counts as a record; setDatas puts only these two kinds
		// into mDatas.
		return this.mDatas.get(position) instanceof TimeObject ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ViewTimeHolder timeHolder = null;
		if (convertView == null) {
			if(this.mDatas.get(position) instanceof TimeObject){
				convertView = this.mInflater.inflate(R.layout.view_item_watch_record_header, null);
				timeHolder = new ViewTimeHolder();
				timeHolder.time = (TextView) convertView.findViewById(R.id.txtMovieDate);
				convertView.setTag(timeHolder);
			}else{
				convertView = this.mInflater.inflate(R.layout.view_item_watch_record, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.txtMovieName);
				holder.time = (TextView) convertView.findViewById(R.id.txtMovieTime);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.layRecord);
				convertView.setTag(holder);
			}
		}else{
			// The two view types make the list hand back a recycled view of the same kind, so its
			// tag already holds the matching holder; a view of the other kind is replaced by a new one.
			if(convertView.getTag() instanceof ViewHolder){
				if(this.mDatas.get(position) instanceof WatchRecordObject){
					holder = (ViewHolder) convertView.getTag();
				}else{
					convertView = this.mInflater.inflate(R.layout.view_item_watch_record_header, null);
					timeHolder = new ViewTimeHolder();
					timeHolder.time = (TextView) convertView.findViewById(R.id.txtMovieDate);
					convertView.setTag(timeHolder);
				}
			}else{
				if(this.mDatas.get(position) instanceof TimeObject){
					timeHolder = (ViewTimeHolder) convertView.getTag();
				}else{
					convertView = this.mInflater.inflate(R.layout.view_item_watch_record, null);
					holder = new ViewHolder();
					holder.name = (TextView) convertView.findViewById(R.id.txtMovieName);
					holder.time = (TextView) convertView.findViewById(R.id.txtMovieTime);
					holder.layout = (RelativeLayout) convertView.findViewById(R.id.layRecord);
					convertView.setTag(holder);
				}
			}
		}
		// Exactly one of holder and timeHolder was set above to match this element's kind, so the
		// call here reaches a non-null holder.
		if(this.mDatas.get(position) instanceof WatchRecordObject){
			holder.setData((WatchRecordObject) this.mDatas.get(position));
		}else{
			timeHolder.setData((TimeObject) this.mDatas.get(position));
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView time;
		RelativeLayout layout;

		void setData(final WatchRecordObject object) {
			this.name.setText(object.movie_name_tw);
			this.time.setText(object.playtime_seconds);
			// The listener is set again on every bind, so a recycled row opens the record it shows
			// now.
			this.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					MovieObject mMovie = new MovieObject();
					mMovie.setData(object);
					Intent mIntent = new Intent(mContext, MovieDetailActivity.class);
					mIntent.putExtra("movie", mMovie);
					// Outside MainActivity the detail screen is started with
					// FLAG_ACTIVITY_NO_HISTORY, so it is not kept in the back stack once the user
					// leaves it.
					if(!(mContext instanceof MainActivity)){
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					}
					mContext.startActivity(mIntent);
					((Activity)mContext).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
			});
		}
	}
	
	/**
	 * Holder for a header row, whose single TextView shows the day string.
	 */
	class ViewTimeHolder{
		TextView time;
		void setData(TimeObject object){
			this.time.setText(object.time);
		}
	}

}
