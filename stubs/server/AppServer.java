/*
 * Replacement of the app's backend for tests and the start command: a small HTTP server (JDK
 * HttpServer on 127.0.0.1) answering the routes the app calls from in-memory state
 * seeded from one data file (System property brandranking.seed, default stubs/server/seed.json).
 * Sessions are kept by cookie (SID); the SMS gateway is a stand-in that logs each code and keeps it
 * for tests (smsCode). The sign-in services' web APIs are a stand-in of their own (OpenApis).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer extends Store {
	interface H {
		Object run(Req r) throws Exception;
	}

	static class Route {
		final String[] seg;
		final boolean login;
		final H h;

		Route(String path, boolean login, H h) {
			seg = path.split("/");
			this.login = login;
			this.h = h;
		}

		/** The values of the * segments, or null if the path does not match. */
		List<String> match(String[] path) {
			if (path.length != seg.length) return null;
			List<String> a = new ArrayList<>();
			for (int i = 0; i < seg.length; i++) {
				if (seg[i].equals("*")) a.add(URLDecoder.decode(path[i], StandardCharsets.UTF_8));
				else if (!seg[i].equals(path[i])) return null;
			}
			return a;
		}
	}

	class Req {
		final HttpExchange x;
		final Map<String, String> p;
		List<String> a; // path segments matched by *
		Session s;
		final Row u; // current user, null when not logged in

		Req(HttpExchange x, Map<String, String> p, Session s) {
			this.x = x;
			this.p = p;
			this.s = s;
			u = s == null || s.uid == null ? null : user(s.uid);
		}

		String p(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		int page() {
			return (int) Math.max(1, num(p("currentPage")));
		}

		String qt() {
			return p("querytime").isEmpty() ? now() : p("querytime");
		}

		/** The user named by the uid parameter, or the current user. */
		Row who() {
			return p("uid").isEmpty() ? u : user(p("uid"));
		}

		void cookie(Session s) {
			this.s = s;
			x.getResponseHeaders().set("Set-Cookie", "SID=" + s.id + "; Path=/");
		}

		boolean code(String mobile, String code) {
			return s != null && !code.isEmpty() && code.equals(s.codes.get(mobile));
		}
	}

	static final Pattern SID = Pattern.compile("SID=([0-9a-f]+)");
	/** Every picture the seed names (/img/...): a plain 8x8 grey PNG. */
	static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mM4c+0BVsQwtCQAsWqggQCcy+UAAAAASUVORK5CYII=");
	final HttpServer http;
	final List<Route> routes = new ArrayList<>();
	byte[] apk; // package of the latest release, served under /apk/

	AppServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("brandranking.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8);
		load(seed.replace("${url}", url()));
		routes();
	}

	public static AppServer start(int port) throws IOException {
		AppServer s = new AppServer(port);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	/** Last SMS code sent to this phone, or null. */
	public synchronized String smsCode(String phone) {
		return sms.get(phone);
	}

	/** Copy of the stored user (username, password, mobile, utype, profile fields...), or null. */
	public synchronized Map<String, Object> findUser(String username) {
		Row u = find("users", "username", username);
		return u == null ? null : new LinkedHashMap<>(u);
	}

	/** Copies of the stored rows of a table: users, questions, answers, comments, orders, likes, subs, messages... */
	public synchronized List<Map<String, Object>> rows(String table) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Row r : table(table)) l.add(new LinkedHashMap<>(r));
		return l;
	}

	/** Number of logged-in sessions. */
	public synchronized int sessions() {
		int n = 0;
		for (Session s : sessions.values()) if (s.uid != null) n++;
		return n;
	}

	/** The review step outside the app: approve (user becomes coach, utype 7) or reject a coach application. */
	public synchronized void reviewCoach(String username, boolean approve) {
		Row u = find("users", "username", username);
		u.put("apply", approve ? "0" : "3");
		if (approve) {
			u.put("utype", "7");
			u.put("trainDirection", u.s("tags"));
			u.put("trainYears", u.s("logo"));
			for (Row c : table("coachCities")) if (u.s("city").startsWith(c.s("name"))) u.put("coachCity", c.s("no"));
		}
	}

	/** A release outside the app: the version check offers it (ifUpdate "1" mandatory), /apk/ serves its package. */
	public synchronized void publish(String version, String ifUpdate, byte[] apk) {
		app.put("version", version);
		app.put("ifUpdate", ifUpdate);
		this.apk = apk;
	}

	/** The editors' step outside the app: an article is taken down (isDel 1); favourites still list it. */
	public synchronized void removeNews(String id) {
		find("news", "id", id).put("isDel", "1");
	}

	public static void main(String[] args) throws IOException {
		AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend at " + s.url() + " (run the app with -Dbrandranking.url=" + s.url() + ")");
	}

	void on(String path, H h) {
		routes.add(new Route(path, false, h));
	}

	void me(String path, H h) {
		routes.add(new Route(path, true, h));
	}

	Session session(String uid) {
		byte[] b = new byte[12];
		rnd.nextBytes(b);
		StringBuilder id = new StringBuilder();
		for (byte x : b) id.append(String.format("%02x", x));
		Session s = new Session(id.toString(), uid);
		sessions.put(s.id, s);
		return s;
	}

	static void form(String q, Map<String, String> p) {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	synchronized void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getRawPath().replaceAll("/+", "/"), type = "application/json;charset=UTF-8";
		byte[] out;
		int code = 200;
		try {
			Map<String, String> p = new HashMap<>();
			form(x.getRequestURI().getRawQuery(), p);
			form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			String cookie = x.getRequestHeaders().getFirst("Cookie");
			Matcher m = SID.matcher(cookie == null ? "" : cookie);
			Req r = new Req(x, p, m.find() ? sessions.get(m.group(1)) : null);
			Object res = null;
			for (Route rt : routes) {
				if ((r.a = rt.match(path.split("/"))) == null) continue;
				res = rt.login && r.u == null ? st("10000") : rt.h.run(r);
				break;
			}
			if (path.startsWith("/img/")) {
				out = PNG;
				type = "image/png";
			} else if (path.startsWith("/apk/") && apk != null) {
				out = apk;
				type = "application/vnd.android.package-archive";
			} else if (res instanceof String) {
				out = ((String) res).getBytes(StandardCharsets.UTF_8);
				type = "text/html;charset=UTF-8";
			} else {
				if (res == null) code = 404;
				out = GSON.toJson(res == null ? st("0") : res).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = GSON.toJson(st("11111")).getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	void routes() {
		// 3.1 帐号
		on("/mobile/login", r -> {
			Row u = find("users", "username", r.p("username"));
			if (u == null || r.p("password").isEmpty() || !u.s("password").equals(r.p("password"))) return st("0");
			if (u.s("disabled").equals("1")) return st("10030");
			r.cookie(session(u.s("id")));
			return ok("id", u.get("id"), "utype", u.s("utype"));
		});
		on("/mobile/thirdlogin", r -> {
			String from = r.p("from"), key = r.p("openId").isEmpty() ? r.p("accessToken") : r.p("openId");
			if (from.isEmpty() || key.isEmpty()) return st("0");
			Row u = null;
			for (Row x : where("users", "from", from)) if (x.s("openId").equals(key)) u = x;
			if (u == null) u = add("users", row("username", from + "_" + key, "password", "", "utype", "3", "from", from, "openId", key));
			u.put("nickname", r.p("nickname"));
			u.put("uicon", r.p("uicon"));
			r.cookie(session(u.s("id")));
			return ok("id", u.get("id"), "utype", u.s("utype"));
		});
		on("/mobile/code", r -> {
			String m = r.p("mobile").trim(), t = r.p("type");
			r.cookie(r.s != null ? r.s : session(null));
			if (!m.matches("1\\d{10}")) return st("0");
			Row owner = find("users", "mobile", m);
			if (t.equals("0") || t.equals("3")) {
				if (owner == null || t.equals("0") && owner != r.u) return st("10013");
				if (owner.s("disabled").equals("1")) return st("10030");
			} else if (owner != null) return st("10011");
			String code = String.format("%06d", rnd.nextInt(1000000));
			r.s.codes.put(m, code);
			sms.put(m, code);
			System.out.println("[SMS " + m + "] 您的验证码是 " + code);
			return st("1");
		});
		on("/mobile/code/check", r -> st(r.code(r.p("mobile"), r.p("code")) ? "1" : "0"));
		on("/mobile/newpw", r -> {
			String m = null;
			if (r.s != null) for (Map.Entry<String, String> e : r.s.codes.entrySet()) if (e.getValue().equals(r.p("code"))) m = e.getKey();
			Row u = m == null ? null : find("users", "mobile", m);
			if (u == null) return st(m == null ? "10012" : "10013");
			if (r.p("password").isEmpty()) return st("0");
			u.put("password", r.p("password"));
			r.s.codes.remove(m);
			return st("1");
		});
		on("/mobile/reg", r -> {
			String n = r.p("username"), pw = r.p("password"), m = r.p("mobile");
			if (n.trim().isEmpty() || pw.isEmpty() || r.p.containsKey("surepwd") && !pw.equals(r.p("surepwd"))) return st("0");
			if (find("users", "username", n) != null) return st("10010");
			if (!m.isEmpty()) {
				if (find("users", "mobile", m) != null) return st("10011");
				if (!r.code(m, r.p("code"))) return st("10012");
				r.s.codes.remove(m);
			}
			add("users", row("username", n, "password", pw, "mobile", m, "utype", "1", "nickname", n));
			return st("1");
		});
		me("/mobile/bind/mobile", r -> {
			String m = r.p("mobile");
			if (!r.code(m, r.p("code"))) return st("10012");
			Row owner = find("users", "mobile", m);
			if (owner != null && owner != r.u) return st("10011");
			r.u.put("mobile", m);
			r.s.codes.remove(m);
			return st("1");
		});
		me("/mobile/user/edit/phone", r -> {
			String old = r.p("oldphone"), m = r.p("newphone");
			if (!old.equals(r.u.s("mobile"))) return st("10013");
			if (!r.code(old, r.p("oldcode")) || !r.code(m, r.p("newcode"))) return st("10012");
			if (find("users", "mobile", m) != null) return st("10011");
			r.u.put("mobile", m);
			r.s.codes.clear();
			return st("1");
		});
		me("/mobile/user/edit/password", r -> {
			if (!r.u.s("password").equals(r.p("oldpassword"))) return st("10020");
			if (r.p("newpassword").isEmpty()) return st("0");
			r.u.put("password", r.p("newpassword"));
			return st("1");
		});
		on("/mobile/logout", r -> {
			if (r.s != null) sessions.remove(r.s.id);
			return st("1");
		});

		// 3.2 个人资料
		me("/mobile/user/index", r -> {
			Row d = r.u.pick("nickname", "city", "uicon", "utype", "mobile");
			d.put("count", where("messages", "uid", r.u.get("id")).size() + "");
			return ok("data", d);
		});
		on("/mobile/person/edit", r -> {
			Row u = r.who();
			return u == null ? st(r.u == null ? "10000" : "0") : ok("utype", (int) num(u.s("utype")), "personInfo", person(u));
		});
		me("/mobile/person/save", r -> {
			for (String k : new String[]{"age", "height", "weight", "nickname", "personInfo", "sportFavourite", "realName", "education", "school", "profession", "sex"})
				if (r.p.containsKey(k)) r.u.put(k, r.p(k));
			return st("1");
		});
		on("/mobile/person/getsportlist", r -> ok("list", table("sports")));
		on("/mobile/city/*", r -> {
			List<Row> l = new ArrayList<>();
			for (Row a : where("areas", "parentId", r.a.get(0))) l.add(a.pick("id", "areaName", "areaCode"));
			return ok("dataList", l);
		});
		me("/mobile/user/edit/city", r -> {
			Row c = find("areas", "id", r.p("cityid")), pr = c == null ? null : find("areas", "id", c.get("parentId"));
			if (c == null) return st("0");
			r.u.put("city", c.s("areaName"));
			r.u.put("location", (pr == null ? "" : pr.s("areaName") + ",") + c.s("areaName"));
			return st("1");
		});
		on("/mobile/feedback/save", r -> {
			if (r.p("suggest").trim().isEmpty() || bad(r.p("suggest"))) return st("0");
			add("feedback", row("suggest", r.p("suggest"), "tel", r.p("tel")));
			return st("1");
		});

		// 3.3 私教
		me("/mobile/coachInfo/check", r -> application(r.u));
		me("/mobile/coachInfo/add", r -> {
			if (r.p("tags").isEmpty() || r.p("logo").isEmpty()) return st("0");
			r.u.put("tags", r.p("tags"));
			r.u.put("logo", r.p("logo"));
			return st("1");
		});
		on("/mobile/coachInfo/getReview", r -> {
			Row u = r.who();
			if (u == null) return st(r.u == null ? "10000" : "0");
			Row d = u.pick("tags", "logo");
			if (u.s("tags").isEmpty()) d.putAll(row("tags", u.s("trainDirection"), "logo", u.s("trainYears"))); // a coach's own view
			d.put("address", u.s("price"));
			return ok("data", d);
		});
		me("/mobile/coachInfo/setprice", r -> {
			if (num(r.p("price")) <= 0) return st("0");
			r.u.put("price", r.p("price").trim());
			return st("1");
		});
		me("/mobile/coachInfo/apply", r -> {
			if (r.u.s("utype").equals("7") || application(r.u).containsValue("0")) return st("0");
			r.u.put("apply", "2");
			return st("1");
		});
		me("/mobile/coachInfo/reapply", r -> {
			r.u.put("apply", "0");
			return st("1");
		});
		me("/mobile/coachInfo/save", r -> {
			for (String k : new String[]{"price", "serviceArea", "serviceContent", "alipayNo", "alipayUname"})
				if (r.p.containsKey(k)) r.u.put(k, r.p(k));
			if (r.p.containsKey("timeSet")) r.u.put("timeSet", num(r.p("timeSet")));
			return st("1");
		});
		on("/mobile/coachInfo/get", r -> {
			Row u = r.who();
			if (u == null) return st("0");
			List<Integer> bits = new ArrayList<>();
			for (int i = 0; i < 18; i++) bits.add((int) (num(u.s("timeSet")) >> i & 1));
			Row cd = u.pick("trainDirection", "price");
			cd.put("star", star(u));
			return ok("timeSwitch", bits, "data", u.pick("backPic", "uicon", "realName", "sex", "age"), "coachdata", cd);
		});
		on("/mobile/coachInfo/view", r -> {
			Row u = r.who();
			if (u == null || !u.s("utype").equals("7")) return st("0");
			Row ci = u.pick("trainDirection", "price", "trainYears", "isDoorService", "serviceArea", "isSpecialService", "serviceContent", "isField");
			ci.put("star", star(u));
			List<Row> ex = new ArrayList<>(), ve = new ArrayList<>();
			for (Row e : where("experiences", "uid", u.get("id"))) ex.add(e.pick("begin", "end", "content"));
			for (Row v : where("venues", "uid", u.get("id"))) ve.add(v.pick("address", "coordX", "coordY"));
			return ok("data", u.pick("backPic", "uicon", "realName", "sex", "age"), "coachInfo", ci, "coachExperienceList", ex, "coachAreaList", ve);
		});
		on("/mobile/coachArea/get", r -> {
			Row u = r.who();
			if (u == null) return st(r.u == null ? "10000" : "0");
			List<Row> ve = new ArrayList<>();
			for (Row v : where("venues", "uid", u.get("id"))) ve.add(v.pick("id", "address", "coordX", "coordY"));
			return ok("data", u.pick("price", "alipayNo", "alipayUname", "isDoorService", "isField", "isSpecialService", "serviceArea", "serviceContent"), "list", ve);
		});
		me("/mobile/coachArea/set", r -> {
			String[] ad = r.p("address").split(","), x = r.p("coordX").split(","), y = r.p("coordY").split(",");
			boolean none = r.p("address").trim().isEmpty();
			if (!r.p("isDoorService").equals("1") && !r.p("isField").equals("1")) return st("-4");
			if (r.p("isField").equals("1") && none) return st("-3");
			for (String k : new String[]{"isDoorService", "isField", "isSpecialService", "serviceContent", "serviceArea"}) r.u.put(k, r.p(k));
			table("venues").removeAll(where("venues", "uid", r.u.get("id")));
			for (int i = 0; !none && i < ad.length; i++)
				add("venues", row("uid", r.u.s("id"), "address", ad[i], "coordX", i < x.length ? x[i] : "", "coordY", i < y.length ? y[i] : ""));
			return st("1");
		});
		me("/mobile/coachExperience/save", r -> {
			Matcher b = Pattern.compile("^(\\d{4})-(\\d{1,2})").matcher(r.p("begintime")), e = Pattern.compile("^(\\d{4})-(\\d{1,2})").matcher(r.p("endtime"));
			if (!b.find() || !e.find() || r.p("content").trim().isEmpty()) return st("0");
			String begin = String.format("%s-%02d-01", b.group(1), num(b.group(2))), end = String.format("%s-%02d-01", e.group(1), num(e.group(2)));
			if (begin.compareTo(end) > 0) return st("0");
			Row x = r.p("id").isEmpty() ? add("experiences", row("uid", r.u.s("id"))) : find("experiences", "id", r.p("id"));
			if (x == null || !x.s("uid").equals(r.u.s("id"))) return st("0");
			x.put("begin", begin);
			x.put("end", end);
			x.put("content", r.p("content"));
			return st("1");
		});
		me("/mobile/coachExperience/del", r -> {
			Row x = find("experiences", "id", r.p("id"));
			return st(x != null && x.s("uid").equals(r.u.s("id")) && table("experiences").remove(x) ? "1" : "0");
		});
		on("/mobile/coachExperience/get", r -> {
			Row u = r.who();
			List<Row> l = new ArrayList<>();
			if (u != null) for (Row e : where("experiences", "uid", u.get("id"))) l.add(e.pick("id", "begin", "end", "content"));
			return ok("list", l);
		});
		on("/mobile/coachInfo/allcity", r -> ok("list", table("coachCities")));
		on("/mobile/coachInfo/list", r -> {
			List<Row> l = new ArrayList<>();
			for (Row u : where("users", "utype", "7"))
				if (has(u.s("trainDirection"), r.p("train")) && has(u.s("sex"), r.p("sex")) && (r.p("city").isEmpty() || u.s("coachCity").equals(r.p("city")))) l.add(u);
			String o = r.p("orderStr");
			if (o.equals("1")) l.sort(Comparator.comparing(u -> num(u.s("price"))));
			if (o.equals("2")) l.sort(Comparator.comparing((Row u) -> star(u)).reversed());
			if (o.equals("3")) l.sort(Comparator.comparing((Row u) -> rated(u).size()).reversed());
			return ok("list", page(l, r.page(), this::coach));
		});
		on("/mobile/coachInfo/more", r -> {
			List<Row> l = new ArrayList<>();
			for (Row u : where("users", "utype", "7"))
				if (has(u.s("realName"), r.p("name")) || has(u.s("trainDirection"), r.p("name"))) l.add(u);
			String qt = r.qt();
			return ok("list", page(newest(l, qt), r.page(), this::coach), "querytime", qt);
		});
		on("/mobile/coachInfo/commentList", r -> {
			Row u = r.who();
			String qt = r.qt();
			List<Row> l = u == null ? new ArrayList<>() : newest(rated(u), qt);
			return ok("querytime", qt, "comment", row("data", page(l, r.page(), this::evaluation)));
		});

		// 3.4 名片 (旧版)
		me("/mobile/card/viewself", r -> {
			Row c = find("cards", "userId", r.u.get("id")), b = c == null ? row("userId", r.u.get("id")) : card(c, r.u);
			return row("status", c != null && c.s("status").equals("1") ? "1" : "0", "data", b, "like", 0, "likenum", b.getOrDefault("likenum", 0));
		});
		on("/mobile/card/view", r -> {
			Row c = find("cards", "userId", r.p("userid"));
			if (c == null) return st("0");
			Row b = card(c, r.u);
			return ok("data", b, "like", b.get("like"), "likenum", b.get("likenum"));
		});
		me("/mobile/card/save", r -> {
			Row c = find("cards", "userId", r.u.get("id"));
			if (c == null) c = add("cards", row("userId", r.u.get("id"), "nickname", name(r.u), "uicon", r.u.s("uicon"), "status", "1"));
			for (String k : CARD) if (r.p.containsKey(k) && !k.equals("id") && !k.equals("userId")) c.put(k, r.p(k));
			return st("1");
		});
		me("/mobile/card/setdisplay", r -> {
			Row c = find("cards", "userId", r.u.get("id"));
			if (c == null) return st("0");
			for (String k : new String[] {"weixinDisplay", "sinaWeiboDisplay", "cityDisplay", "onlineShopDisplay"}) if (r.p.containsKey(k)) c.put(k, Boolean.parseBoolean(r.p(k)));
			return st("1");
		});
		me("/mobile/card/del", r -> st(table("cards").removeAll(where("cards", "userId", r.u.get("id"))) ? "1" : "0"));
		on("/mobile/card/report", r -> {
			if (find("cards", "id", r.p("id")) == null) return st("0");
			add("reports", row("cid", r.p("id"), "uid", r.u == null ? "" : r.u.s("id"), "n1", r.p("n1Count"), "n2", r.p("n2Count"), "n3", r.p("n3Count")));
			return st("1");
		});
		on("/mobile/card/list", r -> {
			List<Row> l = new ArrayList<>();
			for (Row c : table("cards")) if (c.s("status").equals("1") && has(c.s("nickname"), r.p("name"))) l.add(c);
			String qt = r.qt();
			return ok("querytime", qt, "dataList", page(newest(l, qt), r.page(), c -> card(c, r.u)));
		});

		// 3.5 问答
		on("/mobile/myqa/question/search", r -> {
			List<Row> l = new ArrayList<>();
			for (Row q : where("questions", "isCheck", "Y")) if (has(q.s("content"), r.p("name"))) l.add(q);
			String qt = r.qt();
			return ok("querytime", qt, "datalist", page(newest(l, qt), r.page(), this::question));
		});
		me("/mobile/myqa/question/ask", r -> {
			String c = r.p("content").trim();
			if (c.isEmpty() || c.length() > 200) return st("0");
			if (bad(c)) return st("10040");
			add("questions", row("uid", r.u.s("id"), "content", c, "isCheck", "Y"));
			return st("1");
		});
		me("/mobile/myqa/question/list", r -> ok("datalist", page(newest(where("questions", "uid", r.u.get("id")), ""), r.page(), this::question)));
		me("/mobile/myqa/answer/list", r -> ok("datalist", page(newest(where("answers", "uid", r.u.get("id")), ""), r.page(), a -> {
			Row q = find("questions", "id", a.get("qid")), b = qa(a, question(q).s("answerCount"));
			b.put("id", q.get("id"));
			return b;
		})));
		on("/mobile/myqa/question/detail", r -> {
			Row q = find("questions", "id", r.p("id"));
			if (q == null) return st("11111");
			List<Row> l = newest(where("answers", "qid", q.get("id")), "");
			Collections.reverse(l); // oldest answer first
			return ok("datalist", page(l, r.page(), a -> qa(a, "0")), "qa", question(q));
		});
		me("/mobile/myqa/question/answer", r -> {
			Row q = find("questions", "id", r.p("qid"));
			String c = r.p("content").trim();
			if (q == null || !q.s("isCheck").equals("Y") || c.isEmpty()) return st("0");
			if (bad(c)) return st("10040");
			add("answers", row("qid", q.s("id"), "uid", r.u.s("id"), "content", c));
			return st("1");
		});

		// 3.6 资讯、评论、订阅、收藏
		on("/mobile/index/content", r -> {
			String qt = r.qt();
			return ok("querytime", qt, "newsList", page(newest(where("news", "isDel", "0"), qt), r.page(), this::news), "picList", table("pics"));
		});
		on("/mobile/appcomment/detail", r -> {
			Row n = find("news", "id", r.p("id"));
			if (n == null) return st("11111");
			List<Object> cl = page(newest(where("comments", "nid", n.get("id")), ""), r.page(), this::comment);
			if (r.page() > 1) return ok("conmentList", cl);
			List<Row> rel = new ArrayList<>();
			for (Row x : where("news", "cid", n.get("cid"))) if (x != n && x.s("isDel").equals("0") && rel.size() < 3) rel.add(x.pick("id", "title"));
			return ok("data", news(n), "like", liked(r.u, "6", n.get("id")) ? "1" : "0", "contents", n.getOrDefault("contents", List.of()),
					"counts", where("comments", "nid", n.get("id")).size(), "conmentList", cl, "relatedList", rel);
		});
		me("/mobile/appcomment/add", r -> {
			String c = r.p("info").trim();
			if (c.isEmpty() || find("news", "id", r.p("relatedId")) == null) return st("0");
			if (bad(c)) return st("10040");
			add("comments", row("nid", r.p("relatedId"), "uid", r.u.s("id"), "info", c));
			return st("1");
		});
		on("/mobile/appnews/list", r -> newsPage(r, "newsList", n -> has(n.s("title"), r.p("name")) || has(n.s("content"), r.p("name"))));
		on("/mobile/appnews/listbytag", r -> newsPage(r, "newsList", n -> Arrays.asList(n.s("tags").split(",")).contains(r.p("tagid"))));
		on("/mobile/appcomment/list", r -> newsPage(r, "data", n -> n.s("pid").equals(r.p("pid"))));
		on("/mobile/appnews/sublist", r -> newsPage(r, "newsList", n -> n.s("cid").equals(r.p("id")) || n.s("pid").equals(r.p("id"))));
		on("/mobile/appnews/prop/list", r -> newsPage(r, "newsList", n -> n.s("propid").equals(r.p("propid")) && (r.p("id").isEmpty() || n.s("cid").equals(r.p("id")))));
		on("/mobile/category/all", r -> {
			List<Row> l = new ArrayList<>();
			for (Row c : where("categories", "pid", "0")) {
				Row b = c.pick("id", "name", "pid");
				List<Row> sub = new ArrayList<>();
				for (Row s : where("categories", "pid", c.get("id"))) sub.add(category(s, r.u, ""));
				b.put("subCatList", sub);
				l.add(b);
			}
			return ok("dataList", l);
		});
		on("/mobile/appnews/subscribe/list", r -> {
			List<String> ids = r.u == null ? Arrays.asList(r.p("cids").split(",")) : subscribed(r.u);
			List<Row> cats = new ArrayList<>();
			for (String id : ids) if (find("categories", "id", id) != null) cats.add(category(find("categories", "id", id), r.u, r.p("cids")));
			Row res = newsPage(r, "newsList", n -> ids.contains(n.s("cid")));
			res.put("categoryList", cats);
			return res;
		});
		on("/mobile/category/view/subcategory", r -> {
			Row c = find("categories", "id", r.p("id"));
			if (c == null) return st("0");
			List<Row> props = new ArrayList<>();
			for (Row p : where("props", "cid", c.get("id"))) props.add(p.pick("id", "name", "image"));
			return ok("propertyList", props, "counts", where("subs", "cid", c.get("id")).size(),
					"isSubscribe", r.u != null && subscribed(r.u).contains(c.s("id")) ? 1 : 0, "category", category(c, r.u, ""));
		});
		me("/mobile/user/subscribe", r -> {
			if (find("categories", "id", r.p("id")) == null) return st("0");
			if (!subscribed(r.u).contains(r.p("id"))) add("subs", row("uid", r.u.s("id"), "cid", r.p("id")));
			return st("1");
		});
		me("/mobile/user/unsubscribe", r -> {
			for (Row s : where("subs", "uid", r.u.get("id"))) if (s.s("cid").equals(r.p("id"))) table("subs").remove(s);
			return st("1");
		});
		me("/mobile/user/like/*/list/*", r -> {
			List<Row> l = new ArrayList<>();
			String t = r.a.get(0).equals("4") ? "6" : r.a.get(0);
			String old = t.equals("1") ? "rankings" : t.equals("2") ? "brands" : t.equals("3") ? "dealers" : null; // 旧版：榜单、品牌、经销商
			for (Row k : newest(where("likes", "uid", r.u.get("id")), "")) {
				Row n = t.equals("6") || t.equals("7") ? find(t.equals("6") ? "news" : "cards", "id", k.get("tid")) : old != null ? find(old, "id", k.get("tid")) : null;
				if (k.s("type").equals(t) && n != null) l.add(n);
			}
			return ok("dataList", page(l, (int) num(r.a.get(1)), n -> t.equals("6") ? news(n) : old == null ? card(n, r.u) : t.equals("2") ? brand(n) : liked(n)));
		});
		me("/mobile/user/like/*/*", r -> {
			String t = r.a.get(0).equals("4") ? "6" : r.a.get(0);
			if (!liked(r.u, t, r.a.get(1))) add("likes", row("uid", r.u.s("id"), "type", t, "tid", r.a.get(1)));
			return st("1");
		});
		me("/mobile/user/unlike/*/*", r -> {
			String t = r.a.get(0).equals("4") ? "6" : r.a.get(0);
			for (Row k : where("likes", "uid", r.u.get("id"))) if (k.s("type").equals(t) && k.s("tid").equals(r.a.get(1))) table("likes").remove(k);
			return st("1");
		});
		on("/share/news/view", r -> {
			Row n = find("news", "id", r.p("id"));
			String t = n == null ? "资讯不存在" : n.s("title").replace("<", "&lt;"), c = n == null ? "" : n.s("content").replace("<", "&lt;");
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t + "</h1><p>" + c + "</p></body></html>";
		});

		// 3.7 消息
		me("/mobile/user/msg/list/*", r -> ok("dataList", page(newest(where("messages", "uid", r.u.get("id")), ""), (int) num(r.a.get(0)), m -> {
			Row b = m.pick("id", "title", "content", "createtime");
			b.put("sendTime", m.s("createtime"));
			return b;
		})));
		me("/mobile/user/msg/del/*", r -> {
			for (Row m : where("messages", "uid", r.u.get("id"))) if (m.s("id").equals(r.a.get(0))) table("messages").remove(m);
			return st("1");
		});
		me("/mobile/user/msg/clear", r -> {
			table("messages").removeAll(where("messages", "uid", r.u.get("id")));
			return st("1");
		});

		// 3.8 订单
		me("/mobile/order/save", r -> {
			Row c = user(r.p("coachid"));
			if (c == null || !c.s("utype").equals("7") || c == r.u || r.p("begin").isEmpty() || r.p("end").isEmpty()) return st("0");
			Row o = add("orders", row("coachid", c.s("id"), "stdtid", r.u.s("id"), "status", "1", "sportname", c.s("trainDirection"),
					"starttime", r.p("begin"), "endtime", r.p("end"), "totalduration", r.p("totalduration"), "totalprice", r.p("totalprice"),
					"location", r.p("location"), "coordX", r.p("coordX"), "coordY", r.p("coordY"), "confirmtime", ""));
			message(c.get("id"), "新订单", name(r.u) + "预约了您" + o.s("starttime") + "的课程，请尽快确认。");
			return ok("id", o.get("id"));
		});
		me("/mobile/order/stlist", r -> orders(r, "stdtid"));
		me("/mobile/order/colist", r -> orders(r, "coachid"));
		me("/mobile/order/view", r -> {
			Row o = mine(r, r.p("id"));
			return o == null ? st("0") : ok("ctime", now(), "data", order(o));
		});
		me("/mobile/order/confirm", r -> {
			Row o = mine(r, r.p("id"));
			if (o == null || !o.s("coachid").equals(r.u.s("id")) || !o.s("status").equals("1") || late(o.s("createtime"))) return st("0");
			o.put("status", "2");
			o.put("confirmtime", now());
			message(o.get("stdtid"), "订单已确认", "教练已确认您的课程，请在30分钟内完成支付。");
			return st("1");
		});
		me("/mobile/order/cancel", r -> {
			Row o = mine(r, r.p("id"));
			String t = r.p("type");
			boolean coach = o != null && o.s("coachid").equals(r.u.s("id"));
			// student: 1 before the coach confirms, 3 after; coach: 2; only before payment
			if (o == null || !(coach ? t.equals("2") : t.equals(o.s("status").equals("1") ? "1" : "3")) || num(o.s("status")) > 2) return st("0");
			o.put("status", "1" + t);
			message(o.get(coach ? "stdtid" : "coachid"), "订单已取消", "订单" + o.s("id") + "已被" + (coach ? "教练" : "学员") + "取消。");
			return st("1");
		});
		me("/mobile/order/finish", r -> {
			Row o = mine(r, r.p("id").trim());
			if (o == null || !o.s("stdtid").equals(r.u.s("id")) || !o.s("status").equals("3")) return st("0");
			o.put("status", "4");
			return st("1");
		});
		me("/mobile/order/star", r -> {
			Row o = mine(r, r.p("id"));
			long star = num(r.p("star"));
			if (o == null || !o.s("stdtid").equals(r.u.s("id")) || !o.s("status").equals("4") || !o.s("star").isEmpty() || star < 1 || star > 5 || r.p("comment").length() > 140) return st("0");
			o.put("star", star);
			o.put("comment", r.p("comment"));
			o.put("updatetime", now());
			return st("1");
		});
		me("/mobile/alipay/getContent", r -> {
			Row o = mine(r, r.p("orderinfoId"));
			if (o == null || !o.s("status").equals("2") || late(o.s("confirmtime"))) return row("content", "fail");
			return row("content", "out_trade_no=\"" + o.s("id") + "\"&subject=\"" + o.s("sportname")
					+ "课程\"&total_fee=\"" + o.s("totalprice") + "\"&notify_url=\"" + url() + "/mobile/alipay/notify\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"");
		});
		me("/mobile/tenpay/getContent", r -> {
			Row o = mine(r, r.p("orderinfoId"));
			if (o == null || !o.s("status").equals("2") || late(o.s("confirmtime"))) return row("appid", "", "status", "0");
			return row("appid", app.s("wxAppId"), "partnerid", app.s("wxPartnerId"), "prepayid", "wx" + o.s("id"), "package", "Sign=WXPay",
					"noncestr", Long.toHexString(rnd.nextLong()), "timestamp", System.currentTimeMillis() / 1000 + "", "sign", "");
		});
		// The payment providers' notices (not called by the app): the order is paid, 2 -> 3.
		on("/mobile/alipay/notify", r -> paid(find("orders", "id", r.p("out_trade_no")), r.p("trade_status").equals("TRADE_SUCCESS")));
		on("/mobile/tenpay/notify", r -> paid(find("orders", "id", r.p("prepayid").replaceFirst("^wx", "")), r.p("result_code").equals("SUCCESS")));

		// 3.9 搜索、版本、关于
		on("/mobile/index/search", r -> {
			String k = r.p("name");
			List<Row> q = new ArrayList<>(), n = new ArrayList<>(), c = new ArrayList<>(), co = new ArrayList<>();
			for (Row x : where("questions", "isCheck", "Y")) if (has(x.s("content"), k)) q.add(x);
			for (Row x : where("news", "isDel", "0")) if (has(x.s("title"), k)) n.add(x);
			for (Row x : table("cards")) if (x.s("status").equals("1") && has(x.s("nickname"), k)) c.add(x);
			for (Row x : where("users", "utype", "7")) if (has(x.s("realName"), k) || has(x.s("trainDirection"), k)) co.add(x);
			return ok("qaList", page(newest(q, ""), 1, this::question), "newsList", page(newest(n, ""), 1, this::news),
					"cardList", page(c, 1, x -> card(x, r.u)), "coachList", page(co, 1, this::coach));
		});
		on("/mobile/version/check", r -> {
			String[] have = r.p("version").split("\\D+"), last = app.s("version").split("\\D+");
			int cmp = 0;
			for (int i = 0; cmp == 0 && i < Math.max(have.length, last.length); i++)
				cmp = Long.compare(i < have.length ? num(have[i]) : 0, i < last.length ? num(last[i]) : 0);
			if (!r.p("version").matches(".*\\d.*") || cmp >= 0) return st("0");
			return ok("data", app.pick("updateNote", "version", "androidUrl", "ifUpdate"));
		});
		on("/mobile/siteglobal/getaboutus", r -> ok("joinus", app.s("joinus")));
		on("/mobile/about", r -> ok("about", app.s("about")));
		brandRoutes();
	}

	// 3.10 旧版品牌排行：首页瀑布流、榜单、品牌、经销商及其门店和促销、门店地图、搜索；外部的银行轻应用搜索
	void brandRoutes() {
		on("/mobile/homeCategory/list", r -> ok("dataList", table("homeCategories")));
		on("/mobile/homeContent/list/*/*", r -> {
			List<Row> l = new ArrayList<>();
			for (Row h : table("homeContent")) if (r.a.get(0).equals("-1") || h.s("homeCategoryId").equals(r.a.get(0))) l.add(h);
			return ok("dataList", page(l, (int) num(r.a.get(1)), h -> h));
		});
		on("/mobile/ranking/get/*/*/*", r -> {
			Row k = find("rankings", "id", r.a.get(0));
			if (k == null) return st("0");
			String t = r.a.get(1);
			int p = (int) num(r.a.get(2));
			Row res = ok("data", k.pick("name", "pcImage", "qyyUrl", "tag", "info"), "like", liked(r.u, "1", k.get("id")) ? "1" : "0");
			List<Row> brands = where("brands", "rankingId", k.get("id"));
			brands.sort(Comparator.comparing(b -> num(b.s("rank"))));
			List<Row> shops = new ArrayList<>();
			for (Row b : brands) shops.addAll(shops("brandId", b.get("id"), t.equals("3") ? "entity" : "net"));
			if (t.equals("1")) res.put("dataList", page(brands, 1, this::brand));
			else if (t.equals("2")) recommended(res, brands, p, this::brand);
			else if (t.equals("3") || t.equals("4")) recommended(res, shops, p, this::shop);
			else res.put("dataList", page(where("promotions", "rankingId", k.get("id")), p, this::promotion));
			return res;
		});
		on("/mobile/brand/get/*/*/*", r -> {
			Row b = find("brands", "id", r.a.get(0));
			if (b == null) return st("0");
			Row res = ok("data", brand(b), "like", liked(r.u, "2", b.get("id")) ? "1" : "0");
			String t = r.a.get(1);
			if (!t.equals("1")) recommended(res, shops("brandId", b.get("id"), t.equals("2") ? "entity" : "net"), (int) num(r.a.get(2)), this::shop);
			return res;
		});
		on("/mobile/dealer/get/*/*/*", r -> {
			Row d = find("dealers", "id", r.a.get(0));
			if (d == null) return st("0");
			List<Row> l = shops("dealerId", d.get("id"), r.a.get(1).equals("1") ? "entity" : "net");
			return ok("data", d.pick("name", "pcImage", "qyyUrl", "tag", "info"), "like", liked(r.u, "3", d.get("id")) ? "1" : "0",
					"dataList", page(l, (int) num(r.a.get(2)), this::shop));
		});
		on("/mobile/commend/*/*", r -> {
			if (!r.a.get(0).matches("[LB]") || find("brands", "id", r.a.get(1)) == null) return st("0");
			add("commends", row("type", r.a.get(0), "brandId", r.a.get(1), "uid", r.u == null ? "" : r.u.s("id")));
			return st("1");
		});
		on("/mobile/dealer/shopMap/*", r -> {
			Row s = find("shops", "id", r.a.get(0));
			return s == null ? st("0") : ok("data", shop(s));
		});
		on("/mobile/search/byKeyword", r -> {
			String k = r.p("keyword").trim();
			String[][] kinds = {{"rankings", "B"}, {"brands", "P"}, {"dealers", "J"}};
			for (String[] x : kinds) {
				Row e = find(x[0], "name", k);
				if (e != null) return ok("jumpType", x[1], "jumpId", e.get("id"));
			}
			return ok("jumpType", "0", "jumpId", 0);
		});
		on("/mobile/search", r -> {
			String t = r.p("type");
			List<Row> l = new ArrayList<>();
			for (Row e : table(t.equals("B") ? "rankings" : t.equals("P") ? "brands" : "dealers")) if (has(e.s("name"), r.p("keyword").trim())) l.add(e);
			return ok("dataList", page(l, r.page(), e -> {
				if (t.equals("P")) return brand(e);
				Row b = e.pick("id", "name", "pcImage", "tag", "qyyUrl", "isAttestation");
				b.put("image", e.s("pcImage"));
				b.put("corpProduct", e.s("info"));
				b.put("isDel", "0");
				return b;
			}));
		});
		on("/web-client/appinfo/search", r -> {
			List<Row> l = new ArrayList<>();
			for (Row q : table("qyys")) if (has(q.s("name"), r.p("keywordname").trim())) l.add(q);
			return ok("dataList", page(l, (int) Math.max(1, num(r.p("page"))), q -> q));
		});
		on("/web-client/page/loadPageById", r -> {
			Row q = find("qyys", "indexPageId", r.p("id"));
			String t = q == null ? "页面不存在" : q.s("name");
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t + "</h1></body></html>";
		});
		OpenApis.routes(this);
	}

	/** Shops (kind entity or net) whose column k is v. */
	List<Row> shops(String k, Object v, String kind) {
		List<Row> l = new ArrayList<>();
		for (Row s : where("shops", k, v)) if (s.s("kind").equals(kind)) l.add(s);
		return l;
	}

	/** Page 1 puts the recommended rows under recommendList; dataList pages through the others. */
	static void recommended(Row res, List<Row> rows, int p, java.util.function.Function<Row, Object> f) {
		List<Row> rec = new ArrayList<>(), rest = new ArrayList<>();
		for (Row x : rows) (x.s("isRecommend").equals("1") ? rec : rest).add(x);
		if (p == 1) res.put("recommendList", page(rec, 1, f));
		res.put("dataList", page(rest, p, f));
	}

	Row brand(Row b) {
		Row x = b.pick("id", "name", "detail", "image", "corpName", "corpNation", "serviceTel", "corpProduct", "corpWebsite", "qyyUrl", "tag", "isDel");
		x.put("isRecommend", b.s("isRecommend").equals("1"));
		return x;
	}

	/** A liked ranking or dealer as the old favourites list it. */
	Row liked(Row e) {
		Row x = e.pick("id", "name", "pcImage", "tag", "isAttestation");
		x.put("image", e.s("pcImage"));
		x.put("corpProduct", e.s("info"));
		x.put("isDel", e.s("isDel").equals("1") ? "1" : "0");
		return x;
	}

	Row shop(Row s) {
		Row x = s.pick("id", "name", "image", "pcImage", "tag", "address", "tel", "coordX", "coordY", "url", "isAttestation");
		Row d = find("dealers", "id", s.get("dealerId"));
		x.put("dealerId", s.s("dealerId"));
		x.put("dealerName", d == null ? "" : d.s("name"));
		return x;
	}

	Row promotion(Row p) {
		Row x = p.pick("id", "name", "img", "info");
		Row d = find("dealers", "id", p.get("dealerId"));
		x.put("createTime", p.s("createtime"));
		x.put("dealername", d == null ? "" : d.s("name"));
		x.put("dealerlogo", d == null ? "" : d.s("pcImage"));
		return x;
	}

	/** Coach application: status 1 may apply, 2 pending, 3 rejected; one flag per step ("1" done). */
	static Row application(Row u) {
		String a = u.s("apply");
		Row res = st(a.equals("2") || a.equals("3") ? a : "1");
		res.put("mobileInfo", u.s("mobile").isEmpty() ? "0" : "1");
		res.put("info", u.s("realName").isEmpty() || u.s("sex").isEmpty() || u.s("age").isEmpty() ? "0" : "1");
		res.put("priceInfo", u.s("price").isEmpty() ? "0" : "1");
		res.put("coachInfo", u.s("tags").isEmpty() || u.s("logo").isEmpty() ? "0" : "1");
		res.put("picInfo", "1");
		return res;
	}

	Row newsPage(Req r, String key, java.util.function.Predicate<Row> f) {
		List<Row> l = new ArrayList<>();
		for (Row n : where("news", "isDel", "0")) if (f.test(n)) l.add(n);
		String qt = r.qt();
		return ok("querytime", qt, key, page(newest(l, qt), r.page(), this::news));
	}

	/** The 30 minutes the coach has to confirm (from createtime) and the student to pay (from confirmtime) are over. */
	static boolean late(String time) throws java.text.ParseException {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() + 30 * 60000 < System.currentTimeMillis();
	}

	Row paid(Row o, boolean success) {
		if (o == null || !o.s("status").equals("2") || !success) return st("0");
		o.put("status", "3");
		message(o.get("coachid"), "订单已支付", "学员已支付订单" + o.s("id") + "。");
		return st("1");
	}

	/** Order the current user is the student or the coach of. */
	Row mine(Req r, String id) {
		Row o = find("orders", "id", id);
		return o != null && (o.s("stdtid").equals(r.u.s("id")) || o.s("coachid").equals(r.u.s("id"))) ? o : null;
	}

	/** Order tabs (menus 全部/待确认/待付款/待上课): 0 all, else the orders of status 1, 2, 3; with the count of each. */
	Row orders(Req r, String side) {
		List<Row> l = new ArrayList<>();
		String t = r.p("type");
		int[] n = new int[4];
		for (Row o : where("orders", side, r.u.get("id"))) {
			int s = (int) num(o.s("status"));
			if (s < 4) n[s]++;
			if (t.equals("0") || t.isEmpty() || t.equals(s + "")) l.add(o);
		}
		String qt = r.qt();
		return ok("querytime", qt, "dataList", page(newest(l, qt), r.page(), this::order), "confirmNum", n[1], "payNum", n[2], "meetNum", n[3]);
	}
}
