/*
 * Shows a movie's details and the ways to pay for it, then runs the purchase through queued
 * network events. onCreate fills the labels from the "movie" extra and queues a
 * GetCashPaymentEvent. mHandler parses the XML reply into mMember and mCash, shows the VIP, point,
 * single-payment and coupon sections, and queues a GetPriceSubscribeEvent for each point or
 * single-payment option. onClick copies the chosen option from mCash.list into the shared
 * mPayment, then either opens another activity or queues an order event whose reply mHandler also
 * handles. The buttons only carry the right option once that first reply has arrived.
 */
package com.bellero.ibiza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.connection.event.AddCashOrderEvent;
import com.bellero.ibiza.connection.event.AddCouponOrderEvent;
import com.bellero.ibiza.connection.event.EventHandler;
import com.bellero.ibiza.connection.event.GetCashPaymentEvent;
import com.bellero.ibiza.connection.event.GetPriceSubscribeEvent;
import com.bellero.ibiza.fragment.ConfirmDialogFragment;
import com.bellero.ibiza.fragment.CouponDialogFragment;
import com.bellero.ibiza.object.CashDetail;
import com.bellero.ibiza.object.CashObject;
import com.bellero.ibiza.object.MemberObject;
import com.bellero.ibiza.object.MovieResultObject;
import com.bellero.ibiza.object.OrderResultObject;
import com.bellero.ibiza.object.PaymentObject;
import com.bellero.ibiza.object.PriceObject;
import com.bellero.ibiza.tool.MyGoogleAnalytics;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.widget.ProgressHUD;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Handles all five buttons in one onClick, branching on the view id.
 */
public class ChargeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBtnBack;
    private RelativeLayout mBtnJoinVIP, mBtnBuyPoint, mBtnBuyCash, mBtnBuyCoupon;
    private LinearLayout mLayVIP, mLayPoint, mLayCash, mLayCoupon;
    private TextView mTitleDetail, mPerformerDetail, mNumberDetail, mKaishaDetail, mTimeDetail, mPointDetail, mPriceDetail;
    private ImageView mPerformerImg;
    /**
     * Comes from the "movie" intent extra, and every movie, performer, issuer, ed and ef id sent
     * in the requests is read from it.
     */
    private MovieResultObject mMovie;
    private TextView mTxtBuyPoint, mTxtBuyCash;
    private ProgressHUD mProgressHUD;

    /**
     * mID and mCardNum come from the stored user and stay null when there is none;
     * GetCashPaymentEvent and AddCouponOrderEvent receive them as they are.
     */
    private String mID = null;
    private String mCardNum = null;

    /**
     * Filled by the GetCashPaymentEvent reply with the movie price, the points and a list holding
     * one CashDetail per payment option, keyed by cash_id. The handler maps cash_id "1" to VIP,
     * "2" to point, "3" to cash and "4" to coupon.
     */
    private CashObject mCash = new CashObject();
    /**
     * One PaymentObject is reused by every button, so fields set by an earlier choice, such as
     * movie_id, stay until a later branch overwrites them. It travels to the next activity as the
     * "payment" extra.
     */
    private PaymentObject mPayment = new PaymentObject();
    /**
     * Stays null until a reply contains a member element, and is passed as the "member" extra in
     * whatever state it is in.
     */
    private MemberObject mMember;
    private Context mContext;

    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_charge);
        mContext = this;
        MyGoogleAnalytics.screenListener(this, "K5");
        mFragmentManager = getSupportFragmentManager();

        // The rest of onCreate dereferences mMovie, so the activity relies on this extra being
        // present.
        if (getIntent().getSerializableExtra("movie") != null) {
            mMovie = (MovieResultObject) getIntent().getSerializableExtra("movie");
        }

        mBtnBack = (ImageView) findViewById(R.id.btnBack);
        mTitleDetail = (TextView) findViewById(R.id.txtVideoName);
        mPerformerDetail = (TextView) findViewById(R.id.txtPerformer);
        mNumberDetail = (TextView) findViewById(R.id.txtNumber);
        mKaishaDetail = (TextView) findViewById(R.id.txtKaisha);
        mTimeDetail = (TextView) findViewById(R.id.txtTime);
        mPointDetail = (TextView) findViewById(R.id.txtPoint);
        mPriceDetail = (TextView) findViewById(R.id.txtPrice);
        mPerformerImg = (ImageView) findViewById(R.id.imgPerformer);
        mLayVIP = (LinearLayout) findViewById(R.id.layVIP);
        mLayPoint = (LinearLayout) findViewById(R.id.layPoint);
        mLayCash = (LinearLayout) findViewById(R.id.layCash);
        mLayCoupon = (LinearLayout) findViewById(R.id.layCoupon);
        mBtnJoinVIP = (RelativeLayout) findViewById(R.id.btn_join_vip);
        mBtnBuyPoint = (RelativeLayout) findViewById(R.id.btnBuyPT);
        mBtnBuyCash = (RelativeLayout) findViewById(R.id.btnBuyCash);
        mBtnBuyCoupon = (RelativeLayout) findViewById(R.id.btnBuyCoupon);

        mTxtBuyCash = (TextView) findViewById(R.id.txtBuyCash);
        mTxtBuyPoint = (TextView) findViewById(R.id.txtBuyPT);

        // Each label is a string-resource prefix followed by the movie field, and the issue time
        // is formatted through Utility.getDate.
        mTitleDetail.setText(mMovie.movie_name_tw);
        mPerformerDetail.setText(this.getResources().getString(R.string.detail_performer) + mMovie.performer_name_tw);
        mNumberDetail.setText(this.getResources().getString(R.string.detail_number) + mMovie.movie_album_number);
        mKaishaDetail.setText(this.getResources().getString(R.string.detail_kaisha) + mMovie.issuer_name_tw);
        mTimeDetail.setText(this.getResources().getString(R.string.detail_time) + Utility.getDate(mMovie.movie_issuertime));


        if (!mMovie.movie_file.equals("")) {
            Picasso.with(mContext).load(mMovie.movie_file).into(mPerformerImg);
        }

        mBtnJoinVIP.setOnClickListener(this);
        mBtnBuyPoint.setOnClickListener(this);
        mBtnBuyCash.setOnClickListener(this);
        mBtnBuyCoupon.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);

        if (Utility.getUser(this.mContext) != null) {
            mID = Utility.getUser(this.mContext).m_id;
            mCardNum = Utility.getUser(this.mContext).card_num;
        }

        //取得單次付費付款資料
        GetCashPaymentEvent getCashPayment = new GetCashPaymentEvent(this.mContext, mMovie.movie_id, mMovie.performer_id, mMovie.issuer_id, mMovie.ed_id, mMovie.ef_id, mID, mCardNum);
        // The reply is routed to mHandler, which tells it apart from other replies by the event's
        // class name.
        getCashPayment.setHandler(this.mHandler);
        ConnectionService.getInstance().addAction(getCashPayment);
    }

    @Override
    public void onClick(View v) {
        // VIP copies the cash_id "1" option into mPayment and opens JoinVIPActivity without a
        // confirmation dialog. If mCash.list is still empty because the first reply has not
        // arrived, mPayment goes out with whatever subscription fields it already held.
        if (v.getId() == R.id.btn_join_vip) {
            for (int i = 0; i < mCash.list.size(); i++) {
                if (mCash.list.get(i).cash_id.equals("1")) { //VIP PRICE
                    mPayment.price_subscribe_id = mCash.list.get(i).price_subscribe_id;
                    mPayment.price_subscribe_type = mCash.list.get(i).price_subscribe_type;
                    mPayment.cash_id = mCash.list.get(i).cash_id;
                    mPayment.cash_text = mCash.list.get(i).cash_text;
                    mPayment.is_cash = mCash.list.get(i).is_cash;
                    break;
                }
            }
            Intent it = new Intent(this.mContext, JoinVIPActivity.class);
            it.putExtra("payment", mPayment);
            it.putExtra("member", mMember);
            startActivity(it);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (v.getId() == R.id.btnBuyPT) {

            // The confirmation text is built from mTxtBuyPoint, which the handler set to the
            // cash_text of the cash_id "2" option.
            String content = String.format(getString(R.string.buy_charge_buy_confirm_point), mTxtBuyPoint.getText().toString());

            ConfirmDialogFragment fragment = new ConfirmDialogFragment();
            fragment.setMsg(content);
            fragment.setTitle(getString(R.string.dialog_title));
            fragment.setPositiveListener(getString(R.string.dialog_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Defaults cash_id to "3". The loop below replaces it with "2" and the
                    // matching subscription fields when the list holds a cash_id "2" entry;
                    // otherwise "3" stays.
                    mPayment.cash_id = "3";
                    mPayment.price = mCash.movie_price;
                    mPayment.movie_id = mMovie.movie_id;
                    mPayment.performer_id = mMovie.performer_id;
                    mPayment.issuer_id = mMovie.issuer_id;
                    mPayment.ed_id = mMovie.ed_id;
                    mPayment.ef_id = mMovie.ef_id;

                    for (int i = 0; i < mCash.list.size(); i++) {
                        if (mCash.list.get(i).cash_id.equals("2")) {
                            mPayment.price_subscribe_id = mCash.list.get(i).price_subscribe_id;
                            mPayment.price_subscribe_type = mCash.list.get(i).price_subscribe_type;
                            mPayment.cash_id = mCash.list.get(i).cash_id;
                            mPayment.cash_text = mCash.list.get(i).cash_text;
                            mPayment.is_cash = mCash.list.get(i).is_cash;
                            break;
                        }
                    }
                    mPayment.content = ChargeActivity.this.getResources().getString(R.string.payment_movie_buy);
                    // The HUD stays up until mHandler receives the AddCashOrderEvent reply and
                    // dismisses it.
                    mProgressHUD = new ProgressHUD(mContext);
                    mProgressHUD.setMessage(getString(R.string.progress_loading));
                    mProgressHUD.show();

                    // Only mPayment carries the order, and the other six arguments are null. A
                    // point purchase completes here with no payment screen, and the reply decides
                    // whether PaymentFinishActivity opens.
                    AddCashOrderEvent onlyAddOrder = new AddCashOrderEvent(mContext, null, null, null, null, null, null, mPayment);
                    onlyAddOrder.setHandler(mHandler);
                    ConnectionService.getInstance().addAction(onlyAddOrder);
                }
            });
            // With a null negative listener, cancelling only closes the dialog and leaves mPayment
            // unchanged.
            fragment.setNegativeListener(getString(R.string.dialog_cancel), null);
            fragment.show(mFragmentManager, "ConfirmDialogFragment");

        } else if (v.getId() == R.id.btnBuyCash) {

            // Built from the cash_text of the cash_id "3" option, which the handler placed in
            // mTxtBuyCash.
            String content = String.format(getString(R.string.buy_charge_buy_confirm_cash), mTxtBuyCash.getText().toString());

            ConfirmDialogFragment fragment = new ConfirmDialogFragment();
            fragment.setMsg(content);
            fragment.setTitle(getString(R.string.dialog_title));
            fragment.setNegativeListener(getString(R.string.dialog_cancel), null);
            fragment.setPositiveListener(getString(R.string.dialog_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The movie fields are copied before the option lookup. Unlike the point
                    // branch, cash_id gets no default here, so without a "3" entry it keeps its
                    // previous value.
                    mPayment.price = mCash.movie_price;
                    mPayment.movie_id = mMovie.movie_id;
                    mPayment.performer_id = mMovie.performer_id;
                    mPayment.issuer_id = mMovie.issuer_id;
                    mPayment.ed_id = mMovie.ed_id;
                    mPayment.ef_id = mMovie.ef_id;
                    mPayment.content = ChargeActivity.this.getResources().getString(R.string.payment_movie_buy);

                    for (int i = 0; i < mCash.list.size(); i++) {
                        if (mCash.list.get(i).cash_id.equals("3")) {
                            mPayment.price_subscribe_id = mCash.list.get(i).price_subscribe_id;
                            mPayment.price_subscribe_type = mCash.list.get(i).price_subscribe_type;
                            mPayment.cash_id = mCash.list.get(i).cash_id;
                            mPayment.cash_text = mCash.list.get(i).cash_text;
                            mPayment.is_cash = mCash.list.get(i).is_cash;
                            break;
                        }
                    }

                    // Single payment hands mPayment and mMember to PaymentActivity instead of
                    // ordering here, and shows no HUD.
                    Intent it = new Intent(ChargeActivity.this.mContext, PaymentActivity.class);
                    it.putExtra("payment", mPayment);
                    it.putExtra("member", mMember);
                    startActivity(it);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
            fragment.show(mFragmentManager, "ConfirmDialogFragment");
        } else if (v.getId() == R.id.btnBuyCoupon) {


            // The coupon dialog calls ConfirmCoupon with the entered code. The order uses only the
            // user's id, card number and that code, not mPayment or the movie.
            CouponDialogFragment couponDialogFragment = new CouponDialogFragment();
            couponDialogFragment.setInputCouponCallback(new CouponDialogFragment.InputCouponCallback() {
                @Override
                public void ConfirmCoupon(String code) {

                    // The AddCouponOrderEvent branch of mHandler dismisses this HUD.
                    mProgressHUD = new ProgressHUD(mContext);
                    mProgressHUD.setMessage(getString(R.string.progress_loading));
                    mProgressHUD.show();

                    AddCouponOrderEvent addOrder = new AddCouponOrderEvent(
                            ChargeActivity.this.mContext,
                            mID,
                            mCardNum,
                            code);
                    addOrder.setHandler(ChargeActivity.this.mHandler);
                    ConnectionService.getInstance().addAction(addOrder);
                }
            });
            couponDialogFragment.show(mFragmentManager, CouponDialogFragment.class.getSimpleName());

        } else if (v.getId() == R.id.btnBack) { //取消
            // Closes this screen with the reverse of the slide animation used for the forward
            // transitions.
            ChargeActivity.this.finish();
            ChargeActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    /**
     * Receives every reply queued by this activity, and getClassName(msg) tells which event sent
     * it. Each branch parses msg.obj as a UTF-8 XML string only when msg.what is 10001. Parse
     * errors are printed and otherwise dropped, which leaves the screen as it was.
     */
    EventHandler mHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (getClassName(msg).equals(GetCashPaymentEvent.class.getName())) {

                if (msg.what == 10001) {

                    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder docBuilder;
                    Document doc;
                    try {
                        docBuilder = docBuilderFactory.newDocumentBuilder();
                        InputSource is = new InputSource(new java.io.ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                        doc = docBuilder.parse(is);

                        Element item = doc.getDocumentElement();

                        // getElementsByTagName searches all descendants, so matching elements are
                        // found at any depth. Only the first movie and the first member are used.
                        NodeList nlMovie = item.getElementsByTagName("movie");
                        NodeList nlExNumber = item.getElementsByTagName("member");
                        NodeList nlList = item.getElementsByTagName("list");
                        if (nlExNumber.getLength() > 0) {
                            mMember = new MemberObject();
                            mMember.setDatas(nlExNumber.item(0).getChildNodes());
                        }
                        // Without a movie element nothing more is shown: price, points and every
                        // option section stay as laid out. mCash.list also stays empty, so the
                        // buttons find no options.
                        if (nlMovie.getLength() > 0) {
                            mCash.setDatas(nlMovie.item(0).getChildNodes());
                            mPriceDetail.setText(mCash.movie_price);
                            mPointDetail.setText(mCash.movie_points);
                            if (nlList.getLength() > 0) {
                                // Each list element becomes one CashDetail appended to mCash.list
                                // in reply order, and the onClick loops take the first entry with
                                // a given cash_id.
                                for (int i = 0; i < nlList.getLength(); i++) {
                                    CashDetail cd = new CashDetail();
                                    cd.setDatas(nlList.item(i).getChildNodes());
                                    mCash.list.add(cd);
                                    // Point and single-payment options need their price plan, so a
                                    // GetPriceSubscribeEvent is queued for each one with its
                                    // price_subscribe_id and type. Several can be in flight at
                                    // once, and their replies are handled in whatever order they
                                    // arrive.
                                    if (cd.cash_id.equals("2")) {
                                        GetPriceSubscribeEvent getPriceSubscribeE = new GetPriceSubscribeEvent(ChargeActivity.this.mContext, cd.price_subscribe_id, cd.price_subscribe_type);
                                        getPriceSubscribeE.setHandler(ChargeActivity.this.mHandler);
                                        ConnectionService.getInstance().addAction(getPriceSubscribeE);
                                        mLayPoint.setVisibility(View.VISIBLE);
                                        mTxtBuyPoint.setText(cd.cash_text);
                                    } else if (cd.cash_id.equals("3")) { //單次付費
                                        GetPriceSubscribeEvent getPriceSubscribeE = new GetPriceSubscribeEvent(ChargeActivity.this.mContext, cd.price_subscribe_id, cd.price_subscribe_type);
                                        getPriceSubscribeE.setHandler(ChargeActivity.this.mHandler);
                                        ConnectionService.getInstance().addAction(getPriceSubscribeE);
                                        mLayCash.setVisibility(View.VISIBLE);
                                        mTxtBuyCash.setText(cd.cash_text);
                                    } else if (cd.cash_id.equals("1")) { //VIP
                                        mLayVIP.setVisibility(View.VISIBLE);
                                    } else if (cd.cash_id.equals("4")) { //COUPON
                                        mLayCoupon.setVisibility(View.VISIBLE);
                                    }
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
            } else if (getClassName(msg).equals(GetPriceSubscribeEvent.class.getName())) {
                if (msg.what == 10001) {

                    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder docBuilder;
                    Document doc;
                    try {
                        docBuilder = docBuilderFactory.newDocumentBuilder();
                        InputSource is = new InputSource(new java.io.ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));

                        doc = docBuilder.parse(is);
                        Element item = doc.getDocumentElement();
                        // Only the first price_subscribe element of the reply is read.
                        NodeList nlPS = item.getElementsByTagName("price_subscribe");
                        if (nlPS.getLength() > 0) {
                            PriceObject po = new PriceObject();
                            po.setDatas(nlPS.item(0).getChildNodes());
                            // The reply carries no cash_id, so the option is matched on both
                            // price_subscribe_id and price_subscribe_type. For example, a reply
                            // with id "7" and type "2" matches the first list entry with id "7"
                            // and type "2", the break stops there, and the PriceObject becomes
                            // that button's tag.
                            for (int i = 0; i < mCash.list.size(); i++) {
                                if (po.price_subscribe_id.equals(mCash.list.get(i).price_subscribe_id) && po.price_subscribe_type.equals(mCash.list.get(i).price_subscribe_type)) {
                                    if (mCash.list.get(i).cash_id.equals("2")) {
                                        mLayPoint.setVisibility(View.VISIBLE);
                                        mBtnBuyPoint.setTag(po);
                                    } else if (mCash.list.get(i).cash_id.equals("3")) { //單次付費
                                        mLayCash.setVisibility(View.VISIBLE);
                                        mBtnBuyCash.setTag(po);
                                    }
                                    break;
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
            } else if (getClassName(msg).equals(AddCashOrderEvent.class.getName())) {

                // The HUD is dismissed before msg.what is checked, so it closes for any reply to
                // this event.
                if (mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
                if (msg.what == 10001) {
                    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder docBuilder;
                    Document doc;
                    try {
                        docBuilder = docBuilderFactory.newDocumentBuilder();
                        InputSource is = new InputSource(new java.io.ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                        doc = docBuilder.parse(is);
                        Element item = doc.getDocumentElement();
                        NodeList pv = item.getElementsByTagName("order");
                        // Acts only when there are at least two order elements, and reads the
                        // second one at index 1. With one or none, the HUD closes and nothing else
                        // happens.
                        if (pv.getLength() > 1) {
                            OrderResultObject pro = new OrderResultObject();
                            pro.setDatas(pv.item(1).getChildNodes());
                            // On code "1", the shared mPayment and the parsed result go to
                            // PaymentFinishActivity and this screen finishes. Any other code shows
                            // the reply's message and keeps the user here.
                            if (pro.code.equals("1")) { //成功就開啟付款完成畫面
                                Intent it = new Intent(ChargeActivity.this.mContext, PaymentFinishActivity.class);
                                it.putExtra("payment", mPayment);
                                it.putExtra("result", pro);
                                startActivity(it);
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                ChargeActivity.this.finish();
                            } else {
                                Toast.makeText(mContext, pro.message, Toast.LENGTH_SHORT).show();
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


            } else if (getClassName(msg).equals(AddCouponOrderEvent.class.getName())) {

                if (mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
                if (msg.what == 10001) {
                    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder docBuilder;
                    Document doc;
                    try {
                        docBuilder = docBuilderFactory.newDocumentBuilder();
                        InputSource is = new InputSource(new java.io.ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                        doc = docBuilder.parse(is);
                        Element item = doc.getDocumentElement();
                        // Only the text of the first message element is shown. An empty or missing
                        // message gives no feedback beyond the HUD closing.
                        NodeList pv = item.getElementsByTagName("message");
                        String answer = "";
                        if (pv.getLength() > 0) {
                            answer = ((Element) pv.item(0)).getTextContent();
                        }

                        if (answer.length() > 0)
                            Toast.makeText(ChargeActivity.this.mContext, answer, Toast.LENGTH_SHORT).show();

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
