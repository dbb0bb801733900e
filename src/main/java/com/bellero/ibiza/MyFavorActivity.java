/*
 * Shows the signed-in user's favourite movies in a list that loads page by page from the server,
 * and lets the user pick one to remove in edit mode. Requests go to ConnectionService as events
 * that carry mHandler. Replies come back to mHandler.dispatchMessage, which parses the XML body
 * and appends rows to mFavorList, the same list object the adapter displays. mStart holds the
 * offset of the next page: each reply's count raises it, and each delete lowers it by the number
 * of rows removed. If no user is stored, no request is sent and a hint replaces the list.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellero.ibiza.adapter.FavorAdapter;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.AddFavorEvent;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetMyFavorEvent;
import com.bellero.ibiza.object.FavorObject;
import com.bellero.ibiza.object.MovieObject;
import com.bellero.ibiza.tool.MyGoogleAnalytics;
import com.bellero.ibiza.tool.Utility;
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

public class MyFavorActivity extends BaseActivity {
	private Context mContext;
	private ImageView mBtnBack;
	private TextView mBtnEdit,mHint;
	private RefreshMoreListView mListView;
	private RelativeLayout mBtnDelete,mHintLayout;
	private FavorAdapter mFavorAdapter;
	/**
	 * Passed to the adapter by setDatas, so adding to it here and then calling
	 * notifyDataSetChanged is how rows appear; replies append to it and never replace it.
	 */
	private List<MovieObject> mFavorList = new ArrayList<MovieObject>();
	/**
	 * Kept as a decimal string because the events take the offset as a string; it is parsed,
	 * adjusted and written back after each reply, e.g. "0" becomes "8" after a reply with count 8.
	 */
	private String mStart = "0";
	/**
	 * A new dialog is created for each request, and dispatchMessage dismisses whichever one is
	 * current.
	 */
	private ProgressHUD mProgressHUD;
	/**
	 * While true, item taps select a row for deletion instead of opening the movie details, and
	 * the delete button is visible.
	 */
	private boolean mIsEdit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyGoogleAnalytics.screenListener(this, "H2");
		mContext = this;
		setContentView(R.layout.activity_my_favor);

		mBtnBack = (ImageView)findViewById(R.id.btnBack);
		mBtnEdit = (TextView)findViewById(R.id.btnEdit);
		mListView = (RefreshMoreListView)findViewById(R.id.listMyFavor);
		mHint = (TextView)findViewById(R.id.txtHint);
		mHintLayout = (RelativeLayout)findViewById(R.id.layNoFavor);
		mBtnDelete = (RelativeLayout)findViewById(R.id.btnDelete);

		// The adapter is bound while the shared list is still empty; rows fill in later as replies
		// arrive.
		mFavorAdapter = new FavorAdapter(this);
		mFavorAdapter.setDatas(mFavorList);
		mListView.setAdapter(mFavorAdapter);

		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
		
		mBtnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving edit mode also calls clear() on the adapter before turning edit off, and
				// hides the delete button again.
				if(!mIsEdit){
					mIsEdit = true;
					mBtnDelete.setVisibility(View.VISIBLE);
					mFavorAdapter.setEdit(true);
					mFavorAdapter.notifyDataSetChanged();
				}
				else{
					mIsEdit = false;
					mBtnDelete.setVisibility(View.GONE);
					mFavorAdapter.clear();
					mFavorAdapter.setEdit(false);
					mFavorAdapter.notifyDataSetChanged();
				}
			}
		});
		
		mBtnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null result means no row is picked, and then the tap sends no request.
				MovieObject mObject = mFavorAdapter.getDeletObject();
				if(mObject != null){
					mProgressHUD = new ProgressHUD(mContext);
					mProgressHUD.setMessage(getString(R.string.progress_loading));
					mProgressHUD.show();
					// The event is built from the picked movie's movie_id, ed_id and ef_id plus
					// the user's m_id and card_num; its reply is handled in the AddFavorEvent
					// branch of mHandler.
					AddFavorEvent mEvent = new AddFavorEvent(mContext,mObject.movie_id,mObject.ed_id,mObject.ef_id
							,Utility.getUser(mContext).m_id,Utility.getUser(mContext).card_num);
					mEvent.setHandler(mHandler);
					ConnectionService.getInstance().addAction(mEvent);
				}
			}
		});
		
		// Only a stored user gets the first page request at offset "0"; otherwise the list is
		// hidden and favor_hint1 is shown.
		if(Utility.getUser(mContext) != null){
			mProgressHUD = new ProgressHUD(mContext);
			mProgressHUD.setMessage(getString(R.string.progress_loading));
			mProgressHUD.show();
			GetMyFavorEvent mGetFavorEvent = new GetMyFavorEvent(mContext,Utility.getUser(mContext).m_id,Utility.getUser(mContext).card_num,mStart);
			mGetFavorEvent.setHandler(mHandler);
			ConnectionService.getInstance().addAction(mGetFavorEvent);
		}
		else{
			mListView.setVisibility(View.GONE);
			mHintLayout.setVisibility(View.VISIBLE);
			mHint.setText(mContext.getString(R.string.favor_hint1));
		}
		
		// A pull asks for the next page at the current mStart, and mHandler appends the result to
		// what is already shown.
		mListView.setonRefreshListener(new RefreshMoreListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mProgressHUD = new ProgressHUD(mContext);
				mProgressHUD.setMessage(getString(R.string.progress_loading));
				mProgressHUD.show();
				GetMyFavorEvent mGetFavorEvent = new GetMyFavorEvent(mContext,Utility.getUser(mContext).m_id,Utility.getUser(mContext).card_num,mStart);
				mGetFavorEvent.setHandler(mHandler);
				ConnectionService.getInstance().addAction(mGetFavorEvent);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Outside edit mode, position indexes mFavorList directly;
				// FLAG_ACTIVITY_NO_HISTORY keeps the detail screen out of the back stack once the
				// user leaves it.
				if(!mIsEdit){
				Intent mIntent = new Intent(mContext,MovieDetailActivity.class);
				mIntent.putExtra("movie", mFavorList.get(position));
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				mContext.startActivity(mIntent);
				((Activity) mContext).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
				else{
					// In edit mode the tap only marks the row in the adapter, and the delete
					// button later acts on that mark.
					mFavorAdapter.setSelect(position);
				}
			}
		});
		
	}
	
	/**
	 * getClassName(msg) tells which event produced the reply, msg.what gives its outcome and
	 * msg.obj the XML text; only SUCCESS replies are parsed.
	 */
	EventHandler mHandler = new EventHandler() {
	@Override
    public void dispatchMessage(Message msg){
		// The dialog is closed for every reply, whether or not it succeeded.
		if(mProgressHUD.isShowing())
			mProgressHUD.dismiss();
		if (getClassName(msg).equals(GetMyFavorEvent.class.getName())) {
            if (msg.what == ConnectionPostEvent.SUCCESS) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				try {
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document doc = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
					Element ele = doc.getDocumentElement();
					// getElementsByTagName searches all descendants of the root, and each "list"
					// element found becomes one MovieObject.
					NodeList nl = ele.getElementsByTagName("list");
					// The pull indicator is stopped before the row check, so a reply with no rows
					// still ends the pull.
					mListView.onRefreshComplete();
					if (nl.getLength() > 0) {
						for (int i = 0; i < nl.getLength(); i++) {
							MovieObject mNewObject = new MovieObject();
							mNewObject.setDatas(nl.item(i).getChildNodes());
							mFavorList.add(mNewObject);
						}
						mListView.setVisibility(View.VISIBLE);
						mHintLayout.setVisibility(View.GONE);
						// count is the number of items in this reply (default 0) and page the page
						// size (default 8).
						int count = (ele.getElementsByTagName("count").item(0) != null) ? Integer.valueOf(((Element) ele.getElementsByTagName("count").item(0)).getFirstChild().getNodeValue()) : 0;
						int page = (ele.getElementsByTagName("page").item(0) != null) ? Integer.valueOf(((Element) ele.getElementsByTagName("page").item(0)).getFirstChild().getNodeValue()) : 8;
						// fewer items than a full page means there is nothing more to load
						if (count < page) {
							mListView.setRefreshable(false);
						} else {
							mListView.setRefreshable(true);
						}
						// For example, mStart "8" and count 8 give "16", the offset the next pull
						// sends.
						int mStartNum = Integer.valueOf(mStart);
						mStartNum += count;
						mStart = Integer.toString(mStartNum);
						mFavorAdapter.notifyDataSetChanged();
					} else {
						// An empty reply at offset 0 means the user has no favourites, so
						// favor_hint2 is shown; at a later offset it only means the end of the
						// list was reached.
						if(Integer.parseInt(mStart) == 0){
							mListView.setVisibility(View.GONE);
							mHintLayout.setVisibility(View.VISIBLE);
							mHint.setText(mContext.getString(R.string.favor_hint2));
						}
						else{
							mListView.setRefreshable(false);
						}
					}
					

				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
			}
        }
		else if(getClassName(msg).equals(AddFavorEvent.class.getName())){
            if (msg.what == ConnectionPostEvent.SUCCESS) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				try {
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document doc = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
					Element ele = doc.getDocumentElement();
					// Success is recognised by the presence of an add_entity_file_favorites
					// element, whose children fill a FavorObject; its message is shown in a toast.
					NodeList nl = ele.getElementsByTagName("add_entity_file_favorites");
					if(nl.getLength() != 0){
						FavorObject mNewObject = new FavorObject();
						mNewObject.setDatas(nl.item(0).getChildNodes());
						// The size is taken before delete() so that the difference gives the
						// number of rows removed; e.g. 10 rows before and 9 after turn mStart "10"
						// into "9".
						int size = mFavorList.size();
						mFavorAdapter.delete();
						// The removed row no longer counts in the offset of the next page.
						mStart = Integer.toString(Integer.valueOf(mStart) - (size - mFavorList.size()));
						// Edit mode is then left the same way the Edit button leaves it.
						mIsEdit = false;
						mBtnDelete.setVisibility(View.GONE);
						mFavorAdapter.clear();
						mFavorAdapter.setEdit(false);
						Toast.makeText(mContext,mNewObject.message, Toast.LENGTH_SHORT).show();
						
						// When the last favourite is gone, the list gives way to favor_hint2.
						if(mFavorList.size() == 0){
							mListView.setVisibility(View.GONE);
							mHintLayout.setVisibility(View.VISIBLE);
							mHint.setText(mContext.getString(R.string.favor_hint2));
						}
					}
					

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
