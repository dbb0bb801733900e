/*
 * Shows a member's account screen: four menu buttons (serial number, pay, favourites, logout),
 * each paired with a layout that is highlighted and scaled when its button gains focus, plus the
 * member's email and a grid of subscribed apps. In onActivityCreated the fragment queues a
 * GetMemberInfoEvent on the shared ConnectionService, with mEventHandler as its callback. The
 * handler parses the XML reply, fills the username label, and builds the grid from each <list>
 * element, or shows the no-subscription notice when there are none. The fragment lifecycle runs
 * onViewCreated before onActivityCreated, so the bound views exist before the request is sent.
 * Clicks start other screens through intents, and logout clears stored preferences and returns to
 * MainActivity.
 */
package com.bellero.ibiza.fragment;

import android.animation.ValueAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ClassPresenterSelector;
import android.support.v17.leanback.widget.DetailsOverviewRow;
import android.support.v17.leanback.widget.ListRow;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bellero.ibiza.MyFavorActivity;
import com.bellero.ibiza.R;
import com.bellero.ibiza.activity.MainActivity;
import com.bellero.ibiza.activity.SimpleActivity;
import com.bellero.ibiza.adapters.MemberChannelAdapter;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetMemberInfoEvent;
import com.bellero.ibiza.model.MemberCenterObject;
import com.bellero.ibiza.model.MemberSubscribeObject;
import com.bellero.ibiza.tool.Constants;
import com.bellero.ibiza.tool.SharedPreference;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Registers itself as the focus listener of all four menu buttons, so onFocusChange can move the
 * highlight between their layouts.
 */
public class MemberAccountFragment extends Fragment  implements View.OnFocusChangeListener{
    private static final String TAG = "TAG_FRAGMENT";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int NUM_COLUMNS = 3;
    private static final int DETAIL_THUMB_WIDTH = 256;
    private static final int DETAIL_THUMB_HEIGHT = 316;
    private static final int ACTION_PLAY = 1;
    private static final int ACTION_FAVOR = 2;
    private static final int ACTION_BUY_VIP=3;
    private static final int ACTION_PLAN_VIP=4;
    private ArrayObjectAdapter mAdapter;
    FragmentManager fragmentManager;
    private Context mContext;
    private LayoutInflater mInflater;
    private DisplayMetrics mMetrics;
    /**
     * These bound views are filled by ButterKnife.bind in onViewCreated and set back to null by
     * the binding's unbind, so they can only be used between those two calls.
     */
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.gridview)
    GridView gridview;
    @BindView(R.id.subNO)
    TextView subNO;
    @BindView(R.id.buttonserialnumber)
    Button buttonserialnumber;
    @BindView(R.id.buttonpay)
    Button buttonpay;
    @BindView(R.id.buttonmyfav)
    Button buttonmyfav;
    @BindView(R.id.buttonlogout)
    Button buttonlogout;
    @BindView(R.id.layChange)
    LinearLayout layChange;
    @BindView(R.id.layPay)
    LinearLayout laypay;
    @BindView(R.id.layMyFav)
    LinearLayout layMyFav;
    @BindView(R.id.laylogout)
    LinearLayout laylogout;

    /**
     * Both are loaded in onViewCreated. scaleAnimation plays on the focused item's layout and
     * beforeAnimation on the other three, so one Animation instance is shared by up to three
     * layouts at once.
     */
    Animation scaleAnimation;
    Animation beforeAnimation;
    private String mParam1;
    private String mParam2;
    private ArrayList<MemberSubscribeObject> list = new ArrayList<MemberSubscribeObject>();
    /**
     * Holds one MemberSubscribeObject per <list> element of the member-info reply and backs the
     * MemberChannelAdapter; the handler appends entries to it.
     */
    private ArrayList<MemberSubscribeObject> mGridData = new ArrayList<>();
    private ListRow mRelateListRow;
    private DetailsOverviewRow mDetailsOverviewRow;
    private int mType = 0;
    private Drawable mDefaultBackground;
    private ArrayObjectAdapter mRowsAdapter;
    private MemberChannelAdapter mGridAdapter;
    private ClassPresenterSelector mPresenterSelector;

    /**
     * The menu button text shrinks from 40 to 20 over 600 ms each time the view is created;
     * Button.setTextSize(float) treats these values as sp.
     */
    private final float startSize = 40;
    private final float endSize = 20;
    private long animationDuration = 600;


    public MemberAccountFragment() {
        // Required empty public constructor
    }

    public static MemberAccountFragment newInstance() {
        MemberAccountFragment fragment = new MemberAccountFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance attaches no arguments Bundle, so this branch is skipped and both params stay
        // null unless a caller sets arguments itself.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mInflater = LayoutInflater.from(getActivity());
        // The member-info request is sent once per activity creation. Its reply arrives through
        // mEventHandler, which ignores replies for other event classes and replies that arrive
        // after the fragment is detached.
        GetMemberInfoEvent event = new GetMemberInfoEvent(getActivity());
        event.setHandler(mEventHandler);
        ConnectionService.getInstance().addAction(event, getActivity());
        // Alpha 0 hides the grid's selector drawable, so the focused cell gets no default
        // highlight.
        gridview.getSelector().setAlpha(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.view_fragment_member_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before any view below is touched; it also wires the four buttons'
        // clicks to onViewClicked.
        ButterKnife.bind(this, view);
        scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scaleanim);
        beforeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.beforeanim);
        // layChange starts focused, selected and scaled, which is the same state onFocusChange
        // sets for buttonserialnumber, while the other three layouts start unselected.
        layChange.requestFocus();
        layChange.setSelected(true);
        layChange.startAnimation(scaleAnimation);
        laypay.setSelected(false);
        layMyFav.setSelected(false);
        laylogout.setSelected(false);
        // Every menu button reports focus changes to onFocusChange, which moves the selected state
        // and the animations between the layouts.
        buttonserialnumber.setOnFocusChangeListener(this);
        buttonpay.setOnFocusChangeListener(this);
        buttonmyfav.setOnFocusChangeListener(this);
        buttonlogout.setOnFocusChangeListener(this);

        // Animates a float from 40 down to 20; each frame applies the current value to all four
        // button labels, so they shrink together.
        final ValueAnimator animator = ValueAnimator.ofFloat(startSize, endSize);
        animator.setDuration(animationDuration);
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        float newSize = (float) animation.getAnimatedValue();
                        buttonserialnumber.setTextSize(newSize);
                        buttonpay.setTextSize(newSize);
                        buttonmyfav.setTextSize(newSize);
                        buttonlogout.setTextSize(newSize);
                    }
                }
        );
        animator.start();
    }

    EventHandler mEventHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            Document doc = null;
            // Only GetMemberInfoEvent replies are handled, and only while the fragment is added,
            // because getActivity and getString below need a host. Only the SUCCESS code is acted
            // on; other codes fall through.
            if (getClassName(msg).equals(GetMemberInfoEvent.class.getName()) && isAdded()) {
                switch (msg.what) {
                    case ConnectionPostEvent.SUCCESS:
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        try {
                            DocumentBuilder db = dbf.newDocumentBuilder();
                            InputSource inStream = new InputSource();
                            // msg.obj is cast to the XML response text and encoded as UTF-8 bytes,
                            // so the DOM parser reads it as a byte stream.
                            inStream.setByteStream(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                            doc = db.parse(inStream);
                            Element element = doc.getDocumentElement();//root
                            // For a non-empty <email> element, the first child is its text node.
                            // An empty element gives null here, while getTextContent on the next
                            // line gives an empty string.
                            Node emailNode = element.getElementsByTagName("email").item(0).getFirstChild();
                            String emailString = emailNode == null ? null : emailNode.getNodeValue();
                            String emailString2 = element.getElementsByTagName("email").item(0).getTextContent();


                            MemberCenterObject memberCenterObject = new MemberCenterObject();
                            // The label is set unless both readings are null. Example:
                            // <email>x</email> gives "x" both ways; an empty <email/> gives null
                            // and "", so the branch still runs and setEmail receives null.
                            if (!(emailString2 == null && emailString == null)) {
                                memberCenterObject.setEmail(emailString);

                                Log.d("emailString", emailString + "");

                                Log.d("emailString2", emailString2 + "");

                                memberCenterObject.getEmail();
                                username.setText(memberCenterObject.getEmail());
                            }
                            // name and photo come from the first matching element anywhere under
                            // the root.
                            memberCenterObject.setName(element.getElementsByTagName("name").item(0).getTextContent());
                            memberCenterObject.setPhoto(element.getElementsByTagName("photo").item(0).getTextContent());

                            // getElementsByTagName searches all descendants, so every <list>
                            // element at any depth becomes one grid entry.
                            NodeList appNodes = element.getElementsByTagName("list");

                            if (appNodes.getLength() > 0) {
                                for (int j = 0; j < appNodes.getLength(); j++) {
                                    Element node2 = (Element) appNodes.item(j);
                                    System.out.println("App_Name: " + node2);
                                    // item(0) returns null for an absent tag, so each <list>
                                    // element is expected to contain app_name, app_img,
                                    // expiry_date and app_download_url children.
                                    String appname = node2.getElementsByTagName("app_name").item(0).getTextContent();
                                    System.out.println("App_Name: " + appname);
                                    String appimg = node2.getElementsByTagName("app_img").item(0).getTextContent();
                                    System.out.println("App_img: " + appimg);
                                    String date = node2.getElementsByTagName("expiry_date").item(0).getTextContent();
                                    System.out.println("date: " + date);
                                    String appurl = node2.getElementsByTagName("app_download_url").item(0).getTextContent();
                                    MemberSubscribeObject memberSubscribeObject = new MemberSubscribeObject();
                                    // The subscription object receives the element's whole child
                                    // node list, not the strings read above.
                                    memberSubscribeObject.setDatas(appNodes.item(j).getChildNodes());
                                    mGridData.add(memberSubscribeObject);
                                }
                                // A fresh adapter over mGridData is built after the loop and set
                                // on the grid, so the grid shows every entry collected so far.
                                mGridAdapter = new MemberChannelAdapter(getActivity(), R.layout.grid_single, mGridData);
                                gridview.setAdapter(mGridAdapter);
                            } else {
                                // With no <list> elements the grid gets no adapter; subNO is made
                                // visible and a short toast is shown.
                                subNO.setVisibility(View.VISIBLE);
                                Toast.makeText(getActivity(), getString(R.string.member_no_subscribe), Toast.LENGTH_SHORT).show();
                            }

                        } catch (SAXException e) {
                            // Parse, read and parser-setup failures are only printed, which leaves
                            // the label and grid as they were before the reply.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }


                        break;
                }
            }
        }
    };


    /**
     * The first two buttons start SimpleActivity with a fragment_page extra selecting the BUY_VIP
     * or ONLINE_PAY page; the favourites button starts MyFavorActivity with the FAVOR page type.
     */
    @OnClick({R.id.buttonserialnumber, R.id.buttonpay, R.id.buttonmyfav, R.id.buttonlogout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonserialnumber:
                Intent intentBuyVip = new Intent(getActivity(), SimpleActivity.class);
                intentBuyVip.putExtra("fragment_page", Constants.FragmentPage.BUY_VIP.getValue());
                startActivity(intentBuyVip);
                break;
            case R.id.buttonpay:
                Intent intentPay = new Intent(getActivity(), SimpleActivity.class);
                intentPay.putExtra("fragment_page", Constants.FragmentPage.ONLINE_PAY.getValue());
                startActivity(intentPay);
                break;
            case R.id.buttonmyfav:
                Intent intent = new Intent(getActivity(), MyFavorActivity.class);
                intent.putExtra("Type", Constants.PageType.FAVOR.getValue());
                startActivity(intent);
                break;
            case R.id.buttonlogout:
                // Logout clears the stored preferences first, then starts MainActivity with
                // FLAG_ACTIVITY_CLEAR_TOP, which closes the activities above an existing
                // MainActivity in the task.
                new SharedPreference(getActivity()).remove();
                Intent intentLogout = new Intent(getActivity(), MainActivity.class);
                intentLogout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentLogout);
                break;
        }
    }

    /**
     * hasFocus is not read, so a button that loses focus also runs its case. Each case selects its
     * own layout, deselects the other three, and plays scaleAnimation on its layout and
     * beforeAnimation on the rest.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.buttonserialnumber:
                layChange.setSelected(true);
                laypay.setSelected(false);
                layMyFav.setSelected(false);
                laylogout.setSelected(false);
                layChange.startAnimation(scaleAnimation);
                laypay.startAnimation(beforeAnimation);
                layMyFav.startAnimation(beforeAnimation);
                laylogout.startAnimation(beforeAnimation);
                break;
            case R.id.buttonpay:
                laypay.setSelected(true);
                layChange.setSelected(false);
                layMyFav.setSelected(false);
                laylogout.setSelected(false);
                laypay.startAnimation(scaleAnimation);
                layChange.startAnimation(beforeAnimation);
                layMyFav.startAnimation(beforeAnimation);
                laylogout.startAnimation(beforeAnimation);
                break;
            case R.id.buttonmyfav:
                layMyFav.setSelected(true);
                layChange.setSelected(false);
                laypay.setSelected(false);
                laylogout.setSelected(false);
                layMyFav.startAnimation(scaleAnimation);
                layChange.startAnimation(beforeAnimation);
                laypay.startAnimation(beforeAnimation);
                laylogout.startAnimation(beforeAnimation);
                break;
            case R.id.buttonlogout:
                laylogout.setSelected(true);
                layChange.setSelected(false);
                laypay.setSelected(false);
                layMyFav.setSelected(false);
                laylogout.startAnimation(scaleAnimation);
                layChange.startAnimation(beforeAnimation);
                laypay.startAnimation(beforeAnimation);
                layMyFav.startAnimation(beforeAnimation);
                break;
        }
    }
}
