package com.bellero.ibiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellero.ibiza.object.UserObject;
import com.bellero.ibiza.tool.Utility;
import com.haibison.android.lockpattern.LockPatternActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public TestServer server = new TestServer();

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Destroys and rebuilds the view of the fragment in layContent, as a return from the back stack does. */
	static void recreateView(FragmentActivity a) {
		FragmentManager fm = a.getSupportFragmentManager();
		Fragment f = fm.findFragmentById(R.id.layContent);
		fm.beginTransaction().detach(f).commitNow();
		fm.beginTransaction().attach(f).commitNow();
	}

	private static boolean homeBuilt(MainActivity a) {
		return ((LinearLayout) a.findViewById(R.id.viewGroup)).getChildCount() == 2
				&& ((LinearLayout) a.findViewById(R.id.layPartition)).getChildCount() == 4
				&& a.findViewById(R.id.layLoading).getVisibility() == View.GONE;
	}

	@Test
	public void homeShowsBannersAndSectionsFromTheServer() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.viewGroup);
		LinearLayout sections = (LinearLayout) activity.findViewById(R.id.layPartition);
		TestServer.waitFor(() -> dots.getChildCount() == 2 && sections.getChildCount() == 4);
		assertEquals(View.GONE, activity.findViewById(R.id.layLoading).getVisibility());
		assertEquals("Hot", text(sections.getChildAt(0), R.id.txtPartitionName));
		TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("NotifyDialogFragment") != null);

		View play = activity.findViewById(R.id.btnVideoPlay);
		TestServer.waitFor(play::hasOnClickListeners);
		play.performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.imgVedio).getVisibility());

		sections.getChildAt(2).findViewById(R.id.btnMore).performClick();
		Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
		assertTrue(more.hasExtra("part"));

		ViewPager pager = (ViewPager) activity.findViewById(R.id.hot_viewpager);
		TestServer.waitFor(() -> pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());

		recreateView(activity);
		TestServer.waitFor(() -> homeBuilt(activity));
	}

	@Test
	public void categoryAndPerformerTabsListTheServersData() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.tabCategory).performClick();
		ListView categories = (ListView) activity.findViewById(R.id.listCategory);
		TestServer.waitFor(() -> categories.getAdapter().getCount() == 2);
		View row = categories.getAdapter().getView(1, null, categories);
		assertEquals("Seasons", text(row, R.id.txtTagName1));
		row.findViewById(R.id.layTagName1).performClick();
		assertEquals(CategoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		row = categories.getAdapter().getView(1, categories.getAdapter().getView(0, null, categories), categories); // a full row reused
		assertEquals("", text(row, R.id.txtTagName2));
		row.findViewById(R.id.layTagName2).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		recreateView(activity);
		ListView again = (ListView) activity.findViewById(R.id.listCategory);
		boolean[] replied = {false};
		again.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				replied[0] = true;
			}
		});
		TestServer.waitFor(() -> replied[0]);
		assertEquals(2, again.getAdapter().getCount());

		server.api.catalogue.performers.add(server.api.catalogue.performers.get(0)); // a fourth, alone in row 2
		activity.findViewById(R.id.tabPerformer).performClick();
		assertNull(activity.findViewById(R.id.listCategory));
		ListView performers = (ListView) activity.findViewById(R.id.listPerformer);
		TestServer.waitFor(() -> performers.getAdapter().getCount() == 2 + performers.getFooterViewsCount());
		row = performers.getAdapter().getView(0, null, performers);
		assertEquals(server.api.catalogue.performers.get(2).get("performer_name_tw"), text(row, R.id.txtPartitionName3));
		row.findViewById(R.id.imgPerformer3).performClick();
		assertEquals(PerformerDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		row = performers.getAdapter().getView(1, row, performers);
		assertEquals("", text(row, R.id.txtPartitionName3));
		row.findViewById(R.id.imgPerformer3).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void myDataShowsTheMemberAndSignsOut() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.tabMyData).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		Store.Member member = server.api.store.byEmail("demo@example.com");
		member.points = 30;
		UserObject user = new UserObject();
		user.m_id = member.m_id;
		user.card_num = member.card_num;
		Utility.setUser(activity, user);
		Utility.setLockPatternIsOn(activity, true);
		activity.findViewById(R.id.tabMyData).performClick();
		TestServer.waitFor(() -> "Demo".equals(text(activity.findViewById(R.id.layData), R.id.txtMyName)));
		assertEquals("30pt", text(activity.findViewById(R.id.layData), R.id.txtMyCoin));
		assertTrue(activity.findViewById(R.id.btnLock).isSelected());
		activity.findViewById(R.id.btnLock).performClick();
		assertFalse(Utility.getLockPatternIsOn(activity));

		activity.findViewById(R.id.btnLock).performClick();
		Intent create = shadowOf(activity).getNextStartedActivity();
		LockPatternActivity lock = Robolectric.buildActivity(LockPatternActivity.class, create).setup().get();
		WarningActivityTest.draw(lock, "1598");
		WarningActivityTest.draw(lock, "1598");
		assertTrue(Utility.getLockPatternIsOn(activity));
		assertEquals("1598", Utility.getLockPatternData(activity));

		activity.findViewById(R.id.btnSignOut).performClick();
		assertNull(Utility.getUser(activity));
		assertTrue(activity.findViewById(R.id.tabMain).isSelected());
		assertNull(activity.findViewById(R.id.btnSignOut));
	}
}
