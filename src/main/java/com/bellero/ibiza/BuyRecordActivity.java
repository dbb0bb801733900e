/*
 * Shows two paged lists of BuyRecordObject rows, one fetched with GetOrderBuyListEvent type "1"
 * and one with type "2", switched by two tab buttons, with a shared no-data layout when the
 * visible list is empty. onCreate wires the views and queues the first page of both lists.
 * mHandler parses each XML reply, appends the rows, moves that list's start offset forward and
 * turns pull-to-load on or off. onClick switches tabs using whatever has been loaded so far, and
 * tapping a row opens AlbumDetailActivity with a MovieObject built from that row.
 */
package com.bellero.ibiza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bellero.ibiza.adapter.BuyRecordAdapter;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetOrderBuyListEvent;
import com.bellero.ibiza.object.BuyRecordObject;
import com.bellero.ibiza.object.MovieObject;
import com.bellero.ibiza.widget.RefreshMoreListView;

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

public class BuyRecordActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mBtnBack;
	private RelativeLayout mBtnBuyRecor, mBtnHistory;
	private RefreshMoreListView mListContent, mListHistory;
	private LinearLayout mLayNoData;

	private BuyRecordAdapter mContentAdapter, mHistoryAdapter;
	private Context mContext;

	/**
	 * Offsets sent as the start argument of the next request for each list, kept as decimal
	 * strings. mHandler adds each reply's count to them, so they go 0, 8, 16 when every reply
	 * reports 8.
	 */
	private String mStart1 = "0", mStart2 = "0";

	/**
	 * Rows gathered across pages for each tab. Entries are only ever appended, and item clicks
	 * index into these lists by list position.
	 */
	private List<BuyRecordObject> mContents = new ArrayList<BuyRecordObject>();
	private List<BuyRecordObject> mHistory = new ArrayList<BuyRecordObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_buy_record);
		mBtnBack = (ImageView) findViewById(R.id.btnBack);
		mBtnBuyRecor = (RelativeLayout) findViewById(R.id.btnBuy);
		mBtnHistory = (RelativeLayout) findViewById(R.id.btnHistory);
		mListContent = (RefreshMoreListView) findViewById(R.id.listBuyContent);
		mListHistory = (RefreshMoreListView) findViewById(R.id.listBuyHistory);
		mLayNoData = (LinearLayout) findViewById(R.id.layNodata);

		mBtnBack.setOnClickListener(this);
		mBtnBuyRecor.setOnClickListener(this);
		mBtnHistory.setOnClickListener(this);

		mContentAdapter = new BuyRecordAdapter(this, 0);
		mHistoryAdapter = new BuyRecordAdapter(this, 1);

		mContentAdapter.setDatas(mContents);
		mHistoryAdapter.setDatas(mHistory);

		mListContent.setAdapter(mContentAdapter);
		mListHistory.setAdapter(mHistoryAdapter);

		// Pull-to-load on either list asks for the next page from that list's current offset; the
		// reply arrives in mHandler.
		mListContent.setonRefreshListener(new RefreshMoreListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				GetOrderBuyListEvent event = new GetOrderBuyListEvent(mContext, mStart1, null, "1");
				event.setHandler(mHandler);
				ConnectionService.getInstance().addAction(event);
			}
		});

		mListHistory.setonRefreshListener(new RefreshMoreListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				GetOrderBuyListEvent event = new GetOrderBuyListEvent(mContext, mStart2, null, "2");
				event.setHandler(mHandler);
				ConnectionService.getInstance().addAction(event);
			}
		});

		mListContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the ids and the name the detail screen uses are copied into a fresh
				// MovieObject, which is passed as the "movie" extra.
				Intent intent = new Intent(mContext, AlbumDetailActivity.class);
				MovieObject movie = new MovieObject();
				movie.movie_id = mContents.get(position).movie_id;
				movie.performer_id = mContents.get(position).performer_id;
				movie.issuer_id = mContents.get(position).issuer_id;
				movie.movie_name_tw = mContents.get(position).movie_name_tw;

				intent.putExtra("movie", movie);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		mListHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, AlbumDetailActivity.class);
				MovieObject movie = new MovieObject();
				movie.movie_id = mHistory.get(position).movie_id;
				movie.performer_id = mHistory.get(position).performer_id;
				movie.issuer_id = mHistory.get(position).issuer_id;
				movie.movie_name_tw = mHistory.get(position).movie_name_tw;

				intent.putExtra("movie", movie);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// Starts on the first tab with both lists hidden behind the no-data layout until a reply
		// with rows arrives.
		mBtnBuyRecor.setSelected(true);
		mBtnHistory.setSelected(false);
		mLayNoData.setVisibility(View.VISIBLE);
		mListContent.setVisibility(View.GONE);
		mListHistory.setVisibility(View.GONE);

		// Both first pages are requested up front, so the second tab already has data when the
		// user switches to it.
		GetOrderBuyListEvent event = new GetOrderBuyListEvent(mContext, mStart1, null, "1");
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);

		GetOrderBuyListEvent eventHistory = new GetOrderBuyListEvent(mContext, mStart2, null, "2");
		eventHistory.setHandler(mHandler);
		ConnectionService.getInstance().addAction(eventHistory);
	}

	EventHandler mHandler = new EventHandler() {

		@Override
		public void dispatchMessage(Message msg) {
			// Only results from GetOrderBuyListEvent are handled. Messages from other events, and
			// any result other than SUCCESS, pass through with no effect.
			if (getClassName(msg).equals(GetOrderBuyListEvent.class.getName())) {

				if (msg.what == ConnectionPostEvent.SUCCESS) {

					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder;
					try {
						builder = factory.newDocumentBuilder();
						// msg.obj carries the response as a String. It is re-encoded as UTF-8
						// bytes and parsed into a DOM, and each <list> element becomes one row.
						Document doc = builder.parse(new InputSource(new java.io.ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
						Element root = doc.getDocumentElement();

						NodeList items = root.getElementsByTagName("list");
						// have takes the <count> value and total the <page> value, defaulting to 0
						// and 8. For example, count 8 with page 8 keeps loading on and moves the
						// offset from 0 to 8. Count 3 turns loading off and moves the offset to 3.
						// With no <count> element, have stays 0, which is below 8, so loading is
						// turned off and the offset does not change.
						int have = 0, total = 8;

						// arg1 picks the list the reply belongs to: 1 feeds the first tab's list
						// and 2 the history list. Any other value parses the document but changes
						// nothing.
						switch (msg.arg1) {
						case 1:
							mListContent.onRefreshComplete();
							for (int i = 0; i < items.getLength(); i++) {
								BuyRecordObject data = new BuyRecordObject();
								data.setDatas(items.item(i).getChildNodes());
								mContents.add(data);
							}

							// The views are swapped only while this tab is selected. Otherwise
							// onClick reveals the list later, based on mContents.size().
							if (mContents.size() > 0) {
								if (mBtnBuyRecor.isSelected()) {
									mLayNoData.setVisibility(View.GONE);
									mListHistory.setVisibility(View.GONE);
									mListContent.setVisibility(View.VISIBLE);
								}
							}
							mContentAdapter.notifyDataSetChanged();

							if (root.getElementsByTagName("count").item(0) != null) {
								have = Integer.valueOf(((Element) root.getElementsByTagName("count").item(0)).getFirstChild().getNodeValue());
							}

							if (root.getElementsByTagName("page").item(0) != null) {
								total = Integer.valueOf(((Element) root.getElementsByTagName("page").item(0)).getFirstChild().getNodeValue());
							}

							if (have < total) {// No more Data
								mListContent.setRefreshable(false);
							} else {
								mListContent.setRefreshable(true);
							}
							// The offset grows by the reported count, not by the number of <list>
							// elements parsed.
							int start = Integer.valueOf(mStart1);
							mStart1 = Integer.toString(start + have);
							break;
						case 2:
							mListHistory.onRefreshComplete();
							for (int i = 0; i < items.getLength(); i++) {
								BuyRecordObject data = new BuyRecordObject();
								data.setDatas(items.item(i).getChildNodes());
								mHistory.add(data);
							}
							mHistoryAdapter.notifyDataSetChanged();
							if (mHistory.size() > 0) {
								if (mBtnHistory.isSelected()) {
									mLayNoData.setVisibility(View.GONE);
									mListContent.setVisibility(View.GONE);
									mListHistory.setVisibility(View.VISIBLE);
								}
							}

							if (root.getElementsByTagName("count").item(0) != null) {
								have = Integer.valueOf(((Element) root.getElementsByTagName("count").item(0)).getFirstChild().getNodeValue());
							}

							if (root.getElementsByTagName("page").item(0) != null) {
								total = Integer.valueOf(((Element) root.getElementsByTagName("page").item(0)).getFirstChild().getNodeValue());
							}

							if (have < total) {// No more Data
								mListHistory.setRefreshable(false);
							} else {
								mListHistory.setRefreshable(true);
							}
							int start2 = Integer.valueOf(mStart2);
							mStart2 = Integer.toString(start2 + have);
							break;
						}
					} catch (SAXException e) {
						// On malformed XML, the list chosen by arg1 is released from its
						// refreshing state. Other exceptions are only logged.
						e.printStackTrace();
						(msg.arg1 == 1 ? mListContent : mListHistory).onRefreshComplete();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if (v.getId() == R.id.btnBuy) {
			mBtnBuyRecor.setSelected(true);
			mBtnHistory.setSelected(false);
			if (mContents.size() > 0) {
				mListContent.setVisibility(View.VISIBLE);
				mLayNoData.setVisibility(View.GONE);
			} else {
				mListContent.setVisibility(View.GONE);
				mLayNoData.setVisibility(View.VISIBLE);
			}
			mListHistory.setVisibility(View.GONE);

		} else if (v.getId() == R.id.btnHistory) {
			mBtnBuyRecor.setSelected(false);
			mBtnHistory.setSelected(true);
			mListContent.setVisibility(View.GONE);
			if (mHistory.size() > 0) {
				mListHistory.setVisibility(View.VISIBLE);
				mLayNoData.setVisibility(View.GONE);
			} else {
				mListHistory.setVisibility(View.GONE);
				mLayNoData.setVisibility(View.VISIBLE);
			}
		}
	}

}
