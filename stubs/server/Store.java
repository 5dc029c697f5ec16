/*
 * Replacement of the app's backend: the in-memory state (tables of rows seeded from seed.json,
 * sessions by cookie, SMS codes) and the reply shapes the app's parsers read. The routes are in
 * AppServer.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;

class Store {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	static final String[] CARD = {"id", "userId", "nickname", "uicon", "image", "description", "mobile", "qqNumber",
			"weixinNumber", "sinaWeibo", "city", "onlineShopName", "website", "address", "detailAddress", "coordX",
			"coordY", "status", "weixinDisplay", "sinaWeiboDisplay", "cityDisplay", "onlineShopDisplay"};

	/** One stored record; also the JSON object of a reply. */
	static class Row extends LinkedHashMap<String, Object> {
		String s(String k) {
			Object v = get(k);
			return v == null ? "" : v.toString();
		}

		Row pick(String... keys) {
			Row r = new Row();
			for (String k : keys) r.put(k, containsKey(k) ? get(k) : "");
			return r;
		}
	}

	static class Session {
		final String id;
		String uid;
		final Map<String, String> codes = new HashMap<>(); // mobile -> SMS code sent in this session

		Session(String id, String uid) {
			this.id = id;
			this.uid = uid;
		}
	}

	final Map<String, List<Row>> db = new HashMap<>();
	final Row app = new Row(); // version, about texts, sensitive words
	final Map<String, Session> sessions = new HashMap<>();
	final Map<String, String> sms = new HashMap<>(); // last code sent to each phone
	final Random rnd = new SecureRandom();

	@SuppressWarnings("unchecked")
	void load(String json) {
		Map<String, Object> m = GSON.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
		for (Map.Entry<String, Object> e : m.entrySet()) {
			if (!(e.getValue() instanceof List)) {
				app.putAll((Map<String, Object>) e.getValue());
				continue;
			}
			for (Object o : (List<Object>) e.getValue()) {
				Row r = new Row();
				r.putAll((Map<String, Object>) o);
				table(e.getKey()).add(r);
			}
		}
	}

	static Row row(Object... kv) {
		Row r = new Row();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static Row st(String status) {
		return row("status", status);
	}

	static Row ok(Object... kv) {
		Row r = st("1");
		r.putAll(row(kv));
		return r;
	}

	static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	List<Row> table(String t) {
		return db.computeIfAbsent(t, k -> new ArrayList<>());
	}

	Row find(String t, String k, Object v) {
		List<Row> l = where(t, k, v);
		return l.isEmpty() ? null : l.get(0);
	}

	List<Row> where(String t, String k, Object v) {
		List<Row> l = new ArrayList<>();
		for (Row r : table(t)) if (r.s(k).equals(String.valueOf(v))) l.add(r);
		return l;
	}

	Row add(String t, Row r) {
		long id = 0;
		for (Row x : table(t)) id = Math.max(id, num(x.s("id")));
		Row n = row("id", id + 1);
		n.putAll(r);
		n.putIfAbsent("createtime", now());
		table(t).add(n);
		return n;
	}

	Row user(Object id) {
		return find("users", "id", id);
	}

	/** Rows created up to querytime qt (all if empty), newest first. */
	static List<Row> newest(List<Row> rows, String qt) {
		List<Row> l = new ArrayList<>();
		for (Row r : rows) if (qt.isEmpty() || r.s("createtime").compareTo(qt) <= 0) l.add(r);
		l.sort(Comparator.comparing((Row r) -> r.s("createtime")).thenComparing(r -> num(r.s("id"))).reversed());
		return l;
	}

	/** Page (from 1) of 10 rows, each turned into its reply shape. */
	static List<Object> page(List<Row> rows, int page, Function<Row, Object> f) {
		List<Object> l = new ArrayList<>();
		for (int i = (page - 1) * 10; i >= 0 && i < rows.size() && i < page * 10; i++) l.add(f.apply(rows.get(i)));
		return l;
	}

	static boolean has(String text, String part) {
		return part.isEmpty() || text.contains(part);
	}

	boolean bad(String text) {
		for (Object w : (List<?>) app.getOrDefault("badWords", List.of())) if (text.contains(w.toString())) return true;
		return false;
	}

	List<Row> named(String t, String ids) {
		List<Row> l = new ArrayList<>();
		for (String id : ids.split(",")) {
			Row r = find(t, "id", id.trim());
			if (r != null) l.add(r.pick("id", "name"));
		}
		return l;
	}

	Row person(Row u) {
		Row p = u.pick("uicon", "backPic", "nickname", "realName", "sex", "age", "height", "weight", "location", "school",
				"education", "profession", "personInfo", "sportFavourite");
		List<String> names = new ArrayList<>();
		for (Row s : named("sports", u.s("sportFavourite"))) names.add(s.s("name"));
		p.put("sportName", names.isEmpty() ? "" : String.join(",", names) + ","); // "a,b,": the app drops the last comma
		return p;
	}

	Row news(Row n) {
		Row b = n.pick("id", "pid", "title", "content", "createtime", "headImage", "isDel", "source");
		b.put("commentNum", where("comments", "nid", n.get("id")).size() + "");
		b.put("zSports", named("tags", n.s("tags")));
		b.put("firstCategoryBean", row("pid", n.s("pid")));
		b.put("secondCategoryBean", row("pid", n.s("cid")));
		return b;
	}

	Row comment(Row c) {
		Row u = user(c.get("uid"));
		Row b = c.pick("id", "uid", "info", "createtime");
		b.put("nickname", u == null ? "" : name(u));
		b.put("uicon", u == null ? "" : u.s("uicon"));
		return b;
	}

	static String name(Row u) {
		return u.s("nickname").isEmpty() ? u.s("username") : u.s("nickname");
	}

	/** AnswerBean: a question (or an answer) with its author. */
	Row qa(Row x, String count) {
		Row u = user(x.get("uid"));
		Row b = x.pick("id", "content", "uid", "isCheck");
		b.put("createTime", x.s("createtime"));
		b.put("answerCount", count);
		b.putAll(u == null ? row() : u.pick("utype", "nickname", "uicon"));
		b.put("uname", u == null ? "" : u.s("username"));
		return b;
	}

	Row question(Row q) {
		return qa(q, where("answers", "qid", q.get("id")).size() + "");
	}

	List<Row> rated(Row coach) {
		List<Row> l = new ArrayList<>();
		for (Row o : where("orders", "coachid", coach.get("id"))) if (!o.s("star").isEmpty()) l.add(o);
		return l;
	}

	String star(Row coach) {
		double sum = 0;
		List<Row> l = rated(coach);
		for (Row o : l) sum += num(o.s("star"));
		return String.format(Locale.ROOT, "%.1f", l.isEmpty() ? 0 : sum / l.size());
	}

	Row coach(Row u) {
		Row b = u.pick("realName", "sex", "uicon", "price", "trainDirection", "isSpecialService");
		b.put("uid", u.s("id"));
		b.put("star", star(u));
		b.put("sum", rated(u).size() + "");
		return b;
	}

	Row order(Row o) {
		Row b = o.pick("id", "status", "coachid", "sportname", "stdtid", "starttime", "endtime", "createtime",
				"confirmtime", "location", "coordX", "coordY", "totalprice");
		Row c = user(o.get("coachid")), s = user(o.get("stdtid"));
		b.put("coachRealName", c.s("realName"));
		b.put("coachUicon", c.s("uicon"));
		b.put("coachMobile", c.s("mobile"));
		b.put("stdtUsername", name(s));
		b.put("stdtRealName", s.s("realName"));
		b.put("stdtUicon", s.s("uicon"));
		b.put("stdtMobile", s.s("mobile"));
		return b;
	}

	/** StudentEvaluateBean: the rating a student left on a finished order. */
	Row evaluation(Row o) {
		Row b = o.pick("id", "coachid", "stdtid", "comment", "star", "updatetime");
		Row s = user(o.get("stdtid"));
		b.put("stdtUicon", s.s("uicon"));
		b.put("stdtUsername", name(s));
		b.put("stdtRealName", s.s("realName"));
		b.put("stdtUtype", s.s("utype"));
		b.put("utype", s.s("utype"));
		b.put("coachRealName", user(o.get("coachid")).s("realName"));
		return b;
	}

	void message(Object uid, String title, String content) {
		add("messages", row("uid", String.valueOf(uid), "title", title, "content", content));
	}

	boolean liked(Row u, String type, Object id) {
		if (u == null) return false;
		for (Row l : where("likes", "uid", u.get("id"))) if (l.s("type").equals(type) && l.s("tid").equals(String.valueOf(id))) return true;
		return false;
	}

	Row card(Row c, Row viewer) {
		Row b = c.pick(CARD);
		b.put("like", liked(viewer, "7", c.get("id")) ? 1 : 0);
		int n = 0;
		for (Row l : where("likes", "tid", c.get("id"))) if (l.s("type").equals("7")) n++;
		b.put("likenum", n);
		return b;
	}

	/** ChildCategoryBean, isSubscribe for a user or for the ids the app keeps when logged out. */
	Row category(Row c, Row u, String cids) {
		Row b = c.pick("id", "name", "pid", "advImage", "description");
		boolean sub = u == null ? Arrays.asList(cids.split(",")).contains(c.s("id")) : subscribed(u).contains(c.s("id"));
		b.put("isSubscribe", sub ? "1" : "0");
		return b;
	}

	List<String> subscribed(Row u) {
		List<String> l = new ArrayList<>();
		for (Row s : where("subs", "uid", u.get("id"))) l.add(s.s("cid"));
		return l;
	}
}
