/*
 * Drives the events tab end to end under Robolectric. Each test logs in as a staff account, opens
 * a category list from the main tab, finds rows by title and follows them into detail screens,
 * waiting on Host for screens that fill in later. Periodic works are toggled both from their row
 * and from their detail, and the summaries list is checked for paging. reports seeds the server
 * through the app's own interface before any login.
 */
package com.sytanex.oa.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.sytanex.oa.AppTest;
import com.sytanex.oa.Host;
import com.sytanex.oa.activity.R;
import com.sytanex.oa.http.InterfaceSytanex;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The events tab: categories, lists, details and periodic works.
 */
public class EventsTest extends AppTest {

	@Test
	public void aCategoryListsItsWorksAndOpensOne() throws Exception {
		// Account 1003 sees a 周例会 entry in the meetings category; the detail joins its receivers
		// with a comma.
		ActivityController<MainTabActivity> main = login("1003", "123456");
		ActivityController<EventInforActivity> meetings = category(main, R.id.event_meeting_layout);
		assertEquals("会议", text(meetings.get(), R.id.eventinfor_title));
		tap(row(rows(meetings.get(), R.id.eventinfor_Linearview), R.id.pending_item_title, "周例会"));

		// next gives the screen that the tapped row started, with its own controller.
		Activity meeting = next(meetings).get();
		Host.waitFor(() -> text(meeting, R.id.personal_work_caption).equals("周例会"));
		assertEquals("李经理,王工", text(meeting, R.id.personal_work_receiver));
	}

	@Test
	public void aWorkSentToSeveralListsItsSubWorks() throws Exception {
		ActivityController<MainTabActivity> main = login("1001", "123456");
		ActivityController<EventInforActivity> works = category(main, R.id.event_work_layout);
		tap(row(rows(works.get(), R.id.eventinfor_Linearview), R.id.pending_item_title, "客户端版本发布"));

		ActivityController<PendingInforActivity> detail = next(works);
		LinearLayout subWorks = (LinearLayout) detail.get().findViewById(R.id.mywork_scrollview);
		// The work was sent to two people, so the detail shows one sub-work row for each; the
		// second row's check opens that receiver's sub-work.
		Host.waitFor(() -> subWorks.getChildCount() == 2);
		tap(subWorks.getChildAt(1).findViewById(R.id.mywork_item_issued_check));
		// Host.started() is the last intent the app started, here the sub-work detail, which is
		// then opened and driven.
		PendingInforItemActivity sub = Host.<PendingInforItemActivity>open(Host.started()).get();
		Host.waitFor(() -> text(sub, R.id.personal_work_receiver).equals("王工"));
	}

	@Test
	public void aPeriodicWorkStoppedShowsStopped() throws Exception {
		ActivityController<MainTabActivity> main = login("1002", "123456");
		ActivityController<EventInforActivity> circles = category(main, R.id.event_circle_layout);
		LinearLayout rows = rows(circles.get(), R.id.eventinfor_Linearview);
		// The daily stand-up has no open/stop toggle shown, while the weekly review has one.
		assertEquals(View.GONE, row(rows, R.id.pending_item_title, "每日站会").findViewById(R.id.pending_item_Open)
				.getVisibility());
		View weekly = row(rows, R.id.pending_item_title, "每周代码评审");
		tap(weekly.findViewById(R.id.pending_item_Open));
		// The row's state text changes once the stop is applied, without leaving the list.
		Host.waitFor(() -> ((android.widget.TextView) weekly.findViewById(R.id.pending_item_state)).getText().toString()
				.equals("已停止"));

		tap(weekly);
		Activity detail = next(circles).get();
		// The detail shows the stopped state too, and its own toggle sets the work back to 进行中.
		Host.waitFor(() -> text(detail, R.id.circle_work_state).equals("已停止"));
		assertEquals("每周一、三、五 09:00:00", text(detail, R.id.circle_recycle_time));
		detail.findViewById(R.id.Isopnetext).performClick();
		Host.waitFor(() -> text(detail, R.id.circle_work_state).equals("进行中"));
	}

	@Test
	public void anEmptyLaterPageEndsTheList() throws Exception {
		// With five summaries the first page already holds them all, so asking for more returns
		// nothing: the button hides, a load_new toast shows and the count stays at 5.
		reports(5);
		Activity summaries = category(login("1003", "123456"), R.id.event_summary_layout).get();
		LinearLayout rows = rows(summaries, R.id.eventinfor_Linearview);
		summaries.findViewById(R.id.eventinfor_ButtonView).performClick();
		Host.waitFor(() -> summaries.findViewById(R.id.eventinfor_ButtonView).getVisibility() == View.GONE);
		assertEquals(summaries.getString(R.string.load_new), ShadowToast.getTextOfLatestToast());
		assertEquals(5, rows.getChildCount());
	}

	@Test
	public void backFromARowOfALaterPageTheListPagesAgain() throws Exception {
		// Six summaries need a second page; after coming back from a row of that page the list is
		// down to its first five rows with the button visible, and a new request brings the sixth
		// row back.
		reports(6);
		ActivityController<EventInforActivity> summaries = category(login("1003", "123456"), R.id.event_summary_layout);
		LinearLayout rows = rows(summaries.get(), R.id.eventinfor_Linearview);
		View more = summaries.get().findViewById(R.id.eventinfor_ButtonView);
		more.performClick();
		Host.waitFor(() -> rows.getChildCount() == 6);
		tap(row(rows, R.id.pending_item_title, "日报1"));
		back(next(summaries), summaries);
		Host.waitFor(() -> rows.getChildCount() == 5);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Host.waitFor(() -> rows.getChildCount() == 6);
		row(rows, R.id.pending_item_title, "日报1");
	}

	/** Staff member 1003's daily reports 日报1 to 日报n, sent as summaries. */
	private static void reports(int n) {
		// Each report is put for account 1003 with the same times and content; only the number in
		// the title changes.
		InterfaceSytanex api = InterfaceSytanex.GetInterfaceSytanex(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= n; i++)
			api.PutWork("1003", "1", "日报" + i, "", "5", "", "2030-1-5 09:00", "2030-1-5 18:00", "完成开发", "1", "", "0",
					"", "");
	}

	/** The new button of a category's list, as a staff member sees it. */
	private static View newButton(ActivityController<MainTabActivity> main, int id) throws Exception {
		// The list is opened and then left, so the button is read in the state that this staff
		// member's list gave it.
		ActivityController<EventInforActivity> list = category(main, id);
		back(list, main);
		return list.get().findViewById(R.id.eventinfor_build_button);
	}

	@Test
	public void copiesAndNoticesHaveNoNewButtonForStaff() throws Exception {
		ActivityController<MainTabActivity> main = login("1003", "123456");
		assertEquals(View.VISIBLE, newButton(main, R.id.event_work_layout).getVisibility());
		// Copies and notices hide the button for staff, and the notices button cannot be clicked
		// either.
		assertEquals(View.INVISIBLE, newButton(main, R.id.event_duplicate_layout).getVisibility());
		View notices = newButton(main, R.id.event_notice_layout);
		assertEquals(View.INVISIBLE, notices.getVisibility());
		assertFalse(notices.isClickable());
	}
}
