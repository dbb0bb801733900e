package com.bellero.ibiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellero.ibiza.object.MovieObject;
import com.bellero.ibiza.object.PerformerObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The album page, search and the performer page. */
@RunWith(RobolectricTestRunner.class)
public class MoviePagesTest {

	@Rule
	public TestServer server = new TestServer();

	@Test
	public void albumPageShowsTheTitleAndItsVideosThatOpenTheMoviePage() throws Exception {
		MovieObject movie = new MovieObject();
		movie.movie_id = "103";
		movie.movie_name_tw = "Mountain Trail & River";
		AlbumDetailActivity a = Robolectric.buildActivity(AlbumDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class).putExtra("movie", movie)).setup().get();
		final TextView studio = (TextView) a.findViewById(R.id.txtKaisha);
		TestServer.waitFor(() -> studio.getText().toString().endsWith("Demo Pictures"));
		ListView videos = (ListView) a.findViewById(R.id.listContentMovie);
		assertEquals(1, videos.getAdapter().getCount()); // two parts, two a row

		videos.getAdapter().getView(0, null, videos).findViewById(R.id.list_item_2).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MovieDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("32", ((MovieObject) next.getSerializableExtra("movie")).ef_id);
	}

	@Test
	public void searchFindsTitlesByKeywordAndShowsTheEmptyStateForNone() throws Exception {
		SearchActivity a = Robolectric.setupActivity(SearchActivity.class);
		EditText box = (EditText) a.findViewById(R.id.editSearch);
		final ListView results = (ListView) a.findViewById(R.id.listResult);
		final View noData = a.findViewById(R.id.layNoData);

		box.setText("anna"); // the performer of 103 and 106
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnClear).getVisibility());
		a.findViewById(R.id.btnSearch).performClick();
		TestServer.waitFor(() -> results.getAdapter().getCount() - 1 == 2);
		assertEquals(View.GONE, noData.getVisibility());

		box.setText("nothing like this");
		a.findViewById(R.id.btnSearch).performClick();
		TestServer.waitFor(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, results.getVisibility());

		a.findViewById(R.id.btnClear).performClick();
		assertEquals("", box.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.btnClear).getVisibility());
	}

	@Test
	public void performerPageShowsGalleryAndWorks() throws Exception {
		PerformerObject performer = new PerformerObject();
		performer.performer_id = "7";
		performer.performer_name_tw = "林小雨";
		PerformerDetailActivity a = Robolectric.buildActivity(PerformerDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PerformerDetailActivity.class).putExtra("info", performer)).setup().get();
		final TextView info = (TextView) a.findViewById(R.id.txtInfo);
		final ViewGroup gallery = (ViewGroup) a.findViewById(R.id.id_gallery);
		TestServer.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Picasso delivers in timed batches
			return info.length() > 0 && gallery.getChildCount() == 2;
		});
		assertEquals("Sample performer with two titles.", info.getText().toString());
		ListView works = (ListView) a.findViewById(R.id.listAlbum);
		assertEquals(1, works.getAdapter().getCount()); // 101 and 104, three a row

		gallery.getChildAt(0).findViewById(R.id.imgCache).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("ImageDialogFragment") != null);
	}
}
