/*
 * Robolectric tests for the member record screens: favourites, bought titles, order and point
 * records, watch history and the member-centre provision pages. Each test runs against the API
 * server that the TestServer rule starts. A test seeds the server's member data while holding the
 * store's monitor and then starts activities through Robolectric. TestServer.waitFor then runs the
 * main looper until the asynchronous replies reach the list adapters. Rows are usually built
 * straight from the adapter. Only the scrolling test lays the list out, so it is the only one that
 * exercises real view recycling.
 */
package com.bellero.ibiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellero.ibiza.adapter.OrderRecordAdapter;
import com.bellero.ibiza.adapter.RecordAdpter;
import com.bellero.ibiza.object.MovieObject;
import com.bellero.ibiza.object.MovieResultObject;
import com.bellero.ibiza.object.OrderRecordObject;
import com.bellero.ibiza.object.UserObject;
import com.bellero.ibiza.tool.Utility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.Store;
import server.Xml;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	/**
	 * A new server is started before each test and stopped after it, so member data seeded in one
	 * test never reaches another.
	 */
	@Rule
	public TestServer server = new TestServer();

	/** Signs the demo member in as the sign-in screen stores it; returns the server's member. */
	private Store.Member signIn() {
		// The demo member is assumed to be seeded by the server. Its card_num and m_id are what
		// the screens send with each request.
		Store.Member m = server.api.store.byEmail("demo@example.com");
		UserObject user = new UserObject();
		// Only the member id and card number are copied. Once Utility.setUser stores them, the
		// activities behave as if the member had signed in.
		user.m_id = m.m_id;
		user.card_num = m.card_num;
		Utility.setUser(RuntimeEnvironment.getApplication(), user);
		return m;
	}

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		// A null intent is replaced by an empty one. setup() drives the activity through create,
		// start and resume before it is returned.
		return Robolectric.buildActivity(c, intent == null ? new Intent() : intent).setup().get();
	}

	private String name(String movieId) {
		// Expected titles are read from the server's catalogue, so a change to the catalogue
		// cannot quietly break the assertions.
		return server.api.catalogue.movie(movieId).get("movie_name_tw");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		// The row is built with no convertView, so it shows only that position's data. The
		// position must be below the adapter's count.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void favouritesAreListedForAMemberAndOneIsDeletedAndAGuestSeesTheHint() throws Exception {
		// This screen is started before signIn, so no user is stored yet and the guest hint
		// appears in place of the list.
		MyFavorActivity guest = start(MyFavorActivity.class, null);
		assertEquals(guest.getString(R.string.favor_hint1), text(guest, R.id.txtHint));

		Store.Member m = signIn();
		// The member's lists are changed under the store's monitor, the same lock the server side
		// can hold while it reads them.
		synchronized (server.api.store) {
			m.favourites.add("101");
			m.favourites.add("104");
		}
		MyFavorActivity a = start(MyFavorActivity.class, null);
		ListView list = a.findViewById(R.id.listMyFavor);
		TestServer.waitFor(() -> list.getAdapter().getCount() == 3); // two rows and the footer
		// 104 was added after 101 but comes back as row 0, so the list shows the favourites in the
		// reverse order of adding.
		assertEquals(name("104"), text(row(list, 0), R.id.txtFavorName));

		// Outside edit mode, an item click opens the title's detail page and passes the
		// MovieObject as the "movie" extra.
		list.performItemClick(row(list, 0), 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("104", ((MovieObject) detail.getSerializableExtra("movie")).movie_id);

		// In edit mode an item click selects the row rather than opening it. Row 1 is 101, and
		// btnDelete asks the server to remove it.
		a.findViewById(R.id.btnEdit).performClick();
		list.performItemClick(row(list, 1), 1, 1);
		a.findViewById(R.id.btnDelete).performClick();
		// The count falls from 3 to 2, leaving one favourite and the footer.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(name("104"), text(row(list, 0), R.id.txtFavorName));
		// The delete is checked on the server's member as well as in the list.
		assertFalse(m.favourites.contains("101"));
		assertEquals("Removed from your favourites.", ShadowToast.getTextOfLatestToast());
	}


	@Test
	public void boughtTitlesShowInTheCurrentAndHistoryTabs() throws Exception {
		Store.Member m = signIn();
		long now = Store.nowMillis();
		synchronized (server.api.store) {
			// 86400000 ms is one day. Title 102's period runs from now until tomorrow, so it is
			// current. Title 103's period ended yesterday, so it belongs in the history tab.
			m.bought.add(new Store.Purchase("102", now, now + 86400000L));
			m.bought.add(new Store.Purchase("103", now - 3 * 86400000L, now - 86400000L));
		}
		BuyRecordActivity a = start(BuyRecordActivity.class, null);
		ListView current = a.findViewById(R.id.listBuyContent), history = a.findViewById(R.id.listBuyHistory);
		TestServer.waitFor(() -> current.getVisibility() == View.VISIBLE && history.getAdapter().getCount() == 2);
		assertEquals(name("102"), text(row(current, 0), R.id.txtFavorName));

		// The history tab hides the current list and shows the history list. Both adapters are
		// already filled.
		a.findViewById(R.id.btnHistory).performClick();
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(View.GONE, current.getVisibility());
		assertEquals(name("103"), text(row(history, 0), R.id.txtFavorName));
		// A history entry opens AlbumDetailActivity, whereas a favourite opens
		// MovieDetailActivity.
		history.performItemClick(row(history, 0), 0, 0);
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("103", ((MovieObject) album.getSerializableExtra("movie")).movie_id);
	}

	/** Lists the records of one type, opens the first one's detail page and returns it. */
	private OrderRecordDetailActivity detailOfFirst(int type) throws Exception {
		// The "type" extra picks the record kind: the test passes 0 for orders and 1 for point
		// records.
		OrderRecordActivity a = start(OrderRecordActivity.class, new Intent().putExtra("type", type));
		ListView list = a.findViewById(R.id.lisrOrder);
		TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
		// The detail opens from a button inside the row, not from an item click on the list.
		row(list, 0).findViewById(R.id.btnDetail).performClick();
		// The intent the list activity started is replayed into a new detail activity, so its
		// extras are exactly those the list sent.
		return start(OrderRecordDetailActivity.class, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void orderAndPointRecordsOpenTheirDetails() throws Exception {
		Store.Member m = signIn();
		Store.Record order = new Store.Record(), points = new Store.Record();
		order.order_id = "A1";
		order.order_number = "N-1";
		order.price = "300";
		// With order_trade "1" the detail page shows the success status string.
		order.order_trade = "1";
		points.order_id = "A2";
		points.p_id = "P-2";
		points.event_description = "Welcome bonus";
		points.order_points = "50";
		synchronized (server.api.store) {
			m.orders.add(order);
			m.pointRecords.add(points);
		}
		OrderRecordDetailActivity o = detailOfFirst(0);
		// The order detail's number arrives from the server later, so the test waits for it before
		// reading the other fields.
		TestServer.waitFor(() -> text(o, R.id.txtDetailNumber).equals("N-1"));
		assertEquals("300", text(o, R.id.txtDetailMoney));
		assertEquals(o.getString(R.string.buy_record_status_success), text(o, R.id.txtDetailStatus));

		OrderRecordDetailActivity p = detailOfFirst(1);
		assertEquals("P-2", text(p, R.id.txtDetailNumber));
		assertEquals("Welcome bonus", text(p, R.id.txtDetailContent));
		assertEquals("50", text(p, R.id.txtDetailMoney));
	}

	@Test
	public void aPlayedTitleAppearsInTheWatchHistory() throws Exception {
		MovieObject movie = new MovieObject();
		movie.movie_id = "101";
		MovieDetailActivity d = start(MovieDetailActivity.class, new Intent().putExtra("movie", movie));
		TestServer.waitFor(() -> text(d, R.id.txtMovieTitle).length() > 0);
		// Pressing play both shows the player layout and records a watch entry, which the history
		// screen below reads.
		d.findViewById(R.id.btnVideoPlay).performClick();
		TestServer.waitFor(() -> d.findViewById(R.id.layPlayer).getVisibility() == View.VISIBLE);

		MemberCenterActivity centre = start(MemberCenterActivity.class, null);
		centre.findViewById(R.id.btnRecord).performClick();
		RecordActivity a = start(RecordActivity.class, shadowOf(centre).getNextStartedActivity());
		ListView list = a.findViewById(R.id.listRecord);
		// One watched title gives two rows: a date header at position 0, showing today's date as
		// yyyy/MM/dd, and the record at position 1.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(Utility.getDate(System.currentTimeMillis(), "yyyy/MM/dd"), text(row(list, 0), R.id.txtMovieDate));
		View record = row(list, 1);
		assertEquals(name("101"), text(record, R.id.txtMovieName));
		record.findViewById(R.id.layRecord).performClick();
		assertEquals("101", ((MovieObject) shadowOf(a).getNextStartedActivity().getSerializableExtra("movie")).movie_id);
	}

	@Test
	public void scrollingTheWatchHistoryReusesRowsOfTheirOwnKind() {
		// Thirty watch records are stored locally through Utility, with no server call, so the
		// history list alone is tested.
		for (int i = 0; i < 30; i++) {
			MovieResultObject movie = new MovieResultObject();
			movie.movie_name_tw = "Title " + i;
			Utility.addWatchRecord(RuntimeEnvironment.getApplication(), movie);
		}
		ListView list = start(RecordActivity.class, null).findViewById(R.id.listRecord);
		// Selecting past the end scrolls to the bottom. Views that scroll off are recycled for the
		// rows that come into view.
		list.setSelection(30);
		// A ListView creates child views only during layout. Measuring and laying it out at 320 by
		// 480 forces it to build and recycle rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 480);
		// The last visible child must be a record row naming the thirtieth record. A recycled
		// date-header view handed to a record position would fail here.
		assertEquals("Title 29", text(list.getChildAt(list.getChildCount() - 1), R.id.txtMovieName));
	}

	@Test
	public void reusedRowsShowOnlyTheirOwnRecordAndAgainGivenRecordsReplaceTheOld() {
		MovieResultObject movie = new MovieResultObject();
		movie.movie_name_tw = "Title";
		Utility.addWatchRecord(RuntimeEnvironment.getApplication(), movie);
		ListView list = start(RecordActivity.class, null).findViewById(R.id.listRecord);
		RecordAdpter records = (RecordAdpter) list.getAdapter();
		// A record row is passed as convertView for the header position and must still show the
		// date. The next line checks the opposite direction.
		assertEquals(text(row(list, 0), R.id.txtMovieDate), text(records.getView(0, row(list, 1), list), R.id.txtMovieDate));
		assertEquals("Title", text(records.getView(1, row(list, 0), list), R.id.txtMovieName));
		// The same records are given again and the count stays at 2, so setDatas replaces the old
		// list rather than appending to it.
		records.setDatas(Utility.getWatchRecord(RuntimeEnvironment.getApplication()));
		assertEquals(2, records.getCount());

		OrderRecordObject told = new OrderRecordObject(), none = new OrderRecordObject();
		told.event_description = "Welcome bonus";
		OrderRecordAdapter orders = new OrderRecordAdapter(RuntimeEnvironment.getApplication(), 1);
		orders.setData(Arrays.asList(told, none));
		// The view made for the record with a description is reused for the empty record, whose
		// order number must then show as empty. A null parent is enough here.
		assertEquals("", text(orders.getView(1, orders.getView(0, null, null), null), R.id.txtOrderNumber));
	}

	@Test
	public void eachProvisionRowOfTheMemberCentreShowsItsOwnTextUntilBack() throws Exception {
		MemberCenterActivity centre = start(MemberCenterActivity.class, null);
		FragmentManager fm = centre.getSupportFragmentManager();
		int[] rows = {R.id.btnProvision1, R.id.btnProvision2};
		String[] texts = {"Terms of service", "Privacy policy"};
		for (int i = 0; i < rows.length; i++) {
			String want = texts[i];
			centre.findViewById(rows[i]).performClick();
			// The transaction is run at once, so the provision fragment and its view exist before
			// the lookup.
			fm.executePendingTransactions();
			View page = fm.getFragments().get(0).getView();
			// The provision text comes from the server, so the test waits until it begins with the
			// expected heading.
			TestServer.waitFor(() -> text(page, R.id.contents).startsWith(want));
			// Back pops the provision fragment, leaving the fragment manager empty before the next
			// row is tried.
			centre.onBackPressed();
			assertTrue(fm.getFragments().isEmpty());
		}
	}

	@Test
	public void anEmptyProvisionShowsAnEmptyPage() throws Exception {
		// get_provision is replaced by a reply with an empty message element.
		server.api.register("get_provision", (f, base) -> new Xml().el("message", "").done());
		MemberCenterActivity centre = start(MemberCenterActivity.class, null);
		centre.findViewById(R.id.btnProvision1).performClick();
		centre.getSupportFragmentManager().executePendingTransactions();
		TextView contents = centre.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.contents);
		// A placeholder is set first, so reaching empty length proves that the reply cleared the
		// view, not that it was never filled.
		contents.setText("waiting");
		TestServer.waitFor(() -> contents.length() == 0);
	}
}
