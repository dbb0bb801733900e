/*
 * Shows the home screen: a swipeable ad carousel with page dots, a stack of movie partition lists,
 * a live-video preview with an inline player, and a chat button. onCreateView queues ad, partition
 * and live requests with ConnectionService, and the single mHandler receives each reply, parses
 * its XML body into model objects and builds views from them. A successful partition reply also
 * queues the bulletin request, so the bulletin dialog can only follow the partitions. The player
 * is created in onViewCreated and wired up in the live reply. The lifecycle methods drive its
 * pause, stop and screen orientation.
 */
package com.bellero.ibiza.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.bellero.ibiza.MoreActivity;
import com.bellero.ibiza.MovieDetailActivity;
import com.bellero.ibiza.R;
import com.bellero.ibiza.adapter.OneItemAdapter;
import com.bellero.ibiza.adapter.TwoItemAdapter;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetAdEvent;
import com.bellero.ibiza.connection.event.GetBulletinEvent;
import com.bellero.ibiza.connection.event.GetLiveEvent;
import com.bellero.ibiza.connection.event.GetPartitionListEvent;
import com.bellero.ibiza.object.BulletInObject;
import com.bellero.ibiza.object.LiveVideoObject;
import com.bellero.ibiza.object.MovieObject;
import com.bellero.ibiza.object.PartitionObject;
import com.bellero.ibiza.tool.MyGoogleAnalytics;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.tool.BelleRoLog;
import com.bellero.ibiza.widget.AllListView;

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

import tcking.github.com.giraffeplayer.FullScreenListener;
import tcking.github.com.giraffeplayer.GiraffePlayer;
import tcking.github.com.giraffeplayer.GiraffePlayerActivity;

public class FragmentMain extends Fragment {
    /**
     * Minimum horizontal travel, in pixels between two successive move events, before the carousel
     * takes the gesture from its scrolling parent.
     */
    private static final float PULL_RESISTANCE = 5.00f;

    /*-------- ViewPager --------*/
    private ViewPager mViewPager;
    /**
     * One inflated page view per ad, in mADList order; the adapter maps every pager position onto
     * this list with a modulo.
     */
    private List<View> mListViews = new ArrayList<>();
    private LinearLayout viewPoints;
    /**
     * Current pager position as reported by onPageSelected; the ad reply resets it to the starting
     * position 6000.
     */
    private int hotIndex;
    private List<MovieObject> mADList = new ArrayList<>();

    /*-------- FindViewByID --------*/
    private LinearLayout mMovieListLayout;
    private ImageView mBtnPlay;

    /*-------- System Object --------*/
    private Context mContext;
    private LayoutInflater mInflater;
    private FragmentManager mFragmentManager;
    private ScrollView mScrollView;
    /**
     * Handler on the thread that creates the fragment, used to post the delayed list-height and
     * scroll fixes.
     */
    private Handler mUIHandler = new Handler();

    /*-------- Edit Box ViewPager Lock --------*/
    private float previousX;
    /**
     * Set once a drag passes PULL_RESISTANCE, so the parent is told only once per gesture not to
     * intercept; only ACTION_UP clears it.
     */
    private boolean viewPagerLock = false;

    /*-------- Loading --------*/
    private RelativeLayout mLayLoading;
    private AVLoadingIndicatorView mAvi;

    /*-------- Video Player --------*/
    private boolean mIsFullScreen = false;
    private View mView;
    private boolean isLive = true;
    private RelativeLayout mLayPlayer;
    private ImageView mVideoImg;
    private List<LiveVideoObject> mLiveVideoList = new ArrayList<>();

    /**
     * Creates the fragment with no arguments; every request and view is set up later in
     * onCreateView.
     */
    public static FragmentMain newInstance() {
        return new FragmentMain();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyGoogleAnalytics.screenListener(getActivity(), "A3");

        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // The application context is kept for inflating, Picasso and starting activities, which is
        // why the activity intents below add FLAG_ACTIVITY_NEW_TASK.
        mContext = getActivity().getApplicationContext();
        mFragmentManager = getActivity().getSupportFragmentManager();
        mViewPager = (ViewPager) view.findViewById(R.id.hot_viewpager);
        viewPoints = (LinearLayout) view.findViewById(R.id.viewGroup);
        mMovieListLayout = (LinearLayout) view.findViewById(R.id.layPartition);
        mScrollView = (ScrollView) view.findViewById(R.id.scroll);
        mLayLoading = (RelativeLayout) view.findViewById(R.id.layLoading);
        mAvi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        mInflater = LayoutInflater.from(mContext);

        // The spinner stays up until the partition reply arrives; that handler branch hides it on
        // success and on failure alike.
        mLayLoading.setVisibility(View.VISIBLE);
        mAvi.show();

        // The three requests are only sent while no ads are loaded. onDestroyView drops the ads
        // with the views built from them, so a recreated view fetches all three again.
        if (mADList.isEmpty()) {
            GetAdEvent action = new GetAdEvent(getActivity());
            action.setHandler(mHandler);
            ConnectionService.getInstance().addAction(action);

            GetPartitionListEvent getPartitionListEvent = new GetPartitionListEvent(mContext);
            getPartitionListEvent.setHandler(mHandler);
            ConnectionService.getInstance().addAction(getPartitionListEvent);

            GetLiveEvent getLiveEvent = new GetLiveEvent(mContext);
            getLiveEvent.setHandler(mHandler);
            ConnectionService.getInstance().addAction(getLiveEvent);

        }

        mViewPager.setAdapter(new MyPagerAdapter());//设置填充ViewPager页面的适配器
        //设置一个监听器，当ViewPager中的页面改变时调用
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Lights the dot for position % page count and dims all others. With 3 ads and
            // position 6004, dot 1 is lit and dots 0 and 2 are dimmed.
            public void onPageSelected(int position) {
                hotIndex = position;
                for (int i = 0; i < mListViews.size(); i++) {
                    imageViews[position % mListViews.size()].setBackgroundResource(R.mipmap.point);
                    if (position % mListViews.size() != i) {
                        imageViews[i].setBackgroundResource(R.mipmap.point_2);
                    }
                }
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // Lets the carousel keep horizontal swipes inside the vertical ScrollView by blocking
        // parent interception once a drag is clearly under way.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        BelleRoLog.e("Down");
                        // Records the starting X so the first move event measures its distance
                        // from the touch-down point.
                        previousX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float currentX = event.getX();
                        float diff = Math.abs(currentX - previousX);
                        BelleRoLog.e("diff:" + diff);

                        // With PULL_RESISTANCE at 5, a move from x=100 to x=107 gives diff 7, so
                        // the lock is set and the ScrollView can no longer steal the rest of the
                        // gesture.
                        if ((diff > PULL_RESISTANCE) && !viewPagerLock) {
                            viewPagerLock = true;
                            // disallow parent to handle touch event, we need to handle it.
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                        }

                        // Each move is compared only with the previous event, so slow drags in
                        // steps of 5 pixels or less never set the lock.
                        previousX = currentX;
                        break;
                    case MotionEvent.ACTION_UP:
                        BelleRoLog.e("UP");
                        viewPagerLock = false;
                        break;
                    default:
                        break;
                }

                // Passes every event on to the pager itself and then reports it consumed, so
                // paging still works while this listener watches the gesture.
                view.onTouchEvent(event);

                return true;
            }
        });

        // The floating button opens the chat SDK's conversation screen for the hosting activity.
        FloatingActionButton btnOnline = (FloatingActionButton) view.
                findViewById(R.id.onLineMSN);
        btnOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Freshchat.showConversations(getActivity());
            }
        });

        return view;
    }

    /**
     * Runs after onCreateView, so the player and the preview views exist here, but the live reply
     * may arrive and use them only after this method has run.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBtnPlay = (ImageView) view.findViewById(R.id.btnVideoPlay);
        mLayPlayer = (RelativeLayout) view.findViewById(R.id.layPlayer);
        mVideoImg = (ImageView) view.findViewById(R.id.imgVedio);

        // The single player instance that the live reply configures and the lifecycle methods
        // pause, stop and forward configuration changes to.
        player = new GiraffePlayer(getActivity());

        // Reads the preset image field from a freshly constructed object, so the default set by
        // that class decides whether a placeholder image is loaded.
        LiveVideoObject videoObject = new LiveVideoObject();
        String presetFile = videoObject.ef_video_preset_file;
        if (!presetFile.equals("")) {
            Picasso.with(mContext).load(presetFile).into(mVideoImg);
        }
    }

    /**
     * Jumps the whole page back to its top edge.
     */
    public void scrollToTop() {
        mScrollView.scrollTo(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the screen rotate freely while visible, so turning the device can drive the player
        // into landscape.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * Passes the new configuration to the player so it can lay itself out for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BelleRoLog.d("Orientation = " + newConfig.orientation);
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            // Locks to portrait before pausing, so the screen does not stay rotated for a player
            // that is no longer running.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            player.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mADList.clear();
        mListViews.clear();
    }

    /**
     * Stops playback when the fragment itself is destroyed, not just its view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Page indicator dots, one per ad page, rebuilt each time the ad reply is handled.
     */
    private ImageView[] imageViews;
    private ImageView imageView;
    private Activity activity;

    /**
     * Receives every reply queued above and routes it by comparing the message's class name with
     * each event class name; msg.what tells success, and msg.obj carries the XML text of the
     * reply.
     */
    EventHandler mHandler = new EventHandler() {

        @Override
        public void dispatchMessage(Message msg) {

            // Replies that arrive after the fragment has left its activity are dropped, because
            // every branch below needs the activity or its views.
            if (getActivity() == null) {
                return;
            }
            if (getClassName(msg).equals(GetAdEvent.class.getName())) {
                if (msg.what == ConnectionPostEvent.SUCCESS) {

                    // The reply string is encoded as UTF-8 bytes and parsed into a DOM; any parse
                    // or I/O failure is printed and leaves the carousel unchanged.
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = null;
                    try {
                        builder = factory.newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(
                                ((String) msg.obj).getBytes("utf-8"))));
                        Element root = doc.getDocumentElement();
                        // Each list element anywhere under the root becomes one MovieObject, built
                        // from that element's child nodes.
                        NodeList itemNodes = root.getElementsByTagName("list");
                        for (int i = 0; i < itemNodes.getLength(); i++) {
                            Element entry = (Element) itemNodes.item(i);
                            MovieObject movieData = new MovieObject();
                            movieData.setDatas(entry.getChildNodes());
                            // Parsed ads are appended, cleared only with the view, so the pager
                            // views and dots are built from the full list each time this reply is
                            // handled.
                            mADList.add(movieData);
                        }

                        //將圖片裝載到数组中
                        for (int i = 0; i < mADList.size(); i++) {
                            // Inflated without a parent; the pager adapter attaches it when its
                            // page is instantiated.
                            View view = mInflater.inflate(R.layout.view_hot_item, null);
                            ViewHolder holder = new ViewHolder();
                            holder.image = (ImageView) view.findViewById(R.id.hot_image);
                            String imagePath = mADList.get(i).file;
                            // An ad with no image path gets its image cleared rather than left
                            // blank by Picasso.
                            if (imagePath != null && imagePath.compareTo("") != 0) {
                                Picasso.with(mContext).load(imagePath).into(holder.image);
                            } else {
                                holder.image.setImageBitmap(null);
                            }
                            // Copied into a final local so each click handler opens the ad at its
                            // own position in mADList.
                            final int index = i;
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, MovieDetailActivity.class);
                                    intent.putExtra("movie", mADList.get(index));
                                    // The flag is added even though the activity starts the
                                    // intent, matching the other launches on this screen.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                }
                            });
                            mListViews.add(view);
                        }

                        //初始化小圆点
                        imageViews = new ImageView[mListViews.size()];
                        // Dot sizes and margins are raw pixels, not dp: each dot is 15 by 15 with
                        // 5 pixels on either side.
                        for (int i = 0; i < mListViews.size(); i++) {
                            imageView = new ImageView(mContext);
                            imageViews[i] = imageView;

                            // At this point the pager is usually still at its first position 0, so
                            // dot 0 is lit; the jump to 6000 below keeps that true whenever the
                            // page count divides 6000.
                            if (mViewPager.getCurrentItem() % mListViews.size() == i) {
                                imageViews[i].setBackgroundResource(R.mipmap.point);
                            } else {
                                imageViews[i].setBackgroundResource(R.mipmap.point_2);
                            }

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
                            params.setMargins(5, 0, 5, 0);
                            viewPoints.addView(imageViews[i], params);      //添加小圆点
                        }

                        // Starts deep inside the Integer.MAX_VALUE page range so the user can
                        // swipe backwards as well as forwards. With 4 ads, 6000 % 4 = 0, so the
                        // first ad is shown.
                        mViewPager.setCurrentItem(6000);
                        hotIndex = 6000;
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            } else if (getClassName(msg).equals(GetPartitionListEvent.class.getName())) {

                // The spinner is hidden before the success check, so a failed partition request
                // also ends the loading state.
                mLayLoading.setVisibility(View.GONE);
                mAvi.hide();

                if (msg.what == ConnectionPostEvent.SUCCESS) {

                    //將方格裝載到集合中
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = null;
                    try {
                        builder = factory.newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(
                                ((String) msg.obj).getBytes("utf-8"))));
                        Element root = doc.getDocumentElement();
                        // Each group element is one partition block: a name, a type code and its
                        // movie list.
                        NodeList itemNodes = root.getElementsByTagName("group");
                        // The bulletin request goes out only after the partition reply has parsed,
                        // so a bulletin dialog never appears before the partitions have loaded.
                        GetBulletinEvent action = new GetBulletinEvent(mContext);
                        action.setHandler(mHandler);
                        ConnectionService.getInstance().addAction(action);

                        // Each partition's view is added to the layout before its adapter is set,
                        // in the same order as the group elements in the reply.
                        for (int i = 0; i < itemNodes.getLength(); i++) {
                            final PartitionObject partitionObject = new PartitionObject();
                            partitionObject.setDatas(itemNodes.item(i).getChildNodes());
                            View view = mInflater.inflate(R.layout.view_item_partition, null);
                            TextView partitionName = (TextView) view.findViewById(R.id.txtPartitionName);
                            RelativeLayout btnMore = (RelativeLayout) view.findViewById(R.id.btnMore);
                            final AllListView movieList = (AllListView) view.findViewById(R.id.listMovie);
                            partitionName.setText(partitionObject.group_name);
                            mMovieListLayout.addView(view);

                            // Type codes 1 and 2 use the two-item adapter and 3 and 4 the one-item
                            // adapter; any other code gets a header with an empty list and no More
                            // action.
                            if ((partitionObject.type_id).equals("1") || (partitionObject.type_id).equals("2")) {
                                TwoItemAdapter twoItemAdapter = new TwoItemAdapter(getActivity());
                                movieList.setAdapter(twoItemAdapter);
                                twoItemAdapter.setmDatas(partitionObject.movieObjectList);
                                twoItemAdapter.notifyDataSetChanged();
                                // The list sits inside a ScrollView, so its height is set from its
                                // children half a second later, once the adapter's rows can be
                                // measured.
                                mUIHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utility.setListViewHeightBasedOnChildren(movieList);
                                    }
                                }, 500);
                                // Opens the full list for this partition, passing the whole parsed
                                // PartitionObject; the application context needs
                                // FLAG_ACTIVITY_NEW_TASK to start an activity.
                                btnMore.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, MoreActivity.class);
                                        intent.putExtra("part", partitionObject);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    }
                                });
                            } else if ((partitionObject.type_id).equals("3") || (partitionObject.type_id).equals("4")) {
                                OneItemAdapter oneItemAdapter = new OneItemAdapter(getActivity());
                                movieList.setAdapter(oneItemAdapter);
                                oneItemAdapter.setmDatas(partitionObject.movieObjectList);
                                oneItemAdapter.notifyDataSetChanged();
                                mUIHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utility.setListViewHeightBasedOnChildren(movieList);
                                    }
                                }, 500);
                                btnMore.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, MoreActivity.class);
                                        intent.putExtra("part", partitionObject);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    }
                                });
                            }
                        }
                        // Added blocks and resized lists can shift the scroll position, so the
                        // page is sent back to the top after the same half-second delay as the
                        // height fixes.
                        mUIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.scrollTo(0, 0);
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
            } else if (getClassName(msg).equals(GetBulletinEvent.class.getName())) {
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder;
                    try {
                        builder = factory.newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(
                                ((String) msg.obj).getBytes("utf-8"))));
                        Element root = doc.getDocumentElement();
                        // Only the first get_bulletin element is used; a reply with none shows
                        // nothing.
                        NodeList itemNodes = root.getElementsByTagName("get_bulletin");
                        if (itemNodes.getLength() > 0) {
                            BulletInObject bulletin = new BulletInObject();
                            bulletin.setDatas(itemNodes.item(0).getChildNodes());
                            // Types 1 and 3 show the message alone, type 2 adds the link after a
                            // blank line, and any other type shows no dialog.
                            if (bulletin.type.equals("1") || bulletin.type.equals("3")) {
                                NotifyDialogFragment dialogFragment = new NotifyDialogFragment();
                                dialogFragment.setTitle(getString(R.string.dialog_title_bulletin));
                                dialogFragment.setMsg(bulletin.message);
                                dialogFragment.show(mFragmentManager, "NotifyDialogFragment");
                            } else if (bulletin.type.equals("2")) {
                                // With message "Hello" and link "L", the dialog text is "Hello",
                                // an empty line, then "L".
                                String msg2 = bulletin.message + "\n\n" + bulletin.link;
                                NotifyDialogFragment dialogFragment = new NotifyDialogFragment();
                                dialogFragment.setTitle(getString(R.string.dialog_title_bulletin));
                                dialogFragment.setMsg(msg2);
                                dialogFragment.show(mFragmentManager, "NotifyDialogFragment");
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
            } else if (getClassName(msg).equals(GetLiveEvent.class.getName())) {
                if (msg.what == ConnectionPostEvent.SUCCESS) {

                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder;
                    try {
                        builder = factory.newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(
                                ((String) msg.obj).getBytes("utf-8"))));
                        Element root = doc.getDocumentElement();
                        NodeList liveList = root.getElementsByTagName("live");

                        System.out.println("Total of elements : " + liveList.getLength());

                        // An empty live list leaves the preview image, play button and player
                        // without handlers.
                        if (liveList.getLength() != 0) {
                            LiveVideoObject videoObject = new LiveVideoObject();
                            videoObject.setDatas(liveList.item(0).getChildNodes());

                            // Each pass overwrites picLive and yesUrl, so with several live
                            // elements the last one decides the preview and the stream. Each
                            // element must hold live_pic and live_yes_url children, since item(0)
                            // is read without a check.
                            for (int i = 0; i < liveList.getLength(); i++) {
                                Element contentElement = (Element) liveList.item(i);
                                picLive = contentElement.getElementsByTagName("live_pic").item(0).getTextContent();
                                yesUrl = contentElement.getElementsByTagName("live_yes_url").item(0).getTextContent();
                                System.out.println("Total of contentElement : " + contentElement.getChildNodes());
                                System.out.println("PIC : " + picLive);
                                System.out.println("URL: " + yesUrl);
                            }

                            // An empty picture path shows a short error toast and leaves the
                            // current preview in place.
                            if (picLive.isEmpty()) {
                                Toast.makeText(mContext, "error", Toast.LENGTH_SHORT).show();
                            } else {
                                Picasso.with(mContext).load(picLive).into(mVideoImg);
                            }
                            // Playback starts only on tap: the button and preview are hidden and
                            // the player plays the stream URL kept from the reply.
                            mBtnPlay.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (v.getId() == R.id.btnVideoPlay) {
                                        Toast.makeText(mContext, "免費直播", Toast.LENGTH_SHORT).show();
                                        mBtnPlay.setVisibility(View.GONE);
                                        mVideoImg.setVisibility(View.GONE);
                                        player.setTitle("免費直播");
                                        player.play(yesUrl);
                                    }
                                }
                            });
                            // Completion and error are reported only as short toasts; info events
                            // are received and ignored.
                            player.onComplete(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, "video play completed", Toast.LENGTH_SHORT).show();
                                }
                            }).onInfo(new GiraffePlayer.OnInfoListener() {
                                @Override
                                public void onInfo(int what, int extra) {
                                    switch (what) {
                                        default:
                                            break;
                                    }
                                }
                            }).onError(new GiraffePlayer.OnErrorListener() {
                                @Override
                                public void onError(int what, int extra) {
                                    Toast.makeText(mContext, "video play error", Toast.LENGTH_SHORT).show();
                                }
                            });
                            // Records the player's full-screen state and reacts to each change.
                            player.setFullScreenListener(new FullScreenListener() {
                                @Override
                                public void isFullScreen(boolean fullScreen) {
                                    mIsFullScreen = fullScreen;
                                    // Leaving full screen forces portrait; entering it opens the
                                    // separate full-screen player activity on the same stream
                                    // instead of enlarging this view.
                                    if (!(fullScreen)) {
                                        BelleRoLog.d("isFullScreen : " + fullScreen);
                                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    } else {
                                        BelleRoLog.d("isFullScreen : " + fullScreen);
                                        GiraffePlayerActivity.configPlayer(getActivity()).setTitle("免費直播").play(yesUrl);
                                    }
                                }
                            });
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

    /**
     * Created in onViewCreated; stays null until then, which is why the lifecycle methods check
     * it.
     */
    GiraffePlayer player;
    /**
     * Stream URL and preview picture from the last live element of the reply, read by the play
     * button and the full-screen listener.
     */
    String yesUrl = null;
    String picLive
            = null;

    /**
     * Holds the image view of one carousel page while its image is being set.
     */
    class ViewHolder {
        ImageView image;
    }

    /**
     * ViewPager适配器
     */
    private class MyPagerAdapter extends PagerAdapter {
        /**
         * An endless page count, so the carousel never reaches an end; every position maps onto
         * mListViews by modulo.
         */
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        /**
         * Pages are identified by the view itself, because instantiateItem returns the view it
         * added.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            if (mListViews.size() == 0) {
                return;
            }
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Before the ad reply arrives there are no views, so nothing is added and a
            // placeholder key is returned.
            if (mListViews.size() == 0) {
                return 0;
            }
            // The page view is attached at index 0 of the pager; any exception from attaching is
            // logged and the same view is still returned as the page key.
            try {
                BelleRoLog.e("instantiateItem");
                ((ViewPager) container).addView(mListViews.get(position % mListViews.size()), 0);
            } catch (Exception e) {
                BelleRoLog.e("Exception" + e.getMessage());
            }
            // Position 6005 with 3 ads gives 6005 % 3 = 2, so the third ad's view is returned.
            return mListViews.get(position % mListViews.size());
        }
    }

}
