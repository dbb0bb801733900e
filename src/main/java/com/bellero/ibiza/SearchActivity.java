/*
 * Searches by keyword and pages through the results. The editor action and the search button both
 * reset mStart to "0", save the keyword in mKeyword and queue a SearchEvent. A refresh from the
 * list queues the next page using the saved keyword and the current mStart. mHandler parses each
 * successful XML reply, drops old results when the page started at "0", and appends each list
 * element as a MovieObject. It then advances mStart by the reply's count. Tapping a result opens
 * AlbumDetailActivity with that movie.
 */
package com.bellero.ibiza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellero.ibiza.adapter.OneItemAdapter;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.SearchEvent;
import com.bellero.ibiza.object.MovieObject;
import com.bellero.ibiza.tool.BelleRoLog;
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

/**
 * 搜尋
 *
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mBtnBack;
	private ImageView mBtnClear;
	private ImageView mBtnSearch;
	private RefreshMoreListView mResultListView;
	private EditText mTxtSearch;
	private RelativeLayout mLayNodata;
	private OneItemAdapter mResultAdapter;
	/**
	 * Given to the adapter in onCreate, then only cleared and appended to in place and never
	 * reassigned.
	 */
	private List<MovieObject> mResults = new ArrayList<MovieObject>();
	private int mCount = 0;
	/**
	 * Offset of the next page, kept as a decimal string. A new search resets it to "0", and each
	 * reply advances it by its count.
	 */
	private String mStart = "0";
	/**
	 * Keyword of the last search that was run, reused by refreshes so that later pages follow that
	 * search rather than whatever text is now typed.
	 */
	private String mKeyword = "";
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mContext = this;
        mBtnBack = (ImageView)findViewById(R.id.btnBack);
        mBtnClear = (ImageView)findViewById(R.id.btnClear);
        mBtnSearch = (ImageView)findViewById(R.id.btnSearch);
        mTxtSearch = (EditText)findViewById(R.id.editSearch);
        mResultListView = (RefreshMoreListView)findViewById(R.id.listResult);
        mLayNodata = (RelativeLayout)findViewById(R.id.layNoData);
        
        mResultAdapter = new OneItemAdapter(this);
        mResultAdapter.setmDatas(mResults);
        mResultListView.setAdapter(mResultAdapter);
        
        mBtnBack.setOnClickListener(this);
        mBtnClear.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        
        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position,
					long id) {
				Intent mIntent = new Intent(mContext, AlbumDetailActivity.class);
			    mIntent.putExtra("movie", mResults.get(position));
			    
			    // NO_HISTORY is added unless the context is a MainActivity, so the detail screen
			    // is then not kept in the back stack once the user leaves it.
			    if(!(mContext instanceof MainActivity)){
		        	mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		        }
		        mContext.startActivity(mIntent);
		        ((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
        
        // Fetches the next page with the saved keyword and the offset left by the last reply, so
        // its rows are appended to those already shown.
        mResultListView.setonRefreshListener(new RefreshMoreListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				SearchEvent mSearch = new SearchEvent(mContext, mKeyword, mStart);
	    		mSearch.setHandler(mHandler);
	    		ConnectionService.getInstance().addAction(mSearch);
			}
		});
        
        mTxtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {        
	    	@Override
	    	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	    		mStart = "0";
	    		mKeyword = mTxtSearch.getText().toString();
	    		SearchEvent mSearch = new SearchEvent(mContext, mTxtSearch.getText().toString(), mStart);
	    		mSearch.setHandler(mHandler);
	    		ConnectionService.getInstance().addAction(mSearch);
	    		
	    		// Returning false leaves the action unconsumed, so the editor's default handling
	    		// still runs after the search is queued.
	    		return false;
	    	}
	    });
        
        mTxtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {		
			}
			
			@Override
			public void afterTextChanged(Editable s) {			
				// The clear button is visible only while the field holds text.
				if(s.length() > 0)
					mBtnClear.setVisibility(View.VISIBLE);
				else
					mBtnClear.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Handles only successful SearchEvent replies; any other message leaves the list and mStart
	 * untouched.
	 */
	EventHandler mHandler = new EventHandler(){
		@Override
		public void dispatchMessage(Message msg) {			
	    	if(getClassName(msg).equals(SearchEvent.class.getName())){
	    		if(msg.what == ConnectionPostEvent.SUCCESS){
	    			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			    	try {
						DocumentBuilder builder = builderFactory.newDocumentBuilder();
						Document document = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
						Element rootElement = document.getDocumentElement();
						NodeList nodes = rootElement.getElementsByTagName("list");
						// A reply for offset "0" belongs to a new search, so earlier rows are
						// dropped first. Any other offset appends to the rows already shown.
						if(!mResults.isEmpty() && mStart.equals("0")){
							mResults.clear();
						}
						// Ends the list's refresh state for every parsed reply, whether or not it
						// has rows.
						mResultListView.onRefreshComplete();
						// A reply with no list elements shows the no-data panel only when no earlier
						// page left results to show.
						if(nodes.getLength() > 0 || !mResults.isEmpty()){
							mLayNodata.setVisibility(View.GONE);
				    		mResultListView.setVisibility(View.VISIBLE);
				    		for(int i=0;i<nodes.getLength();i++){
								MovieObject movie = new MovieObject();
								movie.setDatas(nodes.item(i).getChildNodes());
								mResults.add(movie);
				    		}
				    		mResultAdapter.notifyDataSetChanged();
						}else{
				    		mLayNodata.setVisibility(View.VISIBLE);
				    		mResultListView.setVisibility(View.GONE);
				    	}
						
						// Without count and page elements in the reply, count is 0 and page is 8.
						// Refresh is offered only while count is at least page: count 5 with page
						// 8 turns it off, and count 8 with page 8 keeps it on.
						int count = 0, page = 8;
						if(rootElement.getElementsByTagName("count").item(0) != null)
							count = Integer.valueOf(((Element)rootElement.getElementsByTagName("count").item(0)).getFirstChild().getNodeValue()).intValue();
						if(rootElement.getElementsByTagName("page").item(0) != null)
							page = Integer.valueOf(((Element)rootElement.getElementsByTagName("page").item(0)).getFirstChild().getNodeValue()).intValue();
						if(count < page)
							mResultListView.setRefreshable(false);
						else{
							mResultListView.setRefreshable(true);
						}
						// The offset advances by the reply's count element, not by the number of
						// list elements appended. For example, "0" with count 8 gives "8", and a
						// following count of 3 gives "11".
						int index = Integer.valueOf(mStart).intValue();
				    	mStart = Integer.toString(index + count);
				    	BelleRoLog.d(">>>>> mStart = " + mStart + "," + index + "," + count);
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
	public void onClick(View v) {
		if(v.getId() == R.id.btnBack){
			SearchActivity.this.finish();
			SearchActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}else if(v.getId() == R.id.btnClear){
			mTxtSearch.setText("");
			// Only the text and the keyword are cleared. The shown rows and mStart stay, so a
			// later refresh searches with an empty keyword from the old offset.
			mKeyword = "";
		}else if(v.getId() == R.id.btnSearch){
			// Same start as the editor action: offset reset and keyword saved before the request
			// is queued.
			mStart = "0";
			mKeyword = mTxtSearch.getText().toString();
			SearchEvent mSearch = new SearchEvent(mContext, mTxtSearch.getText().toString(), mStart);
    		mSearch.setHandler(mHandler);
    		ConnectionService.getInstance().addAction(mSearch);
		}
	}
}
