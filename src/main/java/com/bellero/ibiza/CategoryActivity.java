/*
 * Lists movies for the tag passed in the "tag" intent extra, loading them page by page with
 * GetAlbumEvent. onCreate reads the tag, sets the title, shows a loading HUD and queues the first
 * page from offset "0". mHandler parses each XML reply into MovieObject rows, appends them to
 * mAlbums and moves mStart forward, so the list's pull-to-load fetches the next page.
 */
package com.bellero.ibiza;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellero.ibiza.adapter.OneItemAdapter;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetAlbumEvent;
import com.bellero.ibiza.object.MovieObject;
import com.bellero.ibiza.object.TagObject;
import com.bellero.ibiza.widget.ProgressHUD;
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

public class CategoryActivity extends BaseTitleActivity {
	private RefreshMoreListView mAlbumListView;
	private LinearLayout mLayAlbum, mLayMovie;
	private ProgressHUD mProgressHUD;
	private TextView mTitleDetail, mAlbumTag;

	private OneItemAdapter mAlbumAdapter;

	private Context mContext;
	private List<MovieObject> mAlbums = new ArrayList<MovieObject>();
	private TagObject mTagObject = null;
	private int mCount = 0;
	/**
	 * Offset for the next GetAlbumEvent as a decimal string. It grows by each reply's <count>.
	 */
	private String mStart = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The tag extra is required, because tag_name_tw and tag_id are read from mTagObject below
		// without a null check.
		if (getIntent().getSerializableExtra("tag") != null) {
			mTagObject = (TagObject) getIntent().getSerializableExtra("tag");
		}
		init(R.layout.activity_category);
		View headView = LayoutInflater.from(this).inflate(R.layout.view_album_list_header, null);
		mTitleDetail = (TextView) findViewById(R.id.txtMovieTitle);
		mTitleDetail.setText(mTagObject.tag_name_tw);

		mAlbumListView = (RefreshMoreListView) findViewById(R.id.listAlbum);

		mAlbumTag = (TextView) headView.findViewById(R.id.txtAlbumCategory);
		mLayAlbum = (LinearLayout) headView.findViewById(R.id.layAlbum);
		mLayMovie = (LinearLayout) headView.findViewById(R.id.layMovie);

		mAlbumAdapter = new OneItemAdapter(this);
		// Pull-to-load reuses the tag id with the current mStart, so each pull asks for the rows
		// after those already shown.
		mAlbumListView.setonRefreshListener(new RefreshMoreListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				GetAlbumEvent event = new GetAlbumEvent(mContext, mTagObject.tag_id, null, mStart);
				event.setHandler(mHandler);
				ConnectionService.getInstance().addAction(event);
			}
		});
		mAlbumAdapter.setmDatas(mAlbums);
		mAlbumListView.setAdapter(mAlbumAdapter);

		// The HUD covers only the first load. mHandler dismisses it on the first message it
		// receives.
		mProgressHUD = new ProgressHUD(mContext);
		mProgressHUD.setMessage(getString(R.string.progress_loading));
		mProgressHUD.show();

		GetAlbumEvent event = new GetAlbumEvent(mContext, mTagObject.tag_id, null, mStart);
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
	}

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			// The HUD is dismissed before the event-type check, so any reply clears it, including
			// a failure or another event's result.
			if (mProgressHUD.isShowing()) {
				mProgressHUD.dismiss();
			}
			if (getClassName(msg).equals(GetAlbumEvent.class.getName())) {
				// The refresh indicator is stopped for every GetAlbumEvent result, success or not,
				// before any parsing.
				mAlbumListView.onRefreshComplete();
				if (msg.what == ConnectionPostEvent.SUCCESS) {

					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder;
					try {
						builder = factory.newDocumentBuilder();
						Document doc = builder.parse(new InputSource(new java.io.ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
						Element root = doc.getDocumentElement();
						NodeList items = root.getElementsByTagName("list");
						for (int i = 0; i < items.getLength(); i++) {
							MovieObject data = new MovieObject();
							data.setDatas(items.item(i).getChildNodes());
							mAlbums.add(data);
						}
						mAlbumAdapter.notifyDataSetChanged();

						// have takes the <count> value and total the <page> value, defaulting to 0
						// and 8. With count 8 and page 8, loading stays on and mStart goes from 0
						// to 8. A count of 5 turns loading off. A reply without <count> keeps have
						// at 0, so loading is also turned off and mStart is unchanged.
						int have = 0, total = 8;
						if (root.getElementsByTagName("count").item(0) != null) {
							have = Integer.valueOf(((Element) root.getElementsByTagName("count").item(0)).getFirstChild().getNodeValue());
						}

						if (root.getElementsByTagName("page").item(0) != null) {
							total = Integer.valueOf(((Element) root.getElementsByTagName("page").item(0)).getFirstChild().getNodeValue());
						}

						if (have < total) {// No more Data
							mAlbumListView.setRefreshable(false);
						} else {
							mAlbumListView.setRefreshable(true);
						}
						int start = Integer.valueOf(mStart);
						mStart = Integer.toString(start + have);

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
