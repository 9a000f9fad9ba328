// Stands in for the app's backend server (every host the services in backend/ call), reached through the HTTP proxy settings.
package com.dortario.hktravel.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
	private static final String[] KINDS = {"spots", "restaurant", "hotel", "shopping", "events"};
	private static final String[] IDS = {"s_id", "r_id", "h_id", "h_id", "e_id"};
	private static final String[] NAMES = {"s_name", "r_name", "h_name", "h_name", "title"};
	/** The place kind each request family means by its type number ("hotel" covers hotels and shops). */
	private static final Map<String, String[]> TYPES = Map.of(
			"comment", new String[]{null, "spots", "restaurant", "events", "hotel"},
			"weibo", new String[]{null, "spots", "restaurant", "events", null, null, null, "hotel"},
			"like", new String[]{null, "spots", "restaurant", "events", "events", "hotel"},
			"journey", new String[]{null, "spots", "restaurant", "events", "hotel", "hotel", null, "hotel"});
	private static final List<String> HEAVY = Arrays.asList("pics", "tickets", "package_tickets", "rooms", "journey");
	private static final String[] ORDER_COUNTS = {"flight_orders", "hotel_orders", "ticket_orders", "package_orders"};

	private final HttpServer server;
	private final JSONObject data;
	private final Map<String, String> tokens = new HashMap<>();
	private final Set<String> devices = new HashSet<>();
	private int seq = 100;

	public static BackendServer start() {
		try {
			BackendServer s = new BackendServer();
			s.server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
			System.clearProperty("http.nonProxyHosts");
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The device ids registered so far. */
	public synchronized Set<String> devices() {
		return new HashSet<>(devices);
	}

	/** Adds n copies of a place, or of an order ("orders", by order_no), under the ids id1 to idn, so that a list has the length a test needs. */
	public synchronized void repeat(String kind, String id, int n) {
		int k = Arrays.asList(KINDS).indexOf(kind);
		String key = k < 0 ? "order_no" : IDS[k];
		JSONObject row = k < 0 ? byKey(data.getJSONArray(kind), key, id) : find(kind, id);
		for (int i = 1; i <= n; i++)
			data.getJSONArray(kind).add(copy(row).fluentPut(key, id + i));
	}

	private BackendServer() throws IOException {
		try (InputStream in = BackendServer.class.getResourceAsStream("/stubserver/data.json")) {
			data = JSON.parseObject(new String(in.readAllBytes(), UTF_8));
		}
		for (int k = 0; k < KINDS.length; k++)
			for (Object o : data.getJSONArray(KINDS[k])) {
				JSONObject r = (JSONObject) o;
				String id = r.getString(IDS[k]);
				JSONArray pics = new JSONArray();
				for (int i = 1; i <= 3; i++) {
					JSONObject pic = new JSONObject().fluentPut("p_id", id + "-" + i).fluentPut("is_cover", i == 1 ? "1" : "0")
							.fluentPut("pic", "http://img.travel.example/" + KINDS[k] + "/" + id + "_" + i + ".jpg");
					if (k == 2 || k == 3)
						pic.put("h_id", id);
					pics.add(pic);
				}
				r.put("pics", pics);
				r.put("cover", pics.getJSONObject(0).get("pic"));
			}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String type = "application/json; charset=utf-8";
		int status = 200;
		byte[] body;
		if (path.endsWith(".png") || path.endsWith(".jpg")) {
			type = "image/png";
			body = picture(path);
		} else if (data.getJSONObject("pages").containsKey(path)) {
			type = "text/html; charset=utf-8";
			body = data.getJSONObject("pages").getString(path).getBytes(UTF_8);
		} else {
			Map<String, String> p = params(ex);
			Object out;
			try {
				if (!"YOUR_APP_KEY".equals(p.get("app_key")) || !md5("YOUR_APP_SECRET" + p.get("timestamp")).equalsIgnoreCase(p.get("sign"))) {
					status = 403;
					out = code(1002);
				} else if ((out = route(path, p)) == null) {
					status = 404;
					out = code(1004);
				}
			} catch (SecurityException e) {
				status = 401;
				out = code(1003);
			} catch (RuntimeException e) {
				status = 400;
				out = code(1001);
			}
			body = JSON.toJSONString(out).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private Object route(String path, Map<String, String> p) {
		JSONArray list = new JSONArray();
		JSONObject r;
		switch (path) {
		case "/common/device":
			if (blank(p.get("device_id")))
				return code(1001);
			devices.add(p.get("device_id"));
			return code(1000);
		case "/ad/show":
			for (Object o : data.getJSONArray("ads"))
				if (is((JSONObject) o, "pos_id", p.get("pos_id")))
					list.add(o);
			return list;
		case "/ad/report":
			return code(byKey(data.getJSONArray("ads"), "a_id", p.get("a_id")) == null ? 1001 : 1000);
		case "/common/zone":
		case "/common/flight_departure_city":
			return data.get(path.substring("/common/".length()));
		case "/common/keyword":
			return data.getJSONObject("keywords").getOrDefault(p.get("type"), list);
		case "/common/airticket":
			if (blank(p.get("origin")) || blank(p.get("destination")))
				return code(1001);
			StringBuilder q = new StringBuilder("http://app.example/travelapp/booking?");
			for (String k : new String[]{"type", "origin", "destination", "depart_date", "return_date", "flight_class", "adult", "kids", "u_id"})
				q.append(k).append('=').append(URLEncoder.encode(String.valueOf(p.get(k)), UTF_8)).append('&');
			return code(1000).fluentPut("url", q.substring(0, q.length() - 1));
		case "/user/login":
			String uid = p.get("wb_uid");
			if (blank(uid) || !("wb-" + uid).equals(p.get("wb_access_token")))
				return code(1001);
			if (byKey(data.getJSONArray("users"), "u_id", uid) == null)
				data.getJSONArray("users").add(new JSONObject().fluentPut("u_id", uid).fluentPut("nick", "微博用户" + uid).fluentPut("allow_push", 1)
						.fluentPut("face_url", "http://img.travel.example/user/" + uid + ".png"));
			String token = null;
			for (Map.Entry<String, String> e : tokens.entrySet())
				if (e.getValue().equals(uid))
					token = e.getKey();
			if (token == null)
				tokens.put(token = UUID.randomUUID().toString(), uid);
			return code(1000).fluentPut("login_token", token);
		case "/user/show":
			r = copy(me(p));
			for (int i = 0; i < ORDER_COUNTS.length; i++)
				r.put(ORDER_COUNTS[i], orders(r.getString("u_id"), String.valueOf(i + 1)).size());
			return r.fluentPut("about_us_url", data.get("about_us_url"));
		case "/user/like":
			List<JSONObject> liked = new ArrayList<>();
			for (String id : String.valueOf(p.get("id")).split(",")) {
				if ((r = find(kindOf("like", p.get("type")), id)) == null)
					return code(1001);
				liked.add(r);
			}
			for (JSONObject o : liked)
				o.put("likes", o.getIntValue("likes") + 1);
			return code(1000);
		case "/user/push_set":
			r = me(p);
			if (!"1".equals(p.get("allow_push")) && !"2".equals(p.get("allow_push")))
				return code(1001);
			r.put("allow_push", Integer.parseInt(p.get("allow_push")));
			return code(1000);
		case "/user/orders":
			return page(orders(me(p).getString("u_id"), p.get("type")), p);
		case "/user/journey/lists":
			uid = me(p).getString("u_id");
			List<JSONObject> mine = new ArrayList<>();
			for (Object o : data.getJSONArray("journeys"))
				if (is((JSONObject) o, "u_id", uid))
					mine.add((JSONObject) o);
			mine.sort(Comparator.comparingLong(j -> j.getLongValue("date_time")));
			TreeMap<String, JSONArray> days = new TreeMap<>();
			for (JSONObject j : mine) {
				Date at = new Date(j.getLongValue("date_time") * 1000);
				String address = find(kindOf("journey", j.getString("type")), j.getString("relate_id")).getString("address");
				days.computeIfAbsent(format("yyyy-MM-dd", at), d -> new JSONArray()).add(item(j).fluentPut("sub_title", format("HH:mm", at) + " " + address));
			}
			for (Map.Entry<String, JSONArray> e : days.entrySet())
				list.add(new JSONObject().fluentPut("j_date", e.getKey()).fluentPut("j_list", e.getValue()));
			return list;
		case "/user/journey/add":
			uid = me(p).getString("u_id");
			if ((r = target(p.get("type"), p.get("relate_id"))) == null)
				return code(1001);
			data.getJSONArray("journeys").add(new JSONObject().fluentPut("j_id", String.valueOf(++seq)).fluentPut("u_id", uid)
					.fluentPut("type", r.getIntValue("type")).fluentPut("relate_id", r.getString("relate_id"))
					.fluentPut("date_time", Long.parseLong(p.get("date_time"))));
			return code(1000);
		case "/user/journey/delete":
			uid = me(p).getString("u_id");
			r = byKey(data.getJSONArray("journeys"), "j_id", p.get("j_id"));
			return code(r != null && is(r, "u_id", uid) && data.getJSONArray("journeys").remove(r) ? 1000 : 1001);
		case "/comment/lists":
			return page(find(kindOf("comment", p.get("type")), p.get("parent_id")) == null ? list : comments(p.get("parent_id")), p);
		case "/comment/create":
			r = me(p);
			if (blank(p.get("content")) || find(kindOf("comment", p.get("type")), p.get("parent_id")) == null)
				return code(1001);
			data.getJSONArray("comments").add(0, new JSONObject().fluentPut("type", p.get("type")).fluentPut("parent_id", p.get("parent_id"))
					.fluentPut("u_nick", r.get("nick")).fluentPut("u_face_url", r.get("face_url")).fluentPut("contents", p.get("content"))
					.fluentPut("create_time", format("yyyy-MM-dd HH:mm", new Date())));
			return code(1000);
		case "/weibo/lists":
			return page(find(kindOf("weibo", p.get("type")), p.get("parent_id")) == null ? list : weibo(p.get("parent_id"), p.get("content_type")), p);
		case "/nearby/lists":
			if (!Arrays.asList("1", "2", "3", "4").contains(p.get("type")))
				return code(1001);
			return page(near(Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lng")), p.get("type"), null), p);
		}
		String[] seg = path.split("/");
		int k = seg.length == 3 ? Arrays.asList(KINDS).indexOf(seg[1]) : -1;
		if (k < 0)
			return null;
		r = find(KINDS[k], p.get(IDS[k]));
		switch (seg[2]) {
		case "cate":
			return data.getJSONObject("cate").get(KINDS[k]);
		case "lists":
		case "search":
			for (Object o : data.getJSONArray(KINDS[k])) {
				JSONObject row = (JSONObject) o;
				if (inZone(row.getString("zone_id"), p.get("zone_id")) && is(row, "cate_id", p.get("cate_id")) && is(row, "stars", p.get("stars"))
						&& is(row, "type", p.get("type")) && (!"1".equals(p.get("recommended")) || row.getIntValue("recommended") == 1)
						&& has(p.get("keyword"), row.getString(NAMES[k]), row.getString("tags"), row.getString("address")))
					list.add(view(row, false));
			}
			return page(list, p);
		case "show":
			return r == null ? list : view(r, true);
		case "pics":
		case "tickets":
			return r == null || !r.containsKey(seg[2]) ? list : r.get(seg[2]);
		case "journey":
			if (r != null && r.containsKey("journey"))
				for (Object day : view(r, true).getJSONArray("journey"))
					list.addAll(((JSONObject) day).getJSONArray("j_list"));
			return list;
		}
		return null;
	}

	/** A place as lists show it, or with everything its details screen reads. */
	private JSONObject view(JSONObject r, boolean details) {
		JSONObject v = copy(r);
		String id = id(r);
		v.put("comments", comments(id).size());
		if (!details) {
			v.keySet().removeAll(HEAVY);
			return v;
		}
		v.put("comment_list", first(comments(id), 3));
		v.put("nearby", first(near(r.getDoubleValue("lat"), r.getDoubleValue("lng"), "1", id), 6));
		v.put("user_wb_contents", first(weibo(id, "1"), 3));
		v.put("related_wb_contents", first(weibo(id, "2"), 3));
		if (r.containsKey("journey")) {
			JSONArray days = new JSONArray();
			for (Object o : r.getJSONArray("journey")) {
				JSONArray items = new JSONArray();
				for (Object j : ((JSONObject) o).getJSONArray("j_list"))
					items.add(item((JSONObject) j));
				days.add(copy((JSONObject) o).fluentPut("j_list", items));
			}
			v.put("journey", days);
		}
		return v;
	}

	/** A journey entry with the title and picture of the place or event it points to. */
	private JSONObject item(JSONObject j) {
		JSONObject t = find(kindOf("journey", j.getString("type")), j.getString("relate_id"));
		return copy(j).fluentPut("title", name(t)).fluentPut("pic", t.get("cover"));
	}

	/** What a journey add points to: a place of its type, else the event or the event's trip item with that id (the app sends both). */
	private JSONObject target(String type, String id) {
		if (find(kindOf("journey", type), id) != null)
			return new JSONObject().fluentPut("type", Integer.parseInt(type)).fluentPut("relate_id", id);
		if (find("events", id) != null)
			return new JSONObject().fluentPut("type", 3).fluentPut("relate_id", id);
		for (Object e : data.getJSONArray("events")) {
			JSONArray days = ((JSONObject) e).getJSONArray("journey");
			for (Object day : days == null ? new JSONArray() : days) {
				JSONObject j = byKey(((JSONObject) day).getJSONArray("j_list"), "j_id", id);
				if (j != null)
					return j;
			}
		}
		return null;
	}

	private List<JSONObject> near(double lat, double lng, String type, String self) {
		List<JSONObject> out = new ArrayList<>();
		for (int k = 0; k < 4; k++)
			if ("1".equals(type) || type.equals(String.valueOf(Math.min(k, 2) + 2)))
				for (Object o : data.getJSONArray(KINDS[k])) {
					JSONObject r = (JSONObject) o;
					double a = Math.toRadians(r.getDoubleValue("lat") - lat) / 2, b = Math.toRadians(r.getDoubleValue("lng") - lng) / 2;
					double m = 12742000 * Math.asin(Math.sqrt(Math.pow(Math.sin(a), 2)
							+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(r.getDoubleValue("lat"))) * Math.pow(Math.sin(b), 2)));
					if (!id(r).equals(self))
						out.add(new JSONObject().fluentPut("id", id(r)).fluentPut("name", name(r)).fluentPut("type", Math.min(k, 2) + 1)
								.fluentPut("cover", r.get("cover")).fluentPut("likes", r.get("likes")).fluentPut("address", r.get("address"))
								.fluentPut("lat", r.get("lat")).fluentPut("lng", r.get("lng")).fluentPut("m", m)
								.fluentPut("distance", m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000)));
				}
		out.sort(Comparator.comparingDouble(j -> j.getDoubleValue("m")));
		out.forEach(j -> j.remove("m"));
		return out;
	}

	private JSONObject me(Map<String, String> p) {
		String uid = tokens.get(p.get("login_token"));
		if (uid == null)
			throw new SecurityException();
		return byKey(data.getJSONArray("users"), "u_id", uid);
	}

	private List<Object> orders(String uid, String type) {
		List<Object> out = new ArrayList<>();
		for (Object o : data.getJSONArray("orders"))
			if (is((JSONObject) o, "u_id", uid) && is((JSONObject) o, "type", type))
				out.add(o);
		return out;
	}

	private List<Object> comments(String parent) {
		return rows("comments", parent, null);
	}

	private List<Object> weibo(String parent, String contentType) {
		return rows("weibo", parent, contentType);
	}

	private List<Object> rows(String table, String parent, String contentType) {
		List<Object> out = new ArrayList<>();
		for (Object o : data.getJSONArray(table))
			if (is((JSONObject) o, "parent_id", parent) && is((JSONObject) o, "content_type", contentType))
				out.add(o);
		return out;
	}

	/** Finds a place of that kind by id; hotels and shops share one id space. */
	private JSONObject find(String kind, String id) {
		for (int k = 0; k < KINDS.length; k++)
			if (KINDS[k].equals(kind) || k > 1 && k < 4 && ("hotel".equals(kind) || "shopping".equals(kind))) {
				JSONObject r = byKey(data.getJSONArray(KINDS[k]), IDS[k], id);
				if (r != null)
					return r;
			}
		return null;
	}

	private boolean inZone(String zone, String want) {
		if (blank(want) || want.equals(zone))
			return true;
		JSONObject area = byKey(data.getJSONArray("zone"), "zone_id", want);
		return area != null && byKey(area.getJSONArray("zone_list"), "zone_id", zone) != null;
	}

	private static String kindOf(String family, String type) {
		String[] kinds = TYPES.get(family);
		try {
			return kinds[Integer.parseInt(type)];
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String id(JSONObject r) {
		for (String k : IDS)
			if (r.containsKey(k))
				return r.getString(k);
		return null;
	}

	private static String name(JSONObject r) {
		for (String k : NAMES)
			if (r.containsKey(k))
				return r.getString(k);
		return null;
	}

	private static JSONObject byKey(JSONArray rows, String key, String value) {
		for (Object o : rows)
			if (value != null && value.equals(((JSONObject) o).getString(key)))
				return (JSONObject) o;
		return null;
	}

	/** An unset filter ("null") and the "all" choice ("") match every row. */
	private static boolean is(JSONObject row, String key, String want) {
		return blank(want) || want.equals(row.getString(key));
	}

	private static boolean has(String keyword, String... texts) {
		if (blank(keyword))
			return true;
		for (String t : texts)
			if (t != null && t.contains(keyword))
				return true;
		return false;
	}

	private static boolean blank(String s) {
		return s == null || s.isEmpty() || "null".equals(s);
	}

	private static List<Object> page(List<?> rows, Map<String, String> p) {
		int limit = blank(p.get("page_limit")) ? Math.max(rows.size(), 1) : Integer.parseInt(p.get("page_limit"));
		int from = ((blank(p.get("page")) ? 1 : Integer.parseInt(p.get("page"))) - 1) * limit;
		return new ArrayList<>(from < 0 || from >= rows.size() ? List.of() : rows.subList(from, Math.min(rows.size(), from + limit)));
	}

	private static List<?> first(List<?> rows, int n) {
		return rows.subList(0, Math.min(n, rows.size()));
	}

	private static JSONObject copy(JSONObject r) {
		return new JSONObject(new HashMap<>(r));
	}

	private static JSONObject code(int code) {
		return new JSONObject().fluentPut("return_code", code);
	}

	private static String format(String pattern, Date date) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		return f.format(date);
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		q = (q == null ? "" : new String(q.getBytes(ISO_8859_1), UTF_8)) + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8);
		Map<String, String> p = new HashMap<>();
		for (String s : q.split("&")) {
			int i = s.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(s.substring(0, i), UTF_8), URLDecoder.decode(s.substring(i + 1), UTF_8));
		}
		return p;
	}

	private static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A small PNG of one colour, picked by the address. */
	private static byte[] picture(String path) throws IOException {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[160 * 120];
		Arrays.fill(pixels, path.hashCode() & 0xffffff);
		img.setRGB(0, 0, 160, 120, pixels, 0, 160);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
