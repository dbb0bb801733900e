/*
 * Robolectric tests that drive the member-centre screens against the in-process ApiServer that the
 * TestServer rule starts. Before each test, one stored member's id, card number, e-mail and name
 * are copied into a UserObject and saved with Utility.setUser, so the app sends its requests as
 * that member. Each test starts an activity, types into its EditTexts and clicks its buttons. It
 * then polls with TestServer.waitFor, which idles the main looper between checks, until the app
 * has handled the server's reply. Finally it checks both the app's saved user and the server's
 * member record. Where a screen hands over to another activity, the test follows the intent taken
 * from the shadow and, where a result is due, feeds it back with receiveResult.
 */
package com.bellero.ibiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.bellero.ibiza.cropimage.CropImage;
import com.bellero.ibiza.object.UserObject;
import com.bellero.ibiza.tool.Utility;
import com.haibison.android.lockpattern.LockPatternActivity;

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

import java.io.File;
import java.io.FileOutputStream;

import server.Store;

/** The member centre and its pages: name, avatar, password, e-mail. */
@RunWith(RobolectricTestRunner.class)
public class MemberDataTest {

	/**
	 * Starts a new ApiServer before each test and stops it afterwards.
	 */
	@Rule
	public TestServer server = new TestServer();

	/**
	 * The server's record of the signed-in member. The assertions read its fields after the app's
	 * requests, so the server writes its changes into this same object.
	 */
	private Store.Member member;

	@Before
	public void signIn() {
		member = server.api.store.byEmail("second@example.com");
		UserObject user = new UserObject();
		user.m_id = member.m_id;
		user.card_num = member.card_num;
		user.email = member.email;
		user.name = member.name;
		Utility.setUser(RuntimeEnvironment.getApplication(), user);
	}

	/**
	 * setup() takes the activity through create, start, resume and on to visible. A null intent is
	 * accepted.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * Only for ids that name an EditText; any other view type fails the cast.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void memberCentreOpensItsPages() {
		MemberCenterActivity centre = start(MemberCenterActivity.class, null);
		// Buttons and the pages they must open are paired by index.
		int[] buttons = {R.id.btnUserData, R.id.btnChangePW, R.id.btnEmail};
		Class<?>[] pages = {UserDataActivity.class, ChangePWActivity.class, CurrentEmailActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			centre.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// activity started by the latest click.
			assertEquals(pages[i].getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void nameChangeStored() throws Exception {
		UserDataActivity page = start(UserDataActivity.class, null);
		type(page, R.id.editNickName, "Renamed");
		page.findViewById(R.id.btnConfirm).performClick();
		// The app's saved user changes only once the server's reply has been handled, which is why
		// the test polls for it.
		TestServer.waitFor(() -> "Renamed".equals(Utility.getUser(page).name));
		assertEquals("Renamed", member.name);
	}

	@Test
	public void avatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
		// A 300x200 PNG in the cache directory plays the picture picked from the album.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		UserDataActivity page = start(UserDataActivity.class, null);
		page.findViewById(R.id.btnUpload).performClick();
		// The first item of the source dialog is taken. The intent it starts is answered with the
		// file's Uri, as a picker would answer it.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent album = shadowOf(page).getNextStartedActivity();
		shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// Handling the album result makes the page start the crop screen. That intent is then used
		// to build CropImage for real.
		Intent crop = shadowOf(page).getNextStartedActivity();
		CropImage cropper = start(CropImage.class, crop);
		cropper.findViewById(R.id.save).performClick();
		Bitmap cropped = shadowOf(cropper).getResultIntent().getParcelableExtra("data");
		// 200 is the shorter side of the 300x200 picture.
		assertEquals(200, cropped.getWidth());
		// Handing the crop result back to the page is what sets off the upload.
		shadowOf(page).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

		TestServer.waitFor(() -> member.photo.startsWith("/files/upload-"));
		// substring(7) strips "/files/", so "/files/upload-…" becomes the key under which the
		// store keeps the uploaded bytes.
		assertTrue(server.api.store.uploads.get(member.photo.substring(7)).length > 0);
		// The app keeps a longer address for the photo, one that ends with the server's path.
		assertTrue(Utility.getUser(page).photo.endsWith(member.photo));
	}

	@Test
	public void lockAskedOnComingBackUnlessTheScreenHandedOverToTheAlbum() {
		// The permissions are granted up front so that the upload button goes straight to its
		// dialog.
		Utility.setLockPatternIsOn(RuntimeEnvironment.getApplication(), true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		ActivityController<UserDataActivity> c = Robolectric.buildActivity(UserDataActivity.class).setup();
		// A full stop-and-restart cycle must make the page ask for the pattern with the compare
		// action.
		c.pause().stop().restart().start().resume();
		assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, shadowOf(c.get()).getNextStartedActivity().getAction());

		c.get().findViewById(R.id.btnUpload).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		// Takes the album intent off the queue, so the next check sees only what the restart
		// starts.
		shadowOf(c.get()).getNextStartedActivity();
		c.pause().stop().restart().start().resume();
		// Coming back from the album must not ask for the pattern.
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void passwordChange() throws Exception {
		ChangePWActivity page = start(ChangePWActivity.class, null);
		type(page, R.id.editNew, "newpass1");
		type(page, R.id.editCheck, "newpass2");
		page.findViewById(R.id.btnConfirm).performClick();
		// Mismatched entries give the change_pw_tip2 toast.
		assertEquals(page.getString(R.string.change_pw_tip2), ShadowToast.getTextOfLatestToast());

		type(page, R.id.editCheck, "newpass1");
		page.findViewById(R.id.btnConfirm).performClick();
		// The page finishes only after the server confirms, so the stored password is checked
		// after that point.
		TestServer.waitFor(page::isFinishing);
		assertEquals("newpass1", member.password);
	}

	@Test
	public void emailVerifiedWithTheSentCode() throws Exception {
		CurrentEmailActivity current = start(CurrentEmailActivity.class, null);
		current.findViewById(R.id.btnConfirm).performClick();
		VerifyActivity verify = start(VerifyActivity.class, shadowOf(current).getNextStartedActivity());
		type(verify, R.id.editEmail, "changed@example.com");
		verify.findViewById(R.id.btnSend).performClick();
		// Waits for the server to make a verification code for the member after the send button is
		// clicked.
		TestServer.waitFor(() -> !member.v_code.isEmpty());

		// The "x" prefix makes the typed code differ from the real one.
		type(verify, R.id.editCode, "x" + member.v_code);
		verify.findViewById(R.id.btnConfirm).performClick();
		TestServer.waitFor(() -> "Wrong verification code.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(verify.isFinishing());

		type(verify, R.id.editCode, member.v_code);
		verify.findViewById(R.id.btnConfirm).performClick();
		TestServer.waitFor(verify::isFinishing);
		// The member's verify field must read "email" once the code is accepted.
		assertEquals("email", member.verify);
		assertEquals("changed@example.com", Utility.getUser(verify).email);
	}
}
