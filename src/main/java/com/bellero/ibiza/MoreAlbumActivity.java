/*
 * Lists all albums of the partition given in the "part" extra in one request, with no paging.
 * onCreate sets the title, binds a ThreeItemAdapter over mAlbums to an AllListView, shows a
 * progress dialog and queues a GetMoreAlbumEvent for the partition's type_id. mHandler parses the
 * XML reply, appends each "list" element to mAlbums, and then passes the list view to
 * Utility.setListViewHeightBasedOnChildren.
 */
package com.bellero.ibiza;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.bellero.ibiza.adapter.ThreeItemAdapter;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetMoreAlbumEvent;
import com.bellero.ibiza.object.MovieObject;
import com.bellero.ibiza.object.PartitionObject;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.widget.AllListView;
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

public class MoreAlbumActivity extends BaseTitleActivity {
	private Context       mContext;
	private ThreeItemAdapter      mAlbumAdapter;
	/**
	 * Backing list handed to the adapter in onCreate; replies only append to it.
	 */
	private List<MovieObject>    mAlbums = new ArrayList<MovieObject>();
	private TextView      mTitleDetail;
	private ProgressHUD   mProgressHUD;
	private AllListView   mAlbumListView;
	private RefreshMoreListView mMovieListView;
	private int                 mCount = 0;
	private PartitionObject     mPartitionObject;
	
	/**
	 * Called for each reply whose event carries this handler; only GetMoreAlbumEvent replies are
	 * processed.
	 */
	EventHandler mHandler = new EventHandler() {
  	@Override
  	public void dispatchMessage(Message msg) {
  	// Counts replies so that only the first one dismisses the dialog: mCount 1 dismisses it, and
  	// later replies skip the check.
  	mCount ++;
  	if(mCount == 1) {
	  	if (mProgressHUD.isShowing())
	  		mProgressHUD.dismiss();
  	}
	if(getClassName(msg).equals(GetMoreAlbumEvent.class.getName()) ) {
		if(msg.what == ConnectionPostEvent.SUCCESS) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				// The reply string in msg.obj is parsed as UTF-8 XML, and each "list" element
				// becomes one MovieObject built from its child nodes.
				Document doc = builder.parse(new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"))));
				Element root = doc.getDocumentElement();
				NodeList items = root.getElementsByTagName("list");
				for (int i  = 0; i < items.getLength(); i ++) {
				MovieObject obj = new MovieObject();
				obj.setDatas(items.item(i).getChildNodes());
				mAlbums.add(obj);
				}
				mAlbumAdapter.notifyDataSetChanged();
				// Runs after notifyDataSetChanged so it sees the appended rows.
				Utility.setListViewHeightBasedOnChildren(mAlbumListView);

			} catch (SAXException e) {
				// Failures are only logged; the list keeps whatever it held before.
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
    if(getIntent().getSerializableExtra("part") != null) {
    	mPartitionObject = (PartitionObject) getIntent().getSerializableExtra("part");
    }
    // mTitle is an inherited field, set before init so anything init reads from it already holds
    // the group name.
    mTitle = mPartitionObject.group_name;
    init(R.layout.activity_album_more);
    mTitleDetail = (TextView) findViewById(R.id.txtMovieTitle);
    mAlbumListView = (AllListView) findViewById(R.id.listAlbum);
    mAlbumAdapter   = new ThreeItemAdapter(this);
    mAlbumAdapter.setmDatas(mAlbums);
    mAlbumListView.setAdapter(mAlbumAdapter);
    
    mTitleDetail.setText(mPartitionObject.group_name);
   
    mProgressHUD= new ProgressHUD(mContext);
    mProgressHUD.setMessage(getString(R.string.progress_loading));
    mProgressHUD.show();
    
    // A single request for the partition's type_id; no offset is sent.
    GetMoreAlbumEvent event = new GetMoreAlbumEvent(this, mPartitionObject.type_id);
	event.setHandler(mHandler);
    ConnectionService.getInstance().addAction(event);
}

}
