/*
 * Tests for signing in, social sign-in, signing up and recovering a forgotten password, run
 * against the TestServer rule's server. On success an activity finishes with RESULT_OK and a
 * serialized "user" extra, and the user is stored through Utility. On failure a toast appears and
 * the activity stays open. Sign-up's result reaches LoginActivity through the started-for-result
 * intent and is returned from there.
 */
package com.bellero.ibiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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

import server.Store;

/** Sign-in, Facebook sign-in, sign-up and the forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * Each test gets its own server, so a member created by sign-up does not remain for later
	 * tests.
	 */
	@Rule
	public TestServer server = new TestServer();

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * The text is set directly, with no key events, so only the values read on button press
	 * matter.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static UserObject resultUser(Activity a) {
		// The result code is checked before the extra is read, so a failed sign-in fails here
		// rather than with a null user.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return (UserObject) shadowOf(a).getResultIntent().getSerializableExtra("user");
	}

	@Test
	public void signInRightAndWrong() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.editAccount, "demo@example.com");
		type(login, R.id.editPassword, "wrong");
		login.findViewById(R.id.btnLogin).performClick();
		// The server rejects the wrong password and the test waits for its toast. The activity
		// must stay open.
		TestServer.waitFor(() -> "Wrong e-mail or password.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		type(login, R.id.editPassword, "demo1234");
		login.findViewById(R.id.btnLogin).performClick();
		TestServer.waitFor(login::isFinishing);
		// A password sign-in returns a user whose verify field is "email".
		assertEquals("email", resultUser(login).verify);
		// The stored user carries the seeded member's card number, which later screens send with
		// their requests.
		assertEquals("880001001", Utility.getUser(login).card_num);
	}

	@Test
	public void emptyOrMalformedFieldRefused() {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.editAccount, "not-an-address");
		type(login, R.id.editPassword, "demo1234");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(login.getString(R.string.sign_up_hint1), ShadowToast.getTextOfLatestToast());

		type(login, R.id.editAccount, "demo@example.com");
		type(login, R.id.editPassword, "");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(login.getString(R.string.sign_up_hint5), ShadowToast.getTextOfLatestToast());
		// After a refused sign-in, no user is stored.
		assertEquals(null, Utility.getUser(login));
	}

	@Test
	public void facebookSignInThroughTheStandIn() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		// The member is looked up on the server by the fb_id in the result, which shows that the
		// server created or found that member.
		login.findViewById(R.id.btnFBShow).performClick();
		TestServer.waitFor(login::isFinishing);
		Store.Member m = server.api.store.byFb(resultUser(login).fb_id);
		assertNotNull(m);
		assertEquals(m.m_id, Utility.getUser(login).m_id);
	}

	@Test
	public void failedFacebookSignInClosesTheLoadingDialog() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		// With the server stopped the request fails, and the loading dialog must be dismissed
		// without the activity finishing.
		server.api.stop();
		login.findViewById(R.id.btnFBShow).performClick();
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void signUpReturnsTheNewUserThroughLogin() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.btnSignUp).performClick();
		// Sign-up is started from login. The same intent is later used to send sign-up's result
		// back to login.
		Intent next = shadowOf(login).getNextStartedActivity();
		SignUpActivity signUp = start(SignUpActivity.class, next);
		type(signUp, R.id.editName, "Newbie");
		type(signUp, R.id.editEmail, "new@example.com");
		type(signUp, R.id.editPassword, "secret99");
		signUp.findViewById(R.id.btnSignUp).performClick();
		TestServer.waitFor(signUp::isFinishing);

		// receiveResult feeds sign-up's result intent to LoginActivity, which then finishes with
		// that user and stores it.
		shadowOf(login).receiveResult(next, Activity.RESULT_OK, shadowOf(signUp).getResultIntent());
		assertEquals("Newbie", resultUser(login).name);
		assertEquals(server.api.store.byEmail("new@example.com").m_id, Utility.getUser(login).m_id);
	}

	@Test
	public void forgottenPassword() throws Exception {
		ForgetPWActivity forget = start(ForgetPWActivity.class, null);
		type(forget, R.id.editEmail, "nobody@example.com");
		forget.findViewById(R.id.btnSend).performClick();
		// For an unknown address the server's message is shown and the screen stays open. For the
		// demo member the screen finishes.
		TestServer.waitFor(() -> "No member uses this e-mail.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(forget.isFinishing());

		type(forget, R.id.editEmail, "demo@example.com");
		forget.findViewById(R.id.btnSend).performClick();
		TestServer.waitFor(forget::isFinishing);
	}
}
