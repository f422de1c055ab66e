package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend (http://api.example): an HTTP server on 127.0.0.1 that the app
 * reaches through the JVM's proxy setting, so it answers whatever host a request names. Its data
 * live in memory, seeded from stubs/server/seed.json (one key per collection). Replies are
 * {status, info, data}; status 0 carries an error for the user, 11 a protected call without a
 * valid sid. Codes a real server would send by SMS or e-mail are printed on stdout.
 */
public class StandInServer {
	private static final String SEED = "stubs/server/seed.json";
	/** The new version's package that the update record names (a placeholder). */
	private static final String APK = "stubs/server/company_app.apk";

	private final HttpServer http;
	private final Random random = new SecureRandom();
	JSONObject data;
	/** The parts of the backend beyond accounts and base data, each answering its own paths. */
	final Jobs jobs = new Jobs(this);
	final Applicants applicants = new Applicants(this);
	final Talent talent = new Talent(this);
	final Messages messages = new Messages(this);
	final Company company = new Company(this);
	final Publish publish = new Publish(this);
	private final Area[] areas = { jobs, applicants, talent, messages, company, publish };
	/** sid -> member_id of the logged-in company. */
	private final Map<String, String> sessions = new HashMap<>();
	/** phone or e-mail -> the last code sent to it, until used. */
	private final Map<String, String> codes = new HashMap<>();

	private StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		reset();
		http.start();
	}

	public static StandInServer start(int port) throws IOException {
		return new StandInServer(port);
	}

	/** Runs the stand-in alone, e.g. to call it with curl through its proxy port. */
	public static void main(String[] args) throws IOException {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("server stand-in listening on 127.0.0.1:" + server.port());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Reseeds the data from the file and forgets sessions and codes. */
	public synchronized void reset() {
		try {
			data = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("cannot read " + SEED, e);
		}
		sessions.clear();
		codes.clear();
	}

	/** Whether /company_login/login would accept these credentials. */
	public synchronized boolean canLogin(String username, String password) {
		JSONObject company = account(username);
		return company != null && company.optString("password").equals(password);
	}

	/** The code last sent to this phone or e-mail and not yet used, or null. */
	public synchronized String lastCode(String address) {
		return codes.get(address);
	}

	/** The record of a collection whose key has this value, or null; tests read and set data through it. */
	public synchronized JSONObject record(String collection, String key, String value) {
		return find(collection, key, value);
	}

	/** Adds a record to a collection, as another party (a student's app) would; for tests. */
	public synchronized void add(String collection, JSONObject record) throws JSONException {
		data.getJSONArray(collection).put(record);
	}

	// ---------------------------------------------------------------- transport

	/** One request: its query and form fields, and the company whose sid it carries. */
	static class Request {
		final Map<String, String> query = new HashMap<>();
		final Map<String, String> form = new HashMap<>();
		/** The file parts of a multipart body (their file names are in form). */
		final Map<String, byte[]> files = new HashMap<>();
		JSONObject company;

		/** A form field, else a query value; "" when absent. */
		String param(String key) {
			String v = form.containsKey(key) ? form.get(key) : query.get(key);
			return v == null ? "" : v;
		}

		boolean has(String key) {
			return form.containsKey(key) || query.containsKey(key);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Request r = new Request();
		parse(ex.getRequestURI().getRawQuery(), r.query);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		if (type != null && type.startsWith("application/x-www-form-urlencoded"))
			parse(new String(body, StandardCharsets.UTF_8), r.form);
		else if (type != null && type.startsWith("multipart/form-data"))
			multipart(body, type, r);
		String path = ex.getRequestURI().getPath();
		if (path.equals("/download/company_app.apk")) {
			send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(Paths.get(APK)));
			return;
		}
		JSONObject reply;
		try {
			reply = dispatch(path, r);
		} catch (JSONException e) {
			reply = fail("服务器错误");
		}
		byte[] out = (reply == null ? fail("接口不存在") : reply).toString().getBytes(StandardCharsets.UTF_8);
		send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8", out);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** Splits name=value pairs; the first of repeated names wins (logout repeats sid). */
	private static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.putIfAbsent(decode(k), decode(v));
		}
	}

	/** Splits a multipart/form-data body: text parts into form, file parts into files. */
	private static void multipart(byte[] body, String type, Request r) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!b.find())
			return;
		// ISO-8859-1 keeps every byte as one char, so file parts come back unchanged.
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0)
				continue;
			String headers = utf8(part.substring(0, head));
			String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (!name.find())
				continue;
			if (file.find()) {
				r.form.putIfAbsent(name.group(1), file.group(1));
				r.files.putIfAbsent(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				r.form.putIfAbsent(name.group(1), utf8(content));
			}
		}
	}

	private static String utf8(String latin1) {
		return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s; // query values arrive unencoded
		}
	}

	private synchronized JSONObject dispatch(String path, Request r) throws JSONException {
		if (path.startsWith("/company_parttime/") || path.startsWith("/company_info/")
				|| path.startsWith("/company_station_msg/")) {
			if (path.equals("/company_parttime/logout"))
				return logout(r);
			r.company = company(sessions.get(r.query.get("sid")));
			if (r.company == null && !path.equals("/company_parttime/suggest_add")) // offered when logged out too
				return envelope(11, "请先登录", null);
		}
		switch (path) {
		case "/company_login/login": return login(r);
		case "/company_login/register": return register(r);
		case "/company_login/send_code": return sendCode(r);
		case "/company_login/get_emailcode": return getEmailCode(r);
		case "/company_login/forget_password": return forgetPassword(r);
		case "/company_login/refill_password": return refillPassword(r);
		case "/company_parttime/suggest_add": return suggestAdd(r);
		case "/base/get_fullcity": return ok("", data.getJSONArray("cities"));
		case "/base/get_varioustype": return variousType(r);
		case "/base/get_company_update": return ok("", data.getJSONObject("update"));
		default:
			for (Area area : areas) {
				JSONObject reply = area.handle(path, r);
				if (reply != null)
					return reply;
			}
			return null;
		}
	}

	/** A part of the backend: the reply for a path it serves, null for any other. */
	interface Area {
		JSONObject handle(String path, Request r) throws JSONException;
	}

	/**
	 * A paged list reply (p from 1, PAGE_SIZE rows a page; no p is page 1): status 3 with emptyInfo
	 * when there are no rows at all, 4 past the last page, else 1 with the page's rows.
	 */
	static JSONObject list(JSONArray rows, Request r, String emptyInfo) {
		if (rows.length() == 0)
			return envelope(3, emptyInfo, new JSONArray());
		JSONArray page = page(rows, r);
		return page.length() == 0 ? envelope(4, "没有更多数据了", page) : ok("", page);
	}

	/** The rows of page p (from 1; no p is page 1). */
	static JSONArray page(JSONArray rows, Request r) {
		int p = Math.max(1, r.has("p") ? Integer.parseInt(r.param("p").trim()) : 1);
		JSONArray page = new JSONArray();
		for (int i = (p - 1) * PAGE_SIZE; i < Math.min(rows.length(), p * PAGE_SIZE); i++)
			page.put(rows.opt(i));
		return page;
	}

	static final int PAGE_SIZE = 10;

	static JSONObject envelope(int status, String info, Object data) {
		try {
			JSONObject o = new JSONObject().put("status", status).put("info", info);
			return data == null ? o : o.put("data", data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject ok(String info, Object data) {
		return envelope(1, info, data);
	}

	static JSONObject fail(String info) {
		return envelope(0, info, null);
	}

	// ---------------------------------------------------------------- data

	JSONObject find(String collection, String key, String value) {
		JSONArray a = data.optJSONArray(collection);
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null && !value.isEmpty() && value.equals(o.optString(key)))
				return o;
		}
		return null;
	}

	/** A collection, made empty when the data has none yet (feedback, invites). */
	JSONArray collection(String name) throws JSONException {
		if (!data.has(name))
			data.put(name, new JSONArray());
		return data.getJSONArray(name);
	}

	/** The next number for a new record's key: one more than the highest so far. */
	int nextId(String collection, String key) throws JSONException {
		JSONArray a = collection(collection);
		int max = 0;
		for (int i = 0; i < a.length(); i++)
			max = Math.max(max, a.getJSONObject(i).optInt(key));
		return max + 1;
	}

	/** The job parttime_id names, if it is the logged-in company's; else null. */
	JSONObject ownJob(Request r) {
		JSONObject job = find("jobs", "id", r.param("parttime_id").trim());
		return job != null && job.optString("member_id").equals(r.company.optString("member_id")) ? job : null;
	}

	/** The current time as the records keep it. */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** The text as an int; otherwise when it is not one. */
	static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** The items of a list sent as Java's List.toString() ("[a, b, , ]"), trimmed, empty ones kept; none for "" or "[]". */
	static List<String> items(String list) {
		List<String> out = new ArrayList<>();
		String inner = list.trim().replaceAll("^\\[|\\]$", "");
		if (!inner.trim().isEmpty())
			for (String t : inner.split(",", -1))
				out.add(t.trim());
		return out;
	}

	JSONObject company(String memberId) {
		return memberId == null ? null : find("companies", "member_id", memberId);
	}

	/** The company a login name names: its user name or its phone. */
	private JSONObject account(String name) {
		JSONObject c = find("companies", "username", name);
		return c != null ? c : find("companies", "mobile", name);
	}

	private String newSession(JSONObject company) {
		String sid = String.format("%032x", new java.math.BigInteger(128, random));
		sessions.put(sid, company.optString("member_id"));
		return sid;
	}

	/** Makes a code for the phone or e-mail and "sends" it, i.e. prints it. */
	private void sendCodeTo(String address) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(address, code);
		System.out.println("code for " + address + ": " + code);
	}

	private boolean codeMatches(String address, String code) {
		return !code.isEmpty() && code.equals(codes.get(address));
	}

	private static boolean isMobile(String s) {
		return s.matches("1\\d{10}");
	}

	private static boolean isEmail(String s) {
		return s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	// ---------------------------------------------------------------- /company_login

	private JSONObject login(Request r) throws JSONException {
		JSONObject c = account(r.param("username"));
		if (c == null || !c.optString("password").equals(r.param("password")))
			return fail("用户名或密码错误");
		int logins = c.optInt("login_num") + 1;
		c.put("login_num", logins);
		JSONObject city = find("cities", "city_code", c.optString("city_code"));
		return ok("登录成功", new JSONObject()
				.put("sid", newSession(c))
				.put("login_num", String.valueOf(logins))
				.put("member_id", c.optString("member_id"))
				.put("city_name", city == null ? "" : city.optString("city_name"))
				.put("city_code", c.optString("city_code"))
				.put("hallmark", c.optString("hallmark"))
				.put("contact", c.optString("contact"))
				.put("mobile", c.optString("mobile"))
				.put("is_credit", c.optString("is_credit")));
	}

	private JSONObject sendCode(Request r) {
		String mobile = r.param("mobile").trim();
		if (!isMobile(mobile))
			return fail("手机号码格式不正确");
		if (find("companies", "mobile", mobile) != null)
			return fail("该手机号已被注册");
		sendCodeTo(mobile);
		return ok("验证码已发送，请注意查收", null);
	}

	private JSONObject getEmailCode(Request r) {
		String email = r.param("email").trim();
		String account = r.param("account").trim();
		if (!isEmail(email))
			return fail("邮箱格式不正确");
		if (account.isEmpty())
			return fail("请输入用户名");
		if (account(account) != null)
			return fail("该用户名已被注册");
		if (find("companies", "email", email) != null)
			return fail("该邮箱已被注册");
		sendCodeTo(email);
		return ok("验证码已发送到您的邮箱，请查收", null);
	}

	/** Both sign-up tabs: the phone tab sends mobile/checkcode, the other account/email/email_code. */
	private JSONObject register(Request r) throws JSONException {
		boolean byPhone = r.has("mobile");
		String mobile = r.param("mobile").trim();
		String account = r.param("account").trim();
		String email = r.param("email").trim();
		String password = r.param("company_password");
		JSONObject city = find("cities", "city_code", r.param("city_code"));
		if (city == null)
			return fail("请选择您注册的城市");
		if (byPhone) {
			if (!isMobile(mobile))
				return fail("手机号码格式不正确");
			if (find("companies", "mobile", mobile) != null)
				return fail("该手机号已被注册");
		} else {
			if (account.isEmpty())
				return fail("请输入用户名");
			if (account(account) != null)
				return fail("该用户名已被注册");
			if (!isEmail(email))
				return fail("邮箱格式不正确");
			if (find("companies", "email", email) != null)
				return fail("该邮箱已被注册");
		}
		if (password.isEmpty())
			return fail("请输入密码");
		if (!password.equals(r.param("check_company_password")))
			return fail("两次密码输入不一致");
		String address = byPhone ? mobile : email;
		if (!codeMatches(address, byPhone ? r.param("checkcode") : r.param("email_code")))
			return fail("验证码错误");
		codes.remove(address);

		JSONObject c = new JSONObject()
				.put("member_id", String.valueOf(nextId("companies", "member_id")))
				.put("username", account)
				.put("mobile", mobile)
				.put("email", email)
				.put("password", password)
				.put("city_code", city.optString("city_code"))
				.put("contact", "")
				.put("hallmark", "0")
				.put("is_credit", "2")
				.put("credit", "100")
				.put("login_num", 0)
				.put("add_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
				.put("fromuid", r.param("fromuid"));
		collection("companies").put(c);
		return ok("注册成功", new JSONObject()
				.put("sid", newSession(c))
				.put("member_id", c.optString("member_id"))
				.put("city_name", city.optString("city_name"))
				.put("city_code", city.optString("city_code")));
	}

	/** The account to reset: its phone or e-mail, where the code goes. */
	private JSONObject resettable(String address) {
		JSONObject c = find("companies", "mobile", address);
		return c != null ? c : find("companies", "email", address);
	}

	private JSONObject forgetPassword(Request r) {
		String address = r.param("forpwd_str").trim();
		if (resettable(address) == null)
			return fail("该手机号或邮箱未注册");
		sendCodeTo(address);
		return ok("验证码已发送，请查收", null);
	}

	private JSONObject refillPassword(Request r) throws JSONException {
		String address = r.param("check_str").trim();
		String password = r.param("password");
		JSONObject c = resettable(address);
		if (c == null)
			return fail("该手机号或邮箱未注册");
		if (password.isEmpty())
			return fail("请输入新密码");
		if (!password.equals(r.param("re_password")))
			return fail("两次输入密码不一致");
		if (!codeMatches(address, r.param("check_code").trim()))
			return fail("验证码错误");
		codes.remove(address);
		c.put("password", password);
		return ok("密码修改成功，请重新登录", null);
	}

	// ---------------------------------------------------------------- /company_parttime

	private JSONObject logout(Request r) {
		sessions.remove(r.query.get("sid"));
		return ok("退出成功", null);
	}

	private JSONObject suggestAdd(Request r) throws JSONException {
		String content = r.param("fb_content");
		if (content.trim().isEmpty())
			return fail("意见不能为空");
		collection("feedback").put(new JSONObject()
				.put("member_id", r.company == null ? null : r.company.optString("member_id"))
				.put("fb_content", content)
				.put("contact_way", r.param("contact_way").trim()));
		return ok("提交成功，感谢您的反馈", null);
	}

	// ---------------------------------------------------------------- /base

	/** Job types (parttime_type=1) or the districts of a city (m_area=1&m_city_code=...). */
	private JSONObject variousType(Request r) throws JSONException {
		JSONObject out = new JSONObject();
		if (r.has("parttime_type"))
			out.put("parttime_type", data.getJSONArray("work_types"));
		if (r.has("m_area")) {
			JSONArray areas = new JSONArray();
			JSONArray all = data.getJSONArray("districts");
			for (int i = 0; i < all.length(); i++) {
				JSONObject d = all.getJSONObject(i);
				if (d.optString("city_code").equals(r.param("m_city_code")))
					areas.put(new JSONObject().put("val", d.optString("val")).put("name", d.optString("name")));
			}
			out.put("m_area", areas);
		}
		return ok("", out);
	}
}
