/* Stand-in for the office server's state and API (ports 1-18, 51 and setpush of contract.md): users, groups and works held in memory, every reply computed from them. Not thread-safe: OfficeServer calls it under its own lock. */
package com.sytanex.oa.stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Office {
	static final String DEFAULT_VERSION = "V0.0.4.3";
	private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final Pattern DATE = Pattern.compile("\\s*(\\d{4})[-/.](\\d{1,2})[-/.](\\d{1,2})(?:[ T]+(\\d{1,2}):(\\d{1,2})(?::\\d{1,2}(?:\\.\\d+)?)?)?\\s*");
	private static final Pattern ENCODED = Pattern.compile("%[0-9A-Fa-f]{2}");
	private static final String[] LABEL = {"工作", "下发工作", "协助工作", "会议", "公告", "总结", "审批"};
	private static final String[] WEEKDAY = {"一", "二", "三", "四", "五", "六", "日"};
	private static final String DOING = "doing";

	static final class User {
		String account, name, group, isManage, rootManage, phone, email, pos, posInfo, status = "0", dj = "0", tg = "0", password = "123456";
	}

	record Group(String id, String name, String parent) {}

	static final class Plan {
		int id, fid;
		boolean parent;
		String cls, type = "0", title, content, creator, executor, stime, etime, reason, addtime, state, text;
		String reqTime, reqTarget, reqReason, ciStart = "", recycle = "", statues = "1";
		List<String> cc = List.of(), people = List.of();
		final List<JSONObject> log = new ArrayList<>();
		final List<String[]> files = new ArrayList<>();
	}

	private final String baseUrl;
	String version;
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, Group> groups = new LinkedHashMap<>();
	private final TreeMap<Integer, Plan> plans = new TreeMap<>();
	private final Map<String, List<JSONObject>> signIns = new HashMap<>();
	private final Map<String, JSONObject> push = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private int nextId;

	Office(String baseUrl) {
		this.baseUrl = baseUrl;
		reset();
	}

	void reset() {
		users.clear();
		groups.clear();
		plans.clear();
		signIns.clear();
		push.clear();
		files.clear();
		nextId = 1;
		version = DEFAULT_VERSION;
		for (String[] g : new String[][] {{"1", "总经办", null}, {"2", "研发部", "1"}, {"3", "市场部", "1"}, {"4", "测试组", "2"}})
			groups.put(g[0], new Group(g[0], g[1], g[2]));
		user("1001", "张总", "1", "1", "1", "总经理", "全面负责公司经营管理");
		user("1002", "李经理", "2", "1", "0", "研发经理", "负责研发部日常管理");
		user("1003", "王工", "2", "0", "0", "软件工程师", "负责客户端开发");
		user("1004", "赵测", "4", "0", "0", "测试工程师", "负责功能测试");
		user("1005", "钱销", "3", "0", "0", "销售专员", "负责华东区销售");
		LocalDate d = LocalDate.now();
		String s = at(d, 9, 0), e = at(d.plusDays(3), 18, 0);
		List<String> none = List.of();
		files.put("plan.txt", "第二季度研发计划\n1. 完成客户端改版\n2. 完成接口联调\n".getBytes(StandardCharsets.UTF_8));
		create("1002", "0", "0", "编写季度计划", "整理第二季度研发计划并提交", List.of("1002"), none, s, e, "", "", "")
				.files.add(new String[] {"plan.txt", baseUrl + "/files/plan.txt"});
		create("1001", "1", "0", "客户端版本发布", "完成新版本的测试与发布", List.of("1002", "1003"), none, s, e, "", "", "");
		create("1003", "2", "0", "协助联调接口", "请协助完成登录接口联调", List.of("1002"), none, s, e, "", "", "");
		create("1001", "3", "0", "周例会", "讨论本周工作进度", List.of("1002", "1003"), none, at(d.plusDays(1), 14, 0), at(d.plusDays(1), 16, 0), "三楼会议室", "", "");
		create("1001", "4", "0", "放假通知", "劳动节放假三天", List.of("1002", "1003"), none, at(d.plusDays(2), 9, 0), "", "", "", "");
		create("1002", "5", "0", "上周工作总结", "完成了接口设计与评审", none, none, s, e, "", "", "");
		create("1003", "6", "0", "采购测试手机", "申请采购两台测试手机", List.of("1002"), none, "", "", "", "", "");
		create("1002", "0", "1", "每周代码评审", "评审本周提交的代码", none, none, s, at(d.plusDays(30), 18, 0), "", "09:00:00", "1,3,5");
		create("1002", "0", "1", "每日站会", "同步每日进度", none, none, at(d.minusDays(10), 9, 0), at(d.minusDays(2), 18, 0), "", "09:30:00", "1,2,3,4,5");
		create("1001", "0", "0", "整理客户资料", "整理重点客户资料", List.of("1001"), List.of("1003"), s, e, "", "", "");
	}

	private void user(String acc, String name, String group, String manage, String root, String pos, String info) {
		User u = new User();
		u.account = acc;
		u.name = name;
		u.group = group;
		u.isManage = manage;
		u.rootManage = root;
		u.phone = "1380000" + acc;
		u.email = acc + "@office.example";
		u.pos = pos;
		u.posInfo = info;
		users.put(acc, u);
	}

	byte[] file(String name) {
		return files.get(name);
	}

	List<JSONObject> signIns(String account) {
		return new ArrayList<>(signIns.getOrDefault(account, List.of()));
	}

	void setPassword(String account, String password) {
		users.get(account).password = password;
	}

	JSONObject pushSettings(String account) throws JSONException {
		JSONObject o = push.get(account);
		return o == null ? null : new JSONObject(o.toString());
	}

	JSONObject setPush(JSONObject d) throws JSONException {
		if (d == null)
			return new JSONObject().put("code", 20);
		String acc = d.optString("number");
		if (!users.containsKey(acc))
			return new JSONObject().put("code", 11);
		push.put(acc, obj("is_open", d.opt("is_open"), "s_time", d.optString("s_time"), "e_time", d.optString("e_time")));
		return new JSONObject().put("code", 0);
	}

	JSONObject call(int port, JSONObject d) throws JSONException {
		String me = d.optString("number");
		switch (port) {
		case 1: return login(d);
		case 2: return pending(me, d);
		case 3: return events(me, d);
		case 4: return detail(me, d);
		case 5: return eventDetail(d);
		case 51: return meetingNotice(d);
		case 6: return myInfo(me);
		case 7: return staff(me, d);
		case 8: return users.containsKey(me) ? ok(members(null, true)) : code("11");
		case 9: return superiors(me);
		case 10: return put(d);
		case 11: return changeStatus(me, d);
		case 12: return users.containsKey(me) ? ok(members(me, false)) : code("11");
		case 13: return changeMember(me, d);
		case 14: return manageChange(me, d);
		case 15: return signIn(me, d);
		case 16: return circles(me, d);
		case 17: return circleOpen(me, d);
		case 18: return circleInfo(d);
		default: return code("20");
		}
	}

	private JSONObject login(JSONObject d) throws JSONException {
		User u = users.get(d.optString("number"));
		if (u == null)
			return code("12");
		if (!u.password.equals(d.optString("password")))
			return code("13");
		String url = version.equals(d.optString("version")) ? "" : baseUrl + "/OfficeApp.apk";
		return ok(obj("number", u.account, "truename", u.name, "company", "1", "groupname", groups.get(u.group).name(),
				"isManage", u.isManage, "rootManage", u.rootManage, "photo", photo(u.account), "url", url));
	}

	private JSONObject pending(String me, JSONObject d) throws JSONException {
		List<Plan> rows = new ArrayList<>();
		for (Plan p : plans.descendingMap().values())
			if ((isWork(p) && !p.parent && !periodic(p) && me.equals(p.executor)) || !action(p, me).equals("0"))
				rows.add(p);
		return rows(page(rows, d), null);
	}

	private JSONObject events(String me, JSONObject d) throws JSONException {
		String type = d.optString("type");
		List<Plan> rows = new ArrayList<>();
		for (Plan p : plans.descendingMap().values()) {
			boolean mine = me.equals(p.creator), in = p.people.contains(me);
			boolean show = switch (type) {
			case "1" -> isWork(p) && !periodic(p) && (p.parent ? mine : me.equals(p.executor) || (p.fid == 0 && mine));
			case "3" -> p.cls.equals("3") && (mine || in || p.cc.contains(me));
			case "4", "6" -> p.cls.equals(type) && (mine || in);
			case "5" -> p.cls.equals("5") && mine;
			case "7" -> p.fid == 0 && p.cc.contains(me);
			default -> false;
			};
			if (show)
				rows.add(p);
		}
		return rows(page(rows, d), type);
	}

	private JSONObject rows(List<Plan> list, String type) throws JSONException {
		JSONArray a = new JSONArray();
		for (Plan p : list) {
			// multi-executor parents and meetings open PendingInforActivity (port 5 / 51), the rest port 4
			String total = p.parent || ("3".equals(type) && p.cls.equals("3")) ? "1" : "0";
			a.put(obj("plan_id", id(p), "plan_class", LABEL[p.cls.charAt(0) - '0'], "plan_file", String.valueOf(p.files.size()),
					"user_photo", photo(p.creator), "plan_title", p.title, "plan_content", p.content, "plan_statues", p.text,
					"plan_addusername", name(p.creator), "plan_addtime", p.addtime, "plan_total", total,
					"plan_fid", String.valueOf(p.fid != 0 ? p.fid : p.id), "plan_inid", id(p)));
		}
		return ok(a);
	}

	private JSONObject detail(String me, JSONObject d) throws JSONException {
		Plan p = plan(d.optString("plan_id"));
		if (p == null)
			return code("16");
		JSONArray log = new JSONArray();
		for (JSONObject l : p.log)
			log.put(l);
		return ok(obj("plan_info", info(p, me), "plan_log", log, "plan_file", files(p)));
	}

	private JSONObject eventDetail(JSONObject d) throws JSONException {
		Plan p = plan(d.optString("plan_fid"));
		if (p == null)
			return code("17");
		JSONArray log = new JSONArray();
		for (Plan c : children(p))
			log.put(obj("con", c.text, "plan_id", id(c), "res", c.reqReason == null ? "null" : c.reqReason));
		return ok(obj("plan_info", info(p, null), "plan_log", log, "plan_file", p.files.isEmpty() ? "" : files(p)));
	}

	private JSONObject meetingNotice(JSONObject d) throws JSONException {
		Plan p = plan(d.optString("plan_id"));
		if (p == null)
			p = plan(d.optString("in_id"));
		if (p == null)
			return code("16");
		return ok(obj("plan_info", info(p, null), "plan_log", new JSONArray(), "plan_file", p.files.isEmpty() ? "" : files(p)));
	}

	private JSONObject info(Plan p, String viewer) throws JSONException {
		List<String> exe = new ArrayList<>();
		if (p.parent)
			for (Plan c : children(p))
				exe.add(c.executor);
		else if (!p.people.isEmpty())
			exe.addAll(p.people);
		else
			exe.add(p.executor != null ? p.executor : p.creator);
		return obj("plan_id", id(p), "plan_title", p.title, "addName", name(p.creator), "addName_imid", p.creator,
				"plan_stime", p.cls.equals("6") ? "vansign" : p.stime, "plan_etime", p.etime, "exeName", names(exe),
				"copyName", names(p.cc), "plan_content", p.content, "plan_statues", p.text, "action", action(p, viewer),
				"plan_addtime", p.addtime, "plan_reason", p.reason);
	}

	private JSONArray files(Plan p) throws JSONException {
		JSONArray a = new JSONArray();
		for (String[] f : p.files)
			a.put(obj("file_name", f[0], "file_path", f[1]));
		return a;
	}

	private String action(Plan p, String me) {
		if (me == null || me.isEmpty())
			return "0";
		if (!p.parent && me.equals(p.executor)) {
			if (p.state.equals(DOING))
				return "1";
			if (p.state.equals("assist_wait"))
				return "5";
		}
		if (me.equals(p.creator) && p.state.equals("cancel_req"))
			return "2";
		if (me.equals(p.creator) && p.state.equals("delay_req"))
			return "3";
		if (p.state.equals("approval_wait") && p.people.contains(me))
			return "4";
		if (p.state.equals("transfer_req") && me.equals(p.reqTarget))
			return "5";
		return "0";
	}

	private JSONObject myInfo(String me) throws JSONException {
		User u = users.get(me);
		if (u == null)
			return code("11");
		return ok(obj("userPhoto", photo(u.account), "userId", u.account, "userName", u.name, "userGroupName", groups.get(u.group).name(),
				"userPos", u.pos, "userPhone", u.phone, "userEmail", u.email, "userPosInfo", u.posInfo, "userStatus", u.status,
				"userDj", u.dj, "userTg", u.tg));
	}

	private JSONObject staff(String me, JSONObject d) throws JSONException {
		String gid = d.optString("group_id");
		Group g = gid.isEmpty() || gid.equals("0") ? groups.values().iterator().next() : groups.get(gid);
		if (g == null)
			return code("11");
		// statue "1" (issue down) offers only staff members, never the requester
		boolean down = d.optString("statue").equals("1");
		JSONArray us = new JSONArray(), cs = new JSONArray();
		for (User u : users.values())
			if (u.group.equals(g.id()) && listed(u, me, down))
				us.put(obj("user_truename", u.name, "user_photo", photo(u.account), "user_imid", u.account));
		for (Group c : groups.values())
			if (g.id().equals(c.parent()))
				cs.put(obj("group_name", c.name(), "group_userCount", String.valueOf(count(c, me, down)), "group_id", c.id()));
		return ok(obj("group_name", g.name(), "group_id", g.id(), "group_userCount", String.valueOf(count(g, me, down)),
				"group_childGroup", String.valueOf(cs.length()), "group_userInfo", us.length() == 0 ? "" : us,
				"group_child", cs.length() == 0 ? "" : cs));
	}

	private static boolean listed(User u, String me, boolean down) {
		return !down || (u.isManage.equals("0") && !u.account.equals(me));
	}

	private int count(Group g, String me, boolean down) {
		int n = 0;
		for (User u : users.values())
			if (u.group.equals(g.id()) && listed(u, me, down))
				n++;
		for (Group c : groups.values())
			if (g.id().equals(c.parent()))
				n += count(c, me, down);
		return n;
	}

	private JSONArray members(String except, boolean full) throws JSONException {
		JSONArray a = new JSONArray();
		for (User u : users.values())
			if (!u.account.equals(except))
				a.put(full ? obj("user_photo", photo(u.account), "user_truename", u.name, "user_imid", u.account, "user_isgroupmanage", u.isManage)
						: obj("user_truename", u.name, "user_imid", u.account));
		return a;
	}

	private JSONObject superiors(String me) throws JSONException {
		User u = users.get(me);
		if (u == null)
			return code("11");
		List<String> chain = new ArrayList<>();
		for (Group g = groups.get(u.group); g != null; g = g.parent() == null ? null : groups.get(g.parent()))
			chain.add(g.id());
		JSONArray a = new JSONArray();
		for (User s : users.values())
			if (s != u && s.isManage.equals("1") && chain.contains(s.group))
				a.put(obj("user_photo", photo(s.account), "user_truename", s.name, "user_imid", s.account));
		return ok(a);
	}

	private JSONObject put(JSONObject d) throws JSONException {
		String creator = d.optString("user_imid"), cls = d.optString("plan_class", "0");
		String title = dec2(d.optString("plan_title")).trim();
		List<String> exe = csv(d.optString("plan_exeuserid")), cc = csv(d.optString("plan_send"));
		if (!users.containsKey(creator) || !cls.matches("[0-6]") || title.isEmpty() || !users.keySet().containsAll(exe)
				|| !users.keySet().containsAll(cc))
			return code("20");
		Plan p = create(creator, cls, d.optString("plan_type"), title, dec2(d.optString("plan_content")), exe, cc,
				normDate(d.optString("plan_stime")), normDate(d.optString("plan_etime")), dec2(d.optString("plan_reason")),
				normTime(d.optString("ci_startime")), d.optString("cl_recycle").replace(" ", ""));
		return code(p == null ? "20" : "0");
	}

	private Plan create(String creator, String cls, String type, String title, String content, List<String> exe, List<String> cc,
			String stime, String etime, String reason, String ciStart, String recycle) {
		int c = cls.charAt(0) - '0';
		boolean periodic = "1".equals(type);
		if (!periodic && c != 5 && exe.isEmpty())
			return null;
		Plan p = plan(creator, cls, title, content, cc, stime, etime, reason);
		if (periodic) {
			p.type = "1";
			p.executor = creator;
			p.ciStart = ciStart;
			p.recycle = recycle;
			set(p, "circle", "进行中");
		} else if (c <= 2 && exe.size() > 1) {
			// the creator's parent plan holds one leaf child per executor
			p.parent = true;
			set(p, "parent", "已下发");
			for (String x : exe) {
				Plan k = plan(creator, cls, title, content, cc, stime, etime, reason);
				k.fid = p.id;
				k.executor = x;
				set(k, c == 2 ? "assist_wait" : DOING, c == 2 ? "待接受" : "进行中");
			}
		} else if (c <= 2) {
			p.executor = exe.get(0);
			set(p, c == 2 ? "assist_wait" : DOING, c == 2 ? "待接受" : "进行中");
		} else {
			p.people = exe;
			set(p, c == 6 ? "approval_wait" : "info", c == 6 ? "待审核" : c == 5 ? "已提交" : "已发布");
		}
		return p;
	}

	private Plan plan(String creator, String cls, String title, String content, List<String> cc, String stime, String etime, String reason) {
		Plan p = new Plan();
		p.id = nextId++;
		p.cls = cls;
		p.title = title;
		p.content = content;
		p.creator = creator;
		p.cc = cc;
		p.stime = stime;
		p.etime = etime;
		p.reason = reason;
		p.addtime = now();
		log(p, creator, "创建了工作");
		plans.put(p.id, p);
		return p;
	}

	private JSONObject changeStatus(String me, JSONObject d) throws JSONException {
		Plan p = plan(d.optString("plan_id"));
		if (p == null)
			return code("19");
		if (!users.containsKey(me))
			return code("20");
		String why = dec2(d.optString("contents"));
		String c = transition(p, me, d.optString("plan_statue"), why, d);
		if (c.equals("0"))
			log(p, me, why.isEmpty() ? p.text : why);
		return code(c);
	}

	private String transition(Plan p, String me, String st, String why, JSONObject d) {
		boolean exe = !p.parent && me.equals(p.executor), cre = me.equals(p.creator);
		boolean self = p.creator.equals(p.executor), doing = p.state.equals(DOING) && exe;
		switch (st) {
		case "200":
			if (!doing)
				return "20";
			LocalDateTime end = parse(p.etime);
			set(p, "done", end == null || !LocalDateTime.now().isAfter(end) ? "已完成(按时完成)" : "已完成(延迟完成)");
			return "0";
		case "20":
			if (!doing || self)
				return "20";
			p.reqReason = why;
			set(p, "cancel_req", "申请取消中");
			return "0";
		case "30":
			if (!(doing && self) && !(cre && p.state.equals("cancel_req")))
				return "20";
			set(p, "canceled", "已取消");
			return "0";
		case "35":
			if (!cre || !p.state.equals("cancel_req"))
				return "20";
			set(p, DOING, "取消不通过");
			return "0";
		case "40": {
			LocalDateTime t = parse(d.optString("latertime"));
			if (!doing || self || t == null)
				return "20";
			p.reqTime = t.format(FMT);
			p.reqReason = why;
			set(p, "delay_req", "申请延迟中");
			return "0";
		}
		case "45": {
			LocalDateTime t = parse(d.optString("latertime"));
			if (doing && self && t != null)
				p.etime = t.format(FMT);
			else if (cre && p.state.equals("delay_req"))
				p.etime = p.reqTime;
			else
				return "20";
			set(p, DOING, "进行中");
			return "0";
		}
		case "46":
			if (!cre || !p.state.equals("delay_req"))
				return "20";
			set(p, DOING, "延迟未通过");
			return "0";
		case "49": {
			String t = d.optString("turesuer");
			if (!doing || !users.containsKey(t))
				return "20";
			if (t.equals(p.creator))
				return "24";
			if (t.equals(p.executor))
				return "25";
			for (Plan s : plans.values())
				if (p.fid != 0 && s.fid == p.fid && t.equals(s.executor))
					return "25";
			p.reqTarget = t;
			p.reqReason = why;
			set(p, "transfer_req", "申请转移中");
			return "0";
		}
		case "50":
		case "55":
			boolean yes = st.equals("50");
			if (p.state.equals("transfer_req") && me.equals(p.reqTarget)) {
				if (yes)
					p.executor = p.reqTarget;
				p.reqTarget = null;
				set(p, DOING, yes ? "转移成功" : "转移不通过");
			} else if (exe && p.state.equals("assist_wait"))
				set(p, yes ? DOING : "refused", yes ? "进行中" : "不同意协助");
			else
				return "20";
			return "0";
		case "70":
		case "80":
			if (!p.state.equals("approval_wait") || !p.people.contains(me))
				return "20";
			set(p, st.equals("70") ? "approved" : "rejected", st.equals("70") ? "审核通过" : "审核未通过");
			return "0";
		default:
			return "20";
		}
	}

	private JSONObject changeMember(String me, JSONObject d) throws JSONException {
		User actor = users.get(me), u = users.get(d.optString("user_imid"));
		if (actor == null || u == null)
			return code("11");
		if (actor != u && !actor.isManage.equals("1"))
			return code("20");
		String st = d.optString("now_start"), info = dec2(d.optString("user_positionInfo"));
		if (!st.matches("[0-4]"))
			return code("20");
		if (st.equals(u.status) && info.equals(u.posInfo))
			return code(actor == u ? "21" : "22");
		u.status = st;
		u.posInfo = info;
		return code("0");
	}

	private JSONObject manageChange(String me, JSONObject d) throws JSONException {
		User actor = users.get(me), u = users.get(d.optString("user_imid"));
		if (actor == null || u == null)
			return code("11");
		if (actor != u && !actor.isManage.equals("1"))
			return code("20");
		String st = d.optString("now_start", u.status);
		if (!st.matches("[0-4]"))
			return code("20");
		// absent keys (and an empty name) leave the field as it is
		String name = dec2(d.optString("true_name")).trim();
		String[] now = {name.isEmpty() ? u.name : name, st, d.optString("user_phone", u.phone), d.optString("email", u.email),
				d.has("position") ? dec2(d.optString("position")) : u.pos,
				d.has("position_info") ? dec2(d.optString("position_info")) : u.posInfo};
		String[] old = {u.name, u.status, u.phone, u.email, u.pos, u.posInfo};
		if (Arrays.equals(now, old))
			return code("22");
		u.name = now[0];
		u.status = now[1];
		u.phone = now[2];
		u.email = now[3];
		u.pos = now[4];
		u.posInfo = now[5];
		return code("0");
	}

	private JSONObject signIn(String me, JSONObject d) throws JSONException {
		if (!users.containsKey(me))
			return code("11");
		List<JSONObject> list = signIns.computeIfAbsent(me, k -> new ArrayList<>());
		String today = LocalDate.now().toString();
		for (JSONObject r : list)
			if (r.optString("time").startsWith(today))
				return code("23");
		list.add(obj("lon", d.optString("lon"), "lat", d.optString("lat"), "radius", d.optString("radius"),
				"address", dec2(d.optString("address")), "time", now()));
		return code("0");
	}

	private JSONObject circles(String me, JSONObject d) throws JSONException {
		List<Plan> rows = new ArrayList<>();
		for (Plan p : plans.descendingMap().values())
			if (periodic(p) && me.equals(p.creator))
				rows.add(p);
		JSONArray a = new JSONArray();
		for (Plan p : page(rows, d))
			a.put(obj("plan_id", id(p), "plan_title", p.title, "plan_addtime", p.addtime, "plan_statues", p.statues, "is_later", later(p)));
		return ok(a);
	}

	private JSONObject circleOpen(String me, JSONObject d) throws JSONException {
		Plan p = plan(d.optString("plan_id"));
		if (p == null || !periodic(p) || !me.equals(p.creator))
			return code("11");
		String s = d.optString("statues");
		if (!s.equals("0") && !s.equals("1"))
			return code("20");
		p.statues = s;
		log(p, me, s.equals("1") ? "开启了周期工作" : "停止了周期工作");
		return code("0");
	}

	private JSONObject circleInfo(JSONObject d) throws JSONException {
		Plan p = plan(d.optString("plan_id"));
		if (p == null || !periodic(p))
			return code("11");
		StringBuilder week = new StringBuilder("每周");
		String sep = "";
		for (String day : csv(p.recycle))
			if (day.matches("[1-7]")) {
				week.append(sep).append(WEEKDAY[day.charAt(0) - '1']);
				sep = "、";
			}
		if (!p.ciStart.isEmpty())
			week.append(' ').append(p.ciStart);
		JSONObject o = obj("plan_id", id(p), "plan_title", p.title, "addName", name(p.creator), "plan_stime", p.stime,
				"plan_etime", p.etime, "plan_weekinfo", week.toString(), "exeName", name(p.executor), "copyName", names(p.cc),
				"plan_content", p.content, "is_later", later(p), "plan_statues", p.statues, "plan_addtime", p.addtime);
		JSONObject flat = new JSONObject(o.toString());
		return ok(o.put("plan_info", flat).put("plan_log", new JSONArray()));
	}

	private String later(Plan p) {
		LocalDateTime end = parse(p.etime);
		return end != null && LocalDateTime.now().isAfter(end) ? "1" : "0";
	}

	private static boolean isWork(Plan p) {
		return p.cls.compareTo("2") <= 0;
	}

	private static boolean periodic(Plan p) {
		return p.type.equals("1");
	}

	private static void set(Plan p, String state, String text) {
		p.state = state;
		p.text = text;
	}

	private void log(Plan p, String actor, String content) {
		try {
			p.log.add(obj("userName", name(actor), "userPhoto", photo(actor), "content", content, "addtime", now()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private List<Plan> children(Plan p) {
		List<Plan> l = new ArrayList<>();
		for (Plan c : plans.values())
			if (c.fid == p.id)
				l.add(c);
		return l;
	}

	private Plan plan(String id) {
		try {
			return plans.get(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private String name(String acc) {
		User u = acc == null ? null : users.get(acc);
		return u == null ? (acc == null ? "" : acc) : u.name;
	}

	private String names(List<String> accs) {
		List<String> l = new ArrayList<>();
		for (String a : accs)
			l.add(name(a));
		return String.join(",", l);
	}

	private static String photo(String acc) {
		return "/photo/" + acc + ".png";
	}

	private static String id(Plan p) {
		return String.valueOf(p.id);
	}

	private static List<String> csv(String s) {
		LinkedHashSet<String> set = new LinkedHashSet<>();
		for (String x : s.split("[,，]"))
			if (!x.trim().isEmpty())
				set.add(x.trim());
		return new ArrayList<>(set);
	}

	private static <T> List<T> page(List<T> all, JSONObject d) {
		int start = Math.max(1, num(d.optString("start"), 1)), limit = num(d.optString("limit"), 5);
		int from = Math.min(start - 1, all.size());
		return all.subList(from, from + (limit <= 0 ? all.size() - from : Math.min(limit, all.size() - from)));
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String now() {
		return LocalDateTime.now().format(FMT);
	}

	private static String at(LocalDate d, int h, int m) {
		return d.atTime(h, m).format(FMT);
	}

	static LocalDateTime parse(String s) {
		Matcher m = s == null ? null : DATE.matcher(s);
		if (m == null || !m.matches())
			return null;
		try {
			return LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
					m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String normDate(String s) {
		LocalDateTime t = parse(s);
		return t == null ? s.trim() : t.truncatedTo(ChronoUnit.MINUTES).format(FMT);
	}

	private static String normTime(String s) {
		String[] p = s.trim().split(":");
		if (s.isBlank() || p.length > 3)
			return s.trim();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 3; i++)
			b.append(i > 0 ? ":" : "").append(String.format("%02d", i < p.length ? num(p[i], 0) : 0));
		return b.toString();
	}

	static String formDecode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	// The app URLEncoder-encodes titles, contents, reasons etc.; the data decoding normally undoes that already,
	// so these are decoded once more only while %XX escapes remain (a typed '+' or '%' then survives).
	static String dec2(String s) {
		return ENCODED.matcher(s).find() ? formDecode(s) : s;
	}

	private static JSONObject code(String c) throws JSONException {
		return new JSONObject().put("code", c);
	}

	private static JSONObject ok(Object data) throws JSONException {
		return code("0").put("data", data);
	}

	static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
		return o;
	}
}
