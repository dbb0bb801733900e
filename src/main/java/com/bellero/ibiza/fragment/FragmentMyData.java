/*
 * Shows the signed-in user's profile card (name, photo, VIP badge and expiry, point balance,
 * lock-pattern switch) and routes its buttons to other screens. onCreateView binds every view and
 * fills it once from the user stored through Utility. Each onResume queues a GetPointEvent on
 * ConnectionService; its reply replaces the stored user and repaints the same views through
 * setUserData. The lock switch starts LockPatternActivity in create mode, and the inner
 * CallbackResultReceiver saves the new pattern only when that screen reports success. setUserData
 * writes into the bound views, so it must not run before onCreateView has assigned them.
 */
package com.bellero.ibiza.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.haibison.android.lockpattern.LockPatternActivity;
import com.bellero.ibiza.BuyCoinActivity;
import com.bellero.ibiza.BuyRecordActivity;
import com.bellero.ibiza.JoinVIPActivity;
import com.bellero.ibiza.MainActivity;
import com.bellero.ibiza.MemberCenterActivity;
import com.bellero.ibiza.MyFavorActivity;
import com.bellero.ibiza.OrderRecordActivity;
import com.bellero.ibiza.R;
import com.bellero.ibiza.VIPDataActivity;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetPointEvent;
import com.bellero.ibiza.object.UserObject;
import com.bellero.ibiza.tool.MyGoogleAnalytics;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.widget.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FragmentMyData extends Fragment implements View.OnClickListener {
    /**
     * Application context assigned in onCreateView and used for every Utility read and write and
     * for Glide; because it comes from getApplicationContext it holds no reference to the hosting
     * activity.
     */
    private Context mContext;
    private CircleImageView mMyIcon;
    private TextView mMyName;
    private RelativeLayout mBtnBuy;
    private RelativeLayout mBtnSub;
    private RelativeLayout mBtnSignOut;
    private RelativeLayout mBtnEditData;
    private ImageView mBtnCollect;

    private RelativeLayout mBtnOrder; //訂單紀錄
    private RelativeLayout mBtnPoint; //點數紀錄
    private RelativeLayout mBtnBuyContent; //購買紀錄
    private RelativeLayout mBtnVIP; //VIP資料
    private RelativeLayout mBtnMyFavor; //我的收藏
    private ImageView mBtnLock; //鎖屏
    private ImageView mImgVip;
    private TextView mtxtExpierDate;
    private TextView mTxtPoint;
    private LinearLayout mLayVIP;

    public FragmentMyData() {
    }

    public static FragmentMyData newInstance() {
        return new FragmentMyData();
    }

    /**
     * Each field is read through a fresh Utility.getUser call. An empty photo string skips Glide,
     * so the icon keeps whatever it last showed. A VIP flag of "1" shows the VIP row, selects the
     * badge and writes the expiry date; any other value unselects the badge and hides the expiry
     * text.
     */
    private void setUserData() {
        mMyName.setText(Utility.getUser(mContext).name);
        if (!Utility.getUser(mContext).photo.equals("")) {
            Glide.with(mContext).load(Utility.getUser(mContext).photo).into(mMyIcon);
        }
        if (Utility.getUser(mContext).is_vip.equals("1")) {
            mLayVIP.setVisibility(View.VISIBLE);
            mImgVip.setSelected(true);
            // The expiry is stored as a numeric string; Long.valueOf throws NumberFormatException
            // on anything else, which is not caught here, and Utility.getDate formats the number
            // with the year/month/day pattern.
            long date = Long.valueOf(Utility.getUser(mContext).vip_expirydate);
            mtxtExpierDate.setText(getString(R.string.user_data_expire) + Utility.getDate(date, "yyyy/MM/dd"));
            mtxtExpierDate.setVisibility(View.VISIBLE);
        } else {
            mImgVip.setSelected(false);
            mtxtExpierDate.setVisibility(View.GONE);
        }
        // Points are shown with a "pt" suffix, for example a stored value of 120 becomes "120pt".
        mTxtPoint.setText(Utility.getUser(mContext).points + "pt");
        // The lock switch's selected state is reset to the saved lock-pattern flag every time this
        // runs.
        mBtnLock.setSelected(Utility.getLockPatternIsOn(mContext));
    }

    @Override
    public void onResume() {
        super.onResume();
        GetPointEvent action = new GetPointEvent(getActivity());
        action.setHandler(new EventHandler() {
            @Override
            public void dispatchMessage(Message msg) {
                // Messages from any other event class are ignored, and within GetPointEvent
                // replies only a what of 10001 is handled; other codes leave the screen unchanged.
                if (getClassName(msg).equals(GetPointEvent.class.getName())) {
                    switch (msg.what) {
                        case 10001:
                            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                            DocumentBuilder builder;
                            try {
                                builder = factory.newDocumentBuilder();
                                // The reply body arrives as a String in msg.obj, is encoded back
                                // to UTF-8 bytes and parsed into a DOM tree.
                                Document document = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));

                                Element root = document.getDocumentElement();
                                NodeList users = root.getElementsByTagName("get_photo");

                                // Only the first get_photo element is used; if there is none the
                                // stored user and the views stay as they were. The new UserObject
                                // is saved before setUserData so that the repaint reads the fresh
                                // values.
                                if (users.getLength() != 0) {
                                    UserObject object = new UserObject();
                                    object.setDatas(users.item(0).getChildNodes());
                                    Utility.setUser(mContext, object);
                                    setUserData();
                                }

                            } catch (SAXException e) {
                                // Parse and configuration failures are only printed, leaving the
                                // previous user data on screen.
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
        });

        ConnectionService.getInstance().addAction(action);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reports the screen view under the label "H1" before the layout is built.
        MyGoogleAnalytics.screenListener(getActivity(), "H1");
        mContext = getActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.fragment_my_data, container, false);

        mMyIcon = (CircleImageView) view.findViewById(R.id.imgMyIcon);

        mMyName = (TextView) view.findViewById(R.id.txtMyName);

        mBtnBuy = (RelativeLayout) view.findViewById(R.id.btnBuy);
        mBtnSub = (RelativeLayout) view.findViewById(R.id.btnSub);
        mBtnSignOut = (RelativeLayout) view.findViewById(R.id.btnSignOut);
        mBtnEditData = (RelativeLayout) view.findViewById(R.id.layData);
        mBtnCollect = (ImageView) view.findViewById(R.id.btnCollect);
        mBtnOrder = (RelativeLayout) view.findViewById(R.id.btnOrderRecord);
        mBtnPoint = (RelativeLayout) view.findViewById(R.id.btnPointRecord);
        mBtnBuyContent = (RelativeLayout) view.findViewById(R.id.btnBuyRecord);
        mBtnVIP = (RelativeLayout) view.findViewById(R.id.btnVipData);
        mBtnLock = (ImageView) view.findViewById(R.id.btnLock);
        mBtnMyFavor = (RelativeLayout) view.findViewById(R.id.btnMyFavor);
        mImgVip = (ImageView) view.findViewById(R.id.imgVip);
        mLayVIP = (LinearLayout) view.findViewById(R.id.layVIP);

        mtxtExpierDate = (TextView) view.findViewById(R.id.txtMyVipDate);
        mTxtPoint = (TextView) view.findViewById(R.id.txtMyCoin);

        // Every bound control uses this fragment as its listener, so onClick tells them apart by
        // view id; the sign-out branch there casts the host to MainActivity, so this fragment only
        // works inside that activity.
        mBtnBuy.setOnClickListener(FragmentMyData.this);
        mBtnSub.setOnClickListener(FragmentMyData.this);
        mBtnSignOut.setOnClickListener(FragmentMyData.this);
        mBtnEditData.setOnClickListener(FragmentMyData.this);
        mBtnCollect.setOnClickListener(FragmentMyData.this);
        mBtnOrder.setOnClickListener(FragmentMyData.this);
        mBtnPoint.setOnClickListener(FragmentMyData.this);
        mBtnBuyContent.setOnClickListener(FragmentMyData.this);
        mBtnLock.setOnClickListener(FragmentMyData.this);
        mBtnMyFavor.setOnClickListener(FragmentMyData.this);
        mBtnVIP.setOnClickListener(FragmentMyData.this);

        // Runs after all findViewById calls because setUserData writes into these fields.
        setUserData();

        return view;
    }

    /**
     * Receives the outcome of LockPatternActivity's create-pattern flow; an instance is passed to
     * that screen as an intent extra in onClick.
     */
    public class CallbackResultReceiver extends ResultReceiver
    {
        public CallbackResultReceiver(Handler handler)
        {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int code, Bundle data)
        {
            // Only RESULT_OK stores anything; on any other code the saved flag stays as it was,
            // even though onClick already showed the switch as selected.
            if (code == Activity.RESULT_OK)
            {
                // The pattern arrives as a char array and is joined into one string, for example
                // {'1','2','3'} becomes "123", then saved together with the on flag.
                char[] pattern = data.getCharArray(LockPatternActivity.EXTRA_PATTERN);
                StringBuffer sb = new StringBuffer();
                for(int i = 0; pattern.length > i; i++){
                    sb.append(pattern[i]);
                }
                Utility.setLockPatternIsOn(mContext, true);
                Utility.setLockPatternData(mContext, sb.toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The switch flips its selected state first and then acts on the new state.
        if (v.getId() == R.id.btnLock) {
            mBtnLock.setSelected(!mBtnLock.isSelected());
            // Turning on opens pattern creation with a CallbackResultReceiver built without a
            // Handler; the flag is written only when that receiver gets RESULT_OK.
            if (mBtnLock.isSelected()) {
                Intent intent = new Intent(getActivity(), LockPatternActivity.class);
                intent.setAction(LockPatternActivity.ACTION_CREATE_PATTERN);
                ResultReceiver mCallBack = new CallbackResultReceiver (null);
                intent.putExtra(LockPatternActivity.EXTRA_RESULT_RECEIVER, mCallBack);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                // Turning off writes the flag as false straight away, with no confirmation screen.
                Utility.setLockPatternIsOn(mContext, false);
            }
        } else if (v.getId() == R.id.layData) {
            Intent intent = new Intent(getActivity(), MemberCenterActivity.class);
            startActivity(intent);
            // Each screen opened from here uses the same push-left transition, applied right after
            // startActivity.
            getActivity().overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        } else if (v.getId() == R.id.btnSignOut) {
            ((MainActivity)getActivity()).logout();
        } else if (v.getId() == R.id.btnMyFavor) {
            Intent intent = new Intent(getActivity(), MyFavorActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (v.getId() == R.id.btnOrderRecord) {
            Intent intent = new Intent(getActivity(), OrderRecordActivity.class);
            // The order and points buttons open the same OrderRecordActivity and differ only in
            // the "type" extra: 0 here, 1 for the points button below.
            intent.putExtra("type", 0);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (v.getId() == R.id.btnPointRecord) {
            Intent intent = new Intent(getActivity(), OrderRecordActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (v.getId() == R.id.btnBuyRecord) {
            Intent intent = new Intent(getActivity(), BuyRecordActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (v.getId() == R.id.btnBuy) {
            Intent intent = new Intent(getActivity(), BuyCoinActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (v.getId() == R.id.btnSub) {
            Intent intent = new Intent(getActivity(), JoinVIPActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (v.getId() == R.id.btnVipData) {
            Intent intent = new Intent(getActivity(), VIPDataActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
