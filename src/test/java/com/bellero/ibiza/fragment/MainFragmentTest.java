/*
 * Robolectric tests of the TV home screen that MainActivity shows: the rows and tiles built from
 * the server's data, where cards and tiles lead, the terms dialog, the more card, presenter
 * rebinding, and screens destroyed before their reply arrives. find() searches a view tree
 * depth-first for a TextView with exactly the given text. home() builds MainActivity and waits for
 * "Seasons" to show. click() climbs from the found view to the first ancestor with a click
 * listener, clicks it and returns the consumed next started intent. leaveBefore() swaps a server
 * order's handler for one that blocks until the screen is gone, then puts the original back.
 */
package com.bellero.ibiza.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v17.leanback.widget.ImageCardView;
import android.support.v17.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellero.ibiza.CardPresenter;
import com.bellero.ibiza.CategoryActivity;
import com.bellero.ibiza.MyFavorActivity;
import com.bellero.ibiza.PayPresentner;
import com.bellero.ibiza.R;
import com.bellero.ibiza.SearchActivity;
import com.bellero.ibiza.TestServer;
import com.bellero.ibiza.activity.DetailsActivity;
import com.bellero.ibiza.activity.MainActivity;
import com.bellero.ibiza.activity.SimpleActivity;
import com.bellero.ibiza.activity.VideoPlayerActivity;
import com.bellero.ibiza.model.PayObject;
import com.bellero.ibiza.model.TagContentObject;
import com.bellero.ibiza.object.TagObject;
import com.bellero.ibiza.tool.Constants;
import com.bellero.ibiza.tool.SharedPreference;
import com.bellero.ibiza.tool.Utility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import server.Catalogue;
import server.Order;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

	@Rule
	public TestServer server = new TestServer();

	/**
	 * Children are searched in index order, so the first match in depth-first order is returned;
	 * null means no TextView in the tree has exactly this text.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Opens the TV home and waits for the server's rows. */
	private MainActivity home() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The rows arrive from the server asynchronously; the "Seasons" text appearing is taken as
		// the sign that they are in.
		TestServer.waitFor(() -> find(activity.getWindow().getDecorView(), "Seasons") != null);
		return activity;
	}

	/** Clicks the card or tile that shows the text. */
	private static Intent click(MainActivity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		// The text usually sits on an inner view of a card or tile, so the walk climbs to the
		// nearest ancestor that handles clicks.
		while (!view.hasOnClickListeners())
			view = (View) view.getParent();
		view.performClick();
		// Consumed rather than peeked, so each click() sees only the intent its own click started;
		// null if the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void homeShowsTheServersTagsChannelsAndSettingsTiles() throws Exception {
		View root = home().getWindow().getDecorView();
		// The tag row, both channel names and every settings tile must be found somewhere in the
		// window.
		assertTrue(find(root, "City & Garden") != null);
		assertTrue(find(root, "Free channel") != null);
		assertTrue(find(root, server.api.catalogue.channelTitle) != null);
		for (String tile : new String[]{"Favourites", "My account", "Buy VIP", "Download", "Lock", "Language", "Terms"})
			assertTrue(tile, find(root, tile) != null);
	}

	@Test
	public void tagCardOpensTheDetailPageAndChannelOpensTheLivePlayer() throws Exception {
		MainActivity activity = home();
		// The card is found by the movie's movie_name_tw text, and the intent must carry that
		// movie, id "104", as the Movie extra.
		Intent details = click(activity, server.api.catalogue.movie("104").get("movie_name_tw"));
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("104", ((TagContentObject) details.getSerializableExtra("Movie")).getMovie_id());

		Intent live = click(activity, "Free channel");
		assertEquals(VideoPlayerActivity.class.getName(), live.getComponent().getClassName());
	}

	@Test
	public void tilesOpenTheMemberCentreWhenLoggedOutAndTheirPageWhenLoggedIn() throws Exception {
		// With no card_num stored, the Favourites tile leads to SimpleActivity on the
		// MEMBER_CENTER page.
		Intent guest = click(home(), "Favourites");
		assertEquals(SimpleActivity.class.getName(), guest.getComponent().getClassName());
		assertEquals(Constants.FragmentPage.MEMBER_CENTER.getValue(), guest.getIntExtra("fragment_page", -1));

		// With a card number stored before the home screen is built, the same tiles open their own
		// pages: MyFavorActivity, and the SETTING_PASSCODE page for Lock.
		new SharedPreference(RuntimeEnvironment.getApplication()).setString("card_num", "880001001");
		MainActivity activity = home();
		assertEquals(MyFavorActivity.class.getName(), click(activity, "Favourites").getComponent().getClassName());
		assertEquals(Constants.FragmentPage.SETTING_PASSCODE.getValue(), click(activity, "Lock").getIntExtra("fragment_page", -1));
	}

	@Test
	public void termsTileShowsTheTerms() throws Exception {
		String terms = null;
		// The expected text is that of the last catalogue term whose type is "service".
		for (Catalogue.Item term : server.api.catalogue.terms)
			if ("service".equals(term.get("type")))
				terms = term.text;
		click(home(), "Terms");
		// The dialog is shown by posted work, so the main looper is drained before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(find(dialog.getWindow().getDecorView(), terms) != null);
	}

	@Test
	public void moreCardListsTheTagsTitlesAndSearchOpensTheSearchPage() throws Exception {
		Catalogue catalogue = server.api.catalogue;
		// Twenty-five copies of movie 101, with ids 900 to 924, are added under tag "2", giving
		// that row enough titles to show a more card.
		for (int i = 0; i < 25; i++) {
			Catalogue.Item movie = new Catalogue.Item("movie");
			movie.a.putAll(catalogue.movie("101").a);
			movie.a.put("movie_id", String.valueOf(900 + i));
			movie.a.put("tags", "2");
			catalogue.movies.add(movie);
		}
		MainActivity activity = home();
		Intent more = click(activity, activity.getString(R.string.main_row_more));
		assertEquals(CategoryActivity.class.getName(), more.getComponent().getClassName());
		// The more card hands CategoryActivity the row's TagObject, and the list then loads that
		// tag's titles asynchronously.
		assertEquals("2", ((TagObject) more.getSerializableExtra("tag")).tag_id);
		final CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, more).setup().get();
		TestServer.waitFor(() -> ((ListView) category.findViewById(R.id.listAlbum)).getAdapter().getCount() > 1);

		assertEquals(SearchActivity.class.getName(), click(activity, "Search").getComponent().getClassName());
	}

	@Test
	public void termsTileWithoutTheTermsReplyAndTilesAfterALoginElsewhere() throws Exception {
		// An empty body for get_service_terms must still show a dialog.
		server.api.register("get_service_terms", (f, b) -> "");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		TestServer.waitFor(() -> find(home.get().getWindow().getDecorView(), "Seasons") != null);
		click(home.get(), "Terms");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		new SharedPreference(RuntimeEnvironment.getApplication()).setString("card_num", "880001001");
		// The card number is stored while the screen exists, and the lifecycle round trip makes it
		// read again, so Favourites now opens MyFavorActivity.
		home.pause().stop().restart().start().resume();
		assertEquals(MyFavorActivity.class.getName(), click(home.get(), "Favourites").getComponent().getClassName());
	}

	@Test
	public void recycledCardsShowOnlyTheirNewItem() throws Exception {
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		CardPresenter cards = new CardPresenter();
		TagContentObject movie = new TagContentObject(), more = new TagContentObject();
		movie.album_img = "http://" + Utility.getServer() + "/files/poster.png";
		more.isMore = true;
		// Two holders get the same movie so that the fresh one's image arriving shows the shared
		// load has finished.
		Presenter.ViewHolder recycled = cards.onCreateViewHolder(parent), fresh = cards.onCreateViewHolder(parent);
		cards.onBindViewHolder(recycled, movie);
		cards.onBindViewHolder(fresh, movie);
		// Rebinding the recycled holder to the more card must keep its image when the earlier
		// movie image load completes.
		cards.onBindViewHolder(recycled, more);
		ImageView image = ((ImageCardView) recycled.view).getMainImageView();
		Drawable moreImage = image.getDrawable();
		TestServer.waitFor(() -> ((ImageCardView) fresh.view).getMainImageView().getDrawable() != null);
		// Compared by identity: the drawable set for the more card must still be the one shown.
		assertTrue(moreImage == image.getDrawable());

		PayPresentner plans = new PayPresentner();
		Presenter.ViewHolder card = plans.onCreateViewHolder(parent);
		PayObject month = new PayObject(), year = new PayObject();
		month.price_title = "Month";
		year.price_title = "Year";
		// Binding a second plan to the same card must show the new title.
		plans.onBindViewHolder(card, month);
		plans.onBindViewHolder(card, year);
		assertTrue(find(card.view, "Year") != null);
	}

	/** Opens the screen and leaves it while the server holds its reply to the order, then lets the reply in. */
	private <T extends Activity> void leaveBefore(String order, Class<T> screen, Intent intent) throws Exception {
		// The latch holds the server's reply until the screen is gone, and answered shows that the
		// original handler has replied.
		CountDownLatch left = new CountDownLatch(1);
		AtomicBoolean answered = new AtomicBoolean();
		Order given = server.api.orders.get(order);
		// The wrapper blocks on a server thread, not the main thread, so the screen can be built
		// and destroyed meanwhile.
		server.api.register(order, (f, b) -> {
			try {
				left.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			answered.set(true);
			return given.answer(f, b);
		});
		Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy();
		left.countDown();
		TestServer.waitFor(answered::get);
		// About half a second of real time, with the main looper drained each 20 ms, lets the late
		// reply reach the destroyed screen; the test fails only if that throws.
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The original order is registered again so that later requests get normal replies.
		server.api.register(order, given);
	}

	@Test
	public void leavingAScreenBeforeItsReplyArrives() throws Exception {
		// The home, detail and account screens each fetch with a different order, so each one is
		// left before its own reply arrives.
		leaveBefore("get_index_content", MainActivity.class, null);
		TagContentObject movie = new TagContentObject();
		movie.movie_id = "101";
		leaveBefore("get_detial_content", DetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("Movie", movie));
		// The account page fetches member info only with a card number stored, so the demo
		// member's card is set first.
		new SharedPreference(RuntimeEnvironment.getApplication()).setString("card_num", server.api.store.byEmail("demo@example.com").card_num);
		leaveBefore("get_member_info", SimpleActivity.class, new Intent(RuntimeEnvironment.getApplication(), SimpleActivity.class)
				.putExtra("fragment_page", Constants.FragmentPage.MY_ACCOUNT.getValue()));
	}
}
