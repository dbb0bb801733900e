/*
 * Shows the detail screen for a performer passed as a PerformerObject in the "info" intent extra.
 * The icon and name are drawn at once, and a GetPerformerInfoEvent is queued with the
 * ConnectionService while a progress HUD is shown. mHandler receives the reply and parses its XML
 * body into a PerformerInfoObject. From that object it fills the introduction text, the album list
 * and a horizontal picture gallery whose bitmaps Picasso loads asynchronously into Targets. The
 * first gallery bitmap to arrive is also blurred into the title image. If the extra is missing, no
 * request is sent and the screen keeps its layout defaults.
 */
package com.bellero.ibiza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.bellero.ibiza.adapter.ThreeItemAdapter;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetPerformerInfoEvent;
import com.bellero.ibiza.fragment.ImageDialogFragment;
import com.bellero.ibiza.object.PerformerInfoObject;
import com.bellero.ibiza.object.PerformerObject;
import com.bellero.ibiza.tool.ImageUtility;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.tool.BelleRoLog;
import com.bellero.ibiza.widget.AllListView;
import com.bellero.ibiza.widget.CircleImageView;
import com.bellero.ibiza.widget.ProgressHUD;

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

public class PerformerDetailActivity extends BaseActivity{
	private Context mContext;
	private ScrollView mScrollView;
	private ImageView mTitleImage;
	private ImageView mBtnBack;
	private CircleImageView mIcon;
	private TextView mName;
	private TextView mInfo;
	private AllListView mAlbumListView;
	private ThreeItemAdapter mAlbumAdapter;
	private PerformerInfoObject mPerformerInfoObject;
	private HorizontalScrollView mPicScroll;
	private LinearLayout mGallery;
	private LayoutInflater mInflater;
	private PerformerObject mPerformerObject;
	private ProgressHUD mProgressHUD;
	private Bitmap mTitleImgBitmap;
	/**
	 * Set by whichever gallery bitmap loads first, which need not be index 0, so that only one
	 * bitmap is ever blurred into the header.
	 */
	private boolean mIsSet = false;
	/** Picasso holds a target only weakly, so the gallery's targets are kept here for the screen's life. */
	private List<Target> mTargets = new ArrayList<Target>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performer_detail);
        
        mContext = this;
        mInflater = LayoutInflater.from(PerformerDetailActivity.this);
        // A missing extra leaves mPerformerObject null, which skips the HUD, the icon, the name
        // and the request below.
        if(getIntent().getSerializableExtra("info") != null)
        	mPerformerObject = (PerformerObject)(getIntent().getSerializableExtra("info"));
        
        mScrollView = (ScrollView)findViewById(R.id.ScrollView);
        mTitleImage = (ImageView)findViewById(R.id.imgTitle);
        mBtnBack = (ImageView)findViewById(R.id.btnBack);
        mIcon = (CircleImageView)findViewById(R.id.imgIcon);
        mName = (TextView)findViewById(R.id.txtName);
        mInfo = (TextView)findViewById(R.id.txtInfo);
        mAlbumListView = (AllListView)findViewById(R.id.listAlbum);
        mPicScroll = (HorizontalScrollView)findViewById(R.id.scrollPics);
        mGallery = (LinearLayout)findViewById(R.id.id_gallery);
        	
        mAlbumAdapter = new ThreeItemAdapter(this);
        mAlbumListView.setAdapter(mAlbumAdapter);
        // mProgressHUD is created only in this branch, which is also the only place the request is
        // queued, so the handler's dismiss call always has a HUD to act on.
        if(mPerformerObject != null){
        	mProgressHUD = new ProgressHUD(mContext);
            mProgressHUD.setMessage(getString(R.string.progress_loading));
            mProgressHUD.show();
            // An empty file path leaves the icon at its layout default instead of handing Picasso
            // an empty path.
            if(!mPerformerObject.file.equals("")){
            	Picasso.with(mContext)
                .load(mPerformerObject.file)
                .into(mIcon);
            }
        	
            mName.setText(mPerformerObject.performer_name_tw);
        	
        	// The reply comes back through mHandler, which recognises it by this event's class
        	// name.
        	GetPerformerInfoEvent mGetPerformerInfo = new GetPerformerInfoEvent(this, mPerformerObject.performer_id);
    		mGetPerformerInfo.setHandler(mHandler);
    		ConnectionService.getInstance().addAction(mGetPerformerInfo);
        }
        
        mBtnBack.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				PerformerDetailActivity.this.finish();
				// Called right after finish so that the slide-right animation is used for this
				// close.
				PerformerDetailActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}
	
	/**
	 * Handles only GetPerformerInfoEvent results. The HUD is dismissed for any outcome, but only a
	 * SUCCESS message is read, with msg.obj holding the XML reply as a String.
	 */
	EventHandler mHandler = new EventHandler(){
		@Override
		public void dispatchMessage(Message msg) {
	    	if(getClassName(msg).equals(GetPerformerInfoEvent.class.getName())){	
	    		// 停止顯示 ProgressHUD
				if(mProgressHUD.isShowing()){
					mProgressHUD.dismiss();
				}
				
		    	if(msg.what == ConnectionPostEvent.SUCCESS){
		    		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			    	try {
						DocumentBuilder builder = builderFactory.newDocumentBuilder();
						// The reply is encoded to UTF-8 bytes for the parser. An
						// unsupported-encoding failure is an IOException and lands in the catch
						// below.
						Document document = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
						Element rootElement = document.getDocumentElement();
						NodeList nodes = rootElement.getElementsByTagName("get_performer_result");
						
						// Only the first get_performer_result element is read; a reply without it
						// leaves the screen as it is.
						if (nodes.getLength() == 0) {
							return;
						}
						mPerformerInfoObject = new PerformerInfoObject();
				    	// The pic_list, work_list and performer_introduction_tw read below all
				    	// come from this object.
				    	mPerformerInfoObject.setDatas(nodes.item(0).getChildNodes());
				    							    	
				    	// Each picture gets its own inflated item and Target. The item is added to
				    	// mGallery only when its bitmap loads, so gallery order follows load
				    	// completion rather than list order, and a failed load adds no item.
				    	for(int i=0;i<mPerformerInfoObject.pic_list.size();i++){
				    		final View view = mInflater.inflate(R.layout.view_gallery_item, mGallery, false);
				    		final ImageView img = (ImageView)view.findViewById(R.id.imgCache);
				    		// pos is captured so that each click opens its own picture's
				    		// pic_file_open path, while the thumbnail itself was loaded from
				    		// pic_file_cache.
				    		final int pos = i;
				    		
				    		Target target = new Target() {			                
				                @Override
				                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {		                	
				                	img.setImageBitmap(bitmap);
				                	if(!mIsSet){
				                		mTitleImage.setImageBitmap(ImageUtility.doBlur(bitmap, 10, false));
				                		mIsSet = true;
				                	}
				                	// The view is inflated with attachToRoot false, so this is the
				                	// only place it joins the gallery.
				                	mGallery.addView(view);
				                	
				                	img.setOnClickListener(new View.OnClickListener() {					
										@Override
										public void onClick(View v) {									
											ImageDialogFragment mImageDialog = new ImageDialogFragment();
											mImageDialog.setImagePath(mPerformerInfoObject.pic_list.get(pos).pic_file_open);
											mImageDialog.show(getSupportFragmentManager(), "ImageDialogFragment");
										}
									});
				                }
				                @Override
								public void onBitmapFailed(Drawable errorDrawable) {
				                	BelleRoLog.d("onBitmapFailed");
								}
								@Override
								public void onPrepareLoad(Drawable placeHolderDrawable) {
									BelleRoLog.d("onPrepareLoad");
								}
				            };
				    		mTargets.add(target);
				    		Picasso.with(mContext)
				            .load(mPerformerInfoObject.pic_list.get(i).pic_file_cache)
				            .into(target);
				    	}
				    	
				    	mInfo.setText(mPerformerInfoObject.performer_introduction_tw);
				    	mAlbumAdapter.setmDatas(mPerformerInfoObject.work_list);
				    	mAlbumAdapter.notifyDataSetChanged();
				    	// Runs after notifyDataSetChanged so the helper sees the new work_list
				    	// rows.
				    	Utility.setListViewHeightBasedOnChildren(mAlbumListView);
				    	// Returns the outer ScrollView to the top once every part of the content
				    	// has been filled in.
				    	mScrollView.scrollTo(0, 0); 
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
