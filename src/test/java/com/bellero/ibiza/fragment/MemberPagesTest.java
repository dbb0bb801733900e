/*
 * Robolectric tests of the member pages that SimpleActivity hosts, each chosen through the
 * "fragment_page" extra, against the ApiServer of the TestServer rule. Some tests also start a
 * SocketServer over that same ApiServer to exercise the QR login through SocketService. login()
 * sets the demo member's VIP fields under the store's lock and puts its card number in
 * SharedPreference, where the pages look for a logged-in member. Page changes are read from the
 * next started intent and its fragment_page extra, and server replies are awaited with
 * TestServer.waitFor. One test replaces a server order with a wrapper around the registered one,
 * and another installs a WebView shadow that records postUrl.
 */
package com.bellero.ibiza.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellero.ibiza.R;
import com.bellero.ibiza.TestServer;
import com.bellero.ibiza.activity.MainActivity;
import com.bellero.ibiza.activity.SimpleActivity;
import com.bellero.ibiza.activity.WebViewActivity;
import com.bellero.ibiza.socket.SocketService;
import com.bellero.ibiza.tool.Constants.FragmentPage;
import com.bellero.ibiza.tool.SharedPreference;
import com.bellero.ibiza.tool.Utility;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.net.URL;

import server.Order;
import server.Store;
import socketserver.SocketServer;

@RunWith(RobolectricTestRunner.class)
public class MemberPagesTest {

	@Rule
	public TestServer server = new TestServer();

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreference prefs = new SharedPreference(app);

	/**
	 * Builds and sets up SimpleActivity with the wanted page's value in the "fragment_page" extra.
	 */
	private static SimpleActivity open(FragmentPage page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleActivity.class);
		intent.putExtra("fragment_page", page.getValue());
		return Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
	}

	/** Logs the demo member in on the TV, VIP when asked (only tests may make a member paid). */
	private Store.Member login(boolean vip) {
		Store.Member m = server.api.store.byEmail("demo@example.com");
		// The fields change while the store's lock is held, as the serial change in
		// serialCodeRefusedThenAccepted also does.
		synchronized (server.api.store) {
			m.is_vip = vip ? "1" : "0";
			// The expiry is set to one day ahead (86,400,000 ms) in both cases. With is_vip set to
			// "0", vipActive still reports false, as serialCodeRefusedThenAccepted checks.
			m.vip_expirydate = Store.nowMillis() + 86400000L;
		}
		// An empty card_num counts as logged out in these tests. The failed-login and logout
		// checks expect "".
		prefs.setString("card_num", m.card_num);
		return m;
	}

	private static int page(Activity a) {
		// Peeks without removing, so waitFor can call this again and again. It gives -1 when
		// nothing was started or the extra is missing.
		Intent next = shadowOf(a).peekNextStartedActivity();
		return next == null ? -1 : next.getIntExtra("fragment_page", -1);
	}

	@Test
	public void qrCodeLoginOpensMyAccountOnceTheServerBindsTheDevice() throws Exception {
		// The socket server uses the same ApiServer, so a bind made over HTTP reaches the service.
		// The finally block stops it even when an assertion fails.
		SocketServer socket = SocketServer.start(server.api);
		try {
			SocketService service = Robolectric.buildService(SocketService.class).create().get();
			Intent bind = new Intent(app, SocketService.class);
			// Makes bindService for SocketService return this instance's binder, so the page talks
			// to the service built here.
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, SocketService.class), service.onBind(bind));
			SimpleActivity a = open(FragmentPage.MEMBER_CENTER);
			// The page has only asked to start the service, so its start intent is delivered by
			// hand with startId 1.
			service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);

			ImageView qr = a.findViewById(R.id.vfmc_member_qr);
			TestServer.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
			Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
			// The QR bitmap's pixels are decoded with ZXing to recover the URL the page shows.
			int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
			bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
			// The URL must point at this server's /bind endpoint with a mac and box_type=android.
			assertTrue(url, url.startsWith("http://localhost:" + server.api.port() + "/bind?mac=") && url.contains("&box_type=android"));
			// Nothing may open before a member logs in.
			assertEquals(-1, page(a));

			// the member opens the code's page on a phone and logs in
			try (InputStream in = new URL(url + "&email=demo%40example.com&password=demo1234").openStream()) {
				// openStream sends the request, and reading one byte waits until the server has
				// started answering.
				in.read();
			}
			// The server's binding reaches the page over the socket, and the page opens
			// MY_ACCOUNT.
			TestServer.waitFor(() -> page(a) == FragmentPage.MY_ACCOUNT.getValue());
			assertEquals(server.api.store.byEmail("demo@example.com").card_num, prefs.getString("card_num", ""));
			assertEquals(prefs.getString("card_num", ""), Utility.getUser(app).card_num);
			service.onDestroy(); // the client library keeps the socket for the next test
		} finally {
			socket.stop();
		}
	}

	@Test
	public void aSecondStartAsksForTheLoginPageAgainAndHearsTheBindingOnce() throws Exception {
		SocketServer socket = SocketServer.start(server.api);
		try {
			SocketService service = Robolectric.buildService(SocketService.class).create().get();
			List<String> heard = Collections.synchronizedList(new ArrayList<>());
			// Every message the service hears is recorded in a synchronized list, because it
			// arrives on another thread.
			service.setOnServiceListener(heard::add);
			service.onStartCommand(new Intent(), 0, 1);
			// Each start command must bring exactly one message, the login page's URL.
			TestServer.waitFor(() -> heard.size() == 1);
			service.onStartCommand(new Intent(), 0, 2);
			TestServer.waitFor(() -> heard.size() == 2);
			// The second URL is used, so the binding is made for the latest start.
			try (InputStream in = new URL(heard.get(1) + "&email=demo%40example.com&password=demo1234").openStream()) {
				in.read();
			}
			TestServer.waitFor(() -> heard.size() >= 3);
			// Waits a little longer so that a duplicate message would arrive before the count of
			// exactly 3 is checked.
			Thread.sleep(500);
			assertEquals(3, heard.size());
			service.onDestroy();
		} finally {
			socket.stop();
		}
	}

	@Test
	public void loginWithAWrongPasswordToastsAndWithTheRightOneOpensMyAccount() throws Exception {
		SimpleActivity a = open(FragmentPage.MEMBER_LOGIN);
		((EditText) a.findViewById(R.id.editEmail)).setText("demo@example.com");
		((EditText) a.findViewById(R.id.editPassword)).setText("wrong");
		a.findViewById(R.id.btnLogin).performClick();
		// A wrong password gives this toast and leaves card_num empty.
		TestServer.waitFor(() -> "Wrong e-mail or password.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", prefs.getString("card_num", ""));

		((EditText) a.findViewById(R.id.editPassword)).setText("demo1234");
		a.findViewById(R.id.btnLogin).performClick();
		TestServer.waitFor(() -> page(a) == FragmentPage.MY_ACCOUNT.getValue());
		assertEquals(server.api.store.byEmail("demo@example.com").card_num, prefs.getString("card_num", ""));
		// After opening MY_ACCOUNT the login page finishes itself.
		assertTrue(a.isFinishing());
	}

	@Test
	public void accountListsTheMembersAppsAndLogsOut() throws Exception {
		login(true);
		SimpleActivity a = open(FragmentPage.MY_ACCOUNT);
		GridView grid = a.findViewById(R.id.gridview);
		// The adapter is set only once the member's data has been loaded.
		TestServer.waitFor(() -> grid.getAdapter() != null);
		assertEquals("demo@example.com", ((TextView) a.findViewById(R.id.username)).getText().toString());
		// One grid cell for each app in the server's catalogue.
		assertEquals(server.api.catalogue.apps.size(), grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("Sample Player", ((TextView) cell.findViewById(R.id.grid_text)).getText().toString());

		a.findViewById(R.id.buttonlogout).performClick();
		assertEquals("", prefs.getString("card_num", ""));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Logout returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP set.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void accountOfAMemberWithoutEmailAndMemberCentreLeftBeforeItsServiceConnects() throws Exception {
		// The member's e-mail is cleared on the server.
		login(false).email = "";
		Order given = server.api.orders.get("get_member_info");
		// Wraps the registered get_member_info order and replaces "<email>-</email>" in its answer
		// with "<email/>".
		server.api.register("get_member_info", (f, b) -> given.answer(f, b).replace("<email>-</email>", "<email/>"));
		SimpleActivity a = open(FragmentPage.MY_ACCOUNT);
		// Once subNO is visible the page has finished loading, and the user name must then be
		// blank.
		TestServer.waitFor(() -> a.findViewById(R.id.subNO).getVisibility() == View.VISIBLE);
		assertEquals("", ((TextView) a.findViewById(R.id.username)).getText().toString());

		// Binding to SocketService now fails, so the member centre is destroyed before any
		// connection is made and must still stop the service.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, SocketService.class));
		Robolectric.buildActivity(SimpleActivity.class, new Intent(app, SimpleActivity.class)
				.putExtra("fragment_page", FragmentPage.MEMBER_CENTER.getValue())).setup().destroy();
		assertEquals(SocketService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void serialCodeRefusedThenAccepted() throws Exception {
		Store.Member m = login(false);
		SimpleActivity a = open(FragmentPage.BUY_VIP);
		TextView result = a.findViewById(R.id.txtResult);
		((EditText) a.findViewById(R.id.inputCode)).setText("NOT-A-CODE");
		a.findViewById(R.id.btnSubmit).performClick();
		TestServer.waitFor(() -> result.getText().toString().equals("Invalid serial number."));
		// The refused code leaves the member without VIP.
		assertFalse(m.vipActive(Store.nowMillis()));

		synchronized (server.api.store) {
			// Registers "VIP-30" with the value 30 in the store's serials.
			server.api.store.serials.put("VIP-30", 30);
		}
		((EditText) a.findViewById(R.id.inputCode)).setText("VIP-30");
		a.findViewById(R.id.btnSubmit).performClick();
		TestServer.waitFor(() -> result.getText().toString().startsWith("VIP active until"));
		assertTrue(m.vipActive(Store.nowMillis()));
	}

	/** Keeps what WebView.postUrl was given. */
	@Implements(WebView.class)
	public static class ShadowPostWebView extends ShadowWebView {
		/**
		 * Stays null until postUrl is called, which lets waitFor poll for it.
		 */
		String postedUrl;
		String postedData;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			postedUrl = url;
			// The posted bytes are read with the platform's default charset.
			postedData = new String(data);
		}
	}

	/**
	 * The second of the two plans must post user_id, prod_type=1 and a token to
	 * paymentMonOption.html. Only the token's presence is checked, not its value.
	 */
	@Test
	@Config(shadows = ShadowPostWebView.class)
	public void choosingAPayOptionPostsToThePayPageOfTheServer() throws Exception {
		Store.Member m = login(false);
		SimpleActivity a = open(FragmentPage.ONLINE_PAY);
		ViewGroup plans = a.findViewById(R.id.layPlans);
		TestServer.waitFor(() -> plans.getChildCount() == 2);
		plans.getChildAt(1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());

		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
		ShadowPostWebView view = (ShadowPostWebView) shadowOf((WebView) web.findViewById(R.id.webview));
		TestServer.waitFor(() -> view.postedUrl != null);
		assertEquals("http://" + Utility.getServer() + "/OttWeb/web/paymentMonOption.html", view.postedUrl);
		assertTrue(view.postedData, view.postedData.startsWith("user_id=" + m.m_id + "&prod_type=1&token="));
	}

	@Test
	public void downloadListShowsTheServersApps() throws Exception {
		SimpleActivity a = open(FragmentPage.DOWNLOAD_IBIZA);
		ViewGroup apps = a.findViewById(R.id.layApps);
		// One child view for each app in the catalogue.
		TestServer.waitFor(() -> apps.getChildCount() == server.api.catalogue.apps.size());
		ArrayList<View> found = new ArrayList<>();
		apps.findViewsWithText(found, "Sample Player", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		// performClick returns true only when a click listener ran.
		assertTrue(apps.getChildAt(0).performClick());
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Clicking the first app opens its download address on this server with ACTION_VIEW.
		assertEquals("http://" + Utility.getServer() + "/files/update.apk", view.getDataString());
	}
}
