/*
 * Shows a paged list of items for the partition passed in the "part" extra, and fetches more as
 * the user pulls to load. onCreate attaches the album adapter, shows a progress dialog and queues
 * a GetAlbumEvent from offset mStart. The list's refresh listener queues the same request with the
 * current offset. Replies arrive in mHandler, which parses the XML body, appends each "list"
 * element to mDatas, turns further loading on or off and advances mStart. Both adapters share
 * mDatas, so whichever one is attached sees the appended items.
 */
package com.bellero.ibiza;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.bellero.ibiza.adapter.OneItemAdapter;
import com.bellero.ibiza.adapter.TwoItemAdapter;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetAlbumEvent;
import com.bellero.ibiza.connection.event.GetMoreMovieEvent;
import com.bellero.ibiza.object.MovieObject;
import com.bellero.ibiza.object.PartitionObject;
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

public class MoreActivity extends BaseTitleActivity {
	private Context             mContext;
	private OneItemAdapter      mAlbumAdapter;
	private TwoItemAdapter      mMovieAdapter;
	private RefreshMoreListView mMovieListView;
	/**
	 * Shared by both adapters and only ever appended to, so each reply extends the list rather
	 * than replacing it.
	 */
	private List<MovieObject> mDatas = new ArrayList<MovieObject>();
	private TextView            mTitleDetail;
	private ProgressHUD         mProgressHUD;
	private PartitionObject     mPartitionObject = null;
	private int                 mCount = 0;
	/**
	 * Offset of the next page, kept as a string for the request; it grows by each reply's count,
	 * e.g. "0" becomes "12" after a reply whose count is 12.
	 */
	private String              mStart = "0";
	/**
	 * Runs for each reply delivered to this handler; the branch is chosen by comparing
	 * getClassName(msg) with an event class's fully qualified name.
	 */
	EventHandler mHandler = new EventHandler() {
	@SuppressWarnings("null")
	@Override
	public void dispatchMessage(Message msg) {
	  // Any reply, success or not, ends the initial loading dialog.
	  if (mProgressHUD.isShowing()) {
	    mProgressHUD.dismiss();
	  }
	  if(getClassName(msg).equals(GetMoreMovieEvent.class.getName()) ) {
		  // Ends the list's loading state before the result is checked, so the list leaves that
		  // state even when the reply failed.
		  mMovieListView.onRefreshComplete();
		  if(msg.what == ConnectionPostEvent.SUCCESS) {
			  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			  try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				// The reply body is a string in msg.obj; it is encoded as UTF-8 bytes and parsed
				// into a DOM document.
				Document doc = builder.parse(new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"))));
				Element root = doc.getDocumentElement();
				int count = 0;
				// Defaults used when the reply lacks the tags: count 0 against a page size of 12,
				// which switches further loading off and leaves mStart unchanged.
				int page = 12;
				
				// Each "list" element anywhere under the root becomes one MovieObject built from
				// its child nodes.
				NodeList items = root.getElementsByTagName("list");
				for (int i  = 0; i < items.getLength(); i ++) {
					MovieObject obj = new MovieObject();
					obj.setDatas(items.item(i).getChildNodes());
					mDatas.add(obj);
				}
				// Needed for the list to redraw after mDatas grows.
				mMovieAdapter.notifyDataSetChanged();
				
				// count and page take the integer text of the first matching element, e.g. a count
				// element holding 12 gives 12; with page 12 that keeps loading on, while 7 would
				// turn it off.
				if(root.getElementsByTagName("count").item(0)!=null)
					count = Integer.valueOf(((Element)root.getElementsByTagName("count")
					    .item(0)).getFirstChild().getNodeValue());
				if(root.getElementsByTagName("page").item(0)!=null)
					page = Integer.valueOf(((Element)root.getElementsByTagName("page")
					   .item(0)).getFirstChild().getNodeValue());
				// Less than a full page returned: no more items to load
				if(count < page)
					mMovieListView.setRefreshable(false);
				else
					mMovieListView.setRefreshable(true);
				// Advances the offset by the server's count, not by the number of "list" elements
				// parsed; e.g. start "12" and count 8 give "20".
				int start = Integer.valueOf(mStart);
				mStart = Integer.toString(start + count);
			} catch (SAXException e) {
				// Failures are only logged; if parsing throws, nothing is appended and mStart
				// keeps its value.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			  
		  }
	  } else if(getClassName(msg).equals(GetAlbumEvent.class.getName())) {
		  // Same handling as the branch above, except that it notifies mAlbumAdapter, the adapter
		  // onCreate attaches.
		  mMovieListView.onRefreshComplete();
		  if(msg.what == ConnectionPostEvent.SUCCESS) {
			  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			  try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"))));
				Element root = doc.getDocumentElement();
				int count = 0;
				int page = 12;
				
				NodeList items = root.getElementsByTagName("list");
				for (int i  = 0; i < items.getLength(); i ++) {
					MovieObject obj = new MovieObject();
					obj.setDatas(items.item(i).getChildNodes());
					mDatas.add(obj);
				}
				mAlbumAdapter.notifyDataSetChanged();
				
				if(root.getElementsByTagName("count").item(0)!=null)
					count = Integer.valueOf(((Element)root.getElementsByTagName("count")
					    .item(0)).getFirstChild().getNodeValue());
				if(root.getElementsByTagName("page").item(0)!=null)
					page = Integer.valueOf(((Element)root.getElementsByTagName("page")
					   .item(0)).getFirstChild().getNodeValue());
				// Less than a full page returned: no more items to load
				if(count < page)
					mMovieListView.setRefreshable(false);
				else
					mMovieListView.setRefreshable(true);
				int start = Integer.valueOf(mStart);
				mStart = Integer.toString(start + count);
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
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
  mContext = this;
  // The partition comes from the "part" serializable extra; its group_name titles the screen and
  // its type_id selects what the request loads.
  if(getIntent().getSerializableExtra("part") != null) {
	  mPartitionObject = (PartitionObject) getIntent().getSerializableExtra("part");
  }
  init(R.layout.activity_more);
  mTitleDetail = (TextView) findViewById(R.id.txtMovieTitle);
  mMovieListView = (RefreshMoreListView) findViewById(R.id.listMovie);
  
  mTitleDetail.setText(mPartitionObject.group_name);
  mAlbumAdapter   = new OneItemAdapter(this);
  mMovieAdapter   = new TwoItemAdapter(this);
  // Pull-to-load-more sends the next page request from the current mStart with the same handler,
  // so its reply appends to mDatas.
  mMovieListView.setonRefreshListener(new RefreshMoreListView.OnRefreshListener() {

	@Override
	public void onRefresh() {
		GetAlbumEvent event = new GetAlbumEvent(mContext, null, mPartitionObject.type_id, mStart);
		event.setHandler(mHandler);
	    ConnectionService.getInstance().addAction(event);
	}
});
  // Both adapters get the same list, so items appended in mHandler are visible to whichever one
  // the list view uses.
  mAlbumAdapter.setmDatas(mDatas);
  mMovieAdapter.setmDatas(mDatas);
  mProgressHUD= new ProgressHUD(mContext);
  mProgressHUD.setMessage(getString(R.string.progress_loading));
  // Stays up until the first reply reaches mHandler.
  mProgressHUD.show();
 
  // Only when a partition is present is the album adapter attached and the first page requested.
  if( mPartitionObject != null) {
		 mMovieListView.setAdapter(mAlbumAdapter);
		 GetAlbumEvent event = new GetAlbumEvent(mContext, null, mPartitionObject.type_id, mStart);
		 event.setHandler(mHandler);
		 ConnectionService.getInstance().addAction(event);
  }
}

}
