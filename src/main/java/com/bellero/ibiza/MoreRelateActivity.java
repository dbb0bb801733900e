/*
 * Shows items related to the movie whose id arrives in the "movieid" extra, and pages through them
 * as the user pulls to load more. The "type" extra picks the adapter: 0 uses OneItemAdapter and
 * anything else TwoItemAdapter, both over the shared mAlbums list. onCreate and the refresh
 * listener each queue a GetAlbumOtherRelatedEvent from offset mStart. mHandler parses the XML
 * reply, appends each "list" element, notifies the attached adapter, toggles further loading and
 * advances mStart.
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
import com.bellero.ibiza.adapter.TwoItemAdapter;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetAlbumOtherRelatedEvent;
import com.bellero.ibiza.object.MovieObject;
import com.bellero.ibiza.widget.ProgressHUD;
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

public class MoreRelateActivity extends BaseTitleActivity {
	private Context             mContext;
	private OneItemAdapter      mAlbumAdapter;
	private TwoItemAdapter      mMovieAdapter;
	private RefreshMoreListView mAlbumListView;
	private LinearLayout        mLayMovie;
	private LinearLayout        mLayAlbum;
	/**
	 * Shared backing list of both adapters; replies append to it.
	 */
	private List<MovieObject>    mAlbums = new ArrayList<MovieObject>();
	private TextView            mTitleDetail;
	private ProgressHUD         mProgressHUD;
	private int                 mCount = 0;
	/**
	 * Offset of the next page as a string; it grows by each reply's count.
	 */
	private String              mStart = "0";
	private String              mMovieID = null;
	private String              mTypeID = null;
	private String              title = "";
	/**
	 * Read once in onCreate; it decides both which adapter is attached and which one mHandler
	 * notifies, so those two choices must agree.
	 */
	private int                 mType;
	EventHandler mHandler = new EventHandler() {
	@SuppressWarnings("null")
	@Override
	public void dispatchMessage(Message msg) {
	  // Any reply ends the initial loading dialog.
	  if (mProgressHUD.isShowing()) {
	    mProgressHUD.dismiss();
	  }
	  if(getClassName(msg).equals(GetAlbumOtherRelatedEvent.class.getName()) ) {
		  // Ends the list's loading state before success is checked, so a failed reply also clears
		  // it.
		  mAlbumListView.onRefreshComplete();
		  if(msg.what == ConnectionPostEvent.SUCCESS) {
			  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			  try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"))));
				Element root = doc.getDocumentElement();
				int count = 0;
				// Defaults used when the tags are absent: count 0 against a page size of 8, which
				// switches further loading off.
				int page = 8;
				
				NodeList items = root.getElementsByTagName("list");
				for (int i  = 0; i < items.getLength(); i ++) {
					MovieObject obj = new MovieObject();
					obj.setDatas(items.item(i).getChildNodes());
					mAlbums.add(obj);
				}
				// Notifies only the adapter that onCreate attached for the same mType.
				if(mType == 0) {
					mAlbumAdapter.notifyDataSetChanged();
				} else {
					mMovieAdapter.notifyDataSetChanged();
				}
				
				// E.g. count 8 with page 8 keeps loading on, while count 5 turns it off because
				// the reply was short of a full page.
				if(root.getElementsByTagName("count").item(0)!=null)
					count = Integer.valueOf(((Element)root.getElementsByTagName("count")
					    .item(0)).getFirstChild().getNodeValue());
				if(root.getElementsByTagName("page").item(0)!=null)
					page = Integer.valueOf(((Element)root.getElementsByTagName("page")
					   .item(0)).getFirstChild().getNodeValue());
				// Less than a full page returned: no more items to load
				if(count < page)
					mAlbumListView.setRefreshable(false);
				else
					mAlbumListView.setRefreshable(true);
				// Advances by the server's count; e.g. "8" plus a count of 5 gives "13".
				int start = Integer.valueOf(mStart);
				mStart = Integer.toString(start + count);
			} catch (SAXException e) {
				// Failures are only logged; if parsing throws, nothing is appended and mStart
				// stays as it was.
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
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
  mContext = this;
  mMovieID = getIntent().getStringExtra("movieid");
  title = getIntent().getStringExtra("title");
  // A missing "type" extra defaults to 0, which selects the album adapter.
  mType = getIntent().getIntExtra("type", 0);
  init(R.layout.activity_category);
  View headerView = LayoutInflater.from(this).inflate(R.layout.view_album_list_header, null);
  mTitleDetail = (TextView) findViewById(R.id.txtMovieTitle);
  mTitleDetail.setText(title);
  mAlbumListView = (RefreshMoreListView) findViewById(R.id.listAlbum);
  mLayAlbum = (LinearLayout) headerView.findViewById(R.id.layAlbum);
  mLayMovie = (LinearLayout) headerView.findViewById(R.id.layMovie);
  mAlbumAdapter   = new OneItemAdapter(this);
  mMovieAdapter   = new TwoItemAdapter(this);
  // Pull-to-load-more requests the next page from the current mStart.
  mAlbumListView.setonRefreshListener(new RefreshMoreListView.OnRefreshListener() {

	@Override
	public void onRefresh() {
		GetAlbumOtherRelatedEvent event = new GetAlbumOtherRelatedEvent(mContext, mMovieID, mStart);
		event.setHandler(mHandler);
	    ConnectionService.getInstance().addAction(event);
	}
});
  // Both adapters get the same list, so data added in mHandler shows in whichever one is attached.
  mAlbumAdapter.setmDatas(mAlbums);
  mMovieAdapter.setmDatas(mAlbums);
  if(mType == 0) {
	  mAlbumListView.setAdapter(mAlbumAdapter);
  } else {
	  mAlbumListView.setAdapter(mMovieAdapter);
  }
  mProgressHUD= new ProgressHUD(mContext);
  mProgressHUD.setMessage(getString(R.string.progress_loading));
  mProgressHUD.show();
 
  // The first page request, sent from offset "0".
  GetAlbumOtherRelatedEvent event = new GetAlbumOtherRelatedEvent(mContext, mMovieID, mStart);
  event.setHandler(mHandler);
  ConnectionService.getInstance().addAction(event);
}

}
