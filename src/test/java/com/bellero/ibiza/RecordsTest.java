package com.bellero.ibiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellero.ibiza.fragment.FragmentTerms;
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

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	@Rule
	public TestServer server = new TestServer();

	/** Signs the demo member in as the sign-in screen stores it; returns the server's member. */
	private Store.Member signIn() {
		Store.Member m = server.api.store.byEmail("demo@example.com");
		UserObject user = new UserObject();
		user.m_id = m.m_id;
		user.card_num = m.card_num;
		Utility.setUser(RuntimeEnvironment.getApplication(), user);
		return m;
	}

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent == null ? new Intent() : intent).setup().get();
	}

	private String name(String movieId) {
		return server.api.catalogue.movie(movieId).get("movie_name_tw");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}




	/** Lists the records of one type, opens the first one's detail page and returns it. */
	private OrderRecordDetailActivity detailOfFirst(int type) throws Exception {
		OrderRecordActivity a = start(OrderRecordActivity.class, new Intent().putExtra("type", type));
		ListView list = a.findViewById(R.id.lisrOrder);
		TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
		row(list, 0).findViewById(R.id.btnDetail).performClick();
		return start(OrderRecordDetailActivity.class, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void orderAndPointRecordsOpenTheirDetails() throws Exception {
		Store.Member m = signIn();
		Store.Record order = new Store.Record(), points = new Store.Record();
		order.order_id = "A1";
		order.order_number = "N-1";
		order.price = "300";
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
		TestServer.waitFor(() -> text(o.getWindow().getDecorView(), R.id.txtDetailNumber).equals("N-1"));
		assertEquals("300", text(o.getWindow().getDecorView(), R.id.txtDetailMoney));
		assertEquals(o.getString(R.string.buy_record_status_success), text(o.getWindow().getDecorView(), R.id.txtDetailStatus));

		OrderRecordDetailActivity p = detailOfFirst(1);
		assertEquals("P-2", text(p.getWindow().getDecorView(), R.id.txtDetailNumber));
		assertEquals("Welcome bonus", text(p.getWindow().getDecorView(), R.id.txtDetailContent));
		assertEquals("50", text(p.getWindow().getDecorView(), R.id.txtDetailMoney));
	}



	@Test
	public void eachProvisionPageShowsItsOwnText() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentTerms terms = FragmentTerms.newInstance("1"), privacy = FragmentTerms.newInstance("2");
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, terms).add(android.R.id.content, privacy).commitNow();
		TestServer.waitFor(() -> ((TextView) privacy.getView().findViewById(R.id.contents)).length() > 0
				&& ((TextView) terms.getView().findViewById(R.id.contents)).length() > 0);
		assertTrue(text(terms.getView(), R.id.contents).startsWith("Terms of service"));
		assertTrue(text(privacy.getView(), R.id.contents).startsWith("Privacy policy"));
	}
}
