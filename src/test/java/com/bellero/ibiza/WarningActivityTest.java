/*
 * Tests for the launcher entry, WarningActivity. Depending on stored settings and the server's
 * reply, it shows the adult warning, shows an update dialog, reports a connection error, or asks
 * for the lock pattern before opening MainActivity. Tests change the server's catalogue fields or
 * stop the server before launching. They then check which activity was started next and whether
 * the warning activity finished. The lock tests draw patterns by clicking buttons found by their
 * labels.
 */
package com.bellero.ibiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellero.ibiza.tool.Utility;
import com.haibison.android.lockpattern.LockPatternActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WarningActivityTest {

	/**
	 * A new server per test, so the catalogue changes made in one test do not carry into the next.
	 */
	@Rule
	public TestServer server = new TestServer();

	/** Starts the phone front end as its host does: through the launcher intent. */
	private static WarningActivity launch() throws Exception {
		// The activity is built from a MAIN/LAUNCHER intent, the same one a home screen sends.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		WarningActivity activity = Robolectric.buildActivity(WarningActivity.class, launcher).setup().get();
		// The start is asynchronous and can end in three ways: the warning buttons are inflated,
		// the activity finishes, or another activity is started. The wait ends at whichever comes
		// first.
		TestServer.waitFor(() -> activity.findViewById(R.id.btn_get_in) != null || activity.isFinishing()
				|| shadowOf(activity).peekNextStartedActivity() != null);
		return activity;
	}

	@Test
	public void launcherShowsAdultWarningEnterOpensMainAndQuitEnds() throws Exception {
		WarningActivity quitting = launch();
		quitting.findViewById(R.id.btn_get_quit).performClick();
		assertTrue(quitting.isFinishing());
		// Quitting does not record the adult flag. Entering records it, starts MainActivity and
		// finishes.
		assertTrue(!Utility.getIsAdult(quitting));

		WarningActivity entering = launch();
		assertTrue(((TextView) entering.findViewById(R.id.txtVersion)).getText().toString().startsWith("Version"));
		entering.findViewById(R.id.btn_get_in).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(entering).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Utility.getIsAdult(entering));
		assertTrue(entering.isFinishing());
	}

	@Test
	public void updateStatusShowsItsDialogWithTheServersMessage() throws Exception {
		// Catalogue update type "2" makes the start show the update dialog with the server's
		// message.
		server.api.catalogue.updateType = "2";
		server.api.catalogue.versionMessage = "Version 9 is out";
		WarningActivity activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version 9 is out", shadowOf(dialog).getMessage().toString());
		// Back leaves the dialog showing, so this update cannot be dismissed.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		// The positive button opens the APK link under /files/ with ACTION_VIEW and finishes the
		// warning activity. The looper is idled so the click's posted work runs.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().endsWith("/files/update.apk"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unreachableServerIsToldAndEndsTheStart() throws Exception {
		// Stopped before launch, so the first request fails. The activity finishes with the
		// connection-error toast.
		server.api.stop();
		WarningActivity activity = launch();
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.dialog_connect_err), ShadowToast.getTextOfLatestToast());
	}

	/** Presses the stand-in's cells in order, then Done. */
	static void draw(Activity lock, String cells) {
		// A trailing 'D' makes the Done button the last one pressed. Every touchable Button whose
		// label starts with the character is clicked, so a character that begins several labels
		// clicks all of them.
		for (char c : (cells + "D").toCharArray()) {
			for (View v : lock.getWindow().getDecorView().getTouchables()) {
				if (v instanceof Button && ((Button) v).getText().toString().startsWith(c == 'D' ? "Done" : String.valueOf(c))) {
					v.performClick();
				}
			}
		}
	}

	@Test
	public void withTheLockOnThePatternIsAskedFirstAndAWrongOneRefused() throws Exception {
		LockPatternActivity create = Robolectric.buildActivity(LockPatternActivity.class,
				new Intent(LockPatternActivity.ACTION_CREATE_PATTERN)).setup().get();
		// Creating a pattern asks for it twice, so the second draw confirms the first.
		draw(create, "1234");
		draw(create, "1234");
		// With the adult flag and the lock both set, the launch skips the warning and asks to
		// compare the pattern.
		Utility.setIsAdult(create, true);
		Utility.setLockPatternIsOn(create, true);

		WarningActivity refused = launch();
		Intent compare = shadowOf(refused).getNextStartedActivity();
		assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, compare.getAction());
		LockPatternActivity lock = Robolectric.buildActivity(LockPatternActivity.class, compare).setup().get();
		// Five wrong patterns end the compare. The warning activity then finishes and starts
		// nothing.
		for (int i = 0; i < 5; i++) {
			draw(lock, "9876");
		}
		assertTrue(refused.isFinishing());
		assertNull(shadowOf(refused).getNextStartedActivity());

		WarningActivity passed = launch();
		// The right pattern, drawn on the compare screen that the second launch started, lets it
		// open MainActivity.
		draw(Robolectric.buildActivity(LockPatternActivity.class, shadowOf(passed).getNextStartedActivity()).setup().get(), "1234");
		assertEquals(MainActivity.class.getName(), shadowOf(passed).getNextStartedActivity().getComponent().getClassName());
	}
}
