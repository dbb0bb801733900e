/*
 * Robolectric tests of the paged list screens, the album and performer pages and search. open
 * starts any of these screens with one extra under a given key, plus an int "type". pageOnPullUp
 * waits for the first page, sends a long upward finger drag and waits for the new row count. drag
 * replays any path of heights as one gesture. Tests add catalogue items or replace server handlers
 * before opening a screen, so the screen's first request already sees them.
 */
package com.bellero.ibiza;

import static com.bellero.ibiza.MovieDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.bellero.ibiza.fragment.ImageDialogFragment;
import com.bellero.ibiza.object.MovieObject;
import com.bellero.ibiza.object.PartitionObject;
import com.bellero.ibiza.object.PerformerObject;
import com.bellero.ibiza.object.TagObject;
import com.bellero.ibiza.widget.RefreshMoreListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.Serializable;
import java.time.Duration;

import server.Catalogue;
import server.Xml;

/** The list screens with their paging, the album page, search and the performer page. */
@RunWith(RobolectricTestRunner.class)
public class MovieListsTest {

	/**
	 * A new rule instance for each test keeps catalogue changes from reaching other tests.
	 */
	@Rule
	public TestServer server = new TestServer();

	/**
	 * MoreRelateActivity is opened with type 0 and type 1 below, and the two give different page
	 * sizes (8 then 16, against 4 then 8).
	 */
	static <T extends Activity> T open(Class<T> type, String key, Serializable extra, int relateType) {
		return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)
				.putExtra(key, extra).putExtra("type", relateType)).setup().get();
	}

	/**
	 * type_id "1" is the partition the paging test adds its fourteen titles to.
	 */
	static PartitionObject part() {
		PartitionObject part = new PartitionObject();
		part.type_id = "1";
		return part;
	}

	/** Drags the list up past its end, as a finger does, and waits for the next page. */
	static void pageOnPullUp(ListView list, int firstPage, int all) throws Exception {
		// The adapter count has one row more than the titles, so one is subtracted. The drag is
		// sent only once the first page is in the list.
		TestServer.waitFor(() -> list.getAdapter().getCount() - 1 == firstPage);
		// It presses at height 400, then moves up in 20-pixel steps from 380 to -3980 (219 moves,
		// each 10 ms after the one before) and lifts at -4000, far past the list's end.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		for (int y = 380; y > -4000; y -= 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, -4000, 0));
		// When firstPage equals all, as in the search test, this only checks that the pull added
		// no rows.
		TestServer.waitFor(() -> list.getAdapter().getCount() - 1 == all);
	}

	/** Touches the list at the first height, moves through the next ones and lifts at the last. */
	static void drag(ListView list, int... ys) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			// The first height is the press and the last is the lift. With just two heights there
			// is no move at all.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, action, 10, ys[i], 0));
		}
	}

	@Test
	public void aPullUpTakenBackBelowTheFooterBeforeReleaseLoadsNothing() {
		// The list is built alone, outside any screen, so only its own gesture logic is tested.
		// The measure and layout calls give it a 320 by 480 size, so the touch heights fall on it.
		RefreshMoreListView list = new RefreshMoreListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, new String[] {"a"}));
		// A one-element array lets the lambda count loads, since it cannot assign a local
		// variable.
		int[] loads = {0};
		list.setonRefreshListener(() -> loads[0]++);
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 480);
		// It drags up to -4000 but comes back to 390 before lifting, so no load is expected. The
		// second drag lifts while still at -4000 and must load once.
		drag(list, 400, 390, -4000, 390, 390);
		assertEquals(0, loads[0]);
		drag(list, 400, 390, -4000, -4000);
		assertEquals(1, loads[0]);
	}

	@Test
	public void categoryMoreAndRelatedListsPageOnPullUp() throws Exception {
		// fourteen more titles with tag 1 and performer 7, in partition 1
		Catalogue.Item hot = server.api.catalogue.partition("1");
		// i runs 10 to 23, giving ids "210" to "223". Each copies every attribute of 101 and is
		// appended to partition 1's comma-separated "movies" list.
		for (int i = 10; i < 24; i++) {
			Catalogue.Item m = new Catalogue.Item("movie");
			m.a.putAll(server.api.catalogue.movie("101").a);
			m.a.put("movie_id", "2" + i);
			server.api.catalogue.movies.add(m);
			hot.a.put("movies", hot.get("movies") + ",2" + i);
		}
		TagObject tag = new TagObject();
		tag.tag_id = "1";
		tag.tag_name_tw = "推薦";
		CategoryActivity category = open(CategoryActivity.class, "tag", tag, 0);
		assertEquals("推薦", text(category, R.id.txtMovieTitle));
		pageOnPullUp((ListView) category.findViewById(R.id.listAlbum), 8, 16); // 17 titles, 8 a page
		// The More screen pages 12 then 18. Related type 0 pages 8 then 16, and type 1 pages 4
		// then 8.
		pageOnPullUp((ListView) open(MoreActivity.class, "part", part(), 0).findViewById(R.id.listMovie), 12, 18);
		pageOnPullUp((ListView) open(MoreRelateActivity.class, "movieid", "101", 0).findViewById(R.id.listAlbum), 8, 16);
		pageOnPullUp((ListView) open(MoreRelateActivity.class, "movieid", "101", 1).findViewById(R.id.listAlbum), 4, 8);
	}

	@Test
	public void partitionAlbumsAndTheAlbumPageWithItsVideos() throws Exception {
		MoreAlbumActivity more = open(MoreAlbumActivity.class, "part", part(), 0);
		ListView albums = (ListView) more.findViewById(R.id.listAlbum);
		TestServer.waitFor(() -> albums.getAdapter().getCount() == 2); // 101 104 106 / 102

		MovieObject m103 = new MovieObject();
		m103.movie_id = "103";
		// Only the id is set. The wait for the company text shows the page loaded its details from
		// the server.
		AlbumDetailActivity album = open(AlbumDetailActivity.class, "movie", m103, 0);
		TestServer.waitFor(() -> text(album, R.id.txtKaisha).endsWith("Demo Pictures"));
		ListView videos = (ListView) album.findViewById(R.id.listContentMovie);
		videos.getAdapter().getView(0, null, videos).findViewById(R.id.list_item_2).performClick(); // part 2
		// The second cell of the first row must open the video with ef_id "32".
		assertEquals("32", ((MovieObject) shadowOf(album).getNextStartedActivity().getSerializableExtra("movie")).ef_id);
	}

	@Test
	public void searchFindsTitlesByKeywordAndShowsTheEmptyStateForNone() throws Exception {
		SearchActivity a = Robolectric.setupActivity(SearchActivity.class);
		EditText box = (EditText) a.findViewById(R.id.editSearch);
		ListView results = (ListView) a.findViewById(R.id.listResult);
		View noData = a.findViewById(R.id.layNoData);
		box.setText("anna"); // the performer of 103 and 106
		a.findViewById(R.id.btnSearch).performClick();
		// Two titles match, and the no-data view must be hidden as well.
		TestServer.waitFor(() -> results.getAdapter().getCount() - 1 == 2 && noData.getVisibility() == View.GONE);
		box.setText("nothing like this");
		a.findViewById(R.id.btnSearch).performClick();
		// With no match the screen swaps views: no-data is shown and the result list is hidden.
		TestServer.waitFor(() -> noData.getVisibility() == View.VISIBLE && results.getVisibility() == View.GONE);
		a.findViewById(R.id.btnClear).performClick();
		// The clear button hides itself once pressed.
		assertEquals(View.GONE, a.findViewById(R.id.btnClear).getVisibility());
	}

	@Test
	public void searchKeepsAFullPageWhenTheNextOneIsEmpty() throws Exception {
		for (int i = 0; i < 6; i++) { // with 103 and 106, eight titles of anna: one full page
			Catalogue.Item m = new Catalogue.Item("movie");
			m.a.putAll(server.api.catalogue.movie("103").a);
			m.a.put("movie_id", "3" + i);
			server.api.catalogue.movies.add(m);
		}
		SearchActivity a = Robolectric.setupActivity(SearchActivity.class);
		((EditText) a.findViewById(R.id.editSearch)).setText("anna");
		a.findViewById(R.id.btnSearch).performClick();
		ListView results = (ListView) a.findViewById(R.id.listResult);
		// Eight titles fill the first page exactly. The pull must keep those eight rows when the
		// next page comes back empty.
		pageOnPullUp(results, 8, 8);
		// isRefreshable is private, so it is read by reflection. Once it is false the list no
		// longer asks for pages, and it must still be visible rather than swapped for the empty
		// state.
		TestServer.waitFor(() -> !(Boolean) ReflectionHelpers.getField(results, "isRefreshable"));
		assertEquals(View.VISIBLE, results.getVisibility());
	}

	static PerformerObject performer() {
		PerformerObject performer = new PerformerObject();
		// Id "7" is the performer the paging test's copied titles share with 101.
		performer.performer_id = "7";
		return performer;
	}

	@Test
	public void performerPageShowsGalleryAndWorks() throws Exception {
		PerformerDetailActivity a = open(PerformerDetailActivity.class, "info", performer(), 0);
		ViewGroup gallery = (ViewGroup) a.findViewById(R.id.id_gallery);
		TestServer.waitFor(() -> "Sample performer with two titles.".equals(text(a, R.id.txtInfo)));
		System.gc(); // while the gallery's pictures still load
		TestServer.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Picasso delivers in timed batches
			return gallery.getChildCount() == 2;
		});
		assertEquals(1, ((ListView) a.findViewById(R.id.listAlbum)).getAdapter().getCount()); // 101 104
		// Pressing the first gallery picture must open an ImageDialogFragment. idle() runs the
		// fragment commit first, so the lookup finds it.
		gallery.getChildAt(0).findViewById(R.id.imgCache).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ImageDialogFragment.class, a.getSupportFragmentManager().findFragmentByTag("ImageDialogFragment").getClass());
	}

	@Test
	public void performerReplyWithoutItsResultLeavesThePage() throws Exception {
		// The performer reply is replaced by an error status. The test only requires that the
		// latest dialog is closed afterwards.
		server.api.register("get_performer_result", (f, base) -> Xml.status("E001", "error"));
		open(PerformerDetailActivity.class, "info", performer(), 0);
		TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
