/*
 * Lists either purchase records or point records in a list that loads page by page. The "type"
 * extra chooses the mode: 0 for orders, any other value for points. Both modes share mRecords,
 * mStart and mHandler, and differ only in the adapter, the event class and the title. Each request
 * sends the offset mStart. Replies are parsed from XML, appended to mRecords, and advance mStart
 * by the reply's count.
 */
package com.bellero.ibiza;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellero.ibiza.adapter.OrderRecordAdapter;
import com.bellero.ibiza.adapter.PointAdapter;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetOrderListEvent;
import com.bellero.ibiza.connection.event.GetPointListEvent;
import com.bellero.ibiza.object.OrderRecordObject;
import com.bellero.ibiza.tool.MyGoogleAnalytics;
import com.bellero.ibiza.widget.RefreshMoreListView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class OrderRecordActivity extends BaseActivity {
	private ImageView mBtnBack;
	private TextView mTitle;
	private Context mContext;
	/**
	 * Handed by reference to whichever adapter is active, so appending here and then notifying
	 * that adapter updates the list.
	 */
	private List<OrderRecordObject> mRecords = new ArrayList<OrderRecordObject>();
	private RefreshMoreListView mListView;
	private OrderRecordAdapter mOrderRecordAdapter;
	/**
	 * Only one of the two adapters is created, chosen by mType, and the other stays null; mType
	 * also decides which one is notified.
	 */
	private PointAdapter mPointAdapter;
	/**
	 * Offset of the next page as a decimal string, starting at "0".
	 */
	private String mStart = "0";
	private int mType = 0;
	private LinearLayout mLayData,mLayNoData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_record);
		MyGoogleAnalytics.screenListener(this, "H4");
		mContext = this;
		mBtnBack = (ImageView)findViewById(R.id.btnBack);
		mTitle = (TextView)findViewById(R.id.txtTitle);
		mListView = (RefreshMoreListView)findViewById(R.id.lisrOrder);
		mLayData = (LinearLayout)findViewById(R.id.layDatas);
		mLayNoData = (LinearLayout)findViewById(R.id.layNodata);
		// The type is read first because it picks the adapter, the event class and the title; a
		// missing extra means 0, the order mode.
		mType = getIntent().getIntExtra("type",0);
		if(mType == 0){
			mOrderRecordAdapter = new OrderRecordAdapter(this,mType);
			mListView.setAdapter(mOrderRecordAdapter);
			mOrderRecordAdapter.setData(mRecords);
			// Only the offset is given for the first page; the other arguments are null.
			GetOrderListEvent mEvent = new GetOrderListEvent(mContext, mStart, null, null);
			mEvent.setHandler(mHandler);
			ConnectionService.getInstance().addAction(mEvent);
			mTitle.setText(getString(R.string.order_record_title));
		}
		else{
			mPointAdapter = new PointAdapter(this,mType);
			mListView.setAdapter(mPointAdapter);
			mPointAdapter.setData(mRecords);
			GetPointListEvent mEvent = new GetPointListEvent(mContext, mStart, null, null);
			mEvent.setHandler(mHandler);
			ConnectionService.getInstance().addAction(mEvent);
			mTitle.setText(getString(R.string.order_point_title));
		}

		
		// Each pull requests the next page at the current offset, using the same event class as
		// the first request.
		mListView.setonRefreshListener(new RefreshMoreListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(mType == 0){
					GetOrderListEvent mEvent = new GetOrderListEvent(mContext, mStart, null, null);
					mEvent.setHandler(mHandler);
					ConnectionService.getInstance().addAction(mEvent);
				}
				else{
					GetPointListEvent mEvent = new GetPointListEvent(mContext, mStart, null, null);
					mEvent.setHandler(mHandler);
					ConnectionService.getInstance().addAction(mEvent);
				}
			}
		});
		
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
	}
	
	EventHandler mHandler = new EventHandler() {
	@Override
    public void dispatchMessage(Message msg){
		// Order and point replies share one branch, because both carry "list" rows that are parsed
		// into OrderRecordObject.
		if ((getClassName(msg).equals(GetOrderListEvent.class.getName()) || getClassName(msg).equals(GetPointListEvent.class.getName()))) {
            if (msg.what == ConnectionPostEvent.SUCCESS) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				try {
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document doc = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
					Element ele = doc.getDocumentElement();
					NodeList nl = ele.getElementsByTagName("list");
					mListView.onRefreshComplete();
						// An empty reply adds nothing and leaves the layouts as they were; its
						// count then falls back to 0, which is below the default page of 8, so
						// refreshing stops.
						for (int i = 0; i < nl.getLength(); i++) {
							OrderRecordObject mNewObject = new OrderRecordObject();
							mNewObject.setDatas(nl.item(i).getChildNodes());
							mRecords.add(mNewObject);
						}
						
						// The data layout is shown once the list holds any record, including rows
						// from earlier pages.
						if(mRecords.size() > 0){
							mLayData.setVisibility(View.VISIBLE);
							mLayNoData.setVisibility(View.GONE);
						}
						
						// Only the adapter created for this mode is non-null, so the same test
						// picks it here.
						if(mType == 0){
							mOrderRecordAdapter.notifyDataSetChanged();
						}
						else{
							mPointAdapter.notifyDataSetChanged();
						}
						
						// count is the item count of this reply (default 0) and page the page size
						// (default 8); with fewer than a page, refreshing stops.
						int count = (ele.getElementsByTagName("count").item(0) != null) ? Integer.valueOf(((Element) ele.getElementsByTagName("count").item(0)).getFirstChild().getNodeValue()) : 0;
						int page = (ele.getElementsByTagName("page").item(0) != null) ? Integer.valueOf(((Element) ele.getElementsByTagName("page").item(0)).getFirstChild().getNodeValue()) : 8;
						// fewer items than a full page means there is nothing more to load
						if (count < page) {
							mListView.setRefreshable(false);
						} else {
							mListView.setRefreshable(true);
						}
						// For example, mStart "0" with count 8 becomes "8", which the next pull
						// sends as its offset.
						int mStartNum = Integer.valueOf(mStart);
						mStartNum += count;
						mStart = Integer.toString(mStartNum);
					

				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
			}
        }

	}
};

}
