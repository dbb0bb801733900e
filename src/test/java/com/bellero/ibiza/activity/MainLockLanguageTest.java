/*
 * Tests for MainActivity's server announcement and for the screens that SimpleActivity shows by
 * "fragment_page": passcode entry, lock settings and language settings. A fixed code is stored
 * before each test. Input goes through clicks on the on-screen keypad or through key events on
 * focused rows. The looper is idled after each click so that handlers and fragment changes have
 * run before the next assertion. Stored values are read back through Utility after the screens
 * act.
 */
package com.bellero.ibiza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellero.ibiza.R;
import com.bellero.ibiza.TestServer;
import com.bellero.ibiza.fragment.PasscodeFragment;
import com.bellero.ibiza.fragment.PasscodeLandingFragment;
import com.bellero.ibiza.fragment.SettingPasscodeFragment;
import com.bellero.ibiza.tool.Constants.FragmentPage;
import com.bellero.ibiza.tool.Utility;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import server.Order;

@RunWith(RobolectricTestRunner.class)
public class MainLockLanguageTest {

	@Rule
	public TestServer server = new TestServer();

	/**
	 * The application context that Utility reads and writes, shared with every activity the tests
	 * start.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void storedCode() {
		// Each test starts with "1234" stored as the passcode that the lock screens compare
		// against.
		Utility.setLockPatternData(app, "1234");
	}

	private static ActivityController<SimpleActivity> open(FragmentPage page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleActivity.class);
		// The int value of the page picks which fragment SimpleActivity shows.
		intent.putExtra("fragment_page", page.getValue());
		return Robolectric.buildActivity(SimpleActivity.class, intent).setup();
	}

	/** Clicks, then lets ButterKnife's click debouncing reset. */
	private static void click(View v) {
		// The assertion fails if the view has no click handler.
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types on the on-screen keypad and presses its ok key. */
	private static void keypad(Activity a, String digits) {
		for (char c : digits.toCharArray()) {
			// Key ids are looked up by the name soft_key_<character>, so digits must have matching
			// ids in the layout.
			click(a.findViewById(a.getResources().getIdentifier("soft_key_" + c, "id", a.getPackageName())));
		}
		click(a.findViewById(R.id.soft_key_ok));
	}

	/** Focuses a row, as the D-pad does, and presses a key on it. */
	private static void press(View row, int key) {
		// The row must be focusable for the key to reach it, and only the key-down event is sent.
		assertTrue(row.requestFocus());
		row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
	}

	private static Fragment page(Activity a) {
		// Idling first lets pending fragment transactions commit, so the container holds the
		// current page.
		shadowOf(Looper.getMainLooper()).idle();
		return a.getFragmentManager().findFragmentById(R.id.layContainer);
	}

	@Test
	public void mainShowsTheServersAnnouncementButNoneOfType3() throws Exception {
		// The expected text is read from the catalogue, so the dialog is checked against what the
		// server sends.
		String text = server.api.catalogue.announcement;
		Robolectric.buildActivity(MainActivity.class).setup();
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text, ((TextView) dialog.findViewById(R.id.alert_msg)).getText().toString());
		click(dialog.findViewById(R.id.alert_cancel));
		assertFalse(dialog.isShowing());

		// The dialog record is reset so that a leftover dialog from the first start cannot satisfy
		// the check.
		ShadowAlertDialog.reset();
		server.api.catalogue.annType = "3";
		Order real = server.api.orders.get("get_announcement");
		AtomicInteger answered = new AtomicInteger();
		// The real get_announcement answer is wrapped to count replies, so the test knows when the
		// reply of type "3" was sent.
		server.api.register("get_announcement", (f, base) -> {
			String reply = real.answer(f, base);
			answered.incrementAndGet();
			return reply;
		});
		Robolectric.buildActivity(MainActivity.class).setup();
		TestServer.waitFor(() -> answered.get() == 1);
		// After that reply the looper runs for another 500 ms, long enough for a late dialog to
		// appear, before asserting that none was shown.
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void wrongPasscodeIsRefusedAndTheRightOneUnlocks() {
		SimpleActivity a = open(FragmentPage.INPUT_PASSCODE).get();
		// A wrong code on ok shows the lock_error toast and keeps the screen open.
		keypad(a, "99");
		assertEquals(a.getString(R.string.lock_error), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// Two deletes clear both typed digits before the right code is entered.
		click(a.findViewById(R.id.soft_key_del));
		click(a.findViewById(R.id.soft_key_del));
		keypad(a, "1234");
		// The right code finishes the screen with RESULT_OK.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void lockIsSwitchedOnAndOffWithTheCode() {
		SimpleActivity a = open(FragmentPage.SETTING_PASSCODE).get();
		// While the lock is off, text1 shows the lock_close string.
		assertEquals(a.getString(R.string.lock_close), ((TextView) a.findViewById(R.id.text1)).getText().toString());

		// on, with the remote's Enter key (one press: key down and key up)
		click(a.findViewById(R.id.btnSwitch));
		// Turning the lock on first asks for the code in a PasscodeFragment.
		assertTrue(page(a) instanceof PasscodeFragment);
		EditText input = a.findViewById(R.id.inputPass);
		input.setText("1234");
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// The right code turns the lock on and returns to the landing page with the on_lock toast,
		// the lock_open text and the switch selected.
		assertTrue(Utility.getLockPatternIsOn(app));
		assertTrue(page(a) instanceof PasscodeLandingFragment);
		assertEquals(a.getString(R.string.on_lock), ShadowToast.getTextOfLatestToast());
		assertEquals(a.getString(R.string.lock_open), ((TextView) a.findViewById(R.id.text1)).getText().toString());
		assertTrue(a.findViewById(R.id.btnSwitch).isSelected());

		// off, with the submit button
		click(a.findViewById(R.id.btnSwitch));
		((EditText) a.findViewById(R.id.inputPass)).setText("1234");
		// The submit button is the other way to enter the code. Here it turns the lock off.
		click(a.findViewById(R.id.btnSubmit));
		assertFalse(Utility.getLockPatternIsOn(app));
		assertTrue(page(a) instanceof PasscodeLandingFragment);
		assertEquals(a.getString(R.string.off_lock), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newCodeIsSetAfterTheOldOneAndThenUnlocks() {
		SimpleActivity a = open(FragmentPage.SETTING_PASSCODE).get();
		// Changing the code asks for the old code first. Only after it matches does a
		// SettingPasscodeFragment take the new code.
		click(a.findViewById(R.id.btnChange));
		keypad(a, "1234");
		assertTrue(page(a) instanceof SettingPasscodeFragment);
		keypad(a, "5678");
		// The new code replaces the stored one, and the next test step unlocks with it.
		assertEquals("5678", Utility.getLockPatternData(app));
		assertTrue(page(a) instanceof PasscodeLandingFragment);

		SimpleActivity unlock = open(FragmentPage.INPUT_PASSCODE).get();
		keypad(unlock, "5678");
		assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
	}

	@Test
	public void changedLanguageAndSubtitlesAreStoredAndMainRestarts() {
		// Language index 1 is shown as language_zh on the first settings row.
		Utility.setLanguageSetting(app, 1);
		ActivityController<SimpleActivity> c = open(FragmentPage.LANGUAGE_SETTTING);
		SimpleActivity a = c.get();
		TextView language = a.findViewById(R.id.setting_1_content);
		assertEquals(a.getString(R.string.language_zh), language.getText().toString());

		// DPAD_LEFT on the first row moves from zh to ja. On the second row it turns subtitles
		// off.
		press(a.findViewById(R.id.setting_1_button), KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(a.getString(R.string.language_ja), language.getText().toString());
		press(a.findViewById(R.id.setting_2_button), KeyEvent.KEYCODE_DPAD_LEFT);
		assertFalse(Utility.getSubTitleIsOn(app));
		// DPAD_LEFT on the third row changes the subtitle language. The values checked after
		// teardown are SLID "4" and setting 4.
		press(a.findViewById(R.id.setting_3_button), KeyEvent.KEYCODE_DPAD_LEFT);
		// Every assertion below is made after the activity is destroyed, including the japanese
		// locale, the stored settings and the MainActivity restart with CLEAR_TOP.
		c.pause().stop().destroy();

		assertEquals("4", Utility.getSLID(app));
		assertEquals(4, Utility.getSubTitleLanguageSetting(app));
		assertEquals("ja", app.getResources().getConfiguration().locale.getLanguage());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		View home = Robolectric.buildActivity(MainActivity.class, next).setup().get().getWindow().getDecorView();
		ArrayList<View> shown = new ArrayList<>();
		// The home screen built from the restart intent must show this string exactly once.
		home.findViewsWithText(shown, "お気に入り", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, shown.size());
	}
}
