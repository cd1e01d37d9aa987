package cn.lorvaria.crossfireassist.stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A small working stand-in for the app's content server (shared/api.md), for the tests and the start.
 * It serves /index.php (modules Article, Gift, Love and android) and the pictures in its own folder,
 * on a free loopback port that the JVM's http.proxyHost/http.proxyPort point at, so every host the
 * app names arrives here. Its data comes from content.txt beside it, read anew by each start() and
 * kept in memory; every answer is computed from the request and that data. Anything else is a 404.
 */
public class ContentServer implements HttpHandler {
	private static final File DIR = new File("stubs/server/cn/lorvaria/crossfireassist/stub");

	private final List<Article> articles = new ArrayList<Article>();
	private final List<Gift> gifts = new ArrayList<Gift>();
	private final List<App> apps = new ArrayList<App>();
	private final List<Post> posts = new ArrayList<Post>();
	private String litpic = "";
	private HttpServer server;
	/** Milliseconds by which the next /index.php answer is sent late, after it is computed. */
	public volatile int delay;

	/** Reads the data file, binds 127.0.0.1 on a free port and starts serving. */
	public static ContentServer start() {
		ContentServer cs = new ContentServer();
		try {
			cs.load(new File(DIR, "content.txt"));
			cs.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException("content server stand-in: " + e, e);
		}
		cs.server.createContext("/", cs);
		cs.server.start();
		return cs;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void load(File file) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t", -1);
				if (f[0].equals("litpic")) {
					litpic = f[1];
				} else if (f[0].equals("article")) {
					articles.add(new Article(f));
				} else if (f[0].equals("gift")) {
					gifts.add(new Gift(f));
				} else if (f[0].equals("app")) {
					apps.add(new App(f));
				} else if (f[0].equals("post")) {
					posts.add(new Post(f));
				} else {
					throw new IOException("unknown record: " + line);
				}
			}
		} finally {
			in.close();
		}
		Collections.sort(articles, new Comparator<Article>() {
			public int compare(Article a, Article b) {
				int c = b.pubdate.compareTo(a.pubdate);
				return c != 0 ? c : b.aid - a.aid;
			}
		});
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith(".png") || path.endsWith(".jpg")) {
				File pic = new File(DIR, path.substring(path.lastIndexOf('/') + 1));
				if (pic.isFile()) {
					send(ex, path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(pic.toPath()));
					return;
				}
			} else if (path.equals("/index.php")) {
				JSONObject answer;
				try {
					answer = answer(params(ex.getRequestURI().getRawQuery()));
					Thread.sleep(delay);
					delay = 0;
				} catch (JSONException | InterruptedException e) {
					throw new IOException(e);
				}
				if (answer != null) {
					send(ex, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			ex.sendResponseHeaders(404, -1);
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> params(String query) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		if (query == null) {
			return p;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (Exception e) {
				// a stray % stays as it came
			}
			p.put(key, value);
		}
		return p;
	}

	private synchronized JSONObject answer(Map<String, String> p) throws JSONException {
		String m = p.get("m");
		String a = p.get("a");
		if ("Article".equals(m)) {
			if ("lists".equals(a)) {
				return articleList(p);
			} else if ("view".equals(a)) {
				return articleView(p);
			}
		} else if ("Gift".equals(m)) {
			if ("lists".equals(a)) {
				return giftList(p);
			} else if ("view".equals(a) || "grab".equals(a)) {
				return giftViewOrGrab(p, "grab".equals(a));
			}
		} else if ("Love".equals(m)) {
			if ("lists".equals(a) || "my".equals(a)) {
				return postList(p, "my".equals(a));
			} else if ("add".equals(a)) {
				return postAdd(p);
			} else if ("update".equals(a)) {
				return postUpdate(p);
			}
		} else if ("android".equals(m) && "lists".equals(a)) {
			Set<Integer> typeids = ids(p.get("typeid"));
			List<Record> found = new ArrayList<Record>();
			for (App x : apps) {
				if (typeids == null || typeids.contains(x.typeid)) {
					found.add(x);
				}
			}
			return page(found, p);
		}
		return null;
	}

	private JSONObject articleList(Map<String, String> p) throws JSONException {
		boolean byType = !blank(p.get("typeid"));
		Set<Integer> cats = ids(byType ? p.get("typeid") : p.get("arcenumid"));
		String keyword = p.get("keyword");
		List<Record> found = new ArrayList<Record>();
		for (Article x : articles) {
			if ((cats == null || cats.contains(byType ? x.typeid : x.arcenumid))
					&& (blank(keyword) || x.title.contains(keyword))) {
				found.add(x);
			}
		}
		return page(found, p);
	}

	private JSONObject articleView(Map<String, String> p) throws JSONException {
		for (Article x : articles) {
			if (String.valueOf(x.aid).equals(p.get("aid"))) {
				return new JSONObject().put("status", 1).put("data", x.json().put("body", x.body));
			}
		}
		return status(0, "文章不存在");
	}

	private JSONObject giftList(Map<String, String> p) throws JSONException {
		Set<Integer> typeids = ids(p.get("typeid"));
		String keyword = p.get("keyword");
		List<Record> found = new ArrayList<Record>();
		for (Gift x : gifts) {
			if ((typeids == null || typeids.contains(x.typeid)) && (blank(keyword) || x.title.contains(keyword))) {
				found.add(x);
			}
		}
		return page(found, p);
	}

	private JSONObject giftViewOrGrab(Map<String, String> p, boolean grab) throws JSONException {
		Gift gift = null;
		for (Gift x : gifts) {
			if (String.valueOf(x.aid).equals(p.get("aid"))) {
				gift = x;
			}
		}
		if (gift == null) {
			return status(0, "礼包不存在");
		}
		if (!grab) {
			return new JSONObject().put("status", 1).put("data", gift.json().put("remain", gift.codes.size()));
		}
		if (gift.status == 0 && !gift.codes.isEmpty()) {
			String code = gift.codes.removeFirst();
			if (gift.codes.isEmpty()) {
				gift.status = -2;
			}
			return new JSONObject().put("status", 1).put("data", new JSONObject().put("cardNo", code));
		}
		if (gift.status == 0 || gift.status == -2) {
			return status(0, "礼包已被领完");
		}
		return status(0, gift.status == -3 ? "礼包已过期" : "礼包还未开放领取");
	}

	private JSONObject postList(Map<String, String> p, boolean mine) throws JSONException {
		List<Record> found = new ArrayList<Record>();
		for (Post x : posts) {
			if ((blank(p.get("did")) || x.get("did").equals(p.get("did")))
					&& (!mine || x.get("uid").equals(p.get("uid")))) {
				found.add(x);
			}
		}
		Collections.sort(found, new Comparator<Record>() {
			public int compare(Record a, Record b) {
				int c = Long.compare(((Post) b).senddata(), ((Post) a).senddata());
				return c != 0 ? c : Long.compare(((Post) b).id(), ((Post) a).id());
			}
		});
		return page(found, p);
	}

	private JSONObject postAdd(Map<String, String> p) throws JSONException {
		String number = p.get("number");
		if (blank(number)) {
			return status(-1, "请填写QQ号或微信号");
		}
		long id = 0;
		for (Post x : posts) {
			if (x.get("number").equals(number) && x.get("did").equals(p.get("did"))) {
				return status(0, "已有相同号码的留言，请不要重复提交");
			}
			id = Math.max(id, x.id());
		}
		Post post = new Post(new String[] { "post", String.valueOf(id + 1), "", "", "", "", "", "", "", "", "" });
		post.fill(p);
		posts.add(post);
		return status(1, "提交成功");
	}

	private JSONObject postUpdate(Map<String, String> p) throws JSONException {
		for (Post x : posts) {
			if (x.get("id").equals(p.get("id"))) {
				SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
				if (day.format(new Date(x.senddata() * 1000)).equals(day.format(new Date()))) {
					return status(0, "每天只能修改一次");
				}
				x.fill(p);
				return status(1, "修改成功");
			}
		}
		return status(-1, "留言不存在");
	}

	private static JSONObject page(List<Record> items, Map<String, String> p) throws JSONException {
		int page = Math.max(1, number(p.get("page"), 1));
		int size = number(p.get("pageSize"), 20);
		if (size < 1) {
			size = 20;
		}
		long from = (long) (page - 1) * size;
		JSONArray data = new JSONArray();
		for (long i = from; i < from + size && i < items.size(); i++) {
			data.put(items.get((int) i).json());
		}
		return new JSONObject().put("status", 1).put("next", from + size < items.size()).put("data", data);
	}

	private static JSONObject status(int status, String msg) throws JSONException {
		return new JSONObject().put("status", status).put("msg", msg);
	}

	/** The ids of a comma-joined list, or null (no filter) when the parameter is absent or empty. */
	private static Set<Integer> ids(String list) {
		if (blank(list)) {
			return null;
		}
		Set<Integer> ids = new HashSet<Integer>();
		for (String s : list.split(",")) {
			try {
				ids.add(Integer.parseInt(s.trim()));
			} catch (NumberFormatException e) {
				// matches nothing
			}
		}
		return ids;
	}

	private static int number(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private abstract static class Record {
		abstract JSONObject json() throws JSONException;
	}

	private class Article extends Record {
		final int aid, typeid, arcenumid;
		final String pubdate, title, shorttitle, description, body;

		Article(String[] f) {
			aid = Integer.parseInt(f[1]);
			typeid = Integer.parseInt(f[2]);
			arcenumid = Integer.parseInt(f[3]);
			pubdate = f[4];
			title = f[5];
			shorttitle = f[6];
			description = f[7];
			body = f[8].isEmpty() ? "<p>" + description + "</p>" : f[8];
		}

		JSONObject json() throws JSONException {
			return new JSONObject().put("aid", String.valueOf(aid)).put("typeid", typeid).put("arcenumid", arcenumid)
					.put("title", title).put("shorttitle", shorttitle).put("description", description)
					.put("litpic", litpic).put("pubdate", pubdate);
		}
	}

	private class Gift extends Record {
		final int aid, typeid, type;
		int status;
		final String dname, title, reward;
		final LinkedList<String> codes = new LinkedList<String>();

		Gift(String[] f) {
			aid = Integer.parseInt(f[1]);
			typeid = Integer.parseInt(f[2]);
			status = Integer.parseInt(f[3]);
			type = Integer.parseInt(f[4]);
			dname = f[5];
			title = f[6];
			reward = f[7];
			for (String code : f[8].trim().split(" +")) {
				if (!code.isEmpty()) {
					codes.add(code);
				}
			}
		}

		JSONObject json() throws JSONException {
			return new JSONObject().put("aid", aid).put("typeid", typeid).put("dname", dname).put("title", title)
					.put("reward", reward).put("icon", litpic).put("status", status).put("type", type);
		}
	}

	private class App extends Record {
		final int id, typeid;
		final String name, token;

		App(String[] f) {
			id = Integer.parseInt(f[1]);
			typeid = Integer.parseInt(f[2]);
			name = f[3];
			token = f[4];
		}

		JSONObject json() throws JSONException {
			return new JSONObject().put("id", id).put("name", name).put("icon", litpic).put("token", token);
		}
	}

	/** A friend post: every field a string, as the app reads them. */
	private static class Post extends Record {
		private static final String[] KEYS = { "id", "uid", "did", "type", "number", "sex", "nick", "game",
				"introduce", "senddata" };
		private final Map<String, String> fields = new LinkedHashMap<String, String>();

		Post(String[] f) {
			for (int i = 0; i < KEYS.length; i++) {
				fields.put(KEYS[i], f[i + 1]);
			}
		}

		String get(String key) {
			return fields.get(key);
		}

		long id() {
			return Long.parseLong(fields.get("id"));
		}

		long senddata() {
			return Long.parseLong(fields.get("senddata"));
		}

		/** Takes the request's post fields that it holds and sends the post now. */
		void fill(Map<String, String> p) {
			for (int i = 1; i < 9; i++) {
				if (p.containsKey(KEYS[i])) {
					fields.put(KEYS[i], p.get(KEYS[i]));
				}
			}
			fields.put("senddata", String.valueOf(System.currentTimeMillis() / 1000));
		}

		JSONObject json() throws JSONException {
			return new JSONObject(fields);
		}
	}
}
