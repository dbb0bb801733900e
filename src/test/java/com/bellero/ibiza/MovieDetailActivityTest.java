package com.bellero.ibiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bellero.ibiza.object.MovieObject;
import com.bellero.ibiza.object.TagObject;
import com.bellero.ibiza.object.UserObject;
import com.bellero.ibiza.tool.Utility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailActivityTest {

	@Rule
	public TestServer server = new TestServer();

	static MovieDetailActivity open(String movieId) throws Exception {
		MovieObject movie = new MovieObject();
		movie.movie_id = movieId;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("movie", movie);
		final MovieDetailActivity a = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
		TestServer.waitFor(() -> ((TextView) a.findViewById(R.id.txtMovieTitle)).length() > 0);
		return a;
	}

	/** Signs the demo member in (as the sign-in screen stores it) and returns the server's member. */
	Store.Member signIn() {
		Store.Member m = server.api.store.byEmail("demo@example.com");
		UserObject user = new UserObject();
		user.m_id = m.m_id;
		user.card_num = m.card_num;
		Utility.setUser(RuntimeEnvironment.getApplication(), user);
		return m;
	}

	static Intent next(MovieDetailActivity a) throws Exception {
		TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void pageShowsTheServersTitleTagsAndRelatedTitles() throws Exception {
		final MovieDetailActivity a = open("101");
		final ViewGroup tags = (ViewGroup) a.findViewById(R.id.layTag);
		final ListView related = (ListView) a.findViewById(R.id.listContentNew);
		TestServer.waitFor(() -> tags.getChildCount() == 2 && related.getAdapter().getCount() > 0);
		assertEquals("海邊的夏天", ((TextView) a.findViewById(R.id.txtVideoName)).getText().toString());
		assertEquals("推薦", ((TextView) tags.getChildAt(0).findViewById(R.id.txtTagName)).getText().toString());

		tags.getChildAt(1).performClick();
		Intent category = next(a);
		assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("2", ((TagObject) category.getSerializableExtra("tag")).tag_id);
	}

	@Test
	public void playIsRefusedForAnUnpaidTitleAndPlaysFreeOrPaidOnes() throws Exception {
		// guest, paid title: the VIP advert
		MovieDetailActivity a = open("102");
		a.findViewById(R.id.btnVideoPlay).performClick();
		TestServer.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("VIPADDialogFragment") != null);
		assertTrue(a.findViewById(R.id.layPlayer).getVisibility() != View.VISIBLE);

		// member who has not paid: the purchase page for this title
		Store.Member m = signIn();
		MovieDetailActivity b = open("102");
		b.findViewById(R.id.btnVideoPlay).performClick();
		assertEquals(ChargeActivity.class.getName(), next(b).getComponent().getClassName());

		// a free title plays in the inline player
		MovieDetailActivity c = open("101");
		c.findViewById(R.id.btnVideoPlay).performClick();
		TestServer.waitFor(() -> c.findViewById(R.id.layPlayer).getVisibility() == View.VISIBLE);
		assertTrue(((ViewGroup) c.findViewById(R.id.app_video_box)).getChildCount() > 0);

		// once the member is VIP, the paid title plays too
		m.is_vip = "1";
		m.vip_expirydate = Store.nowMillis() + 86400000L;
		b.findViewById(R.id.btnVideoPlay).performClick();
		TestServer.waitFor(() -> b.findViewById(R.id.layPlayer).getVisibility() == View.VISIBLE);
	}

	@Test
	public void likeAndFavouriteAsMemberAndLoginForAGuest() throws Exception {
		MovieDetailActivity guest = open("101");
		guest.findViewById(R.id.btnLike).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		guest.findViewById(R.id.btnAddFavor).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		Store.Member m = signIn();
		final MovieDetailActivity a = open("101");
		a.findViewById(R.id.btnLike).performClick();
		a.findViewById(R.id.btnAddFavor).performClick();
		TestServer.waitFor(() -> a.findViewById(R.id.btnLike).isSelected() && a.findViewById(R.id.btnAddFavor).isSelected());
		assertTrue(m.likes.contains("101") && m.favourites.contains("101"));

		// reopened, the page reads both states from the server
		final MovieDetailActivity again = open("101");
		TestServer.waitFor(() -> again.findViewById(R.id.btnLike).isSelected() && again.findViewById(R.id.btnAddFavor).isSelected());
	}

	@Test
	public void aTitleOpenedFromTheContentListReloadsThePageForIt() throws Exception {
		final MovieDetailActivity a = open("101");
		final ListView content = (ListView) a.findViewById(R.id.listContentMovie);
		TestServer.waitFor(() -> content.getAdapter().getCount() > 0);
		MovieObject first = (MovieObject) content.getAdapter().getItem(0);
		content.getAdapter().getView(0, null, content).findViewById(R.id.list_item_1).performClick();
		TestServer.waitFor(() -> ((TextView) a.findViewById(R.id.txtMovieTitle)).getText().toString().equals(first.movie_name_tw)
				&& ((TextView) a.findViewById(R.id.txtNumber)).getText().toString().endsWith("SV-00" + first.movie_id.charAt(2)));

		a.findViewById(R.id.btnMore).performClick();
		assertEquals(first.movie_id, shadowOf(a).getNextStartedActivity().getStringExtra("movieid"));
	}
}
