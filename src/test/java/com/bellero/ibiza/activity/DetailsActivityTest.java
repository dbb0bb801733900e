/*
 * Tests for DetailsActivity, the leanback detail page for a title passed as a TagContentObject in
 * the "Movie" extra. The page loads the title from the TestServer rule's server and fills a
 * DetailsFragment adapter. Tests find widgets by searching the window's view tree for exact text.
 * They check the intents started by clicks, popping one started intent per check. The "card_num"
 * shared preference decides between member and guest behaviour, and clearing it mid-test switches
 * an open page to guest handling.
 */
package com.bellero.ibiza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v17.leanback.app.DetailsFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellero.ibiza.R;
import com.bellero.ibiza.TestServer;
import com.bellero.ibiza.model.LinkObject;
import com.bellero.ibiza.model.TagContentObject;
import com.bellero.ibiza.tool.Constants;
import com.bellero.ibiza.tool.SharedPreference;
import com.bellero.ibiza.tool.Utility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Catalogue;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

	@Rule
	public TestServer server = new TestServer();

	/**
	 * The base URL is built from the same server setting that TestServer parses for its port, so
	 * expected media links match what the server returns.
	 */
	private final String files = "http://" + Utility.getServer() + "/files/";
	/**
	 * Shared preferences for the application: writing or removing "card_num" here changes which
	 * member, if any, the page acts for.
	 */
	private final SharedPreference prefs = new SharedPreference(RuntimeEnvironment.getApplication());

	private static DetailsActivity start(String movieId) {
		TagContentObject movie = new TagContentObject();
		movie.movie_id = movieId;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("Movie", movie);
		return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
	}

	private static DetailsActivity open(String movieId) throws Exception {
		DetailsActivity activity = start(movieId);
		// The fragment's adapter is set only once the title's reply has arrived, so a non-null
		// adapter means the page is filled.
		TestServer.waitFor(() -> ((DetailsFragment) activity.getFragmentManager()
				.findFragmentById(R.id.details_fragment)).getAdapter() != null);
		return activity;
	}

	/** The shown view whose text is the text, or null. */
	private static View find(View view, String text) {
		// A depth-first search in child order that returns the first view whose whole text equals
		// the given text. It returns null if none does.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View waitForView(DetailsActivity activity, String text) throws Exception {
		// The tree is searched twice, once inside the wait and once to return the view, because
		// the wait's lambda cannot return it.
		TestServer.waitFor(() -> find(activity.getWindow().getDecorView(), text) != null);
		return find(activity.getWindow().getDecorView(), text);
	}

	private static Intent next(DetailsActivity activity, Class<?> screen) {
		// Each call pops one started intent, so the checks must follow the order of the clicks.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void showsTheTitleOpensRelatedTitlesAndC003GoesBackToMain() throws Exception {
		DetailsActivity activity = open("101");
		View root = activity.getWindow().getDecorView();
		assertNotNull(find(root, "海邊的夏天"));
		assertNotNull(find(root, "林小雨"));
		assertNotNull(find(root, "A free sample title: a summer day by the sea."));
		assertNotNull(find(root, activity.getString(R.string.detail_play)));
		assertNotNull(find(root, activity.getString(R.string.detail_related_movies)));
		((View) find(root, "城市夜景").getParent().getParent()).performClick();
		assertEquals("102", ((TagContentObject) next(activity, DetailsActivity.class).getSerializableExtra("Movie")).movie_id);

		// A card number the server does not know makes the page show an alert. Its cancel button
		// opens MainActivity, finishes the page and clears "card_num".
		prefs.setString("card_num", "no-such-card");
		activity = start("101");
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alert_cancel).performClick();
		next(activity, MainActivity.class);
		assertTrue(activity.isFinishing());
		assertEquals("", prefs.getString("card_num", ""));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void playStartsThePlayerWithTheTitlesLinks() throws Exception {
		DetailsActivity activity = open("101");
		find(activity.getWindow().getDecorView(), activity.getString(R.string.detail_play)).performClick();
		Intent intent = next(activity, VideoPlayerActivity.class);
		// The player gets the title's links in "urlArray", with the first being the movie file,
		// plus the default subtitle URL, the id and the title.
		assertEquals(files + "sample.mp4", ((List<LinkObject>) intent.getSerializableExtra("urlArray")).get(0).getLink());
		assertEquals(files + "sample.srt", intent.getStringExtra("srtUrl"));
		assertEquals("101", intent.getStringExtra("movie_id"));
		assertEquals("海邊的夏天", intent.getStringExtra("title"));

		// The subtitle language at index 2 of the code array makes the player receive the
		// sample_ja.srt subtitle URL.
		Utility.setSubTitleLanguageSetting(activity, Utility.LANGUANG_SETTING_CODE_ARRAY[2]);
		activity = open("101");
		find(activity.getWindow().getDecorView(), activity.getString(R.string.detail_play)).performClick();
		assertEquals(files + "sample_ja.srt", next(activity, VideoPlayerActivity.class).getStringExtra("srtUrl"));

		activity = open("102");
		// Title 102 shows a preview button rather than play, and it passes the preview file as the
		// first link.
		find(activity.getWindow().getDecorView(), activity.getString(R.string.detail_preview)).performClick();
		intent = next(activity, VideoPlayerActivity.class);
		assertEquals(files + "preview.mp4", ((List<LinkObject>) intent.getSerializableExtra("urlArray")).get(0).getLink());
	}

	@Test
	public void favouriteOnAndOffAsMemberAndMemberCentreForGuests() throws Exception {
		Store.Member m = server.api.store.byEmail("demo@example.com");
		// With the demo member's card stored, the page acts for that member.
		prefs.setString("card_num", m.card_num);
		DetailsActivity activity = open("101");
		// The button's label changes to the delete label only after the server confirms the add,
		// so the test waits for the new label.
		waitForView(activity, activity.getString(R.string.detail_add_favor)).performClick();
		waitForView(activity, activity.getString(R.string.detail_delete_favor));
		assertTrue(m.favourites.contains("101"));
		assertEquals("Added to your favourites.", ShadowToast.getTextOfLatestToast());
		find(activity.getWindow().getDecorView(), activity.getString(R.string.detail_delete_favor)).performClick();
		waitForView(activity, activity.getString(R.string.detail_add_favor));
		assertFalse(m.favourites.contains("101"));
		// The VIP button opens SimpleActivity on the ONLINE_PAY page when a member is stored.
		find(activity.getWindow().getDecorView(), activity.getString(R.string.main_tag_online_pay_vip)).performClick();
		assertEquals(Constants.FragmentPage.ONLINE_PAY.getValue(), next(activity, SimpleActivity.class).getIntExtra("fragment_page", -1));

		// The page is not reopened, so the guest path is taken from the preference as it stands at
		// click time. Both the favourite and VIP buttons open MEMBER_CENTER.
		prefs.remove();
		find(activity.getWindow().getDecorView(), activity.getString(R.string.detail_add_favor)).performClick();
		assertEquals(Constants.FragmentPage.MEMBER_CENTER.getValue(), next(activity, SimpleActivity.class).getIntExtra("fragment_page", -1));
		find(activity.getWindow().getDecorView(), activity.getString(R.string.main_tag_online_pay_vip)).performClick();
		assertEquals(Constants.FragmentPage.MEMBER_CENTER.getValue(), next(activity, SimpleActivity.class).getIntExtra("fragment_page", -1));
	}

	@Test
	public void titleWithoutRelatedTitlesOrAPreviewLinkShowsItsOverview() throws Exception {
		Catalogue catalogue = server.api.catalogue;
		// The preview link is removed from 102's album and every other movie is dropped from the
		// catalogue. The page still shows the preview button, and its adapter holds one row, with
		// no related-titles row.
		catalogue.album(catalogue.movie("102").get("ed_id")).a.remove("preview");
		catalogue.movies.removeIf(m -> !"102".equals(m.get("movie_id")));
		DetailsActivity activity = open("102");
		assertNotNull(find(activity.getWindow().getDecorView(), activity.getString(R.string.detail_preview)));
		assertEquals(1, ((DetailsFragment) activity.getFragmentManager().findFragmentById(R.id.details_fragment)).getAdapter().size());
	}
}
