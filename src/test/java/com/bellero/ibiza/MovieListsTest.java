package com.bellero.ibiza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.bellero.ibiza.object.PartitionObject;
import com.bellero.ibiza.object.TagObject;
import com.bellero.ibiza.widget.RefreshMoreListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Catalogue;

/** The list screens: a tag's titles, a partition's, a title's related ones, search. */
@RunWith(RobolectricTestRunner.class)
public class MovieListsTest {

	@Rule
	public TestServer server = new TestServer();

	/** Fourteen more titles with tag 1 and performer 7, in partition 1: more than a page everywhere. */
	@Before
	public void biggerCatalogue() {
		Catalogue.Item part = server.api.catalogue.partition("1");
		for (int i = 0; i < 14; i++) {
			Catalogue.Item m = new Catalogue.Item("movie");
			m.a.putAll(server.api.catalogue.movie("101").a);
			m.a.put("movie_id", "2" + (10 + i));
			m.a.put("movie_name_tw", "Extra " + i);
			server.api.catalogue.movies.add(m);
			part.a.put("movies", part.get("movies") + ",2" + (10 + i));
		}
	}

	static <T extends Activity> T open(Class<T> type, String key, java.io.Serializable extra, String key2, Object extra2) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, extra);
		if (key2 != null) {
			intent.putExtra(key2, (Integer) extra2);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Drags the list up past its end, as a finger does, and waits for the next page. */
	static void pageOnPullUp(final ListView list, int firstPage, final int all) throws Exception {
		TestServer.waitFor(() -> list.getAdapter().getCount() - 1 == firstPage);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		for (int y = 380; y > -4000; y -= 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, -4000, 0));
		TestServer.waitFor(() -> list.getAdapter().getCount() - 1 == all);
	}

	@Test
	public void categoryMoreAndRelatedListsPageOnPullUp() throws Exception {
		TagObject tag = new TagObject();
		tag.tag_id = "1";
		tag.tag_name_tw = "推薦";
		CategoryActivity category = open(CategoryActivity.class, "tag", tag, null, null);
		assertEquals("推薦", ((TextView) category.findViewById(R.id.txtMovieTitle)).getText().toString());
		// tag 1: 101, 102, 106 and the 14 extras = 17, 8 a page
		pageOnPullUp((ListView) category.findViewById(R.id.listAlbum), 8, 16);

		PartitionObject part = new PartitionObject();
		part.type_id = "1";
		part.group_name = "Hot";
		MoreActivity more = open(MoreActivity.class, "part", part, null, null);
		// partition 1: 4 + 14 = 18, 12 a page
		pageOnPullUp((ListView) more.findViewById(R.id.listMovie), 12, 18);

		// related of 101 as albums (one a row) and as movies (two a row): 16 titles, 8 a page
		MoreRelateActivity albums = open(MoreRelateActivity.class, "movieid", "101", "type", 0);
		pageOnPullUp((ListView) albums.findViewById(R.id.listAlbum), 8, 16);
		MoreRelateActivity movies = open(MoreRelateActivity.class, "movieid", "101", "type", 1);
		pageOnPullUp((ListView) movies.findViewById(R.id.listAlbum), 4, 8);
	}

	@Test
	public void partitionAlbumsShowThreeARowAndOpenTheAlbumPage() throws Exception {
		PartitionObject part = new PartitionObject();
		part.type_id = "1";
		part.group_name = "Hot";
		MoreAlbumActivity a = open(MoreAlbumActivity.class, "part", part, null, null);
		final ListView list = (ListView) a.findViewById(R.id.listAlbum);
		TestServer.waitFor(() -> list.getAdapter().getCount() == 6);
		list.getAdapter().getView(0, null, list).findViewById(R.id.list_item_2).performClick();
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("104", ((com.bellero.ibiza.object.MovieObject) album.getSerializableExtra("movie")).movie_id);
	}
}
