/*
 * Walks the to-do flow from the pending tab into a work's detail and its actions. The tests cover
 * downloading a file and completing the work, requesting a delay, a refused transfer to the
 * originator, paging the list by five, a closed member list that a push message must not reload,
 * and a delay earlier than the end. Most tests start with the private open helper. It taps the row
 * with the given title, takes the detail activity that was started and waits until that detail's
 * caption shows the title. The expected titles, files and accounts are the ones Office.reset
 * seeds.
 */
package com.sytanex.oa.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
 * The to-do list, the work detail and its actions, delay and transfer.
 */
public class ToDoTest extends AppTest {

	/**
	 * Because of the wait on the caption, the returned detail already shows the chosen work, so
	 * callers can read its other fields at once.
	 */
	private ActivityController<PendingInforItemActivity> open(ActivityController<MainTabActivity> main, String title)
			throws Exception {
		Activity list = main.get().getLocalActivityManager().getActivity("PendingActivity");
		tap(row(rows(list), R.id.pending_item_title, title));
		ActivityController<PendingInforItemActivity> detail = next(main);
		Host.waitFor(() -> text(detail.get(), R.id.personal_work_caption).equals(title));
		return detail;
	}

	@Test
	public void aToDoCompletedShowsDoneInTheDetailAndTheList() throws Exception {
		ActivityController<MainTabActivity> main = login("1002", "123456");
		ActivityController<PendingInforItemActivity> detail = open(main, "编写季度计划");
		PendingInforItemActivity work = detail.get();
		// Office.reset attaches plan.txt to this seeded work and links it under baseUrl plus
		// /files. Tapping the name must end in a toast that starts with 下载成功.
		assertEquals("plan.txt", text(work, R.id.personal_work_filename1));
		tap(work.findViewById(R.id.personal_work_filename1));
		Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载成功"));
		assertEquals(View.VISIBLE, work.findViewById(R.id.personal_buttons).getVisibility());

		work.findViewById(R.id.mywork_complete).performClick();
		ok();
		// Office.transition sets the on-time text only when the end has not passed. The seeded end
		// is three days after the reset day, so the on-time text holds. Once the work is done,
		// Office.action gives its executor 0.
		Host.waitFor(() -> text(work, R.id.personal_work_state).equals("按时完成"));
		assertEquals(View.GONE, work.findViewById(R.id.personal_buttons).getVisibility());

		work.findViewById(R.id.personal_back_button).performClick();
		back(detail, main);
		LinearLayout rows = rows(main.get().getLocalActivityManager().getActivity("PendingActivity"));
		assertEquals("已完成(按时完成)", ((android.widget.TextView) row(rows, R.id.pending_item_title, "编写季度计划")
				.findViewById(R.id.pending_item_state)).getText().toString());
	}

	@Test
	public void aDelayIsRequestedFromTheOriginator() throws Exception {
		ActivityController<MainTabActivity> main = login("1002", "123456");
		// This work has executors 1002 and 1003, so 1002 opens its own child work, and 1001 is the
		// originator.
		ActivityController<PendingInforItemActivity> detail = open(main, "客户端版本发布");
		detail.get().findViewById(R.id.mywork_delay).performClick();
		ActivityController<ApplicationReasonActivity> reason = next(detail);
		assertEquals("申请延迟", text(reason.get(), R.id.title_text));
		reason.get().findViewById(R.id.delay_time_button).performClick();
		// The array holds year, month, day, hour and minute, in that order; hour 9 and minute 30
		// must show as 09:30.
		setTime(new String[] { "2049", "1", "2", "9", "30" });
		assertEquals("09:30", text(reason.get(), R.id.content_hour));
		reason.get().findViewById(R.id.reason_commit).performClick();
		Host.waitFor(reason.get()::isFinishing);

		back(reason, detail);
		// Office.transition sets this state text only in case 40, for a doing executor who is not
		// the creator.
		Host.waitFor(() -> text(detail.get(), R.id.personal_work_state).equals("申请延迟中"));
	}

	@Test
	public void aTransferToTheOriginatorIsRefused() throws Exception {
		ActivityController<MainTabActivity> main = login("1002", "123456");
		ActivityController<PendingInforItemActivity> detail = open(main, "客户端版本发布");
		detail.get().findViewById(R.id.mywork_devolve).performClick();
		// next(detail) is called only after the application shadow reports an activity that was
		// started.
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ActivityController<ApplicationReasonActivity> reason = next(detail);
		// On this reason screen the same button opens the member picker instead of a time choice.
		reason.get().findViewById(R.id.delay_time_button).performClick();

		ActivityController<ApplicateAssistanceActivity2> picker = next(reason);
		Activity pick = picker.get();
		// 总经办 is the first group Office.reset seeds. Office.staff answers with that group when the
		// group id is empty or 0.
		Host.waitFor(() -> text(pick, R.id.applicate_top_name).equals("总经办"));
		tap(pick.findViewById(R.id.applicate_top_Layout));
		LinearLayout members = (LinearLayout) pick.findViewById(R.id.company_members);
		Host.waitFor(() -> members.getChildCount() > 0);
		// 张总 is account 1001, the creator of this work, which is why the field shows 1001
		// afterwards. Office.transition answers 24 for a transfer to the creator, and the screen
		// must stay open showing the refusal toast.
		tap(row((LinearLayout) members.getChildAt(0), R.id.member_name, "张总"));
		pick.findViewById(R.id.commit_button).performClick();
		back(picker, reason);

		assertEquals("1001", text(reason.get(), R.id.content_date));
		reason.get().findViewById(R.id.reason_commit).performClick();
		Host.waitFor(() -> "不能转移给发起人".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reason.get().isFinishing());
	}

	@Test
	public void theListPagesByFiveAndAnEmptyListShowsItsImage() throws Exception {
		Activity empty = login("1004", "123456").get().getLocalActivityManager().getActivity("PendingActivity");
		// In the seeded data, account 1004 executes no work and has no pending action, so its list
		// starts empty.
		Host.waitFor(() -> empty.findViewById(R.id.pending_Nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.pending_scrollview).getVisibility());

		InterfaceSytanex api = InterfaceSytanex.GetInterfaceSytanex(RuntimeEnvironment.getApplication());
		// The six new works get ids above every seeded one. The list runs from the highest id down
		// in pages of five: page one holds 巡检6 to 巡检2, and the next page holds only 巡检1. After the
		// button, the rows show only that next page.
		for (int i = 1; i <= 6; i++)
			api.PutWork("1001", "1", "巡检" + i, "1004", "1", "", "2030-1-5 09:00", "2030-1-9 18:00", "巡检机房", "1", "",
					"0", "", "");
		ActivityController<MainTabActivity> main = login("1004", "123456");
		Activity list = tab(main, R.id.linear_pending);
		LinearLayout rows = rows(list);
		assertEquals(5, rows.getChildCount());
		assertEquals("巡检6", text(list, R.id.pending_item_title));
		list.findViewById(R.id.pending_ButtonView).performClick();
		Host.waitFor(() -> rows.getChildCount() == 1);
		assertEquals("巡检1", text(list, R.id.pending_item_title));
		assertEquals(View.GONE, list.findViewById(R.id.pending_ButtonView).getVisibility());

		// back from a work of the last page the list starts again at its first page, which pages on
		back(open(main, "巡检1"), main);
		Host.waitFor(() -> rows.getChildCount() == 5);
		assertEquals(View.VISIBLE, list.findViewById(R.id.pending_ButtonView).getVisibility());
	}

	@Test
	public void aMembersListClosedIsNotReloadedByAPush() throws Exception {
		ActivityController<MainTabActivity> main = login("1001", "123456");
		ActivityController<PendingActivity> member = membersToDos(main);
		LinearLayout rows = rows(member.get());
		member.get().findViewById(R.id.back_button).performClick();
		back(member, main);

		// a to-do message reloads the open lists, not the closed one
		Intent message = new Intent("com.baidu.android.pushservice.action.MESSAGE");
		// The intent uses the push service's message action, and its JSON payload has type 1, the
		// to-do message referred to above.
		message.putExtra("message_string", "{\"type\":1,\"title\":\"新消息\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(message);
		Host.settle();
		// rows and member still belong to the closed list, so its single row and title must be the
		// ones loaded before it was closed.
		assertEquals(1, rows.getChildCount());
		assertEquals("拜访客户", text(member.get(), R.id.pending_item_title));
	}

	@Test
	public void aDelayBeforeTheEndIsRefused() throws Exception {
		ActivityController<MainTabActivity> main = login("1002", "123456");
		ActivityController<PendingInforItemActivity> detail = open(main, "客户端版本发布");
		// The first ten characters of the end are its yyyy-MM-dd date. With 00:05 on that day, the
		// seeded end of 18:00 three days ahead gives a time earlier than the end on the same date.
		String end = text(detail.get(), R.id.personal_work_originated_etime);
		detail.get().findViewById(R.id.mywork_delay).performClick();
		ApplicationReasonActivity reason = ApplicationReasonActivity.class.cast(next(detail).get());
		reason.findViewById(R.id.delay_time_button).performClick();
		String[] day = end.substring(0, 10).split("-");
		setTime(new String[] { day[0], day[1], day[2], "0", "5" });
		assertEquals("延迟时间不能早于结束时间！", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(reason, R.id.content_date));
	}
}
