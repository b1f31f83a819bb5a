// 替身（stand-in）：代替 App 的业务服务器（R.string.host_url），只供本地运行与测试，不是项目本身的一部分。
package com.lornera.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 服务器替身：启动时从 stubs/server/data.json（可用系统属性 stubserver.data 改路径）读入数据，
 * 在 127.0.0.1 上应答 /api/&lt;name&gt;（POST 表单或查询串，回 JSON），以及轮播图和下载页。
 * 每个请求打印一行日志。测试通过 {@link #state()} 读取当前数据（报警、查岗、上报等）。
 */
public class StubServer {

	/** 数据文件的全部内容；载入时把“几分钟前”换算成绝对时间。字段公开，测试可直接读。 */
	public static class State {
		public String newestVersion;
		public Map<String, String> alarmTypes; // 报警代码 -> 名称
		public Map<String, String> banners; // 图片名 -> 颜色 #RRGGBB
		public List<User> users;
		public List<Corp> corps;
		public List<Team> teams;
		public List<Vehicle> vehicles;
		public List<Alarm> alarms;
		public List<CheckMessage> checkMessages;
		public List<Track> tracks;
		public List<Map<String, String>> reports; // 安装上报的表单
	}

	public static class User {
		public int userId;
		public String username, password, businessLicense;
		public List<Integer> corpIds;
	}

	public static class Corp {
		public int companyid;
		public String corpName;
	}

	public static class Team {
		public String teamID, name;
		public int corpId;
	}

	public static class Vehicle {
		public String vehicleId, teamID, number, plateColor, lat, lon, speed, direction, terminalID, simnumber, driver,
				oil, mileage, acc, renewalT, cTemp;
		public int pkId, onLineStatus, locatedStatus;
		public int fixAgo; // 最后定位在几分钟前
		public long fixTime;
	}

	public static class Alarm {
		public String id, vehicleId, code, source, location, remark, handleTime;
		public int status; // 0 未处理，1 已处理
		public int ago, handleAgo; // 几分钟前
		public long time;
	}

	public static class CheckMessage {
		public String uniqueID, businessLicense, content, reply;
		public boolean answered;
		public int ago, replyUserId;
		public long time;
	}

	public static class Track {
		public String vehicleId;
		public List<Point> points;
	}

	public static class Point {
		public String lat, lon, speed, location;
		public int ago;
		public long time;
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static volatile State state;

	/** 当前（最近一次 start 载入的）数据，请求所做的修改都在其中。 */
	public static State state() {
		return state;
	}

	public static HttpServer start(int port) throws IOException {
		State s;
		try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json")),
				StandardCharsets.UTF_8)) {
			s = GSON.fromJson(r, State.class);
		}
		long now = System.currentTimeMillis();
		for (Vehicle v : s.vehicles) {
			v.fixTime = now - v.fixAgo * 60000L;
		}
		for (Alarm a : s.alarms) {
			a.time = now - a.ago * 60000L;
			if (a.status == 1) {
				a.handleTime = format("yyyy-MM-dd HH:mm:ss", now - a.handleAgo * 60000L);
			}
		}
		for (CheckMessage m : s.checkMessages) {
			m.time = now - m.ago * 60000L;
		}
		for (Track t : s.tracks) {
			for (Point p : t.points) {
				p.time = now - p.ago * 60000L;
			}
			t.points.sort((a, b) -> Long.compare(a.time, b.time));
		}
		if (s.reports == null) {
			s.reports = new ArrayList<Map<String, String>>();
		}
		state = s;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", StubServer::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		start(port);
		System.out.println("StubServer listening on http://127.0.0.1:" + port + "/");
	}

	// ---------------------------------------------------------------- 请求分发

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = params(ex);
		int status = 200;
		String type = "application/json; charset=UTF-8";
		byte[] body;
		String note;
		synchronized (StubServer.class) {
			Map<String, Object> reply = null;
			if (path.startsWith("/api/")) {
				try {
					reply = api(path.substring(5), p);
				} catch (RuntimeException e) {
					reply = reply(1, "参数错误：" + e);
				}
			}
			if (reply != null) {
				body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
				note = "code=" + reply.get("code");
			} else if (path.equals("/download.html")) {
				type = "text/html; charset=UTF-8";
				body = ("<html><head><meta charset=\"UTF-8\"><title>下载</title></head><body><h1>客运监控</h1><p>最新版本：v"
						+ state.newestVersion + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
				note = "html";
			} else if (state.banners.containsKey(path.substring(1))) {
				type = "image/jpeg";
				body = image(state.banners.get(path.substring(1)));
				note = "jpeg";
			} else {
				status = 404;
				type = "text/plain; charset=UTF-8";
				body = "not found".getBytes(StandardCharsets.UTF_8);
				note = "not found";
			}
		}
		System.out.println("[StubServer] " + ex.getRequestMethod() + " " + path + " " + p + " -> " + status + " " + note);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** 查询串与表单体中的参数（UTF-8）。 */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** 返回 null 表示没有这个接口。 */
	private static Map<String, Object> api(String name, Map<String, String> p) {
		switch (name) {
		case "login": return login(p);
		case "GetBusinessLicense": return businessLicense(p);
		case "GetPlatformMsgInfo": return platformMsgInfo(p);
		case "PlatformMsgReply": return platformMsgReply(p);
		case "versionCheck": return versionCheck(p);
		case "onlineCount": return onlineCount(p);
		case "corpList": return corpList(p);
		case "newcarsList": return newcarsList(p);
		case "carSearch": return carSearch(p);
		case "carDetail": return carDetail(p);
		case "carsList": return carsList(p);
		case "alarmList": return alarmList(p);
		case "alarmDetail": return alarmDetail(p);
		case "alarmHandle": return alarmHandle(p);
		case "installList": return installList(p);
		case "trackHistory": return trackHistory(p);
		default: return null;
		}
	}

	// ---------------------------------------------------------------- 接口

	private static Map<String, Object> login(Map<String, String> p) {
		for (User u : state.users) {
			if (u.username.equals(p.get("username"))) {
				if (!u.password.equals(p.get("password"))) {
					return reply(1, "密码错误");
				}
				Map<String, Object> r = reply(0, "登录成功");
				r.put("userId", u.userId);
				return r;
			}
		}
		return reply(1, "用户不存在");
	}

	private static Map<String, Object> businessLicense(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return reply(1, "用户不存在");
		}
		Map<String, Object> r = reply(0, "成功");
		r.put("businessLicense", u.businessLicense);
		return r;
	}

	private static Map<String, Object> platformMsgInfo(Map<String, String> p) {
		CheckMessage oldest = null;
		for (CheckMessage m : state.checkMessages) {
			if (!m.answered && m.businessLicense.equals(p.get("businessLicense"))
					&& (oldest == null || m.time < oldest.time)) {
				oldest = m;
			}
		}
		if (oldest == null) {
			return reply(0, "暂无查岗信息");
		}
		Map<String, Object> inner = new LinkedHashMap<String, Object>();
		inner.put("InfoContent", oldest.content);
		inner.put("UniqueID", oldest.uniqueID);
		Map<String, Object> outer = new LinkedHashMap<String, Object>();
		outer.put("message", inner);
		Map<String, Object> r = reply(0, "有新的查岗信息");
		r.put("message", outer);
		return r;
	}

	private static Map<String, Object> platformMsgReply(Map<String, String> p) {
		for (CheckMessage m : state.checkMessages) {
			if (m.uniqueID.equals(p.get("uniqueID"))) {
				m.answered = true;
				m.reply = p.get("replayContent");
				m.replyUserId = toInt(p.get("userId"));
				return reply(0, "应答成功");
			}
		}
		return reply(1, "查岗信息不存在");
	}

	private static Map<String, Object> versionCheck(Map<String, String> p) {
		Map<String, Object> r = reply(0, "成功");
		r.put("count", compareVersions(state.newestVersion, p.get("version")) > 0 ? 1 : 0);
		return r;
	}

	private static Map<String, Object> onlineCount(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return reply(1, "用户不存在");
		}
		int count = 0;
		for (Vehicle v : vehicles(u)) {
			if (v.onLineStatus != 0) {
				count++;
			}
		}
		Map<String, Object> r = reply(0, "成功");
		r.put("count", count);
		return r;
	}

	private static Map<String, Object> corpList(Map<String, String> p) {
		User u = user(p);
		List<Object> list = new ArrayList<Object>();
		Map<String, Object> r = u == null ? reply(1, "用户不存在") : reply(0, "成功");
		if (u != null) {
			for (Corp c : state.corps) {
				if (u.corpIds.contains(c.companyid)) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("companyid", c.companyid);
					m.put("corpName", c.corpName);
					list.add(m);
				}
			}
		}
		r.put("corpdata", list);
		return r;
	}

	private static Map<String, Object> newcarsList(Map<String, String> p) {
		User u = user(p);
		int corpId = toInt(p.get("corpId"));
		List<Object> groups = new ArrayList<Object>();
		Map<String, Object> r;
		if (u == null || !u.corpIds.contains(corpId)) {
			r = reply(1, "没有该公司");
		} else {
			r = reply(0, "成功");
			for (Team t : state.teams) {
				if (t.corpId != corpId) {
					continue;
				}
				List<Object> cars = new ArrayList<Object>();
				for (Vehicle v : state.vehicles) {
					if (v.teamID.equals(t.teamID)) {
						Map<String, Object> c = new LinkedHashMap<String, Object>();
						c.put("pkId", v.pkId);
						c.put("vehicleId", v.vehicleId);
						c.put("number", v.number);
						c.put("onLineStatus", v.onLineStatus);
						c.put("speed", v.speed);
						cars.add(c);
					}
				}
				Map<String, Object> g = new LinkedHashMap<String, Object>();
				g.put("name", t.name);
				g.put("teamID", t.teamID);
				g.put("cars", cars);
				groups.add(g);
			}
		}
		r.put("data", groups);
		return r;
	}

	private static Map<String, Object> carSearch(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return reply(1, "用户不存在");
		}
		String text = p.getOrDefault("number", "").trim().toUpperCase(Locale.ROOT);
		List<Object> list = new ArrayList<Object>();
		for (Vehicle v : vehicles(u)) {
			if (v.number.toUpperCase(Locale.ROOT).contains(text)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("number", v.number);
				m.put("vehicleId", v.vehicleId);
				list.add(m);
			}
		}
		if ("4.0".equals(p.get("version"))) {
			for (Team t : state.teams) {
				if (u.corpIds.contains(t.corpId) && t.name.toUpperCase(Locale.ROOT).contains(text)) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("number", t.name);
					m.put("teamId", t.teamID);
					m.put("corpId", String.valueOf(t.corpId));
					list.add(m);
				}
			}
			for (Corp c : state.corps) {
				if (u.corpIds.contains(c.companyid) && c.corpName.toUpperCase(Locale.ROOT).contains(text)) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("number", c.corpName);
					m.put("corpId", String.valueOf(c.companyid));
					list.add(m);
				}
			}
		}
		Map<String, Object> r = reply(0, list.isEmpty() ? "没有匹配的车辆" : "成功");
		r.put("data", list);
		return r;
	}

	private static Map<String, Object> carDetail(Map<String, String> p) {
		Vehicle v = vehicle(p.get("vehicleId"));
		if (v == null) {
			return reply(1, "车辆不存在");
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("lat", v.lat);
		info.put("lon", v.lon);
		info.put("time", format("MM/dd/yyyy hh:mm:ss a", v.fixTime));
		info.put("number", v.number);
		info.put("speed", v.speed);
		info.put("terminalID", v.terminalID);
		info.put("simnumber", v.simnumber);
		info.put("driver", v.driver);
		info.put("oil", v.oil);
		info.put("mileage", v.mileage);
		info.put("acc", v.acc);
		info.put("renewalT", v.renewalT);
		info.put("cTemp", v.cTemp);
		info.put("direction", v.direction);
		info.put("locatedStatus", v.locatedStatus);
		info.put("onlineStatus", v.onLineStatus);
		Map<String, Object> r = reply(0, "成功");
		r.put("info", info);
		return r;
	}

	private static Map<String, Object> carsList(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return reply(1, "用户不存在");
		}
		List<Object> groups = new ArrayList<Object>();
		for (Team t : state.teams) {
			if (!u.corpIds.contains(t.corpId)) {
				continue;
			}
			List<Object> cars = new ArrayList<Object>();
			for (Vehicle v : state.vehicles) {
				if (v.teamID.equals(t.teamID)) {
					Map<String, Object> c = new LinkedHashMap<String, Object>();
					c.put("lat", v.lat);
					c.put("lon", v.lon);
					c.put("number", v.number);
					c.put("onLineStatus", v.onLineStatus);
					c.put("vehicleId", v.vehicleId);
					cars.add(c);
				}
			}
			Map<String, Object> g = new LinkedHashMap<String, Object>();
			g.put("cars", cars);
			groups.add(g);
		}
		Map<String, Object> r = reply(0, "成功");
		r.put("data", groups);
		return r;
	}

	private static Map<String, Object> alarmList(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return reply(1, "用户不存在");
		}
		String status = blankToNull(p.get("processStatus"));
		String plate = blankToNull(p.get("licensePlate"));
		String from = blankToNull(p.get("createdTime"));
		String to = blankToNull(p.get("lastModifiedTime"));
		String code = blankToNull(p.get("description"));
		String source = blankToNull(p.get("alarmSource"));
		List<Alarm> found = new ArrayList<Alarm>();
		for (Alarm a : state.alarms) {
			Vehicle v = vehicle(a.vehicleId);
			if (!vehicles(u).contains(v)
					|| (status != null && !status.equals(String.valueOf(a.status)))
					|| (plate != null && !v.number.toUpperCase(Locale.ROOT).contains(plate.toUpperCase(Locale.ROOT)))
					|| (from != null && a.time < Long.parseLong(from))
					|| (to != null && a.time >= nextDay(Long.parseLong(to)))
					|| (code != null && !code.equals(a.code))
					|| (source != null && !source.equals(a.source))) {
				continue;
			}
			found.add(a);
		}
		found.sort((a, b) -> Long.compare(b.time, a.time));
		int pageIndex = toInt(p.get("pageIndex"));
		int pageCount = toInt(p.get("pageCount"));
		List<Object> page = new ArrayList<Object>();
		for (int i = (pageIndex - 1) * pageCount; pageIndex >= 1 && i < pageIndex * pageCount && i < found.size(); i++) {
			Alarm a = found.get(i);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", a.id);
			m.put("number", vehicle(a.vehicleId).number);
			m.put("type", label(a));
			m.put("time", format("yyyy-MM-dd HH:mm:ss", a.time));
			m.put("status", a.status);
			page.add(m);
		}
		Map<String, Object> r = reply(0, "成功");
		r.put("total", found.size());
		r.put("data", page);
		return r;
	}

	private static Map<String, Object> alarmDetail(Map<String, String> p) {
		Alarm a = alarm(p);
		if (a == null) {
			return reply(1, "报警不存在");
		}
		Vehicle v = vehicle(a.vehicleId);
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("location", a.location);
		info.put("time", format("yyyy-MM-dd HH:mm:ss", a.time));
		info.put("color", v.plateColor);
		info.put("status", a.status);
		info.put("handleTime", a.handleTime);
		info.put("type", label(a));
		info.put("from", "-1".equals(a.source) ? "平台报警" : "终端报警");
		info.put("number", v.number);
		info.put("remark", a.remark);
		Map<String, Object> r = reply(0, "成功");
		r.put("info", info);
		return r;
	}

	private static Map<String, Object> alarmHandle(Map<String, String> p) {
		Alarm a = alarm(p);
		if (a == null) {
			return reply(1, "报警不存在");
		}
		a.status = p.containsKey("status") ? toInt(p.get("status")) : 1;
		a.handleTime = format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
		a.remark = p.get("remark");
		return reply(0, "处理成功");
	}

	private static final String[][] REQUIRED = { { "licensePlate", "车牌号" }, { "licensePlateColor", "车牌颜色" },
			{ "installDate", "安装日期" }, { "vehicleUnits", "所属单位" }, { "vehicleNationality", "所属区县" },
			{ "terminalId", "终端ID" }, { "simNumber", "SIM卡号" }, { "terminalVendor", "终端厂商" }, { "brand", "厂牌" },
			{ "nuclearLoad", "核载" } };

	private static Map<String, Object> installList(Map<String, String> p) {
		for (String[] f : REQUIRED) {
			String v = blankToNull(p.get(f[0]));
			if (v == null || (f[0].equals("licensePlateColor") && v.equals("0"))) {
				return reply(1, "缺少必填项 " + f[0] + "（" + f[1] + "）");
			}
		}
		state.reports.add(new LinkedHashMap<String, String>(p));
		return reply(0, "上报成功");
	}

	private static Map<String, Object> trackHistory(Map<String, String> p) {
		if (vehicle(p.get("vehicleId")) == null) {
			return reply(1, "车辆不存在");
		}
		long start = Long.parseLong(p.get("startTime"));
		long end = Long.parseLong(p.get("endTime"));
		long step = toInt(p.get("interval")) * 60000L;
		List<Object> list = new ArrayList<Object>();
		for (Track t : state.tracks) {
			if (!t.vehicleId.equals(p.get("vehicleId"))) {
				continue;
			}
			long last = Long.MIN_VALUE;
			for (Point pt : t.points) {
				if (pt.time < start || pt.time > end || (last != Long.MIN_VALUE && pt.time - last < step)) {
					continue;
				}
				last = pt.time;
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("location", pt.location);
				m.put("time", format("yyyy-MM-dd HH:mm:ss", pt.time));
				m.put("speed", pt.speed);
				m.put("lat", pt.lat);
				m.put("lon", pt.lon);
				list.add(m);
			}
		}
		Map<String, Object> r = reply(0, list.isEmpty() ? "该时间段没有轨迹" : "成功");
		r.put("data", list);
		return r;
	}

	// ---------------------------------------------------------------- 工具

	private static Map<String, Object> reply(int code, String msg) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("code", code);
		r.put("msg", msg);
		return r;
	}

	private static User user(Map<String, String> p) {
		int id = toInt(p.get("userId"));
		for (User u : state.users) {
			if (u.userId == id) {
				return u;
			}
		}
		return null;
	}

	/** 用户所属公司下全部车队的车辆。 */
	private static List<Vehicle> vehicles(User u) {
		List<Vehicle> list = new ArrayList<Vehicle>();
		for (Team t : state.teams) {
			if (u.corpIds.contains(t.corpId)) {
				for (Vehicle v : state.vehicles) {
					if (v.teamID.equals(t.teamID)) {
						list.add(v);
					}
				}
			}
		}
		return list;
	}

	private static Vehicle vehicle(String id) {
		for (Vehicle v : state.vehicles) {
			if (v.vehicleId.equals(id)) {
				return v;
			}
		}
		return null;
	}

	/** 属于该用户车辆的报警。 */
	private static Alarm alarm(Map<String, String> p) {
		User u = user(p);
		for (Alarm a : state.alarms) {
			if (a.id.equals(p.get("id")) && u != null && vehicles(u).contains(vehicle(a.vehicleId))) {
				return a;
			}
		}
		return null;
	}

	private static String label(Alarm a) {
		String s = state.alarmTypes.get(a.code);
		return s == null ? a.code : s;
	}

	private static long nextDay(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		c.add(Calendar.DAY_OF_MONTH, 1);
		return c.getTimeInMillis();
	}

	/** 比较点分版本号，如 9.9 与 1.0.2；不是数字的段按 0 算。 */
	private static int compareVersions(String a, String b) {
		String[] x = a == null ? new String[0] : a.trim().split("\\.");
		String[] y = b == null ? new String[0] : b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Math.max(toInt(x[i]), 0) : 0, i < y.length ? Math.max(toInt(y[i]), 0) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String blankToNull(String s) {
		return s == null || s.trim().isEmpty() ? null : s.trim();
	}

	private static String format(String pattern, long ms) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms));
	}

	/** 单色 JPEG 占位图。 */
	private static byte[] image(String color) throws IOException {
		int rgb = Integer.parseInt(color.substring(1), 16);
		BufferedImage img = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}
}
