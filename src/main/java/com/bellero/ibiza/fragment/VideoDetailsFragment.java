/*
 * Shows a leanback details screen for one movie, taken from the "Movie" extra of the launching
 * intent, and fills it from a chain of server replies. onViewCreated queues a detail request. A
 * successful reply builds the overview row, its presenter, the action buttons and the background,
 * then queues a related-list request and a favourite check. Only the related-list reply calls
 * setupAdapter, so the screen shows no rows until that reply arrives. Every reply returns through
 * mHandler, which routes it by event class and parses it as XML.
 */
package com.bellero.ibiza.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v17.leanback.app.DetailsFragment;
import android.support.v17.leanback.widget.Action;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ClassPresenterSelector;
import android.support.v17.leanback.widget.DetailsOverviewRow;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.OnActionClickedListener;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.support.v17.leanback.widget.SparseArrayObjectAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.bellero.ibiza.CardPresenter;
import com.bellero.ibiza.CustomMovieDetailsPresenter;
import com.bellero.ibiza.DetailsDescriptionPresenter;
import com.bellero.ibiza.R;
import com.bellero.ibiza.activity.DetailsActivity;
import com.bellero.ibiza.activity.MainActivity;
import com.bellero.ibiza.activity.SimpleActivity;
import com.bellero.ibiza.activity.VideoPlayer2Activity;
import com.bellero.ibiza.activity.VideoPlayerActivity;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.AddMyFavorEvent;
import com.bellero.ibiza.connection.event.CheckMyFavorEvent;
import com.bellero.ibiza.connection.event.DeleteFavorEvent;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetDetailContentEvent;
import com.bellero.ibiza.connection.event.GetFooterADEvent;
import com.bellero.ibiza.model.ContentDetailObject;
import com.bellero.ibiza.model.TagContentObject;
import com.bellero.ibiza.tool.Constants;
import com.bellero.ibiza.tool.SharedPreference;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.tool.BelleRoLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class VideoDetailsFragment extends DetailsFragment {
    private static final String TAG = "VideoDetailsFragment";

    /**
     * Action ids compared in onActionClicked to choose between playback, the favourite toggle and
     * the payment page.
     */
    private static final int ACTION_PLAY = 1;
    private static final int ACTION_FAVOR = 2;
    private static final int ACTION_BUY_VIP = 3;
    private static final int ACTION_PLAN_VIP = 4;
    /**
     * Pixel box that Picasso resizes the poster to before center-cropping it for the overview row.
     */
    private static final int DETAIL_THUMB_WIDTH = 256;
    private static final int DETAIL_THUMB_HEIGHT = 316;

    /**
     * Parsed from the detail reply and null until a C000 reply arrives, which is why onResume
     * checks it before querying the favourite state again.
     */
    private ContentDetailObject mSelectedMovie;
    private DetailsOverviewRow mDetailsOverviewRow;
    private ArrayObjectAdapter mAdapter;
    private ClassPresenterSelector mPresenterSelector;
    private ListRow mRelateListRow;
    /**
     * The list item this screen was opened with; its movie id is sent with every request the
     * fragment makes.
     */
    private TagContentObject mTagContentObject;
    /**
     * Set only by the check, add and delete replies; it decides whether a favour click sends a
     * delete request or an add request.
     */
    private boolean mIsMyFavor = false;

    /**
     * Read again from preferences on each favour or plan click; an empty value sends the user to
     * the member center instead.
     */
    private String cardNumber;

    private Action mAddFavorAction;
    private Action mPlayAction;
    private Action mBuyVipAction;
    private Action mPlanAction;
    private DisplayMetrics mMetrics;
    private Drawable mDefaultBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate DetailsFragment");
        super.onCreate(savedInstanceState);
        // The key "Movie" matches the extra that ItemViewClickedListener puts when opening another
        // details screen, so related titles reopen this same fragment type.
        mTagContentObject = ((TagContentObject) getActivity().getIntent().getSerializableExtra("Movie"));

        // The actions are created here with ids only; their labels are set when the detail reply
        // shows the title's VIP status.
        mAddFavorAction = new Action(ACTION_FAVOR);
        mPlayAction = new Action(ACTION_PLAY);
        mPlanAction = new Action(ACTION_PLAN_VIP);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subtitle language setting is sent as a string together with the movie id; the reply
        // is handled in the GetDetailContentEvent branch of mHandler.
        GetDetailContentEvent getDetailContentEvent = new GetDetailContentEvent(mTagContentObject.getMovie_id(), String.valueOf(Utility.getSubTitleLanguageSetting(this.getActivity())), getActivity());
        getDetailContentEvent.setHandler(mHandler);
        ConnectionService.getInstance().addAction(getDetailContentEvent, getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Clearing the handler field only affects requests made after this point. Events queued
        // earlier already hold the handler they were given through setHandler, which drops their
        // replies once the fragment is detached.
        super.onDestroyView();
        mHandler = null;
    }

    protected void updateBackground(String url) {
        // The Glide target is sized to the full display in pixels, so the cover is decoded and
        // center-cropped to fill the screen.
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        final int width = mMetrics.widthPixels;
        final int height = mMetrics.heightPixels;

        Glide.with(getActivity())
                .load(url)
                .centerCrop()
                .error(mDefaultBackground)
                .into(new SimpleTarget<GlideDrawable>(width, height) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        BelleRoLog.v("BACKGROUND");
                        // Multiplying every pixel by a fixed grey darkens the cover behind the
                        // rows.
                        resource.setColorFilter(0xff777777, PorterDuff.Mode.MULTIPLY);
                        getView().setBackground(resource);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        BelleRoLog.d("onResume:VIDEOD");
        // Skipped on the first resume, before any detail reply; on later resumes, such as after
        // returning from the member center, the favourite label is checked against the server
        // again.
        if (null != mSelectedMovie) {
            CheckMyFavorEvent checkMyFavorEvent = new CheckMyFavorEvent(getActivity(), mTagContentObject.getMovie_id());
            checkMyFavorEvent.setHandler(mHandler);
            ConnectionService.getInstance().addAction(checkMyFavorEvent, getActivity());
        }
    }

    /**
     * The overview row must already exist. mRelateListRow is null when the footer reply had no
     * "list" entries, and then only the overview row is added.
     */
    private void setupAdapter() {
        mAdapter = new ArrayObjectAdapter(mPresenterSelector);
        mAdapter.add(mDetailsOverviewRow);
        if (mRelateListRow != null) {
            mAdapter.add(mRelateListRow);
        }

        // Setting the adapter is what makes the rows appear; until the footer reply calls this
        // method, the details screen has no rows.
        setAdapter(mAdapter);
    }

    /**
     * Builds the overview row for mSelectedMovie and loads its poster with Picasso into a target
     * that swaps the row's image at each stage: placeholder, then the bitmap or the error
     * drawable.
     */
    private void setupDetailsOverviewRow() {
        mDetailsOverviewRow = new DetailsOverviewRow(mSelectedMovie);
        // Shown until Picasso reports the placeholder through onPrepareLoad.
        mDetailsOverviewRow.setImageDrawable(getResources().getDrawable(R.drawable.default_background));
        Target detailsTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                mDetailsOverviewRow.setImageBitmap(getActivity(), bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable drawable) {
                mDetailsOverviewRow.setImageDrawable(drawable);
            }

            @Override
            public void onPrepareLoad(Drawable drawableLoad) {
                mDetailsOverviewRow.setImageDrawable(drawableLoad);
            }
        };
        // Keyed by the poster URL, so a later load of the same URL replaces the earlier target in
        // the map.
        mTargetMap.put(mSelectedMovie.getAlbum_img(), detailsTarget);
        Drawable error = getActivity().getResources().getDrawable(R.mipmap.no_img_m);
        Drawable placeholder = getActivity().getResources().getDrawable(R.drawable.more_card);
        // The image is resized to 256 by 316 and then center-cropped, so a poster of any aspect
        // ratio fills that box exactly and the overflow is cut off.
        Picasso.with(getActivity())
                .load(mSelectedMovie.getAlbum_img())
                .placeholder(placeholder)
                .error(error)
                .resize(DETAIL_THUMB_WIDTH, DETAIL_THUMB_HEIGHT)
                .centerCrop()
                .into(mTargetMap.get(mSelectedMovie.getAlbum_img()));
        // Lets the row enlarge the 256 by 316 bitmap when its image slot is larger.
        mDetailsOverviewRow.setImageScaleUpAllowed(true);
    }

    /**
     * Creates the overview presenter, wires its action clicks and registers it in a new presenter
     * selector; setupMovieListRowPresenter adds to that same selector, so this method must run
     * first.
     */
    private void setupDetailsOverviewRowPresenter() {
        CustomMovieDetailsPresenter detailsPresenter = new CustomMovieDetailsPresenter(new DetailsDescriptionPresenter());
        detailsPresenter.setBackgroundColor(getResources().getColor(R.color.selected_background));
        detailsPresenter.setActionsBackgroundColor(getResources().getColor(R.color.bg_detail_btn));
        detailsPresenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(Action action) {
                if (action.getId() == ACTION_PLAY) {
                    // Lollipop and later use VideoPlayerActivity, older releases use
                    // VideoPlayer2Activity; both receive the same title, movie list, id and
                    // caption.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        VideoPlayerActivity.play(getActivity(), mSelectedMovie.getTitle(), mSelectedMovie.getMovieList(),
                                mTagContentObject.getMovie_id(), mSelectedMovie.getMovie_caption());
                    } else {
                        VideoPlayer2Activity.play(getActivity(), mSelectedMovie.getTitle(), mSelectedMovie.getMovieList(),
                                mTagContentObject.getMovie_id(), mSelectedMovie.getMovie_caption());
                    }

                } else if (action.getId() == ACTION_FAVOR) {
                    SharedPreference sharedPreference = new SharedPreference(getActivity());
                    cardNumber = sharedPreference.getString("card_num", "");
                    // With no stored card number, the user is sent to the member center and no
                    // favour request is made.
                    if (cardNumber.isEmpty()) {
                        Intent intent = new Intent(getActivity(), SimpleActivity.class);
                        intent.putExtra("fragment_page", Constants.FragmentPage.MEMBER_CENTER.getValue());
                        startActivity(intent);
                    } else if (mIsMyFavor) {
                        DeleteFavorEvent deleteFavorEvent = new DeleteFavorEvent(getActivity(),
                                mTagContentObject.getMovie_id());
                        deleteFavorEvent.setHandler(mHandler);
                        ConnectionService.getInstance().addAction(deleteFavorEvent, getActivity());
                    } else {
                        AddMyFavorEvent addMyFavorEvent = new AddMyFavorEvent(getActivity(), mTagContentObject.getMovie_id());
                        addMyFavorEvent.setHandler(mHandler);
                        ConnectionService.getInstance().addAction(addMyFavorEvent, getActivity());
                    }
                } else if (action.getId() == ACTION_PLAN_VIP) {
                    SharedPreference sharedPreference = new SharedPreference(getActivity());
                    cardNumber = sharedPreference.getString("card_num", "");
                    // With a card number the plan action opens the online pay page; without one it
                    // opens the member center.
                    if (cardNumber.isEmpty()) {
                        Intent intent = new Intent(getActivity(), SimpleActivity.class);
                        intent.putExtra("fragment_page", Constants.FragmentPage.MEMBER_CENTER.getValue());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), SimpleActivity.class);
                        intent.putExtra("fragment_page", Constants.FragmentPage.ONLINE_PAY.getValue());
                        startActivity(intent);
                    }
                }
            }
        });

        // The selector is recreated on each successful detail reply, so the list row presenter has
        // to be added to it again afterwards.
        mPresenterSelector = new ClassPresenterSelector();
        mPresenterSelector.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);
    }

    /**
     * Builds the related row from the footer reply, shuffling the given list in place first; for
     * items A, B and C the row may show C, A, B, with a new order on each reply.
     */
    private void setupMovieListRow(List<TagContentObject> tagContentObjects) {
        String subcategories[] = {getString(R.string.detail_related_movies)};
        Collections.shuffle(tagContentObjects);

        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new CardPresenter());
        for (int j = 0; j < tagContentObjects.size(); j++) {
            listRowAdapter.add(tagContentObjects.get(j));
        }
        // The header id is 0 and its title is the only entry in subcategories.
        HeaderItem header = new HeaderItem(0, subcategories[0]);
        mRelateListRow = new ListRow(header, listRowAdapter);
    }

    private void setupMovieListRowPresenter() {
        // This adds to the selector created by setupDetailsOverviewRowPresenter; without it the
        // adapter would hold a ListRow that the selector has no presenter for.
        mPresenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());
    }

    /**
     * Receives every reply for this fragment and routes it by the event class name that
     * getClassName reports. Replies that arrive after the fragment is detached are dropped,
     * because the branches below need getActivity and getResources.
     */
    EventHandler mHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (!isAdded()) {
                return;
            }
            if (getClassName(msg).equals(GetDetailContentEvent.class.getName())) {
                switch (msg.what) {
                    // Only SUCCESS is handled; any other result code for the detail request is
                    // ignored.
                    case ConnectionPostEvent.SUCCESS:
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        try {
                            DocumentBuilder db = dbf.newDocumentBuilder();
                            // The reply body is a String; it is encoded to UTF-8 bytes for the DOM
                            // parser, which builds the whole tree in memory.
                            InputSource is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                            Document dc = db.parse(is);
                            Element root = dc.getDocumentElement();
                            NodeList statusNodes = root.getElementsByTagName("status");
                            // Only the first status element counts, and a reply without one is
                            // ignored.
                            if (statusNodes.getLength() > 0) {
                                String statusValue = statusNodes.item(0).getFirstChild().getNodeValue();
                                // For C003 the server message is shown in a dialog; its button
                                // calls remove on the app's preference wrapper, opens MainActivity
                                // and finishes this activity.
                                if (statusValue.equals("C003")) {
                                    NodeList messageNodes = root.getElementsByTagName("message");
                                    Element messageElement = (Element) messageNodes.item(0);
                                    String messageValue = messageElement.getFirstChild().getNodeValue();
                                    Log.d(TAG, "login status" + messageValue);
                                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                                    View view = inflater.inflate(R.layout.dialog_msg, null);
                                    ((TextView)view.findViewById(R.id.alert_msg)).setText(messageValue);
                                    final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                            .setView(view).show();
                                    alertDialog.getWindow().setLayout(900, 600);
                                    alertDialog.setCancelable(true);
                                    Button yesBtn = (Button) view.findViewById(R.id.alert_cancel);
                                    yesBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alertDialog.dismiss();
                                            SharedPreference sharedPreference = new SharedPreference(getActivity());
                                            sharedPreference.remove();
                                            Intent intent = new Intent(getActivity(), MainActivity.class);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                    });
                                } else if (statusValue.equals("C004")) {
                                    NodeList messageNodes = root.getElementsByTagName("message");
                                    Element messageElement = (Element) messageNodes.item(0);
                                    String messageValue = messageElement.getFirstChild().getNodeValue();
                                    Log.d(TAG, "login status" + messageValue);
                                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                                    View view = inflater.inflate(R.layout.dialog_msg, null);
                                    ((TextView)view.findViewById(R.id.alert_msg)).setText(messageValue);
                                    final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                            .setView(view).show();
                                    alertDialog.getWindow().setLayout(900, 600);
                                    alertDialog.setCancelable(true);
                                    Button yesBtn = (Button) view.findViewById(R.id.alert_cancel);
                                    yesBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alertDialog.dismiss();
                                            Intent intent = new Intent(getActivity(), MainActivity.class);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                    });
                                } else if (statusValue.equals("C000")) {

                                    // Only the first list element supplies the details; with none,
                                    // the activity finishes and the break leaves the switch before
                                    // any row is built.
                                    NodeList nList = root.getElementsByTagName("list");
                                    if (nList.getLength() > 0) {
                                        mSelectedMovie = new ContentDetailObject();
                                        mSelectedMovie.setDatas(nList.item(0).getChildNodes());
                                    } else {
                                        getActivity().finish();
                                        break;
                                    }
                                    // The row must exist before actions are attached to it, and
                                    // the presenter selector must exist before the footer reply
                                    // adds the list row presenter and calls setupAdapter.
                                    setupDetailsOverviewRow();
                                    setupDetailsOverviewRowPresenter();
                                    // The favour label starts as add; the favourite check queued
                                    // below updates it.
                                    mAddFavorAction.setLabel1(getResources().getString(R.string.detail_add_favor));
                                    SparseArrayObjectAdapter sparseArrayObjectAdapter = new SparseArrayObjectAdapter();
                                    // Keys 0 and 1 hold play and favour, so favour sits at
                                    // position 1, which is the position the favourite replies
                                    // update.
                                    sparseArrayObjectAdapter.set(0, mPlayAction);

                                    sparseArrayObjectAdapter.set(1, mAddFavorAction);

                                    // VIP status "1" labels play as a preview and puts the plan
                                    // action at key 3, otherwise at key 2; the sparse adapter
                                    // orders by key, so the plan action comes third either way.
                                    if (mSelectedMovie.getVip_status().equals("1")) {
                                        mPlayAction.setLabel1(getResources().getString(R.string.detail_preview));
                                        mPlanAction.setLabel1(getString(R.string.main_tag_online_pay_vip));
                                        sparseArrayObjectAdapter.set(3, mPlanAction);
                                    } else {
                                        mPlayAction.setLabel1(getResources().getString(R.string.detail_play));
                                        mPlanAction.setLabel1(getString(R.string.main_tag_online_pay_vip));
                                        sparseArrayObjectAdapter.set(2, mPlanAction);
                                    }

                                    mDetailsOverviewRow.setActionsAdapter(sparseArrayObjectAdapter);
                                    // The cover image, not the album image, becomes the darkened
                                    // screen background.
                                    updateBackground(mSelectedMovie.getCover_img());

                                    setOnItemViewClickedListener(new ItemViewClickedListener());
                                    // Both follow-up requests are sent only after the row and its
                                    // actions exist, because their replies set the adapter and
                                    // change the favour action.
                                    GetFooterADEvent getFooterADEvent = new GetFooterADEvent(mSelectedMovie.getTag_id(), mTagContentObject.getMovie_id(), getActivity());
                                    getFooterADEvent.setHandler(mHandler);
                                    ConnectionService.getInstance().addAction(getFooterADEvent, getActivity());

                                    CheckMyFavorEvent checkMyFavorEvent = new CheckMyFavorEvent(getActivity(), mTagContentObject.getMovie_id());
                                    checkMyFavorEvent.setHandler(mHandler);
                                    ConnectionService.getInstance().addAction(checkMyFavorEvent, getActivity());

                                }

                            }

                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }

                        // Parse errors are only printed, and the screen then stays without rows.
                        break;
                }
            } else if (getClassName(msg).equals(CheckMyFavorEvent.class.getName())) {
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    String statusValue;
                    try {
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                        Document dc = db.parse(is);
                        Element root = dc.getDocumentElement();
                        NodeList statusNodes = root.getElementsByTagName("status");
                        if (statusNodes.getLength() > 0) {
                            statusValue = statusNodes.item(0).getFirstChild().getNodeValue();
                            // G001 sets the favour label back to add and G000 sets it to delete;
                            // any other status leaves both the label and mIsMyFavor as they are.
                            if (statusValue.equals("G001")) {
                                ((Action) mDetailsOverviewRow.getActionsAdapter().get(1)).setLabel1(getString(R.string.detail_add_favor));
                                // Only position 1, the favour action, is redrawn after its label
                                // is changed in place.
                                mDetailsOverviewRow.getActionsAdapter().notifyItemRangeChanged(1, 1);
                                mIsMyFavor = false;
                            } else if (statusValue.equals("G000")) {
                                ((Action) mDetailsOverviewRow.getActionsAdapter().get(1)).setLabel1(getString(R.string.detail_delete_favor));
                                mDetailsOverviewRow.getActionsAdapter().notifyItemRangeChanged(1, 1);
                                mIsMyFavor = true;
                            }

                        }
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (getClassName(msg).equals(GetFooterADEvent.class.getName())) {
                if (msg.what == ConnectionPostEvent.SUCCESS) {

                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    try {
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                        Document dc = db.parse(is);
                        Element root = dc.getDocumentElement();
                        NodeList nList = root.getElementsByTagName("list");
                        // With no "list" entries, the related row is not rebuilt, yet setupAdapter
                        // still runs. On the first load there is then no related row.
                        if (nList.getLength() > 0) {
                            // Each list element becomes one TagContentObject, in reply order,
                            // before setupMovieListRow shuffles them.
                            List<TagContentObject> tagContentObjects = new ArrayList<>();
                            for (int i = 0; i < nList.getLength(); i++) {
                                TagContentObject tagContentObject = new TagContentObject();
                                tagContentObject.setDatas(nList.item(i).getChildNodes());
                                tagContentObjects.add(tagContentObject);
                            }
                            setupMovieListRow(tagContentObjects);
                            setupMovieListRowPresenter();
                        }
                        setupAdapter();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            } else if (getClassName(msg).equals(AddMyFavorEvent.class.getName())) {
                String statusValue, messageValue;
                if (msg.what == ConnectionPostEvent.SUCCESS) {

                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    try {
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                        Document dc = db.parse(is);
                        Element root = dc.getDocumentElement();
                        NodeList statusNodes = root.getElementsByTagName("status");
                        NodeList messageNodes = root.getElementsByTagName("message");
                        if (statusNodes.getLength() > 0) {
                            statusValue = statusNodes.item(0).getFirstChild().getNodeValue();
                            // Only F000 marks the title as a favourite; the message, when present,
                            // is shown as a toast whatever the status.
                            if (statusValue.equals("F000")) {
                                ((Action) mDetailsOverviewRow.getActionsAdapter().get(1)).setLabel1(getString(R.string.detail_delete_favor));
                                mDetailsOverviewRow.getActionsAdapter().notifyItemRangeChanged(1, 1);
                                mIsMyFavor = true;
                            }
                        }
                        if (messageNodes.getLength() > 0) {
                            messageValue = messageNodes.item(0).getFirstChild().getNodeValue();
                            Toast.makeText(getActivity(), messageValue, Toast.LENGTH_SHORT).show();
                        }

                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            } else if (getClassName(msg).equals(DeleteFavorEvent.class.getName())) {
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    String statusValue, messageValue;
                    try {
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                        Document dc = db.parse(is);
                        Element root = dc.getDocumentElement();
                        NodeList statusNodes = root.getElementsByTagName("status");
                        NodeList messageNodes = root.getElementsByTagName("message");
                        if (statusNodes.getLength() > 0) {
                            statusValue = statusNodes.item(0).getFirstChild().getNodeValue();
                            // Only G003 clears the favourite state; any other status leaves the
                            // label unchanged but still shows any message as a toast.
                            if (statusValue.equals("G003")) {
                                ((Action) mDetailsOverviewRow.getActionsAdapter().get(1)).setLabel1(getString(R.string.detail_add_favor));
                                mDetailsOverviewRow.getActionsAdapter().notifyItemRangeChanged(1, 1);
                                mIsMyFavor = false;
                            }
                        }
                        if (messageNodes.getLength() > 0) {
                            messageValue = messageNodes.item(0).getFirstChild().getNodeValue();
                            Toast.makeText(getActivity(), messageValue, Toast.LENGTH_SHORT).show();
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
     * Opens another details screen for a clicked related title, passing it under the same "Movie"
     * key that onCreate reads; clicks on any other item are ignored.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item instanceof TagContentObject) {
                TagContentObject tagContentObject = (TagContentObject) item;

                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra("Movie", tagContentObject);
                getActivity().startActivity(intent);

            }
        }
    }

    // Holds strong references to Picasso targets so they are not collected before loading finishes
    private final Map<String, Target> mTargetMap = new HashMap<String, Target>();
}
