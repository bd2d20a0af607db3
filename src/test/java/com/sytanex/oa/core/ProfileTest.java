/*
 * Covers the department and my-info tabs: profiles opened from a department member or from the
 * user's own settings, the sign-in that posts the phone's position, the edit forms for self and
 * manager, and the push receiving-window screen. The helpers chain screens through next and back,
 * each returning a controller that later steps keep driving. Location, geocoding and connectivity
 * are faked through Robolectric shadows before the screens ask for them. Results are read back
 * both from the views and from Host.SERVER.
 */
package com.sytanex.oa.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.sytanex.oa.AppTest;
import com.sytanex.oa.Host;
import com.sytanex.oa.activity.R;
import com.sytanex.oa.baidu.PushApplication;
import com.sytanex.oa.http.InterfaceSytanex;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The department and my-info tabs: members, profile, sign-in, edits and push settings.
 */
public class ProfileTest extends AppTest {

	/**
	 * Runs before each test, so no test depends on the order the runner picks.
	 */
	@Before
	public void ownProfileFirst() {
		// a member's profile opened from the department leaves this static flag false
		MyInforActivity.IsMyInfor = true;
	}

	/** The user's own profile, from the my-info tab. */
	private static ActivityController<MyInforActivity> myProfile(ActivityController<MainTabActivity> main, String name)
			throws Exception {
		// tab returns the activity shown in the my-info tab; waiting for the name confirms its
		// data arrived before the profile is opened.
		Activity settings = tab(main, R.id.linear_info);
		Host.waitFor(() -> text(settings, R.id.member_name1).equals(name));
		settings.findViewById(R.id.rela_change).performClick();
		ActivityController<MyInforActivity> profile = next(main);
		// The profile fills in after a request of its own, so the name is awaited again there.
		Host.waitFor(() -> text(profile.get(), R.id.member_name).equals(name));
		return profile;
	}

	/** Picks a row of the status list that the status icon opens. */
	private static void status(View icon, int row) {
		// The click opens a popup window, and its list is clicked at the given index to choose the
		// status; in these tests row 2 gives the travel icon and row 3 stores status "3".
		icon.performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.list)).performItemClick(null, row, row);
	}

	/** The edit form of the user's own profile, laid out. */
	private static ActivityController<MemberDataModifyActivity> edit(ActivityController<MyInforActivity> profile)
			throws Exception {
		profile.get().findViewById(R.id.member_data_Modify).performClick();
		ActivityController<MemberDataModifyActivity> modify = next(profile);
		// The form gets window focus before any popup is opened from it.
		modify.get().onWindowFocusChanged(true);
		return modify;
	}

	/** Types the duties into the edit form, saves it and goes back to the profile once it shows them. */
	private static void saveDuties(ActivityController<MemberDataModifyActivity> modify,
			ActivityController<MyInforActivity> profile, String duties) throws Exception {
		MemberDataModifyActivity edit = modify.get();
		((EditText) edit.findViewById(R.id.member_change_duties)).setText(duties);
		edit.findViewById(R.id.member_change_commit).performClick();
		// The form finishes only after the save goes through, so waiting on isFinishing puts the
		// save before the return.
		Host.waitFor(edit::isFinishing);
		// back resumes the profile, which must reload to show the new duties.
		back(modify, profile);
		Host.waitFor(() -> text(profile.get(), R.id.member_duties).equals(duties));
	}

	private static int icon(Activity activity, int id) {
		// Icons are compared by the drawable resource that each background was created from, as
		// the shadow records it.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The receiving window screen, from the my-info tab through the push settings. */
	private static SetTime window(ActivityController<MainTabActivity> main) throws Exception {
		// toDetail opens the push settings, and tosettime opens the window screen from there; the
		// cast checks that the started screen is SetTime.
		tab(main, R.id.linear_info).findViewById(R.id.toDetail).performClick();
		ActivityController<MyInfoSetDetail> detail = next(main);
		detail.get().findViewById(R.id.tosettime).performClick();
		return SetTime.class.cast(next(detail).get());
	}

	private static void pick(int hour, int minute) throws Exception {
		// The latest dialog is the time picker opened by the click just before it; confirming it
		// sends the pick.
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> true);
	}

	@Test
	public void aManagerOpensAMembersProfileFromTheDepartment() throws Exception {
		ActivityController<MainTabActivity> main = login("1001", "123456");
		// member returns the department screen with 王工's entry, and its info button opens his
		// profile.
		Activity depart = member(main, "王工");
		assertEquals("全部成员", text(depart, R.id.department_name));
		tap(depart.findViewById(R.id.infor_btn));

		ActivityController<MyInforActivity> profile = next(main);
		MyInforActivity member = profile.get();
		Host.waitFor(() -> text(member, R.id.member_name).equals("王工"));
		assertEquals("软件工程师", text(member, R.id.member_job_position));
		assertEquals("研发部", text(member, R.id.member_job_department));
		// On another member's profile the sign-in button is gone and the edit button is hidden.
		assertEquals(View.GONE, member.findViewById(R.id.member_attendance_button).getVisibility());
		assertEquals(View.INVISIBLE, member.findViewById(R.id.member_data_Modify).getVisibility());
	}

	@Test
	public void aManagerOpensAMembersToDosFromTheDepartment() throws Exception {
		// Seen by the manager, member 王工 has exactly one to-do, 拜访客户.
		LinearLayout rows = rows(membersToDos(login("1001", "123456")).get());
		assertEquals(1, rows.getChildCount());
		row(rows, R.id.pending_item_title, "拜访客户");
	}

	@Test
	public void backFromAMembersWorksTheManagersOwnWorksAreHis() throws Exception {
		ActivityController<MainTabActivity> main = login("1001", "123456");
		tap(member(main, "王工").findViewById(R.id.work_btn));
		ActivityController<EventInforActivity> works = next(main);
		row(rows(works.get(), R.id.eventinfor_Linearview), R.id.pending_item_title, "协助联调接口");
		// After going back, the works category must list the manager's own works, not the
		// member's, and show the new button again.
		back(works, main);

		ActivityController<EventInforActivity> mine = category(main, R.id.event_work_layout);
		row(rows(mine.get(), R.id.eventinfor_Linearview), R.id.pending_item_title, "整理客户资料");
		assertEquals(View.VISIBLE, mine.get().findViewById(R.id.eventinfor_build_button).getVisibility());
	}

	@Test
	public void aSignInSendsThePhonesPositionToTheServer() throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		fix.setAccuracy(25);
		LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		// The GPS provider is enabled and its last fix is set, so the sign-in reads these
		// coordinates.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "上海市黄浦区人民大道200号");
		LocationClient client = ((PushApplication) RuntimeEnvironment.getApplication()).mLocationClient;
		// The location client keeps its Geocoder in a private field, reached by reflection so its
		// shadow can return the one address.
		Field geocoder = LocationClient.class.getDeclaredField("geocoder");
		geocoder.setAccessible(true);
		shadowOf((Geocoder) geocoder.get(client)).setFromLocation(List.of(address));

		MyInforActivity profile = myProfile(login("1003", "123456"), "王工").get();
		profile.findViewById(R.id.member_attendance_button).performClick();
		Host.waitFor(() -> profile.getString(R.string.signIn_Sucess).equals(ShadowToast.getTextOfLatestToast()));
		List<JSONObject> signIns = Host.SERVER.signIns("1003");
		assertEquals(1, signIns.size());
		// The server stores the coordinates as strings equal to the fix's values, and the geocoded
		// address line as it was sent.
		assertEquals("31.2304", signIns.get(0).getString("lat"));
		assertEquals("121.4737", signIns.get(0).getString("lon"));
		assertEquals("上海市黄浦区人民大道200号", signIns.get(0).getString("address"));
	}

	@Test
	public void aSecondSignInTheSameDayIsRefused() throws Exception {
		// A sign-in already recorded for 1003 makes the button's sign-in get refused with the
		// signIn_time toast, and the server count stays at 1.
		InterfaceSytanex.GetInterfaceSytanex(RuntimeEnvironment.getApplication()).SignIn("1", "1003", "121.4", "31.2",
				"30", "");
		MyInforActivity profile = myProfile(login("1003", "123456"), "王工").get();
		profile.findViewById(R.id.member_attendance_button).performClick();
		Host.waitFor(() -> profile.getString(R.string.signIn_time).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, Host.SERVER.signIns("1003").size());
	}

	@Test
	public void aProfileThatDidNotLoadOpensNoEditor() throws Exception {
		ActivityController<MainTabActivity> main = login("1003", "123456");
		ConnectivityManager net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Wi-Fi and mobile are both marked disconnected after login, so the profile's request
		// fails.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
			shadowOf(net).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
					false, NetworkInfo.State.DISCONNECTED));
		tab(main, R.id.linear_info).findViewById(R.id.rela_change).performClick();
		MyInforActivity profile = AppTest.<MyInforActivity>next(main).get();
		Host.waitFor(() -> true);
		// Without loaded data the edit button only shows a toast, and Host.started() shows that no
		// screen was started.
		profile.findViewById(R.id.member_data_Modify).performClick();
		assertEquals("数据获取失败，请稍后再试。", ShadowToast.getTextOfLatestToast());
		assertNull(Host.started());
	}

	@Test
	public void aStatusChangeShowsOnTheProfile() throws Exception {
		ActivityController<MyInforActivity> profile = myProfile(login("1003", "123456"), "王工");
		assertEquals(R.drawable.login_state_working, icon(profile.get(), R.id.member_login_state));
		ActivityController<MemberDataModifyActivity> modify = edit(profile);
		MemberDataModifyActivity edit = modify.get();
		assertEquals("负责客户端开发", text(edit, R.id.member_change_duties));
		// Row 2 switches the form's icon to travel at once, before any save.
		status(edit.findViewById(R.id.member_change_login_state), 2);
		assertEquals(R.drawable.login_state_travel, icon(edit, R.id.member_change_login_state));
		saveDuties(modify, profile, "出差上海，负责客户现场部署");
		// After the save the profile shows the travel icon, so the status was sent along with the
		// duties.
		assertEquals(R.drawable.login_state_travel, icon(profile.get(), R.id.member_login_state));
	}

	@Test
	public void aDutiesOnlyEditKeepsTheStatus() throws Exception {
		// Account 1005 is set to status "2" on the server first; an edit that touches only the
		// duties must keep that status.
		InterfaceSytanex.GetInterfaceSytanex(RuntimeEnvironment.getApplication()).ChangeMemberInfo("1", "1005", "1005",
				"钱销", "2", "", "", "", "负责华东区销售");
		ActivityController<MyInforActivity> profile = myProfile(login("1005", "123456"), "钱销");
		saveDuties(edit(profile), profile, "负责华东区大客户");
		assertEquals(R.drawable.login_state_travel, icon(profile.get(), R.id.member_login_state));
	}

	@Test
	public void aManagersEditOfAMemberReachesTheMembersProfile() throws Exception {
		login("1001", "123456");
		// The manager's edit form is opened directly, with the member's current values passed as
		// extras.
		ManagerModifyActivity edit = Host.<ManagerModifyActivity>open(new Intent(RuntimeEnvironment.getApplication(),
				ManagerModifyActivity.class).putExtra("account", "1003").putExtra("name", "王工").putExtra("userStatus", "0")
				.putExtra("mobile", "13800001003").putExtra("email", "1003@office.example")
				.putExtra("department", "研发部").putExtra("position", "软件工程师").putExtra("duties", "负责客户端开发")).get();
		edit.onWindowFocusChanged(true);
		status(edit.findViewById(R.id.member_modify_login_state), 3);
		((EditText) edit.findViewById(R.id.member_modify_duties)).setText("休假一周");
		edit.findViewById(R.id.member_modify_commit).performClick();
		Host.waitFor(edit::isFinishing);

		// The member's record is read back from the server: status "3" from row 3, and the duties
		// stored as userPosInfo.
		JSONObject member = new JSONObject(InterfaceSytanex.GetInterfaceSytanex(edit).MyInforData("1003", "1"))
				.getJSONObject("data");
		assertEquals("3", member.getString("userStatus"));
		assertEquals("休假一周", member.getString("userPosInfo"));
		// The logged-in manager keeps his own name, so editing another member does not overwrite
		// the user's data.
		assertEquals("张总", BaseActivity.userData.GetName());
	}

	@Test
	public void aReceivingWindowIsStoredOnceTheServerAcceptsIt() throws Exception {
		SetTime window = window(login("1003", "123456"));
		// Picking 9:30 shows "09:30" and stores it locally padded, while the server gets "9:30",
		// the unchanged end as "22:0" and is_open 1.
		window.findViewById(R.id.stime).performClick();
		pick(9, 30);
		Host.waitFor(() -> text(window, R.id.stime_tv).equals("09:30"));
		assertEquals("09:30", PushApplication.getInstance().getSpUtil().getStime());
		JSONObject stored = Host.SERVER.pushSettings("1003");
		assertEquals("9:30", stored.getString("s_time"));
		assertEquals("22:0", stored.getString("e_time"));
		assertEquals(1, stored.getInt("is_open"));
	}

	@Test
	public void anEndPickedBeforeTheStartIsAcceptedKeepsBoth() throws Exception {
		SetTime window = window(login("1003", "123456"));
		window.findViewById(R.id.stime).performClick();
		TimePickerDialog start = (TimePickerDialog) ShadowDialog.getLatestDialog();
		start.updateTime(9, 30);
		start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the start's click waits in the looper, so the end is picked before the start's reply
		window.findViewById(R.id.etime).performClick();
		pick(21, 0);
		Host.settle();
		assertEquals("09:30", text(window, R.id.stime_tv));
		assertEquals("21:00", text(window, R.id.etime_tv));
		assertEquals("09:30", PushApplication.getInstance().getSpUtil().getStime());
	}

	@Test
	public void anEndBeforeTheStartIsRefused() throws Exception {
		SetTime window = window(login("1003", "123456"));
		window.findViewById(R.id.etime).performClick();
		// 7:00 comes before the start, so the pick is refused on the phone: the end stays 22:00
		// and the server gets no settings.
		pick(7, 0);
		assertEquals("结束时间不能小于起始时间！", ShadowToast.getTextOfLatestToast());
		assertEquals("22:00", text(window, R.id.etime_tv));
		assertNull(Host.SERVER.pushSettings("1003"));
	}
}
