/*
 * Tests the forms opened from the new tab and the events lists by driving them as a user would. A
 * test logs in, fills fields and time dialogs, and picks people in ApplicateAssistanceActivity,
 * whose lists fill from a worker thread. After saving, it logs in as the recipient and finds the
 * item with its state. Other tests check the refusals: a short title, a past start, an end before
 * its start, an empty or overlong time field. For each they check the latest toast and whether the
 * field was cleared or kept. AppTest resets the server and the phone before each test.
 */
package com.sytanex.oa.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytanex.oa.AppTest;
import com.sytanex.oa.Host;
import com.sytanex.oa.activity.R;

import java.time.Year;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The new tab and the forms it opens: works, approvals, summaries, periodic works, notices and
 * meetings; the member and superiors pickers.
 */
public class BuildTest extends AppTest {
	/** The forms take no time before now. */
	private static final String YEAR = String.valueOf(Year.now().getValue() + 1);

	private static void type(Activity form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/** The column of rows that the picker puts into a list once it has loaded. */
	private static LinearLayout column(LinearLayout list) throws Exception {
		// The picker fills its lists from a worker thread, so the helper waits. The list's first
		// child is the single column that holds the rows.
		Host.waitFor(() -> list.getChildCount() > 0);
		return (LinearLayout) list.getChildAt(0);
	}

	/** In a list of the member picker: expands the group named and gives the list of its rows. */
	private static LinearLayout expand(LinearLayout list, String group) throws Exception {
		LinearLayout rows = column(list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View name = rows.getChildAt(i).findViewById(R.id.applicate_department_name);
			if (name != null && ((TextView) name).getText().toString().equals(group)) {
				// Tapping the group's button expands it. The group's own child container is
				// returned so that pick can go one level deeper for the next group named.
				tap(rows.getChildAt(i).findViewById(R.id.applicate_assistance_button));
				return (LinearLayout) rows.getChildAt(i).findViewById(R.id.department_child);
			}
		}
		throw new AssertionError("no group " + group);
	}

	/** The member picker the form just opened, with the company expanded. */
	private static ActivityController<ApplicateAssistanceActivity> picker(ActivityController<?> form) throws Exception {
		// The form has just asked to start the picker, so next opens the picker on top and stops
		// the form.
		ActivityController<ApplicateAssistanceActivity> picker = next(form);
		Activity pick = picker.get();
		// Waits until the top entry shows the company's name, because tapping earlier would expand
		// a list that has not loaded yet.
		Host.waitFor(() -> text(pick, R.id.applicate_top_name).equals("总经办"));
		tap(pick.findViewById(R.id.applicate_top_Layout));
		return picker;
	}

	/** In the member picker the form just opened: expands the company and the groups named, ticks the member, saves. */
	private static void pick(ActivityController<?> form, String member, String... groups) throws Exception {
		ActivityController<ApplicateAssistanceActivity> picker = picker(form);
		LinearLayout list = (LinearLayout) picker.get().findViewById(R.id.company_members);
		// Each group is looked up inside the previous one's children, so groups are named from
		// outer to inner.
		for (String group : groups)
			list = expand(list, group);
		tap(row(column(list), R.id.member_name, member));
		picker.get().findViewById(R.id.commit_button).performClick();
		// Returns to the form with the lifecycle steps a real Back would run, so the form is
		// resumed after the picker closes.
		back(picker, form);
	}

	/** Presses the negative button of the dialog on top. */
	private static void cancel() throws Exception {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click is posted, so one pass of the looper lets the dialog's handler run before the
		// next step.
		Host.waitFor(() -> true);
	}

	/** The begin or end a time form shows: its date, a space, its time. */
	private static String shown(Activity form, int date, int time) {
		// For example, a date field of YEAR-2-1 and a time field of 08:30 give "YEAR-2-1 08:30".
		return text(form, date) + " " + text(form, time);
	}

	/** Manager 1001's new-work form, from the new tab: the title typed and an item of the executor menu chosen. */
	private static ActivityController<BuildWorkActivity> workForm(String title, int item) throws Exception {
		// Logs in anew each time, so every form starts from a fresh main screen.
		ActivityController<MainTabActivity> main = login("1001", "123456");
		tap(tab(main, R.id.linear_build).findViewById(R.id.work_button));
		ActivityController<BuildWorkActivity> form = next(main);
		type(form.get(), R.id.mine_edit_theme, title);
		form.get().findViewById(R.id.mine_work_execute).performClick();
		// clickOnItem chooses by position in the dialog's item list.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
		return form;
	}

	/** 1002's list of periodic works, with its new button pressed; the form opens with next(list). */
	private static ActivityController<EventInforActivity> circlesWithNewPressed() throws Exception {
		ActivityController<EventInforActivity> list = category(login("1002", "123456"), R.id.event_circle_layout);
		// The new button asks to start the periodic-work form. Callers open it with next(list) so
		// they keep the list for going back.
		list.get().findViewById(R.id.eventinfor_build_button).performClick();
		return list;
	}

	/** Sets a work from 09:00 on one day of a month to 18:00 on another, types its content and saves it. */
	private static void save(BuildWorkActivity work, String month, String first, String last, String content)
			throws Exception {
		// Both times use YEAR, so neither falls before now and the dialogs accept them.
		work.findViewById(R.id.mine_work_begin).performClick();
		setTime(YEAR, month, first, "9", "0");
		work.findViewById(R.id.mine_work_end).performClick();
		setTime(YEAR, month, last, "18", "0");
		type(work, R.id.mine_edit_content, content);
		work.findViewById(R.id.work_build_Save).performClick();
		// The wait ends once the form finishes itself after saving.
		Host.waitFor(work::isFinishing);
	}

	/** The state a to-do shows in the list of the user who logs in. */
	private static String stateInToDos(String account, String title) throws Exception {
		// Logs in again, which makes this account the current user. The to-do page is the one the
		// main tabs keep under the name PendingActivity.
		Activity toDos = login(account, "123456").get().getLocalActivityManager().getActivity("PendingActivity");
		View row = row(rows(toDos), R.id.pending_item_title, title);
		return ((TextView) row.findViewById(R.id.pending_item_state)).getText().toString();
	}

	@Test
	public void aWorkIssuedToAPickedMemberIsInTheirToDos() throws Exception {
		ActivityController<BuildWorkActivity> form = workForm("整理测试用例", 1);
		// Executor menu item 1 leads to the member picker; the member is ticked inside 研发部.
		pick(form, "王工", "研发部");
		// The executor field shows the member's account number, not the name.
		assertEquals("1003", text(form.get(), R.id.mine_work_executor));
		save(form.get(), "3", "2", "6", "补全登录与待办的用例");

		// The executor, 1003, sees the new work as 进行中 in their own to-dos.
		assertEquals("进行中", stateInToDos("1003", "整理测试用例"));
	}

	@Test
	public void aPeriodicWorkIsListedWithItsWeekdays() throws Exception {
		ActivityController<EventInforActivity> list = circlesWithNewPressed();
		ActivityController<BuildCircleActivity> form = next(list);
		BuildCircleActivity circle = form.get();
		type(circle, R.id.mine_circle_theme, "巡检机房");
		circle.findViewById(R.id.mine_circle_begin).performClick();
		// The periodic work runs from 1-5 to 6-30 of YEAR.
		setTime(YEAR, "1", "5", "9", "0");
		circle.findViewById(R.id.mine_circle_end).performClick();
		setTime(YEAR, "6", "30", "18", "0");
		circle.findViewById(R.id.mine_circle_circle).performClick();
		AlertDialog cycle = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) cycle.findViewById(R.id.circle_hour)).setText("9");
		((EditText) cycle.findViewById(R.id.circle_minute)).setText("30");
		((EditText) cycle.findViewById(R.id.circle_second)).setText("0");
		cycle.findViewById(R.id.Tuesday).performClick();
		cycle.findViewById(R.id.Thursday).performClick();
		ok();
		// The form joins the weekdays with commas. The detail page later writes the same days as
		// 每周一、三、五 with the time padded to seconds, 09:30:00.
		assertEquals("周一,周三,周五", text(circle, R.id.circle_week));
		type(circle, R.id.mine_circle_content, "检查空调与电源");
		circle.findViewById(R.id.circle_build_Save).performClick();
		Host.waitFor(circle::isFinishing);

		// Going back resumes the list, and the new periodic work is then awaited among its rows.
		back(form, list);
		tap(row(rows(list.get(), R.id.eventinfor_Linearview), R.id.pending_item_title, "巡检机房"));
		Activity detail = next(list).get();
		// The detail page fills from a worker thread, so the caption is awaited before the cycle
		// time is read.
		Host.waitFor(() -> text(detail, R.id.circle_work_caption).equals("巡检机房"));
		assertEquals("每周一、三、五 09:30:00", text(detail, R.id.circle_recycle_time));
	}

	@Test
	public void anApprovalReachesTheApproverPicked() throws Exception {
		// 1003 files the approval and picks the approver in 研发部. That approver's account, 1002,
		// should then list it as 待审核.
		ActivityController<MainTabActivity> main = login("1003", "123456");
		tap(tab(main, R.id.linear_build).findViewById(R.id.approve_button));
		ActivityController<BuildApproveActivity> form = next(main);
		BuildApproveActivity approval = form.get();
		type(approval, R.id.mine_approvate_theme, "申请购买显示器");
		approval.findViewById(R.id.mine_approvate_higherup).performClick();
		pick(form, "李经理", "研发部");
		type(approval, R.id.mine_notice_content, "开发用显示器一台");
		approval.findViewById(R.id.approvate_build_Save).performClick();
		Host.waitFor(approval::isFinishing);

		assertEquals("待审核", stateInToDos("1002", "申请购买显示器"));
	}

	@Test
	public void theSuperiorsPickerSavesTheTickedOnes() throws Exception {
		login("1004", "123456");
		Activity superiors = Host.open(new Intent(RuntimeEnvironment.getApplication(), HeigherupActivity.class)).get();
		LinearLayout rows = (LinearLayout) superiors.findViewById(R.id.heigherup_layout);
		// The superiors list of 1004 has exactly two rows once loaded.
		Host.waitFor(() -> rows.getChildCount() == 2);
		tap(row(rows, R.id.member_name, "张总"));
		tap(row(rows, R.id.member_name, "李经理"));
		// The first row is tapped twice, and taps toggle, so only the other superior stays ticked.
		tap(row(rows, R.id.member_name, "张总"));
		superiors.findViewById(R.id.heigherup_save_button).performClick();
		// The picker leaves its result in the static field as account numbers, here only 1002.
		assertEquals("1002", BuildApproveActivity.HeigherupStr);
	}

	@Test
	public void aShortTitleAStartBeforeNowAndAnEndBeforeTheStartAreRefused() throws Exception {
		ActivityController<MainTabActivity> main = login("1002", "123456");
		tap(tab(main, R.id.linear_build).findViewById(R.id.summary_button));
		BuildSummaryActivity summary = BuildSummaryActivity.class.cast(next(main).get());
		type(summary, R.id.mine_summary_theme, "周报");
		summary.findViewById(R.id.summary_build_Save).performClick();
		// A title of two characters is refused with title_length, and the form stays open.
		assertEquals(summary.getString(R.string.title_length), ShadowToast.getTextOfLatestToast());

		summary.findViewById(R.id.mine_summary_begin).performClick();
		// A start in last year is before now, so it is refused and the begin field stays empty.
		setTime(String.valueOf(Year.now().getValue() - 1), "3", "2", "9", "0");
		assertEquals("开始时间不能比当前时间早", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(summary, R.id.summarybegin_time));

		summary.findViewById(R.id.mine_summary_begin).performClick();
		setTime(YEAR, "3", "6", "9", "0");
		summary.findViewById(R.id.mine_summary_end).performClick();
		setTime(YEAR, "3", "5", "18", "0");
		// An end on day 5 lies before the start on day 6, so it is refused and the end field is
		// cleared.
		assertEquals(summary.getString(R.string.end_error), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(summary, R.id.summary_end_time));
		// None of the three refusals closed the form.
		assertFalse(summary.isFinishing());
	}

	@Test
	public void aNoticeReachesReceiversTickedInTwoGroupsAndAnEmptyPeriodFieldIsRefused() throws Exception {
		login("1001", "123456");
		// The notice form is opened directly; the login before it only sets the current user.
		ActivityController<BulidNoticeActivity> form = Host.open(new Intent(RuntimeEnvironment.getApplication(),
				BulidNoticeActivity.class));
		BulidNoticeActivity notice = form.get();
		type(notice, R.id.mine_notice_theme, "端午放假通知");
		notice.findViewById(R.id.mine_notice_receive).performClick();
		ActivityController<ApplicateAssistanceActivity> picker = picker(form);
		LinearLayout company = (LinearLayout) picker.get().findViewById(R.id.company_members);
		tap(row(column(expand(company, "研发部")), R.id.member_name, "王工"));
		tap(row(column(expand(company, "市场部")), R.id.member_name, "钱销"));
		picker.get().findViewById(R.id.commit_button).performClick();
		back(picker, form);
		// Members ticked in two groups of one picker are joined as account numbers with a comma,
		// in the order ticked.
		assertEquals("1003,1005", text(notice, R.id.mine_notice_receiver));

		notice.findViewById(R.id.mine_notice_period_).performClick();
		// An empty minute field makes the time dialog refuse the whole time with a toast.
		setTime(YEAR, "6", "1", "9", "");
		assertEquals("请把时间信息输入完整", ShadowToast.getTextOfLatestToast());
		// After the refusal the dialog is opened again from the same button.
		notice.findViewById(R.id.mine_notice_period_).performClick();
		setTime(YEAR, "6", "1", "9", "0");
		type(notice, R.id.mine_notice_content, "端午节放假一天");
		notice.findViewById(R.id.notice_build_Save).performClick();
		Host.waitFor(notice::isFinishing);

		for (String receiver : new String[] { "1003", "1005" }) {
			ActivityController<EventInforActivity> notices = category(login(receiver, "123456"), R.id.event_notice_layout);
			// Each receiver logs in and must find the notice in its events notice list; row throws
			// if it is missing.
			row(rows(notices.get(), R.id.eventinfor_Linearview), R.id.pending_item_title, "端午放假通知");
		}
	}

	@Test
	public void aMeetingTakesAnyBeginNotAfterItsEndAndADialogCancelledKeepsTheTimeShown() throws Exception {
		login("1002", "123456");
		BuildMeetingActivity meeting = Host.<BuildMeetingActivity>open(new Intent(RuntimeEnvironment.getApplication(),
				BuildMeetingActivity.class)).get();
		meeting.findViewById(R.id.mine_meeting_end).performClick();
		// The end is set first, so each later begin is checked against an end that is already
		// present.
		setTime(YEAR, "2", "1", "9", "0");
		// across the month's end, later in the day than the end
		meeting.findViewById(R.id.mine_meeting_begin).performClick();
		setTime(YEAR, "1", "31", "15", "0");
		// The begin at 1-31 15:00 is accepted against an end at 2-1 09:00. The check compares
		// whole dates and times, so the later hour on an earlier day does not matter.
		assertEquals(YEAR + "-1-31 15:00", shown(meeting, R.id.meeting_begin_time, R.id.meeting_begin_hour));
		meeting.findViewById(R.id.mine_meeting_end).performClick();
		setTime(YEAR, "2", "1", "8", "30");
		// The end moves to 8:30 on 2-1, still after the begin, and its hour is shown padded as
		// 08:30.
		assertEquals(YEAR + "-2-1 08:30", shown(meeting, R.id.meeting_end_time, R.id.meeting_end_hour));

		meeting.findViewById(R.id.mine_meeting_end).performClick();
		// Cancelling the end dialog leaves the end at 2-1 08:30.
		cancel();
		meeting.findViewById(R.id.mine_meeting_begin).performClick();
		// The begin can still move to 16:00 on 1-31, because the kept end is later.
		setTime(YEAR, "1", "31", "16", "0");
		assertEquals(YEAR + "-1-31 16:00", shown(meeting, R.id.meeting_begin_time, R.id.meeting_begin_hour));
		meeting.findViewById(R.id.mine_meeting_begin).performClick();
		cancel();
		meeting.findViewById(R.id.mine_meeting_end).performClick();
		setTime(YEAR, "1", "31", "10", "0");
		assertEquals(meeting.getString(R.string.end_error), ShadowToast.getTextOfLatestToast());
		// An end of 1-31 10:00 is before the 16:00 begin, so it is refused. Unlike the summary
		// form, the meeting form keeps the earlier end instead of clearing it.
		assertEquals(YEAR + "-2-1 08:30", shown(meeting, R.id.meeting_end_time, R.id.meeting_end_hour));
	}

	@Test
	public void aWorkWhosePickerWasLeftEmptyIsTheUsersOwn() throws Exception {
		ActivityController<BuildWorkActivity> form = workForm("核对年度预算", 0);
		ActivityController<ApplicateAssistanceActivity> picker = next(form);
		// Menu item 0 also opens the member picker. Leaving it with its back button and nothing
		// ticked makes the executor the logged-in user.
		picker.get().findViewById(R.id.back_button).performClick();
		back(picker, form);
		assertEquals("1001", text(form.get(), R.id.mine_work_executor));
		save(form.get(), "4", "1", "3", "核对各部门预算");

		// The work then shows as 进行中 in 1001's own to-dos.
		assertEquals("进行中", stateInToDos("1001", "核对年度预算"));
	}

	@Test
	public void anOverlongCycleTimeIsRefused() throws Exception {
		ActivityController<EventInforActivity> list = circlesWithNewPressed();
		BuildCircleActivity circle = BuildCircleActivity.class.cast(next(list).get());
		circle.findViewById(R.id.mine_circle_circle).performClick();
		AlertDialog cycle = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) cycle.findViewById(R.id.circle_hour)).setText("99999999999");
		((EditText) cycle.findViewById(R.id.circle_minute)).setText("30");
		((EditText) cycle.findViewById(R.id.circle_second)).setText("0");
		ok();
		assertEquals("循环时间格式不正确,请重新设置", ShadowToast.getTextOfLatestToast());
		// After the refusal, the hour view that the form finds reads empty.
		assertEquals("", text(circle, R.id.circle_hour));
	}
}
