/*
 * Shows the detail page for one video title. It takes a MovieObject from the launching intent and
 * queues network events on ConnectionService. It then fills the screen as their XML replies come
 * back through the single mHandler dispatcher. Detail, tag, related-title, embedded-iframe, like,
 * favourite and purchase-state replies set text, lists and button states. Tapping play requests
 * the playable URLs, and a granted reply starts a GiraffePlayer that moves to the next URL
 * whenever one fails. State shared by the handler, playerController and the click and lifecycle
 * callbacks links these paths: mMovie, mMoviePowerObject, mPlayUrlIndex, isPlay and mIsFullScreen.
 */
package com.bellero.ibiza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.freshchat.consumer.sdk.Freshchat;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;
import com.bellero.ibiza.adapter.OneItemAdapter;
import com.bellero.ibiza.adapter.TwoItemAdapter;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.AddFavorEvent;
import com.bellero.ibiza.connection.event.AddLikeEvent;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetFavorEvent;
import com.bellero.ibiza.connection.event.GetHTMLEvent;
import com.bellero.ibiza.connection.event.GetLikeEvent;
import com.bellero.ibiza.connection.event.GetMovieOtherRelatedEvent;
import com.bellero.ibiza.connection.event.GetMoviePlayEvent;
import com.bellero.ibiza.connection.event.GetMoviePowerEvent;
import com.bellero.ibiza.connection.event.GetMovieResultEvent;
import com.bellero.ibiza.connection.event.GetMovieTagListEvent;
import com.bellero.ibiza.fragment.ADDialogFragment;
import com.bellero.ibiza.fragment.VIPADDialogFragment;
import com.bellero.ibiza.object.FavorObject;
import com.bellero.ibiza.object.LikeObject;
import com.bellero.ibiza.object.MovieObject;
import com.bellero.ibiza.object.MoviePowerObject;
import com.bellero.ibiza.object.MovieResultObject;
import com.bellero.ibiza.object.TagObject;
import com.bellero.ibiza.tool.MyGoogleAnalytics;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.tool.VideoEnabledWebChromeClient;
import com.bellero.ibiza.tool.VideoEnabledWebView;
import com.bellero.ibiza.tool.BelleRoLog;
import com.bellero.ibiza.widget.AllListView;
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
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import tcking.github.com.giraffeplayer.FullScreenListener;
import tcking.github.com.giraffeplayer.GiraffePlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The activity is its own View.OnClickListener, so the play, back, like, share, favourite, buy and
 * subscribe controls all go through one onClick that branches on the view id.
 */
public class MovieDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Plain Handler created in the constructor. It is used only to post the delayed work that
     * recomputes list heights and scrolls back to the top 500 ms after new data is bound.
     */
    Handler mUIHandler;
    private Context mContext;
    private LayoutInflater mInflater;
    private FragmentManager mFragmentManager;
    /**
     * Request code checked in onActivityResult to restart playback at a returned position.
     */
    private static final int REQUEST_FULL = 1001;
    private static final int REQUEST_LOGIN = 10001;
    /**
     * Shown in onCreate and dismissed only when the GetMovieResultEvent reply arrives, whether
     * that request succeeded or failed.
     */
    private ProgressHUD mProgressHUD;

    private ImageView mBtnBack,mBtnLike,mBtnShare,mBtnAddFavor,mBtnPlay,mBtnBuyIcon;
    private ImageView mPerformerImg,mVideoImg;
    private TextView mTitle,mLookCount,mLikeCount,mPerformerDetail,mNumberDetail,mKaishaDetail,mTimeDetail,mContentDetail,mTitleDetail,mTxtMoviCost;
    private RelativeLayout mBtnSub,mBtnBuy,mVideoPlaySmall,mLayoutWebview,mLayVideoImg;
    private RelativeLayout mLayPlayer;
    private LinearLayout mTagLayout,mVipBtnLayout,mLayData,mLayBack;
    private ScrollView mScrollView;

    private VideoEnabledWebView mWebView;
    private VideoEnabledWebChromeClient mWebChromeClient;

    private AllListView mContentList,mNewList;
    private TwoItemAdapter mContentAdapter;
    private OneItemAdapter mNewAdapter;
    private AVLoadingIndicatorView mAVILoading;
    /**
     * The title this page is about, taken from the "movie" intent extra or from reloadData. Its
     * ids (movie_id, performer_id, issuer_id, ed_id, ef_id) key every request this class sends.
     */
    private MovieObject mMovieObject;
    private TextView mBtnBuyTxt;
    /**
     * The same list instance is handed to mNewAdapter in onCreate. The related-title branch of
     * mHandler appends to it and only notifies the adapter. Nothing here clears it.
     */
    private List<MovieObject> mNewAlbumList;
    /**
     * Set true when playerController starts a player, and false on a display reset or when every
     * URL has failed.
     */
    private boolean isPlay = false;
    /**
     * The parsed detail reply. It supplies the displayed fields and the watch record, and it is
     * the object passed to ChargeActivity, VIPADDialogFragment and MoreRelateActivity.
     */
    private MovieResultObject mMovie;

    /**
     * Null until the first granted play. Each playerController(false) call stops and destroys the
     * current instance before building a new one.
     */
    private GiraffePlayer mPlayer;
    /**
     * Filled from the play reply: videoUrls holds the candidate stream URLs in reply order, power
     * holds the play decision, and video_url and message come from setDatas.
     */
    private MoviePowerObject mMoviePowerObject;
    /**
     * Index into mMoviePowerObject.videoUrls of the URL being played. It is reset to 0 on each
     * granted play and advanced by the player's onError to try the next URL.
     */
    private int mPlayUrlIndex = 0;

    /**
     * Written by the player's full-screen listener and returned by the scroll view's touch
     * listener.
     */
    private boolean mIsFullScreen = false;
    FloatingActionButton mOnlineMSN;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.onDestroy();
        }
    }

    /**
     * Builds the handler, the related list and empty result objects before onCreate runs. This
     * lets the reply branches and click handlers read and fill mMovie and mMoviePowerObject
     * straight away.
     */
    public MovieDetailActivity(){
        super();
        mUIHandler = new Handler();
        mNewAlbumList = new ArrayList<>();
        mMovie = new MovieResultObject();
        mMoviePowerObject = new MoviePowerObject();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds every view, wires the listeners and adapters, reads the title from the intent,
        // shows the loading HUD, and then queues the first requests.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);

        // Records the screen view with the analytics helper under this screen's key.
        MyGoogleAnalytics.screenListener(this,"B2");

        mInflater = LayoutInflater.from(this);
        mFragmentManager = getSupportFragmentManager();
        mContext = this;
        mLayPlayer = (RelativeLayout) findViewById(R.id.layPlayer);
        mLayVideoImg = (RelativeLayout) findViewById(R.id.layVideoImg);
        mTitle = (TextView) findViewById(R.id.txtMovieTitle);
        mLookCount = (TextView) findViewById(R.id.txtLookCount);
        mLikeCount = (TextView) findViewById(R.id.txtLikeCount);
        mBtnBack = (ImageView) findViewById(R.id.btnBack);
        mBtnLike = (ImageView) findViewById(R.id.btnLike);
        mBtnShare = (ImageView) findViewById(R.id.btnShare);
        mBtnAddFavor = (ImageView) findViewById(R.id.btnAddFavor);
        mBtnPlay = (ImageView) findViewById(R.id.btnVideoPlay);
        mTagLayout = (LinearLayout) findViewById(R.id.layTag);
        mVipBtnLayout = (LinearLayout) findViewById(R.id.layVipBtn);
        mBtnBuy = (RelativeLayout) findViewById(R.id.btnBuy);
        mBtnSub = (RelativeLayout) findViewById(R.id.btnSub);
        mAVILoading = (AVLoadingIndicatorView) findViewById(R.id.animLoading);
        mBtnBuyTxt = (TextView) findViewById(R.id.txtBtnBuy);
        mBtnBuyIcon = (ImageView) findViewById(R.id.imgBtnBuy);
        mTitleDetail = (TextView) findViewById(R.id.txtVideoName);
        mPerformerDetail = (TextView) findViewById(R.id.txtPerformer);
        mNumberDetail = (TextView) findViewById(R.id.txtNumber);
        mKaishaDetail = (TextView) findViewById(R.id.txtKaisha);
        mTimeDetail = (TextView) findViewById(R.id.txtTime);
        mTxtMoviCost = (TextView) findViewById(R.id.txtMoviCost);
        mContentDetail = (TextView) findViewById(R.id.txtVideoDetail);
        mPerformerImg = (ImageView) findViewById(R.id.imgPerformer);
        mVideoImg = (ImageView) findViewById(R.id.imgVedio);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mContentList = (AllListView) findViewById(R.id.listContentMovie);
        mNewList = (AllListView) findViewById(R.id.listContentNew);
        mWebView = (VideoEnabledWebView) findViewById(R.id.webView);
        mLayoutWebview = (RelativeLayout) findViewById(R.id.layWebview);
        mLayData = (LinearLayout) findViewById(R.id.layData);
        mLayBack = (LinearLayout) findViewById(R.id.layBack);
        mOnlineMSN = (FloatingActionButton) findViewById(R.id.onLineMSN);

        // block scrolling while the player is full screen
        mScrollView.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true consumes the touch, so the ScrollView ignores it; false lets it
                // scroll normally.
                return mIsFullScreen;
            }
        });

        // The detail reply's movie list feeds the two-column list, while the related-title list
        // feeds the single-column one.
        mContentAdapter = new TwoItemAdapter(this);
        mNewAdapter = new OneItemAdapter(this);
        mContentList.setAdapter(mContentAdapter);
        mNewList.setAdapter(mNewAdapter);
        // Binds the shared list now, so later related replies only need notifyDataSetChanged.
        mNewAdapter.setmDatas(mNewAlbumList);
        mBtnPlay.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mBtnLike.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
        mBtnAddFavor.setOnClickListener(this);
        mBtnBuy.setOnClickListener(this);
        mBtnSub.setOnClickListener(this);
        // mMovieObject has to be set here, because loadMovieResult and the related request below
        // read its ids immediately.
        if(getIntent().getSerializableExtra("movie") != null)
        {
            mMovieObject = (MovieObject) getIntent().getSerializableExtra("movie");
        }
        // The HUD stays up until the detail reply is handled in mHandler.
        mProgressHUD = new ProgressHUD(mContext);
        mProgressHUD.setMessage(getString(R.string.progress_loading));
        mProgressHUD.show();

        // The ad dialog opens only when Utility.getCount() is 0 and either no user is stored or
        // the stored user's is_vip is "0". For example, a stored user with is_vip "1" never sees
        // it here.
        if (Utility.getCount() == 0 && (Utility.getUser(this) == null || (Utility.getUser(this) != null && Utility.getUser(this).is_vip.equals("0")))) {
            ADDialogFragment adDialogFragment = new ADDialogFragment();
            adDialogFragment.show(mFragmentManager, "ADDialogFragment");
        }

        // Queues the detail request and, for a stored user, the like, favourite and purchase-state
        // requests.
        loadMovieResult();

        //相關影片
        GetMovieOtherRelatedEvent getMovieOtherRelatedEvent = new GetMovieOtherRelatedEvent(mContext,mMovieObject.movie_id);
        // The handler must be set before queueing so the reply is routed to mHandler. Related
        // titles are requested only here, not in reloadData.
        getMovieOtherRelatedEvent.setHandler(mHandler);
        ConnectionService.getInstance().addAction(getMovieOtherRelatedEvent);

        // The VIP join buttons are hidden only for a stored user whose is_vip is "1". A later play
        // reply can show or hide them again based on its power value.
        if(Utility.getUser(mContext) != null)
        {
            if(Utility.getUser(mContext).is_vip.equals("1"))
            {
                //加入VIP
                mVipBtnLayout.setVisibility(View.GONE);
            }else{
                mVipBtnLayout.setVisibility(View.VISIBLE);
            }

        }else{
            mVipBtnLayout.setVisibility(View.VISIBLE);
        }

        RelativeLayout btnMore = (RelativeLayout) findViewById(R.id.btnMore);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mMovie.movie_id, so the id comes from the latest detail reply rather than
                // from the intent object.
                Intent intent = new Intent(mContext, MoreRelateActivity.class);
                intent.putExtra("movieid",mMovie.movie_id);
                intent.putExtra("title",getString(R.string.detail_content_else_more));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        RelativeLayout btnMoreMovie = (RelativeLayout) findViewById(R.id.btnMoreMovie);
        btnMoreMovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the button above, except that it also passes the extra "type" with value
                // 1.
                Intent intent = new Intent(mContext, MoreRelateActivity.class);
                intent.putExtra("movieid",mMovie.movie_id);
                intent.putExtra("type",1);
                intent.putExtra("title",getString(R.string.detail_content_else_more));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

        //開啟客服機器人
        FloatingActionButton msn = (FloatingActionButton) findViewById(R.id.onLineMSN);
        msn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the Freshchat conversation screen using the application context.
                Freshchat.showConversations(getApplicationContext());
            }
        });
    }
    /** Fetches the title's details and, for a member, whether it is liked, a favourite and bought. */
    private void loadMovieResult()
    {
        //電影詳細介紹
        GetMovieResultEvent getMovieResultEvent = new GetMovieResultEvent(mContext,mMovieObject.movie_id,mMovieObject.performer_id,mMovieObject.issuer_id,mMovieObject.ed_id,mMovieObject.ef_id);
        // The reply lands in the GetMovieResultEvent branch of mHandler, which fills mMovie and
        // chains the tag and iframe requests.
        getMovieResultEvent.setHandler(mHandler);
        ConnectionService.getInstance().addAction(getMovieResultEvent);

        // These three requests need a stored user. Like and favourite state are keyed by the
        // user's m_id and card_num, while purchase state uses only the title ids.
        if(Utility.getUser(mContext) != null)
        {
            //取得是否按讚
            GetLikeEvent getLikeEvent = new GetLikeEvent(mContext,mMovieObject.movie_id,mMovieObject.ed_id,mMovieObject.ef_id,Utility.getUser(mContext).m_id,Utility.getUser(mContext).card_num);
            getLikeEvent.setHandler(mHandler);
            ConnectionService.getInstance().addAction(getLikeEvent);

            //取得是否加到我的最愛
            GetFavorEvent getFavorEvent = new GetFavorEvent(mContext,mMovieObject.movie_id,mMovieObject.ed_id,mMovieObject.ef_id,Utility.getUser(mContext).m_id,Utility.getUser(mContext).card_num);
            getFavorEvent.setHandler(mHandler);
            ConnectionService.getInstance().addAction(getFavorEvent);

            //取得是否購買
            GetMoviePowerEvent getMoviePowerEvent = new GetMoviePowerEvent(mContext,mMovieObject.movie_id,mMovieObject.ed_id,mMovieObject.ef_id);
            getMoviePowerEvent.setHandler(mHandler);
            ConnectionService.getInstance().addAction(getMoviePowerEvent);
        }
    }
    /**
     * Switches the page to another title without a new activity. It stops playback, shows the
     * passed object's basic fields immediately, and then requests the full details again. The
     * related-title list is not requested again.
     */
    public void reloadData(MovieObject movie)
    {
        // Same ad rule as in onCreate: the count is 0 and the user is absent or not a VIP.
        if (Utility.getCount() == 0 && (Utility.getUser(this) == null || (Utility.getUser(this) != null && Utility.getUser(this).is_vip.equals("0")))) {
            ADDialogFragment adDialogFragment = new ADDialogFragment();
            adDialogFragment.show(mFragmentManager, "ADDialogFragment");
        }
        // Resets the player before mMovieObject changes, so playback of the previous title stops
        // and the play button and cover image return.
        playerController(true);
        mMovieObject = movie;
        //電影詳細介紹
        mLookCount.setText(mMovieObject.play_number);
        mLikeCount.setText(mMovieObject.percent);
        mTitle.setText(mMovieObject.movie_name_tw);
        mTitleDetail.setText(mMovieObject.movie_name_tw);
        // An empty path skips Picasso, so the previous image stays in the view.
        if (!mMovieObject.movie_file.equals("")) {
            Picasso.with(mContext).load(mMovieObject.movie_file).into(mPerformerImg);
        }
        if (!mMovieObject.ef_video_preset_file.equals("")) {
            Picasso.with(mContext).load(mMovieObject.ef_video_preset_file).into(mVideoImg);
        }
        // Reuses the shared request path with the new mMovieObject ids.
        loadMovieResult();
        // Waits 500 ms so the list has laid out its new rows before its height is measured and the
        // page scrolls to the top.
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utility.setListViewHeightBasedOnChildren(mContentList);
                mScrollView.scrollTo(0,0);
            }
        }, 500);
    };

    /**
     * With needDestroy true, restores the idle display: cover image and play button shown, player
     * area and spinner hidden, isPlay cleared. With false, builds a new player and plays videoUrls
     * at mPlayUrlIndex, so that list must hold an entry at that index or get() throws.
     */
    void playerController(boolean needDestroy)
    {
        if (needDestroy)
        {
            mLayVideoImg.setVisibility(View.VISIBLE);
            // The player is stopped, destroyed and set to null only when isPlaying() reports true.
            if (mPlayer != null)
            {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                    mPlayer.onDestroy();
                    mPlayer = null;
                }
            }
            mLayPlayer.setVisibility(View.GONE);
            mLayVideoImg.setVisibility(View.VISIBLE);
            isPlay = false;
            mBtnPlay.setVisibility(View.VISIBLE);
            mAVILoading.setVisibility(View.GONE);
            mAVILoading.hide();
        }
        else
        {
            if (mPlayer != null)
            {
                mPlayer.stop();
                mPlayer.onDestroy();
            }

            // A fresh player is built for every start, including each fallback to the next URL.
            mPlayer = new GiraffePlayer(this);
            // Full screen hides the data and back bars and the chat button and stretches the
            // player to MATCH_PARENT. Leaving full screen restores them and sets the player height
            // back to 220 dp, converted to pixels.
            mPlayer.setFullScreenListener(new FullScreenListener()
            {
                @Override
                public void isFullScreen(boolean isFullScreen)
                {
                    BelleRoLog.d("isFullScreen : " + isFullScreen);
                    mIsFullScreen = isFullScreen;
                    if (!isFullScreen)
                    {
                        mLayData.setVisibility(View.VISIBLE);
                        mLayBack.setVisibility(View.VISIBLE);
                        mLayPlayer.getLayoutParams().height = Utility.dpToPx(mContext, 220);
                        mOnlineMSN.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mLayData.setVisibility(View.GONE);
                        mLayBack.setVisibility(View.GONE);
                        mLayPlayer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                        mOnlineMSN.setVisibility(View.GONE);
                    }
                }
            });

            // Stops the new instance first and hides its navigation icon before the listeners are
            // attached and play is called.
            mPlayer.stop();
            mPlayer.setShowNavIcon(false);

            mPlayer.onInfo(new GiraffePlayer.OnInfoListener()
            {
                @Override
                public void onInfo(int what,int extra)
                {
                    BelleRoLog.d("onInfo what = " + what);
                    // The cover image and spinner stay until the first video frame renders, so no
                    // blank area shows while the stream connects.
                    if (what == IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
                    {
                        mLayVideoImg.setVisibility(View.INVISIBLE);
                        mAVILoading.setVisibility(View.GONE);
                        mAVILoading.hide();
                    }
                }
            }).onError(new GiraffePlayer.OnErrorListener()
            {
                @Override
                public void onError(int what,int extra)
                {
                    BelleRoLog.d("onError what = " + what);
                    BelleRoLog.d("onError what SIZE = " + mMoviePowerObject.videoUrls.size());
                    // fall back to the next video url, if any
                    if (mPlayUrlIndex < (mMoviePowerObject.videoUrls.size() - 1))
                    {
                        // Retries by recursion with the next URL. For example, with 3 URLs,
                        // failures at index 0 and 1 move to 1 and 2; a failure at 2 fails the test
                        // 2 < 2 and falls to the reset branch.
                        mPlayUrlIndex++;
                        playerController(false);
                        BelleRoLog.d("mPlayUrlIndex = " + mPlayUrlIndex);
                    }
                    else
                    {
                        //Display reset
                        mBtnPlay.setVisibility(View.VISIBLE);
                        mAVILoading.setVisibility(View.GONE);
                        mAVILoading.hide();
                        isPlay = false;
                        // No URL is left to try, so this player is stopped and released and the
                        // play button returns.
                        mPlayer.stop();
                        mPlayer.onDestroy();
                    }
                }
            }).play(mMoviePowerObject.videoUrls.get(mPlayUrlIndex));
            // The player area is shown and isPlay is set as soon as play() is called, before any
            // frame renders.
            mLayPlayer.setVisibility(View.VISIBLE);
            isPlay = true;
        }
    }

    /**
     * Single callback for every request in this class. getClassName(msg) tells which event class
     * produced the reply. Each branch parses msg.obj as a UTF-8 XML string with a new DOM builder.
     * Parse exceptions are printed; only the play branch also resets the display on a
     * SAXException.
     */
    EventHandler mHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            //電影詳細介紹
            if (getClassName(msg).equals(GetMovieResultEvent.class.getName())) {
                // Dismissed before the success check, so a failed detail request also clears the
                // HUD.
                if (mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dombuider = null;
                    try {
                        dombuider = domfac.newDocumentBuilder();
                        Document doc = dombuider.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                        Element root = doc.getDocumentElement();
                        // item(0), the first get_movie_result element, supplies the child nodes
                        // that fill mMovie.
                        NodeList list = root.getElementsByTagName("get_movie_result");

                        //清空列表
                        if(!mMovie.movieObjectList.isEmpty())
                        {
                            mMovie.movieObjectList.clear();
                        }

                        mScrollView.scrollTo(0,0);
                        mMovie.setDatas(list.item(0).getChildNodes());
                        // Set after setDatas, so the issuer id from the intent object replaces any
                        // value the reply set.
                        mMovie.issuer_id  = mMovieObject.issuer_id;

                        //電影詳細介紹
                        mLookCount.setText(mMovie.play_number);
                        mLikeCount.setText(mMovie.percent);
                        mTitle.setText(mMovie.movie_name_tw);
                        mTitleDetail.setText(mMovie.movie_name_tw);
                        mTxtMoviCost.setText(mMovie.movie_sales_point);
                        // Each detail line is a localized label string followed by the reply
                        // value; the issue time is formatted by Utility.getDate.
                        mPerformerDetail.setText(getResources().getString(R.string.detail_performer)+mMovie.performer_name_tw);
                        mNumberDetail.setText(getResources().getString(R.string.detail_number) + mMovie.movie_album_number);
                        mKaishaDetail.setText(getResources().getString(R.string.detail_kaisha) + mMovie.issuer_name_tw);
                        mTimeDetail.setText(getResources().getString(R.string.detail_time) + Utility.getDate(mMovie.movie_issuertime));
                        mContentDetail.setText(mMovie.movie_introduction_tw);
                        if (!mMovie.movie_file.equals("")) {
                            Picasso.with(mContext).load(mMovie.movie_file).into(mPerformerImg);
                        }
                        if (!mMovie.ef_video_preset_file.equals("")) {
                            Picasso.with(mContext).load(mMovie.ef_video_preset_file).into(mVideoImg);
                        }

                        // The adapter receives the same list object that mMovie owns.
                        mContentAdapter.setmDatas(mMovie.movieObjectList);
                        mContentAdapter.notifyDataSetChanged();
                        // Same 500 ms delayed height recalculation and scroll to top as in
                        // reloadData.
                        mUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Utility.setListViewHeightBasedOnChildren(mContentList);
                                mScrollView.scrollTo(0,0);
                            }
                        }, 500);

                        //所有Tag
                        GetMovieTagListEvent getMovieTagListEvent = new GetMovieTagListEvent(mContext,mMovie.movie_id);
                        // Tags are requested only after a successful detail reply, using the
                        // movie_id from that reply.
                        getMovieTagListEvent.setHandler(mHandler);
                        ConnectionService.getInstance().addAction(getMovieTagListEvent);

                        // Requests the embed HTML with both extra arguments null; its reply is
                        // handled in the GetHTMLEvent branch below.
                        GetHTMLEvent getHTMLEvent = new GetHTMLEvent(mContext, null,null);
                        getHTMLEvent.setHandler(mHandler);
                        ConnectionService.getInstance().addAction(getHTMLEvent);


                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
                //所有相關Tag
            } else if (getClassName(msg).equals(GetMovieTagListEvent.class.getName())) {
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    // Old tag views are removed first, so a second reply after reloadData does not
                    // duplicate them.
                    if(mTagLayout.getChildCount()>0)
                    {
                        mTagLayout.removeAllViews();
                    }
                    DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dombuider = null;
                    try {
                        dombuider = domfac.newDocumentBuilder();
                        Document doc = dombuider.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                        Element root = doc.getDocumentElement();
                        NodeList list = root.getElementsByTagName("list");
                        int count = list.getLength();
                        // One LayoutParams instance is shared by all tag views: wrap content,
                        // centred vertically, with a right margin of 10 pixels.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER_VERTICAL;
                        params.rightMargin = 10;
                        for(int i=0;i<count;i++)
                        {
                            // Declared final so each click listener keeps its own tag. A tap opens
                            // CategoryActivity with that TagObject as the "tag" extra.
                            final TagObject tag = new TagObject();
                            tag.setDatas(list.item(i).getChildNodes());
                            View view = mInflater.inflate(R.layout.view_item_video_tag, null);
                            TextView txt = (TextView) view.findViewById(R.id.txtTagName);
                            txt.setText(tag.tag_name_tw);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, CategoryActivity.class);
                                    intent.putExtra("tag", tag);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                                }
                            });
                            mTagLayout.addView(view, params);

                        }

                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
                //相關影片
            } else if (getClassName(msg).equals(GetMovieOtherRelatedEvent.class.getName())) {
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dombuider = null;
                    try {
                        dombuider = domfac.newDocumentBuilder();
                        Document doc = dombuider.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                        Element root = doc.getDocumentElement();
                        NodeList list = root.getElementsByTagName("list");
                        int count = list.getLength();

                        // Every list element becomes a MovieObject appended to the list the
                        // adapter already holds.
                        for (int i = 0; i < count; i++) {
                            MovieObject movie = new MovieObject();
                            movie.setDatas(list.item(i).getChildNodes());
                            mNewAlbumList.add(movie);
                        }
                        mNewAdapter.notifyDataSetChanged();
                        mUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Utility.setListViewHeightBasedOnChildren(mNewList);
                                mScrollView.scrollTo(0,0);
                            }
                        }, 500);
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }

            } else if (getClassName(msg).equals(GetHTMLEvent.class.getName())) {
                if (msg.what == ConnectionPostEvent.SUCCESS) {

                    DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dombuider = null;
                    try {
                        dombuider = domfac.newDocumentBuilder();
                        Document doc = dombuider.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                        Element root = doc.getDocumentElement();
                        NodeList list = root.getElementsByTagName("iframe");
                        // The page is built only when the reply contains an iframe element. The
                        // first one is rebuilt as an iframe tag with each of its attributes
                        // written as name="value". For example, attributes src and width produce
                        // <iframe src="..." width="..." ></iframe>, which the web view then loads
                        // as text/html.
                        if (list.getLength()!=0)
                        {
                            NamedNodeMap iframeAttr = list.item(0).getAttributes();
                            StringBuilder html = new StringBuilder();
                            html.append("<iframe ");
                            for(int y = 0;y < iframeAttr.getLength();y++)
                            {
                                html.append(iframeAttr.item(y).getNodeName());
                                html.append("=");
                                html.append("\""+iframeAttr.item(y).getNodeValue()+"\"");
                                html.append(" ");
                            }
                            html.append("></iframe>");
                            mWebView.loadData(html.toString(), "text/html", "utf-8");
                        }
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
                //讚
            } else if (getClassName(msg).equals(GetLikeEvent.class.getName())) {
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dombuider = null;
                    try {
                        dombuider = domfac.newDocumentBuilder();
                        Document doc = dombuider.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                        Element root = doc.getDocumentElement();
                        NodeList list = root.getElementsByTagName("get_entity_file_like");
                        if(list.getLength()!=0 )
                        {
                            LikeObject likeObject = new LikeObject();
                            likeObject.setDatas(list.item(0).getChildNodes());
                            // Reads the first get_entity_file_like element: a percent of exactly
                            // "0%" clears the like button, and any other value selects it.
                            if(likeObject.percent.equals("0%"))
                            {
                                mBtnLike.setSelected(false);
                            }else{
                                mBtnLike.setSelected(true);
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
                //按讚
            } else if (getClassName(msg).equals(AddLikeEvent.class.getName())) {
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dombuider = null;
                    try {
                        dombuider = domfac.newDocumentBuilder();
                        Document doc = dombuider.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                        Element root = doc.getDocumentElement();
                        NodeList list = root.getElementsByTagName("add_entity_file_like");
                        if(list.getLength()!=0 )
                        {
                            LikeObject likeObject = new LikeObject();
                            likeObject.setDatas(list.item(0).getChildNodes());
                            // After a like action, only a percent of exactly "100%" selects the
                            // button. For example, "50%" clears it. The reply's message is then
                            // shown as a toast.
                            if(likeObject.percent.equals("100%"))
                            {
                                mBtnLike.setSelected(true);
                            }else{
                                mBtnLike.setSelected(false);
                            }
                            Toast.makeText(mContext, likeObject.message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
                //我的最愛
            } else if (getClassName(msg).equals(GetFavorEvent.class.getName())) {
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dombuider = null;
                    try {
                        dombuider = domfac.newDocumentBuilder();
                        Document doc = dombuider.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                        Element root = doc.getDocumentElement();
                        NodeList list = root.getElementsByTagName("get_entity_file_favorites");
                        if(list.getLength()!=0 )
                        {
                            FavorObject favorObject = new FavorObject();
                            favorObject.setDatas(list.item(0).getChildNodes());
                            // A favorite value of "1" selects the favourite button; anything else
                            // clears it.
                            if(favorObject.favorite.equals("1"))
                            {
                                mBtnAddFavor.setSelected(true);
                            }else{
                                mBtnAddFavor.setSelected(false);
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
                //加到我的最愛
            } else if (getClassName(msg).equals(AddFavorEvent.class.getName())) {
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dombuider = null;
                    try {
                        dombuider = domfac.newDocumentBuilder();
                        Document doc = dombuider.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                        Element root = doc.getDocumentElement();
                        NodeList list = root.getElementsByTagName("add_entity_file_favorites");
                        if(list.getLength()!=0 )
                        {
                            FavorObject favorObject = new FavorObject();
                            favorObject.setDatas(list.item(0).getChildNodes());
                            // After a favourite action, a statuscode of "1" selects the button and
                            // any other value clears it. The reply's message is shown either way.
                            if(favorObject.statuscode.equals("1"))
                            {
                                mBtnAddFavor.setSelected(true);
                            }else{
                                mBtnAddFavor.setSelected(false);
                            }
                            Toast.makeText(mContext, favorObject.message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
                //get_movie_play
            } else if (getClassName(msg).equals(GetMoviePlayEvent.class.getName())) {
                // Only a message whose what is 10001 is parsed. Any other value goes to the else
                // branch, which restores the idle player display.
                if (msg.what == 10001) {
                    DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dombuider = null;
                    try {
                        dombuider = domfac.newDocumentBuilder();
                        Document doc = dombuider.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                        Element root = doc.getDocumentElement();
                        NodeList list = root.getElementsByTagName("get_movie_play_power");
                        // video_url elements are gathered from anywhere in the reply document, not
                        // only under get_movie_play_power.
                        NodeList videoUrls = root.getElementsByTagName("video_url");

                        if(root.getElementsByTagName("power").getLength() > 0)
                        {
                            // A first power element of "-1" shows a dialog with the reply's
                            // message that the back key cannot close. YES returns to MainActivity
                            // with CLEAR_TOP and BROUGHT_TO_FRONT and finishes this screen.
                            if (root.getElementsByTagName("power").item(0).getFirstChild().getNodeValue().equals("-1"))
                            {
                                String sMsg = root.getElementsByTagName("message").item(0).getFirstChild().getNodeValue();
                                AlertDialog.Builder adb = new AlertDialog.Builder(MovieDetailActivity.this);
                                adb.setTitle(mContext.getResources().getString(R.string.app_name));
                                adb.setMessage(sMsg);
                                adb.setCancelable(false); // 使用者無法使用返回鍵關閉對話方塊
                                adb.setPositiveButton("YES", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        Intent intent = new Intent(mContext, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                        startActivity(intent);
                                        MovieDetailActivity.this.finish();
                                    }
                                });
                                adb.show();

                                // The stored user is cleared as soon as the dialog is shown,
                                // before YES is tapped. The return then skips the URL and power
                                // handling below.
                                Utility.setUser(mContext, null);
                                return;
                            }
                        }

                        if (videoUrls.getLength() > 0)
                        {
                            // The previous URL list is replaced only when this reply has at least
                            // one video_url; otherwise the old list stays.
                            mMoviePowerObject.videoUrls.clear();
                            for(int i = 0;i< videoUrls.getLength();i++)
                            {
                                mMoviePowerObject.videoUrls.add(videoUrls.item(i).getFirstChild().getNodeValue());
                            }
                        }

                        if(list.getLength()!=0 )
                        {
                            mMoviePowerObject.setDatas(list.item(0).getChildNodes());
                            // Power "1" hides the VIP buttons. Any other value shows them along
                            // with the play button again.
                            if (mMoviePowerObject.power.equals("1"))
                            {
                                mVipBtnLayout.setVisibility(View.GONE);
                            }
                            else
                            {
                                mVipBtnLayout.setVisibility(View.VISIBLE);
                                mBtnPlay.setVisibility(View.VISIBLE);
                            }

                            if (mMoviePowerObject.power.equals("1"))
                            {
                                // A granted play starts from the first URL, and the detail reply
                                // object is added to the watch records.
                                mPlayUrlIndex = 0;
                                playerController(false);
                                Utility.addWatchRecord(mContext, mMovie);
                            }
                            else
                            {
                                if (mMoviePowerObject.power.equals("-2"))
                                {
                                    // Power "-2" only shows the reply's message as a toast.
                                    Toast.makeText(mContext, mMoviePowerObject.message, Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    //Display reset
                                    mAVILoading.setVisibility(View.GONE);
                                    mAVILoading.hide();
                                    // Any other power value: a guest sees VIPADDialogFragment for
                                    // this title, while a stored user is sent to ChargeActivity
                                    // with mMovie.
                                    if (Utility.getUser(mContext) == null)
                                    {
                                        VIPADDialogFragment dlgFragment = new VIPADDialogFragment();
                                        dlgFragment.setMovie(mMovie);
                                        dlgFragment.show(mFragmentManager,"VIPADDialogFragment");
                                    }
                                    else
                                    {
                                        Intent intent = new Intent(mContext, ChargeActivity.class);
                                        intent.putExtra("movie",mMovie);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                        ((Activity)mContext).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                                    }
                                }


                            }

                        }
                    } catch (SAXException e) {
                        e.printStackTrace();
                        // A malformed play reply puts the play button and cover image back; IO and
                        // parser setup failures only print.
                        playerController(true); // Display reset
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                } else {
                    playerController(true); // Display reset
                }
                //取得購買狀態
            } else if (getClassName(msg).equals(GetMoviePowerEvent.class.getName())) {
                // Checks what against 10001, the same literal used in the play branch.
                if (msg.what == 10001) {
                    DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dombuider = null;
                    try {
                        dombuider = domfac.newDocumentBuilder();
                        Document doc = dombuider.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                        Element root = doc.getDocumentElement();
                        NodeList list = root.getElementsByTagName("status");
                        // The first status element's text "1" marks the title as bought: the buy
                        // button and icon are selected and the finished label is shown. Any other
                        // value restores the buy label.
                        if (list.item(0).getFirstChild().getNodeValue().equals("1"))
                        {
                            mBtnBuy.setSelected(true);
                            mBtnBuyIcon.setSelected(true);
                            mBtnBuyTxt.setText(R.string.detail_content_buy_finish);
                        }
                        else
                        {
                            mBtnBuy.setSelected(false);
                            mBtnBuyIcon.setSelected(false);
                            mBtnBuyTxt.setText(R.string.detail_content_buy);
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

    @Override
    protected void onRestart()
    {
        // Returning to this screen, for example from ChargeActivity, asks again for purchase state
        // when a user is stored, so the buy button reflects a new purchase.
        super.onRestart();
        if (Utility.getUser(this) != null)
        {
            //取得購買狀態
            GetMoviePowerEvent getMoviePowerEvent = new GetMoviePowerEvent(mContext, mMovieObject.movie_id, mMovieObject.ed_id, mMovieObject.ef_id);
            getMoviePowerEvent.setHandler(mHandler);
            ConnectionService.getInstance().addAction(getMoviePowerEvent);
        }
    }

    @Override
    protected void onPause()
    {
        // Forwards the pause to the player when one exists.
        super.onPause();
        if (mPlayer != null)
        {
            mPlayer.onPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        // For REQUEST_FULL, locks the screen to portrait and restarts playback from
        // mMoviePowerObject.video_url. It then seeks to the "position" extra, which defaults to 0.
        // This reads the single video_url field, not the videoUrls list.
        super.onActivityResult(requestCode,resultCode,data);
        if (requestCode == REQUEST_FULL)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            int pos = data.getIntExtra("position", 0);
            mPlayer.play(mMoviePowerObject.video_url);
            BelleRoLog.d("position = " + pos);
            mPlayer.seekTo(pos, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Forwards orientation and other configuration changes to the player when one exists.
        super.onConfigurationChanged(newConfig);
        BelleRoLog.d("Orientation = " + newConfig.orientation);
        if (mPlayer != null)
        {
            mPlayer.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnVideoPlay) {

            // Swaps the play button for the spinner before the request. The GetMoviePlayEvent
            // branch of mHandler later starts playback, shows a prompt, or resets the display.
            mBtnPlay.setVisibility(View.GONE);
            mAVILoading.setVisibility(View.VISIBLE);
            mAVILoading.show();
            //Get_play
            GetMoviePlayEvent getMoviePlayEvent = new GetMoviePlayEvent(mContext, mMovieObject.movie_id, mMovieObject.performer_id, mMovieObject.issuer_id, mMovieObject.ed_id, mMovieObject.ef_id);
            getMoviePlayEvent.setHandler(mHandler);
            ConnectionService.getInstance().addAction(getMoviePlayEvent);

        } else if (v.getId() == R.id.btnBack) {
            finish();
            overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);

        } else if (v.getId() == R.id.btnLike) {
            // Liking needs a stored user; without one, the login screen opens instead.
            if (Utility.getUser(mContext) != null) {
                //按讚
                AddLikeEvent addLikeEvent = new AddLikeEvent(mContext, mMovieObject.movie_id, mMovieObject.ed_id, mMovieObject.ef_id, Utility.getUser(mContext).m_id, Utility.getUser(mContext).card_num);
                addLikeEvent.setHandler(mHandler);
                ConnectionService.getInstance().addAction(addLikeEvent);
            } else {
                startActivity(new Intent(this,LoginActivity.class));
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        } else if (v.getId() == R.id.btnShare) {
        } else if (v.getId() == R.id.btnAddFavor) {
            // Favourite toggling follows the same rule: send AddFavorEvent for a stored user,
            // otherwise open login.
            if (Utility.getUser(mContext) != null) {
                //我的最愛
                AddFavorEvent addFavorEvent = new AddFavorEvent(mContext, mMovieObject.movie_id, mMovieObject.ed_id, mMovieObject.ef_id, Utility.getUser(mContext).m_id, Utility.getUser(mContext).card_num);
                addFavorEvent.setHandler(mHandler);
                ConnectionService.getInstance().addAction(addFavorEvent);
            } else {
                startActivity(new Intent(this,LoginActivity.class));
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        } else if (v.getId() == R.id.btnBuy) {

            // The button is selected only after a status "1" purchase reply, so a bought title
            // ignores taps. Otherwise a stored user goes to ChargeActivity with mMovie and a guest
            // goes to login.
            if(!mBtnBuy.isSelected()) {
                if (Utility.getUser(mContext) != null) {
                    Intent intent = new Intent(mContext, ChargeActivity.class);
                    intent.putExtra("movie", mMovie);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    startActivity(new Intent(this,LoginActivity.class));
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }

        } else if(v.getId() == R.id.btnSub){

            // Subscribing opens JoinVIPActivity for a stored user and the login screen for a
            // guest.
            if (Utility.getUser(mContext) != null) {
                Intent intent = new Intent(mContext, JoinVIPActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }else {
                startActivity(new Intent(this,LoginActivity.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }

    }
}
