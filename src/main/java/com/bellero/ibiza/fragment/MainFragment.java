/*
 * Builds the home screen of a Leanback TV browse interface from server XML and routes clicks on
 * its cards. onCreateView checks that a hardware MAC address can be read, and onActivityCreated
 * queues three requests on the ConnectionService singleton, all answered through one shared
 * EventHandler. The index reply fills the background, the channel list and the tag lists, then
 * calls loadRows. loadRows builds a settings row, an optional channel row and one row per tag. The
 * terms reply fills mTerms, and the order-status reply stores an expiry date. onResume reloads the
 * rows when the stored card number changes, and ItemViewClickedListener opens a screen chosen by
 * the class and type of the clicked item.
 */
package com.bellero.ibiza.fragment;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v17.leanback.app.BrowseFragment;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ImageCardView;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bellero.ibiza.CardPresenter;
import com.bellero.ibiza.CategoryActivity;
import com.bellero.ibiza.ChannelPresentner;
import com.bellero.ibiza.MyFavorActivity;
import com.bellero.ibiza.R;
import com.bellero.ibiza.SearchActivity;
import com.bellero.ibiza.activity.DetailsActivity;
import com.bellero.ibiza.activity.SimpleActivity;
import com.bellero.ibiza.activity.VideoPlayerActivity;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetIndexContentEvent;
import com.bellero.ibiza.connection.event.GetOrderStatusEvent;
import com.bellero.ibiza.connection.event.GetTermsEvent;
import com.bellero.ibiza.model.ChannelObject;
import com.bellero.ibiza.model.MemberCenterObject;
import com.bellero.ibiza.model.SettingItemObject;
import com.bellero.ibiza.model.TagContentObject;
import com.bellero.ibiza.model.TagObject;
import com.bellero.ibiza.model.TermsObject;
import com.bellero.ibiza.tool.Constants;
import com.bellero.ibiza.tool.SharedPreference;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.tool.BelleRoLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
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
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MainFragment extends BrowseFragment {
    private static final String TAG = "MainFragment";

    private static final int BACKGROUND_UPDATE_DELAY = 300;
    /**
     * When a tag's item count reaches this value, the index handler appends an extra "more" card
     * to that tag, so 25 or more items qualify and 24 do not.
     */
    private static final int MAX_TAG_ROW_SIZE = 25;//tag row 顯示的最大數量

    private final Handler mHandler = new Handler();

    private DisplayMetrics mMetrics;
    private Drawable mDefaultBackground;
    /**
     * Static, so it is shared by every instance of this fragment; it is set from the first
     * background element of the index reply.
     */
    public static URI mDefaultBackgroundURI;
    private URI mBackgroundURI;
    private LayoutInflater mInflater;
    private ArrayObjectAdapter mRowsAdapter;
    /**
     * The channel list is filled only by the index reply handler, which appends to it and never
     * clears it.
     */
    private List<ChannelObject> mChannelList = new ArrayList<>();
    /**
     * The tag list is filled the same way, one TagObject per tag element, and loadRows reads it to
     * build one row per tag.
     */
    private List<TagObject> mTagList = new ArrayList<>();
    /**
     * Stays empty unless the index reply names a channel, and while it is empty loadRows adds no
     * channel row.
     */
    private String mChannelName = "";
    /**
     * Starts as an empty object, so opening the terms tile before the terms reply arrives shows
     * the content of an empty TermsObject.
     */
    private TermsObject mTerms = new TermsObject();
    /**
     * Parse info
     */
    MemberCenterObject mMemberCenterObject;// 帳號資訊


    /**
     * sharedPreference
     */
    SharedPreference mSharedPreference;
    private Boolean isLogin;
    /**
     * Read from the preference "card_num" in onResume; an empty value sends the first four
     * settings tiles and the favorites and member-center clicks to the member center page.
     */
    private String cardNumber;
    private String bundleCardNumber;
    private static boolean isFirstLauncer = true;
    private String ethernetAddr;
    private String wifiAddr;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reads both MAC addresses; if both are empty, a dialog that cannot be cancelled is shown,
        // and its only button finishes the activity.
        ethernetAddr = ConnectionPostEvent.getEthernetMacAddress();
        wifiAddr = ConnectionPostEvent.getWifiMacAddr();
        if (ethernetAddr.isEmpty() && wifiAddr.isEmpty()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog
                    .setMessage("無法取得硬體序號，請洽硬體服務廠商")
                    .setCancelable(false)
                    .setNegativeButton("退出程式", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    })
                    .create()
                    .show();
        }


        // The browse view is still created and returned whether or not the dialog was shown.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // GridItemPresenter inflates with this inflater, so it must be set before loadRows binds
        // any settings tile.
        mInflater = LayoutInflater.from(getActivity());
        // All three requests share mEventHandler; replies may arrive in any order and are told
        // apart by the event class name in dispatchMessage.
        GetIndexContentEvent event = new GetIndexContentEvent(getActivity());
        event.setHandler(mEventHandler);
        ConnectionService.getInstance().addAction(event,getActivity());
        /**
         * 取得條款
         */
        GetTermsEvent termsEvent = new GetTermsEvent();
        termsEvent.setHandler(mEventHandler);
        ConnectionService.getInstance().addAction(termsEvent,getActivity());
        /**
         * 取得帳號狀態, 判斷效期. Vip status
         */
        GetOrderStatusEvent statusEvent = new GetOrderStatusEvent(getActivity());
        statusEvent.setHandler(mEventHandler);
        ConnectionService.getInstance().addAction(statusEvent,getActivity());
        // The UI chrome and listeners are set right away, while the adapter is set later by
        // loadRows once the index reply has been parsed.
        setupUIElements();
        setupEventListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the previous value is null, but mRowsAdapter is still null until the
        // index reply, so no reload happens; later, a change such as "" to a stored card number
        // rebuilds the rows so the tiles route to logged-in pages.
        mSharedPreference = new SharedPreference(getActivity());
        String lastCardNumber = cardNumber;
        cardNumber = mSharedPreference.getString("card_num", "");
        BelleRoLog.d("onResume " + cardNumber);
        // A login or logout elsewhere changes what the settings tiles open.
        if (mRowsAdapter != null && !cardNumber.equals(lastCardNumber))
            loadRows();
    }

    /**
     * Expects the parser to sit on a "content" start tag, reads its text, and then requires the
     * matching end tag; any other position throws XmlPullParserException.
     */
    private String readTerms(XmlPullParser parser, String namespace) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, namespace, "content");
        String content = readText(parser);
        parser.require(XmlPullParser.END_TAG, namespace, "content");
        return content;
    }

    /**
     * Advances one event; for text, it takes the text and moves to the next tag, leaving the
     * parser on the end tag. For an empty element such as <content></content>, the first event is
     * already the end tag, so "" is returned and readTerms' end-tag check still passes.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    /**
     * Receives every reply from the three queued events and picks a branch by comparing the event
     * class name carried by the message with each event class.
     */
    EventHandler mEventHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (getClassName(msg).equals(GetIndexContentEvent.class.getName())) {
                // Only this branch checks isAdded, because it uses resources, the activity's
                // window manager and the fragment's view.
                if (msg.what == ConnectionPostEvent.SUCCESS && isAdded()) {
                    String xml = (String) msg.obj;
                    DocumentBuilderFactory dbf = null;
                    dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = null;
                    InputSource is = null;
                    Document doc = null;
                    Element element = null;
                    try {
                        db = dbf.newDocumentBuilder();
                        is = new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8")));
                        doc = db.parse(is);
                        element = doc.getDocumentElement();
                        //取得频道节点列表
                        NodeList channellist = element.getElementsByTagName("channel");
                        NodeList taglist = element.getElementsByTagName("tag");
                        NodeList backgroundlist = element.getElementsByTagName("background");
                        // The reply needs a background element with a text child; otherwise a
                        // NullPointerException escapes, since the catches below cover only parser,
                        // IO and configuration exceptions.
                        mDefaultBackgroundURI = mBackgroundURI = URI.create(backgroundlist.item(0).getFirstChild().getNodeValue());
                        mDefaultBackground = getResources().getDrawable(R.drawable.default_background);
                        mMetrics = new DisplayMetrics();
                        // The screen size in pixels sizes the Glide target, so the centre-cropped
                        // image is decoded to fill the display; when the load succeeds, the image
                        // becomes the background of the fragment's root view.
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
                        final int width = mMetrics.widthPixels;
                        final int height = mMetrics.heightPixels;
                        Glide.with(getActivity())
                                .load(mDefaultBackgroundURI.toString())
                                .centerCrop()
                                .error(mDefaultBackground)
                                .into(new SimpleTarget<GlideDrawable>(width, height) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        getView().setBackground(resource);
                                    }
                                });

                        // Only the first channel element is used: its index_channel_name becomes
                        // the row header, and each list element under it becomes one
                        // ChannelObject.
                        if (channellist.getLength() != 0) {
                            Element channelElement = (Element) channellist.item(0);
                            mChannelName = channelElement.getElementsByTagName("index_channel_name").item(0).getFirstChild().getNodeValue();
                            NodeList list = channelElement.getElementsByTagName("list");
                            for (int j = 0; j < list.getLength(); j++) {
                                ChannelObject obj = new ChannelObject();
                                obj.setDatas(list.item(j).getChildNodes());
                                mChannelList.add(obj);
                            }
                        }
                        // Each tag element becomes a TagObject. If a tag has 25 or more items, a
                        // card with the tag id and name, the "more" title and the more flag set is
                        // appended to its tag list; clicking that card opens CategoryActivity.
                        for (int j = 0; j < taglist.getLength(); j++) {
                            TagObject obj = new TagObject();
                            obj.setDatas(taglist.item(j).getChildNodes());
                            if (obj.getTag().size() >= MAX_TAG_ROW_SIZE) {
                                TagContentObject obj2 = new TagContentObject();
                                obj2.setTag_id(obj.getTag_id());
                                obj2.setTitle(getString(R.string.main_row_more));
                                obj2.setTag_name(obj.getTag_name());
                                obj2.setMore(true);
                                obj.getTagList().add(obj2);
                            }
                            mTagList.add(obj);
                        }
                        // Runs only after both lists are filled, because loadRows builds a new
                        // adapter from their contents.
                        loadRows();

                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            } else if (getClassName(msg).equals(GetTermsEvent.class.getName())) {
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    String xml = (String) msg.obj;
                    DocumentBuilderFactory dbf = null;
                    dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = null;
                    InputSource is = null;
                    Document doc = null;
                    Element element = null;
                    try {
                        db = dbf.newDocumentBuilder();
                        is = new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8")));
                        doc = db.parse(is);
                        element = doc.getDocumentElement();
                        //取得列表
                        NodeList list = element.getElementsByTagName("list");
                        // Reset before reading, so a reply without a list element leaves the terms
                        // empty rather than keeping older content; only the first list element is
                        // used.
                        mTerms = new TermsObject();
                        if (list.getLength() > 0) {
                                mTerms = new TermsObject();
                                mTerms.setDatas(list.item(0).getChildNodes());
                        }
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            } else if (getClassName(msg).equals(GetOrderStatusEvent.class.getName())) {
                if (msg.what == 10001) {
                    String xml = (String) msg.obj;
                    DocumentBuilderFactory dbf = null;
                    dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = null;
                    InputSource is = null;
                    Document doc = null;
                    Element element = null;
                    try {
                        db = dbf.newDocumentBuilder();
                        is = new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8")));
                        doc = db.parse(is);
                        element = doc.getDocumentElement();
                        // The expiry date is stored only when the first status text equals "L000"
                        // and an expire_date element exists; any other status leaves the stored
                        // date unchanged.
                        NodeList statusNode = element.getElementsByTagName("status");
                        NodeList expireNode = element.getElementsByTagName("expire_date");
                        if (statusNode.getLength() > 0) {
                            if (statusNode.item(0).getFirstChild().getNodeValue().equals("L000")) {
                                if (expireNode.getLength() > 0) {
                                    Utility.setExpireDay(expireNode.item(0).getFirstChild().getNodeValue());
                                }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rebuilds the whole adapter on each call, with header ids 0 for settings, 1 for the channel
     * and i+2 for tags; two tags, for example, get ids 2 and 3, and rows appear in that order.
     */
    private void loadRows() {
        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        BelleRoLog.d("loadRows " + cardNumber);
        GridItemPresenter gridPresenter = new GridItemPresenter();
        ArrayObjectAdapter gridRowAdapter = new ArrayObjectAdapter(gridPresenter);

        // For each of the first four tiles, an empty card number gives the MEMBER_CENTER type so
        // the click leads to login; otherwise the tile gets its own type.
        if (cardNumber.isEmpty())
            gridRowAdapter.add(new SettingItemObject(R.mipmap.index_star, getString(R.string.main_tag_favorite), Constants.SettingType.MEMBER_CENTER));
        else
            gridRowAdapter.add(new SettingItemObject(R.mipmap.index_star, getString(R.string.main_tag_favorite), Constants.SettingType.MY_FAVORIT));


        if (cardNumber.isEmpty())
            gridRowAdapter.add(new SettingItemObject(R.mipmap.user, getString(R.string.main_tag_my_account_log_in), Constants.SettingType.MEMBER_CENTER));
        else
            gridRowAdapter.add(new SettingItemObject(R.mipmap.user, getString(R.string.main_tag_my_account_log_in), Constants.SettingType.MY_ACCOUNT));

        if (cardNumber.isEmpty())
            gridRowAdapter.add(new SettingItemObject(R.mipmap.shop_vip, getString(R.string.main_tag_buy_vip), Constants.SettingType.MEMBER_CENTER));
        else
            gridRowAdapter.add(new SettingItemObject(R.mipmap.shop_vip, getString(R.string.main_tag_buy_vip), Constants.SettingType.BUY_VIP));

        if (cardNumber.isEmpty())
            gridRowAdapter.add(new SettingItemObject(R.mipmap.pay, getString(R.string.main_tag_online_pay_vip), Constants.SettingType.MEMBER_CENTER));
        else
            gridRowAdapter.add(new SettingItemObject(R.mipmap.pay, getString(R.string.main_tag_online_pay_vip), Constants.SettingType.ONLIEN_PAY));
        // These four tiles keep the same type whether or not a card number is stored.
        gridRowAdapter.add(new SettingItemObject(R.mipmap.download, getString(R.string.main_tag_ibiza_download), Constants.SettingType.DOWNLOAD_IBIZA));
        gridRowAdapter.add(new SettingItemObject(R.mipmap.index_lock, getString(R.string.main_tag_lock_pattern), Constants.SettingType.LOCK));
        gridRowAdapter.add(new SettingItemObject(R.mipmap.language_icon, getString(R.string.main_tag_language), Constants.SettingType.LANGUAGE_SETTTING));
        gridRowAdapter.add(new SettingItemObject(R.mipmap.clause, getString(R.string.main_tag_terms), Constants.SettingType.TERMS));
        HeaderItem gridHeader = new HeaderItem(0, getString(R.string.main_row_setting));

        mRowsAdapter.add(new ListRow(gridHeader, gridRowAdapter));

        // Without a channel name from the index reply, the channel row is left out and the tag
        // header ids still start at 2.
        if (mChannelName.length() != 0) {
            HeaderItem header = new HeaderItem(1, mChannelName);
            ChannelPresentner presentner = new ChannelPresentner();
            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(presentner);
            for (int j = 0; j < mChannelList.size(); j++) {
                listRowAdapter.add(mChannelList.get(j));
            }
            mRowsAdapter.add(new ListRow(header, listRowAdapter));
        }

        // One CardPresenter instance renders the items of every tag row.
        CardPresenter presenter = new CardPresenter();

        for (int i = 0; i < mTagList.size(); i++) {
            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(presenter);
            BelleRoLog.d("size = " + mTagList.get(i).getTag().size());
            for (int j = 0; j < mTagList.get(i).getTag().size(); j++) {
                listRowAdapter.add(mTagList.get(i).getTag().get(j));
            }

            HeaderItem header = new HeaderItem(i + 2, mTagList.get(i).getTag_name());
            mRowsAdapter.add(new ListRow(header, listRowAdapter));

        }
        // Replacing the adapter is what makes a reload after onResume show the new tile types.
        setAdapter(mRowsAdapter);
    }

    private void prepareBackgroundManager() {


    }

    /**
     * Sets the logo badge, shows the headers panel, lets back return from the rows to the headers,
     * and colours the headers and the search icon.
     */
    private void setupUIElements() {
        setBadgeDrawable(getActivity().getResources().getDrawable(
                R.mipmap.logo));
        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);

        // set fastLane (or headers) background color
        setBrandColor(getResources().getColor(R.color.bg_channel_list));
        // set search icon color
        setSearchAffordanceColor(getResources().getColor(R.color.search_opaque));
    }

    /**
     * Setting the search listener opens SearchActivity from the search icon; item clicks and
     * selections get the two inner listeners.
     */
    private void setupEventListeners() {
        setOnSearchClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    /**
     * Dispatches on the item class: tag cards open a category or details screen, settings tiles
     * are routed by their type, and channel cards start live playback.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof TagContentObject) {
                TagContentObject obj = (TagContentObject) item;
                if (obj.isMore()) {
                    // The category screen receives a TagObject from the object package, carrying
                    // only the id and, in tag_name_tw, the tag name from the card.
                    com.bellero.ibiza.object.TagObject tag = new com.bellero.ibiza.object.TagObject();
                    tag.tag_id = obj.getTag_id();
                    tag.tag_name_tw = obj.getTag_name();
                    Intent intent = new Intent(getActivity(), CategoryActivity.class);
                    intent.putExtra("tag", tag);

                    // The cast relies on tag rows being drawn by CardPresenter as ImageCardView,
                    // whose main image is the shared "hero" element of the scene transition.
                    Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                            ((ImageCardView) itemViewHolder.view).getMainImageView(), "hero").toBundle();
                    getActivity().startActivity(intent, bundle);
                } else {
                    Intent intent = new Intent(getActivity(), DetailsActivity.class);
                    intent.putExtra("Movie", obj);
                    getActivity().startActivity(intent);
                }
            } else if (item instanceof SettingItemObject) {
                SettingItemObject obj = (SettingItemObject) item;
                Intent intent;
                switch (obj.getType()) {
                    // Checks the card number again at click time, so a stored card opens the
                    // account page and an empty one opens the member center page.
                    case MEMBER_CENTER: // 會員中心
                        isLogin = mSharedPreference.getBoolean("isRegister", false);
                        if (cardNumber.isEmpty()) {
                            intent = new Intent(getActivity(), SimpleActivity.class);
                            intent.putExtra("fragment_page", Constants.FragmentPage.MEMBER_CENTER.getValue());

                            startActivity(intent);
                        } else {
                            intent = new Intent(getActivity(), SimpleActivity.class);
                            intent.putExtra("fragment_page", Constants.FragmentPage.MY_ACCOUNT.getValue());
                            startActivity(intent);
                        }
                        break;
                    // Shows the terms dialog with the content of mTerms as it stands at click
                    // time.
                    case TERMS: // 條款
                        FragmentManager manager = getFragmentManager();
                        TermsFragment.newInstance(mTerms.getContent()).show(manager, TermsFragment.class.getSimpleName());
                        break;
                    case MY_FAVORIT: // 我的最愛
                        if (cardNumber.isEmpty()) {
                            intent = new Intent(getActivity(), SimpleActivity.class);
                            intent.putExtra("fragment_page", Constants.FragmentPage.MEMBER_CENTER.getValue());
                            startActivity(intent);
                        } else {
                            intent = new Intent(getActivity(), MyFavorActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case MY_ACCOUNT:// 我的帳號
                        // Each remaining case opens SimpleActivity with the value of a
                        // FragmentPage constant in the "fragment_page" extra, which picks the page
                        // to show.
                        intent = new Intent(getActivity(), SimpleActivity.class);
                        intent.putExtra("fragment_page", Constants.FragmentPage.MY_ACCOUNT.getValue());
                        startActivity(intent);
                        break;
                    case VIP_STATUS://帳號狀態
                        intent = new Intent(getActivity(), SimpleActivity.class);
                        intent.putExtra("fragment_page", Constants.FragmentPage.VIP.getValue());
                        startActivity(intent);
                        break;
                    case ONLIEN_PAY:// 線上儲值
                        intent = new Intent(getActivity(), SimpleActivity.class);
                        intent.putExtra("fragment_page", Constants.FragmentPage.ONLINE_PAY.getValue());
                        startActivity(intent);
                        break;
                    case LOCK:// 鎖定畫面密碼
                        intent = new Intent(getActivity(), SimpleActivity.class);
                        intent.putExtra("fragment_page", Constants.FragmentPage.SETTING_PASSCODE.getValue());
                            startActivity(intent);
                        break;
                    case LANGUAGE_SETTTING://語言設定
                        intent = new Intent(getActivity(), SimpleActivity.class);
                        intent.putExtra("fragment_page", Constants.FragmentPage.LANGUAGE_SETTTING.getValue());
                        startActivity(intent);
                        break;
                    case BUY_VIP:// 購買Vip
                        intent = new Intent(getActivity(), SimpleActivity.class);
                        intent.putExtra("fragment_page", Constants.FragmentPage.BUY_VIP.getValue());
                        startActivity(intent);
                        break;
                    case DOWNLOAD_IBIZA: // 下載伊逼座
                            intent = new Intent(getActivity(), SimpleActivity.class);
                            intent.putExtra("fragment_page", Constants.FragmentPage.DOWNLOAD_IBIZA.getValue());
                            startActivity(intent);
                        break;
                }
            } else if (item instanceof ChannelObject) {
                ChannelObject obj = (ChannelObject) item;
                // Starts live playback with the channel's URL, name and adult id.
                VideoPlayerActivity.live(getActivity(), obj.getUrl(), obj.getChannel_name(), obj.getAdult_id());
            }
        }
    }

    /**
     * Draws the settings tiles: each view is inflated from view_setting_item with no parent and
     * made focusable, so D-pad focus can land on it. Binding sets the icon and title from the
     * SettingItemObject, and unbinding has nothing to release.
     */
    private class GridItemPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = mInflater.inflate(R.layout.view_setting_item, null);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            SettingItemObject settingItem = (SettingItemObject) item;
            ImageView imgIcon = (ImageView) viewHolder.view.findViewById(R.id.imgIcon);
            TextView txtTitle = (TextView) viewHolder.view.findViewById(R.id.txtTitle);
            imgIcon.setImageResource(settingItem.getIconId());
            txtTitle.setText(settingItem.getTitle());
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }


    /**
     * Selection changes are received but do nothing, so moving focus leaves the background as
     * loaded from the index reply.
     */
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {

        }
    }
}
