/*
 * Lists the watch records returned by Utility.getWatchRecord, or shows a no-data panel when there
 * are none; exactly one of the two is made visible. The back button closes the screen with a
 * slide-right transition.
 */
package com.bellero.ibiza;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bellero.ibiza.adapter.RecordAdpter;
import com.bellero.ibiza.object.WatchRecordObject;
import com.bellero.ibiza.tool.Utility;

import java.util.List;

public class RecordActivity extends BaseActivity{
	private ImageView mBtnBack;
	private ListView mRecordView;
	private RecordAdpter mRecordAdpter;
	private RelativeLayout mNoData;
	private List<WatchRecordObject> mDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_record);
        
        mBtnBack = (ImageView)findViewById(R.id.btnBack);
        mRecordView = (ListView)findViewById(R.id.listRecord);
        mNoData = (RelativeLayout)findViewById(R.id.layNodata);
        
        mDatas = Utility.getWatchRecord(this);
        // The list from getWatchRecord must not be null. An empty list picks the panel.
        if(mDatas.size() == 0){
        	mNoData.setVisibility(View.VISIBLE);
        	mRecordView.setVisibility(View.GONE);
        }else{
        	mNoData.setVisibility(View.GONE);
        	mRecordView.setVisibility(View.VISIBLE);
        	// The adapter is built only when there is data, so mRecordAdpter stays null on the
        	// empty path.
        	mRecordAdpter = new RecordAdpter(this);
	        mRecordAdpter.setDatas(mDatas);
	        mRecordView.setAdapter(mRecordAdpter);
	        mRecordAdpter.notifyDataSetChanged();
        }
        
        mBtnBack.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				RecordActivity.this.finish();
				RecordActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}
}
