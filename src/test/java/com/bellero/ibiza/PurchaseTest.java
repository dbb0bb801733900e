/*
 * Robolectric tests of the purchase screens: the charge page, points, coupon and cash buying, the
 * card form, VIP plans, coins, VIP data and serial codes. logIn stores the user, charge opens the
 * charge page for a title, and pay fills and submits the card form. dialog and next poll until a
 * fragment's text or a started activity appears. An intent taken from one screen is passed to
 * start to open the next screen in the flow. Tests change server.api.store between steps inside
 * synchronized blocks on the store, so each change does not interleave with other code holding the
 * same lock.
 */
package com.bellero.ibiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellero.ibiza.fragment.FragmentCouponDone;
import com.bellero.ibiza.object.MovieResultObject;
import com.bellero.ibiza.object.OrderResultObject;
import com.bellero.ibiza.object.PaymentObject;
import com.bellero.ibiza.object.UserObject;
import com.bellero.ibiza.tool.Utility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import server.Store;
import server.Xml;

/** The phone purchase screens against the server replacement (member 1001). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/**
	 * A fresh rule for each test resets the store, so points, coupons and orders set by one test
	 * do not reach another.
	 */
	@Rule
	public TestServer server = new TestServer();

	/**
	 * The id and card number match the query the VIP web page test expects
	 * (m_id=1001&card_num=880001001).
	 */
	private static void logIn() {
		UserObject u = new UserObject();
		u.m_id = "1001";
		u.card_num = "880001001";
		u.email = "demo@example.com";
		Utility.setUser(RuntimeEnvironment.getApplication(), u);
	}

	/**
	 * The intent may be one that another screen started, as taken by next, to open the following
	 * screen in the flow.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent it) {
		return Robolectric.buildActivity(c, it).setup().get();
	}

	/**
	 * It takes an activity (searched from its decor view) or a view. Any other object fails the
	 * cast.
	 */
	private static String text(Object v, int id) {
		View root = v instanceof Activity ? ((Activity) v).getWindow().getDecorView() : (View) v;
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The view of the dialog fragment shown under tag, once its text id starts with want. */
	private static View dialog(FragmentActivity a, String tag, int id, String want) throws Exception {
		// The one-element array lets the lambda keep the fragment it found. An empty want matches
		// any text, so the call then just waits for the dialog to exist.
		Fragment[] d = new Fragment[1];
		TestServer.waitFor(() -> (d[0] = a.getSupportFragmentManager().findFragmentByTag(tag)) != null
				&& d[0].getView() != null && text(d[0].getView(), id).startsWith(want));
		return d[0].getView();
	}

	private static Intent next(Activity a) throws Exception {
		Intent[] it = new Intent[1];
		// it[0] is checked first, so once an intent is taken later polls do not remove another
		// one.
		TestServer.waitFor(() -> it[0] != null || (it[0] = shadowOf(a).getNextStartedActivity()) != null);
		return it[0];
	}

	private Store.Member member() {
		return server.api.store.byId("1001");
	}

	/**
	 * It logs in first, because the charge page is opened as a member. It waits until both buy
	 * buttons have a tag before returning, as a sign the page is ready to click.
	 */
	private ChargeActivity charge(String movieId) throws Exception {
		logIn();
		MovieResultObject m = new MovieResultObject();
		m.movie_id = movieId;
		m.movie_file = "http://" + Utility.getServer() + "/files/poster.png";
		ChargeActivity a = start(ChargeActivity.class, new Intent().putExtra("movie", m));
		TestServer.waitFor(() -> a.findViewById(R.id.btnBuyPT).getTag() != null && a.findViewById(R.id.btnBuyCash).getTag() != null);
		return a;
	}

	@Test
	public void chargePageShowsTheWaysToBuy() throws Exception {
		ChargeActivity a = charge("102");
		// For title 102 all four ways to buy must be shown.
		for (int id : new int[] {R.id.layVIP, R.id.layPoint, R.id.layCash, R.id.layCoupon}) {
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		}
		assertEquals("120", text(a, R.id.txtPrice));
		assertEquals("30", text(a, R.id.txtPoint));
		assertEquals("Buy this title", text(a, R.id.txtBuyCash));
		ImageView cover = a.findViewById(R.id.imgPerformer);
		// Picasso hands the decoded cover on after a delay, so the clock must move on.
		TestServer.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return String.valueOf(cover.getDrawable()).contains("PicassoDrawable");
		});
	}

	@Test
	public void pointsOrderWithoutPointsIsRefusedAndWithPointsFinishes() throws Exception {
		ChargeActivity a = charge("102");
		// The first pass with 0 points must be refused with a toast and start nothing. The second
		// pass with 30 points must succeed and spend them all: 30 - 30 = 0, as asserted below.
		for (int points : new int[] {0, 30}) {
			synchronized (server.api.store) {
				member().points = points;
			}
			a.findViewById(R.id.btnBuyPT).performClick();
			// The confirm dialog appears first, and only its OK sends the order.
			dialog(a, "ConfirmDialogFragment", R.id.txtDialogMsg, "").findViewById(R.id.btnOK).performClick();
			if (points == 0) {
				TestServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Not enough points"));
				assertNull(shadowOf(a).getNextStartedActivity());
			}
		}
		// The intent the charge page started is used to open the finish page, and the charge page
		// must be finishing.
		PaymentFinishActivity f = start(PaymentFinishActivity.class, next(a));
		assertEquals("Payment complete", text(f, R.id.txtResultTitle));
		assertTrue(a.isFinishing() && member().points == 0 && member().purchase("102", Store.nowMillis()) != null);
	}

	@Test
	public void couponIsRefusedAndAcceptedOnceTheTestAddsIt() throws Exception {
		ChargeActivity a = charge("102");
		// The same code is sent twice. The first try is refused, and GIFT50 is added to the store
		// only after that answer, so the second try must add 50 points.
		for (String answer : new String[] {"Invalid coupon code.", "Coupon accepted: 50 points added."}) {
			a.findViewById(R.id.btnBuyCoupon).performClick();
			View d = dialog(a, "CouponDialogFragment", R.id.inputCoupon, "");
			((TextView) d.findViewById(R.id.inputCoupon)).setText("GIFT50");
			d.findViewById(R.id.btnOK).performClick();
			TestServer.waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
			synchronized (server.api.store) {
				server.api.store.coupons.put("GIFT50", 50);
			}
		}
		assertEquals(50, member().points);
	}

	@Test
	public void couponWithoutAStoredAccountAsksToLogInAndAnEmptyAnswerEndsTheWait() throws Exception {
		// No logIn here, so no account is stored.
		MovieResultObject m = new MovieResultObject();
		m.movie_id = "102";
		ChargeActivity a = start(ChargeActivity.class, new Intent().putExtra("movie", m));
		// The first pass uses the server's normal reply. The handler is then replaced so the
		// second pass gets an empty message.
		for (int i = 0; i < 2; i++) { // then an answer with an empty message
			a.findViewById(R.id.btnBuyCoupon).performClick();
			dialog(a, "CouponDialogFragment", R.id.inputCoupon, "").findViewById(R.id.btnOK).performClick();
			// The latest dialog right after OK is the one shown while waiting, and it must close
			// in both passes.
			Dialog hud = ShadowDialog.getLatestDialog();
			TestServer.waitFor(() -> !hud.isShowing());
			assertEquals("Please log in.", ShadowToast.getTextOfLatestToast());
			server.api.register("add_coupon_order", (f, base) -> new Xml().el("message", "").done());
		}
	}

	@Test
	public void paymentPageShowsTheTitlesOwnPrice() throws Exception {
		// Each pair is a title and its price: 103 costs 150 and 105 costs 200.
		for (String[] title : new String[][] {{"103", "150"}, {"105", "200"}}) {
			ChargeActivity a = charge(title[0]);
			a.findViewById(R.id.btnBuyCash).performClick();
			dialog(a, "ConfirmDialogFragment", R.id.txtDialogMsg, "").findViewById(R.id.btnOK).performClick();
			PaymentActivity p = start(PaymentActivity.class, next(a));
			TestServer.waitFor(() -> title[1].equals(text(p, R.id.txtPaymentMoney)));
		}
	}

	@Test
	public void paymentPageTakesAnEmptyMemo() throws Exception {
		// The reply's bottom_memo is empty, and the detail text must then be an empty string.
		server.api.register("get_price_subscribe", (f, base) -> new Xml().open("get_price_subscribe")
				.el("name_tw", "VIP").el("price_twd", "100").el("bottom_memo", "").close("get_price_subscribe").done());
		logIn();
		PaymentObject p = new PaymentObject();
		// The chained assignment sets all three ids to "1".
		p.price_subscribe_id = p.price_subscribe_type = p.cash_id = "1";
		PaymentActivity a = start(PaymentActivity.class, new Intent().putExtra("payment", p));
		TestServer.waitFor(() -> "VIP".equals(text(a, R.id.txtPaymentContent)));
		assertEquals("", text(a, R.id.txtPayDetail));
	}

	/**
	 * The caller reads the outcome from the returned activity, through next or dialog.
	 */
	private PaymentActivity pay(String card, String cvc) throws Exception {
		logIn();
		PaymentObject p = new PaymentObject();
		p.price_subscribe_id = p.price_subscribe_type = p.cash_id = "1";
		PaymentActivity a = start(PaymentActivity.class, new Intent().putExtra("payment", p));
		TestServer.waitFor(() -> "VIP 30 days".equals(text(a, R.id.txtPaymentContent)));
		((TextView) a.findViewById(R.id.editName)).setText("Demo");
		((TextView) a.findViewById(R.id.editCard)).setText(card);
		((TextView) a.findViewById(R.id.editSCode)).setText(cvc);
		a.findViewById(R.id.btn_pay).performClick();
		return a;
	}

	@Test
	public void cardPaymentIsDeclinedAndOneSetPaidByTheTestFinishesWithTheOrder() throws Exception {
		// The first payment is declined with result code "0". cardPaymentsAccepted is set only
		// after that, so the second pay succeeds.
		assertEquals("0", ((OrderResultObject) next(pay("4111111111111111", "123")).getSerializableExtra("result")).code);
		synchronized (server.api.store) {
			server.api.store.cardPaymentsAccepted = true;
		}
		Intent it = next(pay("4111111111111111", "123"));
		PaymentFinishActivity f = start(PaymentFinishActivity.class, it);
		assertEquals("Payment accepted.", text(f, R.id.txtResult));
		// The accepted order is at index 1 because the declined attempt is the member's first
		// order.
		assertEquals(((OrderResultObject) it.getSerializableExtra("result")).order_id, member().orders.get(1).order_id);
		assertTrue(member().vipActive(Store.nowMillis()));
		f.findViewById(R.id.btnCheckOrder).performClick();
		assertEquals(OrderRecordActivity.class.getName(), next(f).getComponent().getClassName());
	}

	@Test
	public void badCardNumberAndBadCvcAreRefused() throws Exception {
		// A 12-digit card number and a 2-digit security code each show their own notice, and
		// neither creates an order.
		dialog(pay("411111111111", "123"), "NotifyDialogFragment", R.id.txtDialogMsg, "The card number must have 16 digits.\n");
		dialog(pay("4111111111111111", "12"), "NotifyDialogFragment", R.id.txtDialogMsg, "The security code must have 3 digits.\n");
		assertTrue(member().orders.isEmpty());
	}

	@Test
	public void vipPlansListedAndPaidByCardOrOnThePayPageAfterLogin() throws Exception {
		JoinVIPActivity a = start(JoinVIPActivity.class, new Intent());
		LinearLayout plans = a.findViewById(R.id.layVIPType);
		TestServer.waitFor(() -> plans.getChildCount() == 2);
		assertEquals("90 days / NT$780", text(plans.getChildAt(1), R.id.txtJoinDetail));
		// Before logIn the second plan's button leads to LoginActivity. After logIn the same
		// button passes the plan's price "780".
		plans.getChildAt(1).findViewById(R.id.btn_join_vip).performClick();
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		logIn();
		plans.getChildAt(1).findViewById(R.id.btn_join_vip).performClick();
		assertEquals("780", ((PaymentObject) next(a).getSerializableExtra("payment")).price);
		// The web page URL is built from the logged-in user's id and card number.
		WebviewActivity w = start(WebviewActivity.class, new Intent());
		assertEquals("http://" + Utility.getServer() + "/pay_vip_list.php?m_id=1001&card_num=880001001",
				shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void coinsListed() throws Exception {
		logIn();
		BuyCoinActivity a = start(BuyCoinActivity.class, new Intent());
		// The coin list lives in the fragment placed in layContent, not in the activity's own
		// layout.
		ListView list = a.getSupportFragmentManager().findFragmentById(R.id.layContent).getView().findViewById(R.id.listCoin);
		TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("350", text(row, R.id.txtPTCount));
		row.findViewById(R.id.btnBuyCoin).performClick();
		// The second row (350 points) must carry cash_id "6".
		assertEquals("6", ((PaymentObject) next(a).getSerializableExtra("payment")).cash_id);
		MainActivityTest.recreateView(a);
		// After the view is rebuilt, the new list must again have exactly three rows, not more.
		ListView again = a.getSupportFragmentManager().findFragmentById(R.id.layContent).getView().findViewById(R.id.listCoin);
		TestServer.waitFor(() -> again.getAdapter().getCount() > 0);
		assertEquals(3, again.getAdapter().getCount());
	}

	@Test
	public void anEmptyCoinMemoIsTaken() throws Exception {
		logIn();
		AtomicBoolean asked = new AtomicBoolean();
		// The handler records that it was asked and returns only an empty bottom_memo.
		server.api.register("get_price_subscribe", (f, base) -> {
			asked.set(true);
			return new Xml().el("bottom_memo", "").done();
		});
		start(BuyCoinActivity.class, new Intent());
		TestServer.waitFor(asked::get);
		// The sleep gives the reply time to arrive, and idle() then runs whatever it posted to the
		// main looper. There is no assertion, so the test passes as long as nothing throws.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void vipDataForAMemberWithoutAndWithVip() throws Exception {
		logIn();
		VIPDataActivity a = start(VIPDataActivity.class, new Intent());
		TestServer.waitFor(() -> "You are not a VIP member.".equals(text(a, R.id.txtNoVipMessage)));
		// 86400000L makes the product a long. 30 * 86400000 = 2592000000 is above
		// Integer.MAX_VALUE (2147483647) and would overflow as int.
		long until = Store.nowMillis() + 30 * 86400000L;
		synchronized (server.api.store) {
			member().is_vip = "1";
			member().vip_expirydate = until;
		}
		VIPDataActivity b = start(VIPDataActivity.class, new Intent());
		TestServer.waitFor(() -> b.findViewById(R.id.layVIP).getVisibility() == View.VISIBLE);
		// The status must start with the expiry date formatted as yyyy/MM/dd.
		assertTrue(text(b, R.id.txtVIPStatus).startsWith(Utility.getDate(until, "yyyy/MM/dd")));
	}

	@Test
	public void serialCodeIsRefusedAndAcceptedOnceTheTestAddsIt() throws Exception {
		logIn();
		CouponActivity a = start(CouponActivity.class, new Intent().putExtra("type", 1));
		// SN-1 is unknown on the first pass and is added with 30 days only afterwards, so the
		// second pass must report VIP until a date.
		for (String answer : new String[] {"Invalid serial number.", "VIP active until "}) {
			((TextView) a.findViewById(R.id.inputData)).setText("SN-1");
			a.findViewById(R.id.btn_send).performClick();
			// This notice is found under its full class name as the tag.
			dialog(a, "com.bellero.ibiza.fragment.NotifyDialogFragment", R.id.txtDialogMsg, answer).findViewById(R.id.btnConfirm).performClick();
			synchronized (server.api.store) {
				server.api.store.serials.put("SN-1", 30);
			}
		}
		// idle() runs the pending fragment change, so layContent holds FragmentCouponDone when
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.layContent) instanceof FragmentCouponDone);
		assertTrue(member().vipActive(Store.nowMillis()));
	}

	@Test
	public void serialReplyWithAnEmptyMessageStillShowsTheDialog() throws Exception {
		logIn();
		// The reply has code "0" and an empty message. The notice must still appear, and the
		// screen must stay on the exchange fragment.
		server.api.register("add_serial_order", (f, base) -> new Xml().el("code", "0").el("message", "").done());
		CouponActivity a = start(CouponActivity.class, new Intent().putExtra("type", 1));
		((TextView) a.findViewById(R.id.inputData)).setText("SN-1");
		a.findViewById(R.id.btn_send).performClick();
		dialog(a, "com.bellero.ibiza.fragment.NotifyDialogFragment", R.id.txtDialogMsg, "").findViewById(R.id.btnConfirm).performClick();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.layContent) instanceof com.bellero.ibiza.fragment.FragmentCouponExchange);
	}
}
