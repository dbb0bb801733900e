/*
 * Robolectric tests of the splash screen against the TestServer rule's local server. They cover a
 * launcher start, the update offer with its storage permission and download, and the Enter button
 * with the passcode lock off and on. launch() builds the activity from a launcher intent, click()
 * clicks and then drains the main looper so posted work runs, and started() reads the next started
 * activity's class without consuming it. acceptUpdate() is shared by both update tests: it stops
 * once the storage permission has been granted, and the caller checks what the download leads to.
 */
package com.bellero.ibiza.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellero.ibiza.R;
import com.bellero.ibiza.TestServer;
import com.bellero.ibiza.tool.Constants.FragmentPage;
import com.bellero.ibiza.tool.SharedPreference;
import com.bellero.ibiza.tool.Utility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * As a JUnit rule field, a new server is created for every test instance, so catalogue changes
	 * made in one test do not reach another.
	 */
	@Rule
	public TestServer server = new TestServer();

	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the TV front end as the launcher does. */
	private static SplashActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		// setup() runs the activity through create, start and resume, so views and the first
		// server requests exist when this returns.
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}

	private static void click(View v) {
		// performClick returns false when the view has no click listener, so a missing listener
		// fails here instead of silently doing nothing.
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String started(Activity a) {
		// Peeking leaves the intent queued, so a later getNextStartedActivity still sees it; null
		// means nothing was started.
		Intent next = shadowOf(a).peekNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void launcherStartShowsTheVersionInTheStoredLanguageAndStoresTheTimeDifference() throws Exception {
		// The field is private and static, so reflection is the only way to set it from here
		// before the launch.
		Field diff = Utility.class.getDeclaredField("sTimeDiff");
		diff.setAccessible(true);
		diff.setLong(null, Long.MIN_VALUE);
		// Language setting 4 is the value this test pairs with the Japanese locale asserted below.
		Utility.setLanguageSetting(app, 4);

		SplashActivity a = launch();
		assertEquals("ver3.41", ((TextView) a.findViewById(R.id.version_textView)).getText().toString());
		assertEquals("ja", a.getResources().getConfiguration().locale.getLanguage());
		// the server's clock is this machine's: a difference of (about) nothing
		TestServer.waitFor(() -> Math.abs(diff.getLong(null)) <= 2);
	}

	/** Starts the TV with an update offered, accepts it and grants the storage asked for. */
	private SplashActivity acceptUpdate() throws Exception {
		// With updateType "1" the catalogue offers an update, and the dialog shows the catalogue's
		// versionMessage.
		server.api.catalogue.updateType = "1";
		SplashActivity a = launch();
		// The dialog appears only after the server's version reply arrives on another thread, so
		// the test polls for it.
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(server.api.catalogue.versionMessage, ((TextView) dialog.findViewById(R.id.alert_msg)).getText().toString());

		// Clicking alert_cancel in this dialog leads to the storage permission request with code
		// 103, asserted next.
		click(dialog.findViewById(R.id.alert_cancel));
		ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
		assertEquals(103, request.requestCode);
		// Consuming this intent leaves only the installer, or nothing, in the queue for the
		// caller's checks.
		shadowOf(a).getNextStartedActivity(); // the system's permission page
		// Robolectric does not answer permission requests, so the grant is delivered by hand with
		// the same code and permissions and one PERMISSION_GRANTED.
		a.onRequestPermissionsResult(103, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		return a;
	}

	@Test
	public void updateOfferAsksForStorageThenDownloadsAndStartsTheInstaller() throws Exception {
		SplashActivity a = acceptUpdate();
		// The download runs off the main thread, so the test waits until some activity is started.
		TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		Uri uri = install.getData();
		assertEquals("com.bellero.ibiza.FileProvider", uri.getAuthority());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The served APK comes from the test resources, and the app must have written exactly
		// those bytes to tvbox.apk in its files directory.
		try (InputStream served = getClass().getResourceAsStream("/server/update.apk")) {
			byte[] apk = new byte[served.available()];
			served.read(apk);
			assertArrayEquals(apk, Files.readAllBytes(new File(app.getFilesDir(), "tvbox.apk").toPath()));
		}
		// last_version is stored only after a successful download; the failed-download test
		// expects it to stay empty.
		assertEquals(server.api.catalogue.lastVersion, new SharedPreference(app).getString("last_version", ""));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aFailedUpdateDownloadStartsNoInstallerAndLeavesTheVersionUnmarked() throws Exception {
		// Pointing the download at a path the server does not have makes the download fail.
		server.api.catalogue.downloadUrl = "/files/missing.apk";
		SplashActivity a = acceptUpdate();
		// The latest dialog closing is the signal this test uses that the download attempt has
		// ended.
		TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(a).peekNextStartedActivity());
		assertEquals("", new SharedPreference(app).getString("last_version", ""));
		assertFalse(a.isFinishing());
	}

	@Test
	public void enterOpensMainWithTheLockOffAndThePasscodePageFirstWithItOn() throws Exception {
		// The demo member's card number is stored under card_num before launch, and the server
		// later records a box name under that card.
		String card = server.api.store.byEmail("demo@example.com").card_num;
		new SharedPreference(app).setString("card_num", card);
		SplashActivity a = launch();
		click(a.findViewById(R.id.btnEnter));
		assertEquals(MainActivity.class.getName(), started(a));
		assertTrue(a.isFinishing());
		// The box-name post reaches the server after the splash has already finished, so it is
		// awaited separately.
		TestServer.waitFor(() -> server.api.store.boxNames.containsKey(card));

		Utility.setLockPatternIsOn(app, true);
		Utility.setLockPatternData(app, "1234");
		SplashActivity locked = launch();
		click(locked.findViewById(R.id.btnEnter));
		// With the lock on, Enter starts the passcode page for result with request code 10001
		// instead of starting MainActivity.
		ShadowActivity.IntentForResult passcode = shadowOf(locked).getNextStartedActivityForResult();
		assertEquals(10001, passcode.requestCode);
		assertEquals(FragmentPage.INPUT_PASSCODE.getValue(), passcode.intent.getIntExtra("fragment_page", -1));

		// Robolectric does not really start activities, so the passcode page is built from the
		// captured intent.
		SimpleActivity page = Robolectric.buildActivity(SimpleActivity.class, passcode.intent).setup().get();
		((EditText) page.findViewById(R.id.inputPass)).setText("1234");
		click(page.findViewById(R.id.btnSubmit));
		// Feeding the page's result back to the splash is what makes it go on to MainActivity once
		// the passcode matches.
		shadowOf(locked).receiveResult(passcode.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertEquals(MainActivity.class.getName(), started(locked));
	}
}
