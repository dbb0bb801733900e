/*
 * Robolectric tests of the movie detail screen, run against the TestServer rule. Each test builds
 * the screen through open, which puts a MovieObject with only an id in the intent and waits until
 * the title view has text. The test then clicks views and polls with TestServer.waitFor, because
 * the screen's replies come in later. signIn stores a user for the demo member, next takes the
 * intent the screen started, and the tests change the returned member or the store between clicks.
 */
package com.bellero.ibiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellero.ibiza.fragment.VIPADDialogFragment;
import com.bellero.ibiza.object.MovieObject;
import com.bellero.ibiza.object.MovieResultObject;
import com.bellero.ibiza.object.TagObject;
import com.bellero.ibiza.object.UserObject;
import com.bellero.ibiza.tool.Utility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailActivityTest {

	/**
	 * JUnit makes a new test object for each test method, so each test gets a fresh rule instance
	 * and its own server state.
	 */
	@Rule
	public TestServer server = new TestServer();

	/**
	 * setup() runs create, start and resume. The wait on a non-empty title means callers never act
	 * on a page that has not been filled yet.
	 */
	static MovieDetailActivity open(String movieId) throws Exception {
		MovieObject movie = new MovieObject();
		movie.movie_id = movieId;
		MovieDetailActivity a = Robolectric.buildActivity(MovieDetailActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("movie", movie)).setup().get();
		TestServer.waitFor(() -> text(a, R.id.txtMovieTitle).length() > 0);
		return a;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * It peeks first so that polling does not use up the intent. getNextStartedActivity then
	 * removes it, so the next call waits for the following start.
	 */
	static Intent next(MovieDetailActivity a) throws Exception {
		TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Signs the demo member in, as the sign-in screen stores it. */
	Store.Member signIn() {
		// The tests below edit this returned object (VIP flag, expiry) and read its likes and
		// favourites. The stored user copies only its id and card number.
		Store.Member m = server.api.store.byEmail("demo@example.com");
		UserObject user = new UserObject();
		user.m_id = m.m_id;
		user.card_num = m.card_num;
		Utility.setUser(RuntimeEnvironment.getApplication(), user);
		return m;
	}

	@Test
	public void pageShowsTheServersTitleTagsAndRelatedTitles() throws Exception {
		MovieDetailActivity a = open("101");
		ViewGroup tags = (ViewGroup) a.findViewById(R.id.layTag);
		ListView related = (ListView) a.findViewById(R.id.listContentNew);
		// It polls until both the tag row and the related list are filled. For title 101 the test
		// expects two tags and five related titles.
		TestServer.waitFor(() -> tags.getChildCount() == 2 && related.getAdapter().getCount() == 5);
		assertEquals("海邊的夏天", text(a, R.id.txtVideoName));
		TestServer.waitFor(() -> shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadData() != null); // the interstitial
		// Clicking the second tag must start an activity whose TagObject extra has id "2".
		tags.getChildAt(1).performClick();
		assertEquals("2", ((TagObject) next(a).getSerializableExtra("tag")).tag_id);
	}

	@Test
	public void playIsRefusedForAnUnpaidTitleAndPlaysFreeOrPaidOnes() throws Exception {
		MovieDetailActivity guest = open("102");
		// With no user stored, play on title 102 only shows the VIP notice dialog.
		guest.findViewById(R.id.btnVideoPlay).performClick();
		TestServer.waitFor(() -> guest.getSupportFragmentManager().findFragmentByTag("VIPADDialogFragment") != null);

		Store.Member m = signIn();
		// The same title, once signed in, sends the member to ChargeActivity and leaves the player
		// hidden.
		MovieDetailActivity b = open("102");
		b.findViewById(R.id.btnVideoPlay).performClick();
		assertEquals(ChargeActivity.class.getName(), next(b).getComponent().getClassName());
		assertTrue(b.findViewById(R.id.layPlayer).getVisibility() != View.VISIBLE);

		MovieDetailActivity free = open("101");
		free.findViewById(R.id.btnVideoPlay).performClick();
		TestServer.waitFor(() -> free.findViewById(R.id.layPlayer).getVisibility() == View.VISIBLE);
		// Title 101 plays without payment, and the player box then holds at least one child view.
		assertTrue(((ViewGroup) free.findViewById(R.id.app_video_box)).getChildCount() > 0);

		m.is_vip = "1";
		// 86400000L ms is one day, so the member is VIP until a day from now. Clicking play again
		// on page b now shows the player without reopening it.
		m.vip_expirydate = Store.nowMillis() + 86400000L;
		b.findViewById(R.id.btnVideoPlay).performClick();
		TestServer.waitFor(() -> b.findViewById(R.id.layPlayer).getVisibility() == View.VISIBLE);

		server.api.store.members.remove(m.m_id); // the login is no longer valid: signed out after the notice
		free.findViewById(R.id.btnVideoPlay).performClick();
		// It waits for the stored user to be cleared before pressing the alert's positive button,
		// which must lead to MainActivity.
		TestServer.waitFor(() -> Utility.getUser(free) == null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(MainActivity.class.getName(), next(free).getComponent().getClassName());
	}

	@Test
	public void likeAndFavouriteAsMemberAndLoginForAGuest() throws Exception {
		MovieDetailActivity guest = open("101");
		// A guest pressing favourite is sent to LoginActivity instead.
		guest.findViewById(R.id.btnAddFavor).performClick();
		assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());

		Store.Member m = signIn();
		MovieDetailActivity a = open("101");
		a.findViewById(R.id.btnLike).performClick();
		a.findViewById(R.id.btnAddFavor).performClick();
		TestServer.waitFor(() -> a.findViewById(R.id.btnLike).isSelected() && a.findViewById(R.id.btnAddFavor).isSelected());
		assertTrue(m.likes.contains("101") && m.favourites.contains("101"));
		// A new page for the same title must show both buttons selected again, not only the page
		// where they were clicked.
		MovieDetailActivity again = open("101");
		TestServer.waitFor(() -> again.findViewById(R.id.btnLike).isSelected() && again.findViewById(R.id.btnAddFavor).isSelected());
	}

	@Test
	public void aTitleOpenedFromTheContentListReloadsThePageForIt() throws Exception {
		MovieDetailActivity a = open("101");
		ListView content = (ListView) a.findViewById(R.id.listContentMovie);
		TestServer.waitFor(() -> content.getAdapter().getCount() > 0);
		// getView builds a row outside the list's own layout. Clicking its first cell loads that
		// title into the same activity.
		content.getAdapter().getView(0, null, content).findViewById(R.id.list_item_1).performClick(); // 104
		TestServer.waitFor(() -> text(a, R.id.txtNumber).endsWith("SV-004"));
		a.findViewById(R.id.btnMore).performClick();
		// btnMore must pass on the id of the title now shown, not the one the page was opened
		// with.
		assertEquals("104", next(a).getStringExtra("movieid"));
	}

	@Test
	public void vipNoticeKeepsItsTitleWhenTheScreenIsRecreated() {
		// A bare FragmentActivity hosts the dialog, so only the fragment's own state is tested.
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		MovieResultObject movie = new MovieResultObject();
		movie.movie_name_tw = "Summer";
		VIPADDialogFragment notice = new VIPADDialogFragment();
		notice.setMovie(movie);
		notice.show(c.get().getSupportFragmentManager(), "VIPADDialogFragment");
		// show() only queues the commit. Running it now puts the fragment in the manager before
		// recreate, otherwise there would be nothing to restore.
		c.get().getSupportFragmentManager().executePendingTransactions();
		// After recreate the manager rebuilds the dialog with no setMovie call, so the title it
		// shows must come from its saved state.
		c.recreate();
		View view = c.get().getSupportFragmentManager().findFragmentByTag("VIPADDialogFragment").getView();
		assertEquals("Summer", ((TextView) view.findViewById(R.id.txtTitle)).getText().toString());
	}
}
