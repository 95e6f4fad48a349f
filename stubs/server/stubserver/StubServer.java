package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 替代后台的桩服务器：在 127.0.0.1:80 上应答应用调用的接口。
 * 应用的地址不带端口，通过 -Djdk.net.hosts.file=stubs/server/hosts 把各主机名指向本机。
 * 普通接口按路径分派：".../service/CWxxxx" 与 "...-CWxxxx" 都归为 "前缀/CWxxxx"；
 * 另有 appmgmt 的 REST 接口、HCE 主机(/hcecard/remote/...)和图片(/image/get/...)。
 * 内容来自 seed.json(路径可用 -Dstubserver.seed 指定)，请求之间的状态保存在 State 中。
 */
public class StubServer {

	private static final String OK = "000000";
	static final String TICKET_INVALID = "900902";
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

	private static StubServer running;

	final State state;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	/** 业务失败：应答 head 中的 rtnCode/rtnMsg。 */
	static class Fail extends Exception {
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** 一次请求：head 与 body(对象)。 */
	static class Req {
		final JsonObject head;
		final JsonObject body;

		Req(JsonObject head, JsonObject body) {
			this.head = head;
			this.body = body;
		}

		String s(String k) {
			return str(body, k);
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(s(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	private StubServer(Path seed, int port) throws IOException {
		state = new State(seed);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** 在 127.0.0.1:80 上启动(已在运行则返回运行中的实例)。 */
	public static synchronized StubServer start() {
		if (running == null) {
			try {
				running = new StubServer(State.defaultSeed(), 80);
			} catch (IOException e) {
				throw new IllegalStateException("stub server: " + e, e);
			}
			log("listening on 127.0.0.1:80, seed " + State.defaultSeed().toAbsolutePath());
		}
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running.pool.shutdownNow();
			running = null;
			log("stopped");
		}
	}

	/** 最近一次“发送”到该手机号的验证码(同时写在日志里)。 */
	public String lastCode(String mobile) {
		synchronized (state) {
			return state.lastCode(mobile);
		}
	}

	/** 没有收款通道，订单一直未支付；只有测试代码用它把某商户订单(order_no)记为已收款，以走已支付的流程。 */
	public void receivePayment(String orderNo) {
		synchronized (state) {
			for (JsonObject o : state.payOrders.values()) {
				if (orderNo.equals(str(o, "order_no"))) {
					o.addProperty("pay_status", "1");
				}
			}
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
		Thread.currentThread().join();
	}

	static void log(String s) {
		System.out.println("[stub-server] " + s);
	}

	// ---------- HTTP ----------

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/file/")) {
			UpdateApi.serveFile(this, ex);
			return;
		}
		String where = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path;
		int status = 200;
		String type = "application/json;charset=UTF-8";
		byte[] out;
		try {
			byte[] in = readAll(ex.getRequestBody());
			if (path.startsWith("/image/")) {
				byte[] img;
				synchronized (state) {
					img = state.images.get(path.substring("/image/get".length()));
				}
				type = img == null ? "image/png" : "image/jpeg";
				out = img == null ? PNG : img;
			} else if (path.startsWith("/appmgmt/")) {
				Object[] r = appmgmt(ex.getRequestMethod(), path.substring("/appmgmt/".length()), ex.getRequestURI().getRawQuery());
				status = (Integer) r[0];
				out = bytes(r[1]);
			} else if (path.startsWith("/hcecard/remote/")) {
				out = bytes(hce(path.substring("/hcecard/remote".length()), parse(in)));
			} else {
				JsonObject reply = service(key(path), parse(in));
				if (reply == null) {
					status = 404;
					reply = obj("errCode", 404, "errMsg", "no such service: " + path);
				}
				out = bytes(reply);
			}
		} catch (Exception e) {
			status = 500;
			out = bytes(obj("errCode", 500, "errMsg", String.valueOf(e)));
			e.printStackTrace();
		}
		log(where + " -> " + status + (out.length < 160 && type.startsWith("application") ? " " + new String(out, StandardCharsets.UTF_8) : ""));
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private byte[] bytes(Object json) {
		return json == null ? new byte[0] : gson.toJson(json).getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	private static JsonObject parse(byte[] in) {
		try {
			JsonElement e = JsonParser.parseString(new String(in, StandardCharsets.UTF_8));
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	/** "/center_userservice/service/CW0103" -> "center_userservice/CW0103"；"/center_points-CW0101" -> "center_points/CW0101"。 */
	static String key(String path) {
		String p = path.startsWith("/") ? path.substring(1) : path;
		int i = p.indexOf("/service/");
		if (i >= 0) {
			return p.substring(0, i) + "/" + p.substring(i + "/service/".length());
		}
		i = p.lastIndexOf('-');
		return i > 0 ? p.substring(0, i) + "/" + p.substring(i + 1) : p;
	}

	// ---------- JSON 工具 ----------

	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], el(kv[i + 1]));
		}
		return o;
	}

	static JsonElement el(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		} else if (v instanceof JsonElement) {
			return (JsonElement) v;
		} else if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		} else if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		}
		return new JsonPrimitive(v.toString());
	}

	static JsonArray arr(Iterable<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}

	static List<JsonObject> list(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : a) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	static JsonArray slice(List<JsonObject> l, int from, int size) {
		from = Math.max(0, from);
		int to = size <= 0 ? l.size() : (int) Math.min(l.size(), (long) from + size);
		return from >= to ? new JsonArray() : arr(l.subList(from, to));
	}

	/** 按页号(从 1 开始)分页：{totalPage, totalRecord, pageNo, resultList}。 */
	static JsonObject page(List<JsonObject> l, int pageNo, int pageSize) {
		pageNo = Math.max(1, pageNo);
		pageSize = pageSize <= 0 ? 10 : pageSize;
		return obj("pageNo", pageNo, "totalRecord", l.size(), "totalPage", (l.size() + pageSize - 1) / pageSize,
				"resultList", slice(l, (pageNo - 1) * pageSize, pageSize));
	}

	private JsonObject seedObj(String k) {
		return state.seed.getAsJsonObject(k);
	}

	private JsonArray seedArr(String k) {
		return state.seed.getAsJsonArray(k);
	}

	private String city() {
		return state.seed.get("cityCode").getAsString();
	}

	// ---------- 普通接口：{"head":{"rtnCode","rtnMsg"},"body":...} ----------

	private JsonObject service(String key, JsonObject req) {
		JsonObject head = req.has("head") && req.get("head").isJsonObject() ? req.getAsJsonObject("head") : new JsonObject();
		JsonElement b = req.get("body");
		JsonObject body = b != null && b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
		synchronized (state) {
			try {
				JsonElement r = dispatch(key, new Req(head, body));
				return r == null ? null : obj("head", obj("rtnCode", OK, "rtnMsg", "本次请求成功!"), "body", r);
			} catch (Fail f) {
				return obj("head", obj("rtnCode", f.code, "rtnMsg", f.getMessage()), "body", JsonNull.INSTANCE);
			}
		}
	}

	private JsonElement dispatch(String key, Req r) throws Fail {
		switch (key) {
		// 启动与首页
		case "center_moperationservice/CW0001": return obj("cityList", seedArr("cities"), "hotCityList", seedArr("hotCities"));
		case "center_event/CW0029": return seedArr("httpHead");
		case "center_cspservice/CW0506": return seedArr("blackList");
		case "center_cspservice/CW0505": return channelInfo(r);
		case "center_cspservice/CW0134": return userTags(r, true);
		case "center_cspservice/CW0136": return userTags(r, false);
		case "center_cspservice/CW0135": return updateUserTags(r);
		case "center_moperationservice/CW0201": return ads(r);
		case "center_weatherservice/CW0002": return weatherNow();
		case "center_weatherservice/CW0001": return weatherDays();
		case "center_mservicemodel/CW0101": return HomeApi.serviceGroups(this, r);
		case "leimingtech/front/goods/getWebCodeTag": return HomeApi.shopping(this, r);
		case "center_mservicemodel/CW0102": return groupById(r.s("groupId"));
		case "center_pushserver/CW0106": return pushMessageList(r);
		case "center_pushserver/CW0105": return pushMessage(r.s("id"));
		case "center_pushserver/CW0103": return registerDevice(r);
		case "center_pushserver/CW0104": return clearDevice(r);
		case "sso/CW6031": return verifyTicket(r);
		case "sso/CW6032": return cancelTicket(r);
		case "sso/CW6034": return refreshTicket(r);
		case "center_moperationservice/CW0301": return UpdateApi.check(state, r);
		// 登录、注册、验证码、密码、资料
		case "sso/CW6030": return login(r);
		case "sso/CW6033": return AccountApi.thirdLogin(state, r);
		case "oauth/token": return AccountApi.platformToken(state, r);
		case "center_userservice/CW0142": return smsLogin(r);
		case "center_thirdservice/CW0101": return AccountApi.weixinLogin(state, r);
		case "center_thirdservice/CW0102": return AccountApi.weixinBind(state, r);
		case "center_verifyserver/CW0301":
		case "center_userservice/CW0301": return sendCode(r);
		case "center_verifyserver/CW0306": return checkCode(r);
		case "center_userservice/CW0103": return new JsonPrimitive(state.findUser(r.s("MOBILENUM")) == null);
		case "center_userservice/CW0132": return register(r);
		case "center_userservice/CW0105": return forgotPassword(r);
		case "center_userservice/CW0107": return verifyPassword(r);
		case "center_userservice/CW0108": return resetPassword(r);
		case "center_userservice/CW0134": return userDetail(user(r));
		case "center_userservice/CW0111": return changeUserInfo(r);
		case "center_userservice/CW7002": return updatePhoto(r);
		case "center_userservice/CW0104": return changePhone(r, false);
		case "center_userservice/CW0135": return changePhone(r, true);
		case "center_userservice/CW0137": return realName(r);
		case "center_authservice/CW0101": return verifyIdcard(r);
		case "center_complain/CWN0004": return feedback(r);
		// 收藏、服务评论、搜索、更多服务
		case "center_cspservice/CW0603": return favourites(r);
		case "center_cspservice/CW0601": return collect(r, true);
		case "center_cspservice/CW0602": return collect(r, false);
		case "center_cspservice/CW0604": return new JsonPrimitive(Boolean.toString(favSet(user(r)).contains(r.s("serviceid"))));
		case "center_cspservice/CW0605": return selfServices(r);
		case "center_cspservice/CW0301": return serviceComments(r);
		case "center_cspservice/CW0302": return commitServiceComment(r);
		case "center_cspservice/CW0303": return deleteServiceComment(r.s("evaluateId"));
		case "center_cspservice/CW0304": return new JsonPrimitive(count(state.serviceComments.get(r.s("serviceId"))));
		case "center_cspservice/CW0701": return seedArr("traffic");
		case "center_mservicemodel/CW0201": return moreServices(r.s("positionCode"));
		case "center_mservicemodel/CW0403": return recommendWords(r.i("pageSize", 8));
		case "center_mservicemodel/CW0401": return arr(searchServices(""));
		case "center_mservicemodel/CW0402": return arr(searchServices(r.s("searchInfo")));
		case "center_mservicemodel/CW0404": return obj("serviceList", arr(searchServices(r.s("searchInfo"))), "ugcList", new JsonArray());
		case "center_ugc/CW0012": return slice(list(seedArr("ugcRank")), 0, r.i("pageSize", 3));
		case "center_ugc/CW0011": return new JsonArray();
		// 资讯(文章、评论、频道订阅)
		case "center_informationbusiness/CW1006": return articles(r, null);
		case "center_informationbusiness/CW1015": return articles(r, r.s("recommendSize"));
		case "center_informationbusiness/CW1008": return articleDetail(r.s("articleId"), false);
		case "center_informationbusiness/CW1009": return articleDetail(r.s("articleId"), true);
		case "center_informationbusiness/CW1002": return articleComments(r);
		case "center_informationbusiness/CW1001": return commitArticleComment(r);
		case "center_informationbusiness/CW1007": return deleteArticleComment(r.s("id"));
		case "center_informationbusiness/CW1012": return channels(r, "newsChannels", false);
		case "center_informationbusiness/CW1013": return channels(r, "newsChannels", true);
		case "center_informationbusiness/CW1014": return subscribe(r, "newsChannels");
		// 问政
		case "center_event/CW0020": return questionPage(r, null, null);
		case "center_event/CW0019":
		case "center_event/CW0024": return questionPage(r, user(r, "TOKEN"), null);
		case "center_event/CW0041": return questionPage(r, null, r.s("CHANNEL_ID"));
		case "center_event/CW0003": return uploadImage(r);
		case "center_event/CW0002":
		case "center_event/CW0025": return publishQuestion(r);
		case "center_event/CW0006": return answerQuestion(r);
		case "center_event/CW0031": return replyQuestion(r);
		case "center_event/CW0030": return deleteAnswer(r);
		case "center_event/CW0021": return NewsApi.question(state, question(r.s("EVENT_ID")));
		case "center_event/CW0023": return NewsApi.userAnswers(state, question(r.s("EVENT_ID")), r.i("PAGE_NO", 1), r.i("PAGE_SIZE", 10));
		case "center_event/CW0028": return acceptAnswer(r);
		case "center_event/CW0032": return seedArr("areas");
		case "center_event/CW0037": return seedArr("questionTypes");
		case "center_event/CW0039": return channels(r, "questionChannels", true);
		case "center_event/CW0042": return channels(r, "questionChannels", false);
		case "center_event/CW0040": return subscribe(r, "questionChannels");
		// 积分
		case "center_points/CW0101": return obj("points", pointUser(r).get("points"));
		case "center_points/CW0102": return pointTypes(pointUser(r));
		case "center_points/CW0103": return producePoints(pointUser(r), r.s("POINTS_CODE"));
		case "center_points/CW0104": return pointLog(r);
		// 缴费、市民卡
		case "payPlatform/ZF0001": return PayApi.payways(state, r);
		case "payPlatform/ZF0002": return PayApi.order(state, r);
		case "payPlatform/ZF0003": return paymentResult(r);
		case "center_cardSocial2/CW0710": return payServices(r);
		case "userservice/CW0121": return RealnameApi.cardFree(state, r.s("CARDNUM"));
		case "userservice/CW0122": return RealnameApi.bindCard(state, r);
		case "userservice/CW0120": return RealnameApi.register(state, r);
		case "userservice/CW0331": return cardInfo(r.s("cardnum"));
		default: return null;
		}
	}

	// ---------- 票据与账号 ----------

	/** +T 接口：head.accessTicket 对应的有效账号，否则 900902。 */
	private JsonObject user(Req r) throws Fail {
		return user(r, null);
	}

	private JsonObject user(Req r, String bodyKey) throws Fail {
		String t = str(r.head, "accessTicket");
		if (t.isEmpty() && bodyKey != null) {
			t = r.s(bodyKey);
		}
		JsonObject u = state.ticketUser(t);
		if (u == null) {
			throw new Fail(TICKET_INVALID, "访问票据无效或已过期，请重新登录");
		}
		return u;
	}

	private JsonObject optUser(Req r) {
		return state.ticketUser(str(r.head, "accessTicket"));
	}

	private JsonElement verifyTicket(Req r) throws Fail {
		JsonObject u = state.ticketUser(r.s("accessTicket"));
		if (u == null) {
			throw new Fail(TICKET_INVALID, "访问票据无效或已过期，请重新登录");
		}
		return obj("mobilenum", str(u, "mobilenum"), "userid", str(u, "userid"), "login", str(u, "login"));
	}

	private JsonElement cancelTicket(Req r) {
		state.tickets.remove(r.s("accessTicket"));
		return new JsonPrimitive("success");
	}

	private JsonElement refreshTicket(Req r) throws Fail {
		JsonObject u = state.ticketUser(r.s("accessTicket"));
		if (u == null) {
			throw new Fail(TICKET_INVALID, "访问票据无效或已过期，请重新登录");
		}
		state.tickets.remove(r.s("accessTicket"));
		return obj("accessTicket", state.issueTicket(u));
	}

	private JsonElement login(Req r) throws Fail {
		JsonObject u = state.findUser(r.s("username"));
		if (u == null || !str(u, "password").equals(State.storedPassword(r.s("password")))) {
			throw new Fail("002001", "用户名或密码错误");
		}
		if (State.cancelled(u)) {
			throw new Fail("002003", "账号已被注销");
		}
		return obj("accessTicket", state.issueTicket(u));
	}

	private JsonElement smsLogin(Req r) throws Fail {
		String mobile = r.s("MOBILENUM");
		if (!state.checkCode(mobile, null, r.s("CODE"))) {
			throw new Fail("900905", "短信验证码错误或已失效");
		}
		JsonObject u = state.findUser(mobile);
		if (u == null) {
			u = state.addUser(obj("login", mobile, "mobilenum", mobile, "siteid", r.s("SITEID")));
		} else if (State.cancelled(u)) {
			throw new Fail("002003", "账号已被注销");
		}
		return new JsonPrimitive(state.issueTicket(u));
	}

	private JsonElement sendCode(Req r) throws Fail {
		String mobile = r.s("MOBILENUM");
		if (!mobile.matches("1\\d{10}")) {
			throw new Fail("000002", "手机号码格式不正确");
		}
		String code = state.sendCode(mobile, r.s("BUSINESSTYPE"), r.i("VALID", 10));
		return obj("isMax", code == null);
	}

	private JsonElement checkCode(Req r) throws Fail {
		if (!state.checkCode(r.s("MOBILENUM"), r.s("BUSINESSTYPE"), r.s("VCODE"))) {
			throw new Fail("000001", "验证码错误或已失效");
		}
		return new JsonPrimitive(true);
	}

	private JsonElement register(Req r) throws Fail {
		String mobile = r.s("MOBILENUM");
		String login = r.s("LOGIN").isEmpty() ? mobile : r.s("LOGIN");
		if (!state.checkCode(mobile, null, r.s("CODE"))) {
			throw new Fail("900905", "短信验证码错误或已失效");
		}
		if (state.findUser(mobile) != null || state.findUser(login) != null) {
			throw new Fail("001011", "该手机号或登录名已注册");
		}
		JsonObject u = state.addUser(obj("login", login, "mobilenum", mobile, "password", State.storedPassword(r.s("PASSWORD")),
				"pwdstrength", r.s("PWDSTRENGTH"), "siteid", r.s("SITEID"), "nickname", r.s("NICKNAME")));
		savePhoto(u, r.s("HEADPHOTO"));
		return obj("userid", str(u, "userid"));
	}

	private JsonElement forgotPassword(Req r) throws Fail {
		JsonObject u = state.findUser(r.s("LOGIN"));
		if (u == null) {
			throw new Fail("001002", "账号不存在");
		}
		if (!state.checkCode(str(u, "mobilenum"), null, r.s("CODE"))) {
			throw new Fail("900905", "短信验证码错误或已失效");
		}
		u.addProperty("password", State.storedPassword(r.s("PASSWORD")));
		u.addProperty("pwdstrength", r.s("PWDSTRENGTH"));
		state.cancelTickets(str(u, "userid"));
		return new JsonPrimitive("success");
	}

	private JsonElement verifyPassword(Req r) throws Fail {
		return new JsonPrimitive(str(user(r), "password").equals(State.storedPassword(r.s("PASSWORD"))));
	}

	private JsonElement resetPassword(Req r) throws Fail {
		JsonObject u = user(r);
		if (!str(u, "password").equals(State.storedPassword(r.s("OLDPWD")))) {
			throw new Fail("001003", "原密码错误");
		}
		u.addProperty("password", State.storedPassword(r.s("NEWPWD")));
		u.addProperty("pwdstrength", r.s("PWDSTRENGTH"));
		return new JsonPrimitive("success");
	}

	private JsonElement userDetail(JsonObject u) {
		JsonObject d = u.deepCopy();
		for (String k : new String[] {"password", "openid", "points", "lastLogin", "pwdstrength", "state"}) {
			d.remove(k);
		}
		return d;
	}

	private JsonElement changeUserInfo(Req r) throws Fail {
		JsonObject u = user(r);
		for (String k : new String[] {"sex", "nickname", "address", "email", "birthday"}) {
			if (r.body.has(k)) {
				u.addProperty(k, r.s(k));
			}
		}
		if (r.body.has("state")) {
			u.addProperty("state", r.s("state"));
			if (State.cancelled(u)) {
				state.cancelTickets(str(u, "userid"));
			}
		}
		return new JsonPrimitive("success");
	}

	private JsonElement updatePhoto(Req r) throws Fail {
		if (!savePhoto(user(r), r.s("HEADPHOTO"))) {
			throw new Fail("001040", "头像数据无效");
		}
		return new JsonPrimitive("success");
	}

	/** 头像保存为 /image/get/system/avatar/<userid>.jpg(应用按这个地址取头像)。 */
	private boolean savePhoto(JsonObject u, String base64) {
		if (base64.isEmpty()) {
			return false;
		}
		try {
			String path = "/system/avatar/" + str(u, "userid") + ".jpg";
			state.images.put(path, Base64.getMimeDecoder().decode(base64));
			u.addProperty("headphotourl", path);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private JsonElement changePhone(Req r, boolean bind) throws Fail {
		JsonObject u = user(r);
		String mobile = r.s("MOBILENUM");
		if (!state.checkCode(mobile, null, r.s("CODE"))) {
			throw new Fail("000001", "验证码错误或已失效");
		}
		JsonObject other = state.findUser(mobile);
		if (other != null && other != u) {
			throw new Fail("001025", "手机号码已被其他账号使用");
		}
		u.addProperty("mobilenum", mobile);
		u.addProperty("mobileisbound", "01");
		if (bind && !r.s("PASSWORD").isEmpty()) {
			u.addProperty("password", State.storedPassword(r.s("PASSWORD")));
		}
		return new JsonPrimitive("success");
	}

	private JsonElement realName(Req r) throws Fail {
		JsonObject u = user(r);
		String id = r.s("IDCARDCODE");
		boolean photos = !r.s("FPICTURE").isEmpty() && !r.s("BPICTURE").isEmpty();
		// 没有证件照时，须是已通过手机号与身份证核验的身份(贵阳)，此时直接实名；有照片的进入审核
		boolean checked = state.verifiedIdentities.contains(id.toUpperCase() + "|" + r.s("NAME"));
		if (!idValid(id) || r.s("NAME").isEmpty() || !photos && !checked) {
			throw new Fail("001024", "实名信息不完整或身份证号错误");
		}
		if (RealnameApi.idTaken(state, id, u)) {
			throw new Fail("001035", "此身份证号已被实名认证");
		}
		u.addProperty("name", r.s("NAME"));
		u.addProperty("idcardcode", id);
		u.addProperty("level", photos ? "0201" : "02");
		u.addProperty("siteid", r.s("APPLYSITEID").isEmpty() ? str(u, "siteid") : r.s("APPLYSITEID"));
		return new JsonPrimitive("success");
	}

	/** 18 位身份证号校验码(GB 11643)。 */
	static boolean idValid(String id) {
		if (!id.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * w[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	private JsonElement verifyIdcard(Req r) {
		boolean ok = idValid(r.s("IDCARD")) && !r.s("NAME").isEmpty();
		JsonObject holder = state.findUser(r.s("MOBILENUM"));
		String held = holder == null ? "" : str(holder, "idcardcode");
		// An 18-digit ID with a valid check digit that no seed card or stored account holds passes
		// with any non-empty name. identityMatches only rejects a name that conflicts with an
		// identity already known here, so no real identity register is consulted.
		String result = !ok ? "4" : !RealnameApi.identityMatches(state, r.s("NAME"), r.s("IDCARD")) ? "1"
				: !r.s("MOBILENUM").isEmpty() && (holder == null || !held.isEmpty() && !held.equalsIgnoreCase(r.s("IDCARD"))) ? "3" : "0";
		if (result.equals("0") && holder != null) {
			state.verifiedIdentities.add(r.s("IDCARD").toUpperCase() + "|" + r.s("NAME"));
		}
		// status：1 身份一致，0 不一致(result 为原因)
		JsonObject res = obj("status", result.equals("0") ? "1" : "0", "areaId", r.s("SITEID"), "sname", r.s("MOBILENUM"), "name", r.s("NAME"),
				"idnumber", r.s("IDCARD"), "result", result, "checkphoto", "", "source", ok ? r.s("IDCARD").substring(0, 6) : "");
		return new JsonPrimitive(res.toString());
	}

	private JsonElement feedback(Req r) throws Fail {
		JsonObject u = user(r);
		if (r.s("content").trim().isEmpty()) {
			throw new Fail("000002", "反馈内容不能为空");
		}
		state.feedback.add(obj("userid", str(u, "userid"), "content", r.s("content"), "contact", r.s("contact"),
				"areaCode", r.s("areaCode"), "createTime", State.now()));
		return new JsonPrimitive("success");
	}

	// ---------- 频道、标签、广告、服务 ----------

	private JsonElement channelInfo(Req r) {
		JsonArray out = new JsonArray();
		for (Map.Entry<String, JsonElement> e : seedObj("channels").entrySet()) {
			if (r.s("cityId").isEmpty() || r.s("cityId").equals(e.getKey())) {
				JsonArray tabs = new JsonArray();
				for (JsonObject t : list(e.getValue().getAsJsonArray())) {
					JsonObject c = t.deepCopy();
					c.addProperty("cityCode", e.getKey());
					tabs.add(c);
				}
				out.add(obj(e.getKey(), tabs));
			}
		}
		return out;
	}

	private JsonElement userTags(Req r, boolean selectedOnly) {
		Set<String> sel = state.deviceTags.get(r.s("DEVICE_ID") + "|" + r.s("AREA_ID"));
		JsonArray out = new JsonArray();
		for (JsonObject t : list(seedArr("tags"))) {
			boolean checked = sel != null && sel.contains(str(t, "id"));
			if (checked || !selectedOnly) {
				out.add(obj("id", str(t, "id"), "type_name", str(t, "type_name"), "checked", checked));
			}
		}
		return out;
	}

	private JsonElement updateUserTags(Req r) {
		Set<String> sel = new LinkedHashSet<>();
		for (String id : r.s("LIKE_TYPE_IDS").split(",")) {
			if (!id.trim().isEmpty()) {
				sel.add(id.trim());
			}
		}
		state.deviceTags.put(r.s("DEVICE_ID") + "|" + r.s("AREA_ID"), sel);
		return new JsonPrimitive("success");
	}

	private JsonElement ads(Req r) {
		String cityId = r.s("cityId");
		JsonElement a = seedObj("ads").get(r.s("positionId"));
		return a == null || !(cityId.isEmpty() || cityId.startsWith(city().substring(0, 4))) ? new JsonArray() : a;
	}

	JsonObject service(String id) {
		for (JsonObject s : list(seedArr("services"))) {
			if (str(s, "contentId").equals(id)) {
				return s;
			}
		}
		return null;
	}

	/** 服务目录条目 -> GroupResponse 条目(补全应用读取的字段)。 */
	JsonObject content(JsonObject s, String isGroup) {
		JsonObject c = obj("contentType", "01", "isGroup", isGroup, "contentImage", "", "contentUrl", "", "contentDesc", "",
				"contentShowNum", 0, "accessAuthority", 1, "navigation", 1, "serviceTel", "", "serviceProvider", "",
				"superState", "0", "serviceSuperUrl", "", "serviceSuperNav", "", "serviceSuperShareDes", "", "serviceSuperDes", "",
				"serviceSuperImage", "", "slidetype", 0, "slidetypeCode", "", "depthCo", 0, "ratio", "", "h5", "");
		for (Map.Entry<String, JsonElement> e : s.entrySet()) {
			if (!e.getKey().equals("items") && !e.getKey().equals("tags")) {
				c.add(e.getKey(), e.getValue());
			}
		}
		return c;
	}

	JsonObject group(JsonObject g) {
		JsonObject c = content(g, "02");
		JsonArray contents = new JsonArray();
		for (JsonElement id : g.getAsJsonArray("items")) {
			JsonObject s = service(id.getAsString());
			JsonObject sub = s == null ? HomeApi.seedGroup(state, id.getAsString()) : null;
			if (s != null) {
				contents.add(content(s, "01"));
			} else if (sub != null) {
				contents.add(group(sub)); // 嵌套分组(isGroup 02)
			}
		}
		c.add("contents", contents);
		return c;
	}

	private JsonElement groupById(String groupId) {
		for (Map.Entry<String, JsonElement> e : seedObj("groups").entrySet()) {
			for (JsonObject g : list(e.getValue().getAsJsonArray())) {
				if (str(g, "contentId").equals(groupId)) {
					return group(g).getAsJsonArray("contents");
				}
			}
		}
		return new JsonArray();
	}

	/** 搜索/收藏/更多服务使用的 ServiceInfo 形式。 */
	private JsonObject serviceInfo(JsonObject s) {
		return obj("serviceId", str(s, "contentId"), "serviceName", str(s, "contentName"), "serviceImage", str(s, "contentImage"),
				"serviceIcon", str(s, "contentImage"), "serviceUrl", str(s, "contentUrl"), "serviceDescription", str(s, "contentDesc"),
				"serviceProvider", str(s, "serviceProvider"), "serviceTel", str(s, "serviceTel"),
				"accessAuthority", str(s, "accessAuthority"), "superState", "0", "serviceSuperUrl", "", "serviceSuperNav", "",
				"serviceSuperShareDes", "", "serviceSuperDes", "", "navigation", 1);
	}

	private List<JsonObject> searchServices(String q) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject s : list(seedArr("services"))) {
			if (q.isEmpty() || (str(s, "contentName") + str(s, "contentDesc") + str(s, "serviceProvider")).contains(q)) {
				out.add(serviceInfo(s));
			}
		}
		return out;
	}

	private JsonElement moreServices(String positionCode) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject t : list(seedObj("channels").getAsJsonArray(city()))) {
			if (str(t, "tabCode").equals(positionCode)) {
				out.add(obj("catalogName", str(t, "tabTitle"), "depth", 2, "services", new JsonArray()));
			}
		}
		JsonElement groups = seedObj("groups").get(positionCode);
		for (JsonObject g : groups == null ? Collections.<JsonObject>emptyList() : list(groups.getAsJsonArray())) {
			List<JsonObject> services = new ArrayList<>();
			for (JsonElement id : g.getAsJsonArray("items")) {
				JsonObject s = service(id.getAsString());
				if (s != null) {
					services.add(serviceInfo(s));
				}
			}
			if (!services.isEmpty()) {
				out.add(obj("catalogId", str(g, "contentId"), "catalogName", str(g, "contentName"), "depth", 3, "services", arr(services)));
			}
		}
		return arr(out);
	}

	private JsonElement recommendWords(int size) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement w : seedArr("recommendWords")) {
			out.add(obj("word", w.getAsString()));
		}
		return slice(out, 0, size);
	}

	// ---------- 天气 ----------

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private JsonObject weatherDay(int i) {
		JsonObject d = seedObj("weather").getAsJsonArray("days").get(i).getAsJsonObject().deepCopy();
		// Each seeded day is stamped with today's date plus its index, so the same fixed seed
		// weather is served on every date instead of a real forecast.
		d.addProperty("weatherDate", day(i));
		return d;
	}

	private JsonElement weatherNow() {
		JsonObject w = seedObj("weather").getAsJsonObject("current").deepCopy();
		w.add("weatherToday", weatherDay(0));
		return w;
	}

	/** 五日天气：today 与 nextFewDays 以 JSON 字符串下发，应用去掉转义和外层引号后解析。 */
	private JsonElement weatherDays() {
		List<JsonObject> days = new ArrayList<>();
		for (int i = 0; i < seedObj("weather").getAsJsonArray("days").size(); i++) {
			days.add(weatherDay(i));
		}
		return obj("today", days.get(0).toString(), "nextFewDays", arr(days).toString());
	}

	// ---------- 推送消息 ----------

	private JsonElement pushMessageList(Req r) {
		String since = r.s("createTime"), cityCode = r.s("cityCode"), userId = r.s("userId");
		List<JsonObject> out = new ArrayList<>();
		String newest = since;
		for (JsonObject m : state.messages) {
			boolean mine = !m.has("userId") || str(m, "userId").equals(userId);
			boolean here = cityCode.isEmpty() || "000000".equals(cityCode) || str(m, "cityCode").equals(cityCode);
			if (mine && here && str(m, "createTime").compareTo(since) >= 0) { // 同一秒的消息再发一次，应用按 id 去重
				out.add(m);
				newest = str(m, "createTime").compareTo(newest) > 0 ? str(m, "createTime") : newest;
			}
		}
		return obj("createTime", newest.isEmpty() ? State.now() : newest, "resultList", arr(out));
	}

	private JsonElement pushMessage(String id) throws Fail {
		for (JsonObject m : state.messages) {
			if (str(m, "id").equals(id)) {
				return m;
			}
		}
		throw new Fail("000001", "消息不存在");
	}

	/** 给某个用户发一条站内推送(问政回复、评论回复)；发送者是回复人，用户在消息里回复时回给他。 */
	private void notifyUser(String userId, String msgType, String title, String msg, String senderId, String sender, JsonObject obligate) {
		if (userId.isEmpty()) {
			return;
		}
		state.messages.add(obj("id", state.nextId(), "userId", userId, "cityCode", city(), "title", title, "msg", msg,
				"createTime", State.now(), "msgType", msgType, "msgSender", sender, "senderId", senderId, "icon", "", "url", "",
				"isTaskbar", "1", "summary", msg, "obligate", obligate));
	}

	private JsonElement registerDevice(Req r) {
		state.devices.put(r.s("devicecode"), r.body.deepCopy());
		return new JsonPrimitive("success");
	}

	private JsonElement clearDevice(Req r) {
		JsonObject d = state.devices.get(r.s("devicecode"));
		if (d != null && str(d, "userid").equals(r.s("userid"))) {
			state.devices.remove(r.s("devicecode"));
		}
		return new JsonPrimitive("success");
	}

	// ---------- 收藏与服务评论 ----------

	private Set<String> favSet(JsonObject u) {
		return state.favourites.computeIfAbsent(str(u, "userid"), k -> new LinkedHashSet<>());
	}

	private JsonElement favourites(Req r) throws Fail {
		List<JsonObject> l = new ArrayList<>();
		for (String id : favSet(user(r))) {
			JsonObject s = service(id);
			if (s != null) {
				l.add(serviceInfo(s));
			}
		}
		Collections.reverse(l);
		// 收藏列表的页号从 0 开始(MyCollectionFragment 首次请求 PAGE_NO=0)
		return page(l, r.i("PAGE_NO", 0) + 1, r.i("PAGE_SIZE", 20));
	}

	private JsonElement collect(Req r, boolean add) throws Fail {
		Set<String> fav = favSet(user(r));
		if (add && service(r.s("serviceid")) == null) {
			throw new Fail("000001", "服务不存在");
		}
		if (add) {
			fav.add(r.s("serviceid"));
		} else {
			for (String id : r.s("serviceid").split(",")) {
				fav.remove(id.trim());
			}
		}
		return new JsonPrimitive("success");
	}

	private JsonElement selfServices(Req r) throws Fail {
		JsonObject u = user(r);
		u.addProperty("selfServices", r.s("serviceids"));
		return new JsonPrimitive("success");
	}

	private static int count(List<JsonObject> l) {
		int n = 0;
		for (JsonObject c : l == null ? Collections.<JsonObject>emptyList() : l) {
			n += 1 + c.getAsJsonArray("childList").size();
		}
		return n;
	}

	private JsonElement serviceComments(Req r) {
		List<JsonObject> l = new ArrayList<>(state.serviceComments.getOrDefault(r.s("serviceId"), Collections.<JsonObject>emptyList()));
		Collections.reverse(l);
		return slice(l, r.i("pageIndex", 0), r.i("pageSize", 10));
	}

	private JsonElement commitServiceComment(Req r) throws Fail {
		JsonObject u = user(r);
		if (r.s("content").trim().isEmpty()) {
			throw new Fail("000002", "评论内容不能为空");
		}
		String id = state.nextId();
		JsonObject c = obj("evaluateId", id, "serviceId", r.s("serviceId"), "content", r.s("content"), "createTime", State.now(),
				"userId", str(u, "userid"), "nickname", r.s("nickname").isEmpty() ? str(u, "nickname") : r.s("nickname"),
				"parentId", r.s("parentId"), "toUserId", r.s("toUserId"), "toNickname", r.s("toNickname"), "childList", new JsonArray());
		List<JsonObject> l = state.serviceComments.computeIfAbsent(r.s("serviceId"), k -> new ArrayList<>());
		JsonObject parent = find(l, "evaluateId", r.s("parentId"));
		if (parent != null) {
			c.remove("childList");
			parent.getAsJsonArray("childList").add(c);
		} else {
			l.add(c);
		}
		return obj("evaluateId", id);
	}

	private static JsonObject find(List<JsonObject> l, String field, String id) {
		for (JsonObject c : l) {
			if (str(c, field).equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** 删除一级评论(连同回复)或某条回复。 */
	private static boolean removeComment(Map<String, List<JsonObject>> all, String field, String id) {
		for (List<JsonObject> l : all.values()) {
			if (l.removeIf(c -> str(c, field).equals(id))) {
				return true;
			}
			for (JsonObject c : l) {
				JsonArray kids = c.getAsJsonArray("childList");
				for (int i = 0; i < kids.size(); i++) {
					if (str(kids.get(i).getAsJsonObject(), field).equals(id)) {
						kids.remove(i);
						return true;
					}
				}
			}
		}
		return false;
	}

	private JsonElement deleteServiceComment(String id) throws Fail {
		if (!removeComment(state.serviceComments, "evaluateId", id)) {
			throw new Fail("000001", "评论不存在");
		}
		return new JsonPrimitive("success");
	}

	// ---------- 资讯 ----------

	private JsonObject article(JsonObject a) {
		JsonObject v = obj("outer", "0", "outerUrl", "", "status", "1", "eventId", "", "userId", "", "userName", "", "answerContent", "",
				"superState", "0", "serviceSuperUrl", "", "serviceSuperNav", "", "serviceSuperShareDes", "",
				"pubPath", "http://h5.site01.example/xz/news/" + str(a, "id") + ".html",
				"commentCount", Integer.toString(count(state.articleComments.get(str(a, "id")))));
		for (Map.Entry<String, JsonElement> e : a.entrySet()) {
			if (!e.getKey().equals("images")) {
				v.add(e.getKey(), e.getValue());
			}
		}
		return v;
	}

	/** 频道名按 "_" 分段，含文章所属频道即匹配(如 320300_zytz、xzxw_myvoice)。 */
	private List<JsonObject> articlesIn(Req r) {
		Set<String> tokens = new HashSet<>();
		Collections.addAll(tokens, r.s("channelname").split("_"));
		String types = r.s("businesstype").isEmpty() ? "0,1" : r.s("businesstype");
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject a : list(seedArr("articles"))) {
			if (tokens.contains(str(a, "channel")) && ("," + types + ",").contains("," + str(a, "businesstype") + ",")
					&& (!"1".equals(r.s("isTop")) || "1".equals(str(a, "isTop")))) {
				out.add(article(a));
			}
		}
		out.sort(Comparator.comparing((JsonObject a) -> str(a, "publishdate")).reversed());
		return out;
	}

	private JsonElement articles(Req r, String recommendSize) {
		List<JsonObject> all = articlesIn(r);
		if (recommendSize == null) {
			return slice(all, r.i("pageIndex", 0), r.i("pageSize", 10));
		}
		List<JsonObject> top = new ArrayList<>(), rest = new ArrayList<>();
		for (JsonObject a : all) {
			(("1".equals(str(a, "isTop")) && top.size() < r.i("recommendSize", 3)) ? top : rest).add(a);
		}
		return obj("recommend", r.i("pageIndex", 0) == 0 ? arr(top) : new JsonArray(), "nomal", slice(rest, r.i("pageIndex", 0), r.i("pageSize", 10)));
	}

	private JsonObject seedArticle(String id) throws Fail {
		JsonObject a = find(list(seedArr("articles")), "id", id);
		if (a == null) {
			throw new Fail("000001", "文章不存在");
		}
		return a;
	}

	private JsonElement articleDetail(String id, boolean images) throws Fail {
		JsonObject a = seedArticle(id);
		JsonObject v = article(a);
		if (images) {
			v.addProperty("articleName", str(a, "name"));
			v.add("articleImagesVos", a.has("images") ? a.get("images") : new JsonArray());
		}
		return v;
	}

	private JsonElement articleComments(Req r) {
		List<JsonObject> l = new ArrayList<>(state.articleComments.getOrDefault(r.s("articleId"), Collections.<JsonObject>emptyList()));
		Collections.reverse(l);
		return slice(l, r.i("pageIndex", 0), r.i("pageSize", 10));
	}

	private JsonElement commitArticleComment(Req r) throws Fail {
		JsonObject u = user(r, "token");
		JsonObject a = seedArticle(r.s("articleId"));
		if (r.s("content").trim().isEmpty()) {
			throw new Fail("000002", "评论内容不能为空");
		}
		String id = state.nextId(), nick = r.s("nickname").isEmpty() ? str(u, "nickname") : r.s("nickname");
		List<JsonObject> l = state.articleComments.computeIfAbsent(r.s("articleId"), k -> new ArrayList<>());
		JsonObject parent = find(l, "id", r.s("parentId"));
		if (parent == null) {
			l.add(obj("id", id, "articleId", r.s("articleId"), "content", r.s("content"), "createTime", State.now(),
					"userId", str(u, "userid"), "nickname", nick, "childList", new JsonArray()));
		} else {
			parent.getAsJsonArray("childList").add(obj("id", id, "parentId", str(parent, "id"), "articleId", r.s("articleId"),
					"content", r.s("content"), "createTime", State.now(), "isRootReply", r.s("isRootReply"),
					"commentUser", obj("userId", str(u, "userid"), "nickname", nick),
					"toCommentUser", obj("userId", r.s("toUserId"), "nickname", r.s("toNickname"))));
			if (!r.s("toUserId").equals(str(u, "userid"))) {
				notifyUser(r.s("toUserId"), "4", str(a, "name"), r.s("content"), str(u, "userid"), nick,
						obj("event", str(a, "name"), "comment", r.s("content"), "articleId", str(a, "id"), "popup", "0",
								"eventId", str(a, "id"), "parentId", str(parent, "id")));
			}
		}
		return obj("commentId", id, "result", "success");
	}

	private JsonElement deleteArticleComment(String id) throws Fail {
		if (!removeComment(state.articleComments, "id", id)) {
			throw new Fail("000001", "评论不存在");
		}
		return new JsonPrimitive("success");
	}

	/** 频道组："320300_myvoice" -> myvoice；问政频道只有一组。 */
	private String channelGroup(Req r, String seedKey) {
		if (seedKey.equals("questionChannels")) {
			return "question";
		}
		String n = r.s("channelname");
		String g = n.substring(n.lastIndexOf('_') + 1);
		if (!seedObj("newsChannels").has(g)) {
			for (Map.Entry<String, JsonElement> e : seedObj("newsChannels").entrySet()) {
				for (JsonObject c : list(e.getValue().getAsJsonArray())) {
					if (("," + r.s("channels") + ",").contains("," + str(c, "channelId") + ",")) {
						return e.getKey();
					}
				}
			}
		}
		return g;
	}

	private List<JsonObject> channelSeed(String seedKey, String group) {
		JsonElement e = seedKey.equals("questionChannels") ? seedArr(seedKey) : seedObj(seedKey).get(group);
		return e == null ? new ArrayList<JsonObject>() : list(e.getAsJsonArray());
	}

	/** subscribedOnly：订阅的频道(未定制时取默认选中的)；否则全部频道并标出 selected。 */
	private JsonElement channels(Req r, String seedKey, boolean subscribedOnly) {
		String group = channelGroup(r, seedKey);
		String who = r.s("userId").isEmpty() ? r.s("deviceCode") : r.s("userId");
		JsonArray sub = state.subscriptions.get(who + "|" + group);
		List<JsonObject> out = new ArrayList<>();
		List<JsonObject> all = channelSeed(seedKey, group);
		if (sub != null) {
			for (JsonElement id : sub) {
				JsonObject c = find(all, "channelId", id.getAsString());
				if (c != null) {
					out.add(c);
				}
			}
		} else {
			for (JsonObject c : all) {
				if ("1".equals(str(c, "selected"))) {
					out.add(c);
				}
			}
		}
		if (subscribedOnly) {
			return arr(out);
		}
		List<JsonObject> marked = new ArrayList<>();
		for (JsonObject c : all) {
			JsonObject m = c.deepCopy();
			m.addProperty("selected", out.contains(c) ? 1 : 0);
			marked.add(m);
		}
		return arr(marked);
	}

	private JsonElement subscribe(Req r, String seedKey) {
		String group = channelGroup(r, seedKey);
		String who = r.s("userId").isEmpty() ? r.s("deviceCode") : r.s("userId");
		JsonArray ids = new JsonArray();
		for (String id : r.s("channels").split(",")) {
			if (!id.trim().isEmpty() && find(channelSeed(seedKey, group), "channelId", id.trim()) != null) {
				ids.add(id.trim());
			}
		}
		state.subscriptions.put(who + "|" + group, ids);
		return new JsonPrimitive("success");
	}

	// ---------- 问政 ----------

	private JsonObject question(String id) throws Fail {
		JsonObject q = find(state.questions, "event_id", id);
		if (q == null) {
			throw new Fail("000001", "留言不存在");
		}
		return q;
	}

	private JsonElement questionPage(Req r, JsonObject mine, String channelId) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject q : state.questions) {
			boolean pub = !"0".equals(str(q, "is_public"));
			if (mine != null ? str(q, "user_id").equals(str(mine, "userid"))
					: pub && (channelId == null || channelId.equals(str(q, "channelId")) || "999999".equals(channelId))) {
				JsonObject v = q.deepCopy();
				v.addProperty("comment_num", Integer.toString(q.getAsJsonArray("comment").size()));
				l.add(v);
			}
		}
		l.sort(Comparator.comparing((JsonObject q) -> str(q, "is_top")).thenComparing(q -> str(q, "create_time")).reversed());
		return page(l, r.i("PAGE_NO", 1), r.i("PAGE_SIZE", 10));
	}

	private JsonElement uploadImage(Req r) throws Fail {
		try {
			byte[] img = Base64.getMimeDecoder().decode(r.s("IMG_STR"));
			if (img.length == 0) {
				throw new IllegalArgumentException();
			}
			String name = "/event/" + State.hex(state.randomBytes(8)) + ".jpg";
			state.images.put(name, img);
			return new JsonPrimitive(name);
		} catch (IllegalArgumentException e) {
			throw new Fail("000002", "图片数据无效");
		}
	}

	private JsonElement publishQuestion(Req r) throws Fail {
		JsonObject u = user(r, "TOKEN");
		if (r.s("CONTENT").trim().isEmpty()) {
			throw new Fail("000002", "留言内容不能为空");
		}
		String id = state.nextId();
		boolean anonymous = "1".equals(r.s("IS_ANONYMOUS"));
		state.questions.add(obj("event_id", id, "channelId", "31", "type_id", r.s("TYPE_ID"), "user_id", str(u, "userid"),
				"user_name", anonymous ? "匿名用户" : str(u, "nickname"), "user_photo", str(u, "headphotourl"), "title", r.s("TITLE"),
				"content", r.s("CONTENT"), "create_time", State.now(), "happen_time", r.s("HAPPEN_TIME"), "image_url", r.s("IMAGE_URL"),
				"status", 0, "address", r.s("ADDRESS"), "x", r.s("X"), "y", r.s("Y"), "area_code", r.s("AREA_CODE"),
				"is_public", r.s("IS_PUBLIC").isEmpty() ? "1" : r.s("IS_PUBLIC"), "is_netReply", 0, "is_top", 0, "comment", new JsonArray()));
		return obj("event_id", id);
	}

	private JsonObject addAnswer(JsonObject q, String userId, String userName, String content, String parentId, String toUser) {
		String id = state.nextId();
		q.getAsJsonArray("comment").add(obj("comment_id", id, "parent_id", parentId, "user_id", userId, "user_name", userName,
				"replier_name", userName, "user_type", 0, "answer_content", content, "is_accept", 0, "create_time", State.now(),
				"comment_userid", toUser));
		if (!str(q, "user_id").equals(userId)) {
			notifyUser(str(q, "user_id"), "3", str(q, "title"), content, userId, userName,
					obj("event", str(q, "title"), "comment", content, "event_id", str(q, "event_id"), "popup", "0",
							"eventId", str(q, "event_id"), "parentId", id));
		}
		return obj("comment_id", id, "epals_reply_id", id);
	}

	private JsonElement answerQuestion(Req r) throws Fail {
		JsonObject u = user(r, "TOKEN");
		if (r.s("ANSWER_CONTENT").trim().isEmpty()) {
			throw new Fail("000002", "回复内容不能为空");
		}
		return addAnswer(question(r.s("EVENT_ID")), str(u, "userid"), str(u, "nickname"), r.s("ANSWER_CONTENT"), "", "");
	}

	private JsonElement replyQuestion(Req r) throws Fail {
		JsonObject u = optUser(r);
		JsonObject q = question(r.s("EVENT_ID"));
		String uid = u != null ? str(u, "userid") : r.s("USER_ID");
		if (uid.isEmpty() || r.s("ANSWER_CONTENT").trim().isEmpty()) {
			throw new Fail("000002", "回复内容不能为空");
		}
		JsonObject res = addAnswer(q, uid, u != null ? str(u, "nickname") : r.s("USER_NAME"), r.s("ANSWER_CONTENT"),
				r.s("COMMENT_ID"), r.s("COMMENT_USERID"));
		if (!r.s("COMMENT_USERID").isEmpty() && !r.s("COMMENT_USERID").equals(uid)) {
			notifyUser(r.s("COMMENT_USERID"), "3", str(q, "title"), r.s("ANSWER_CONTENT"), uid, u != null ? str(u, "nickname") : r.s("USER_NAME"),
					obj("event", str(q, "title"), "comment", r.s("ANSWER_CONTENT"), "event_id", str(q, "event_id"), "popup", "0",
							"eventId", str(q, "event_id"), "parentId", str(res, "comment_id")));
		}
		return res;
	}

	private JsonElement deleteAnswer(Req r) throws Fail {
		for (JsonObject q : state.questions) {
			JsonArray cs = q.getAsJsonArray("comment");
			for (int i = cs.size() - 1; i >= 0; i--) {
				JsonObject c = cs.get(i).getAsJsonObject();
				if (str(c, "comment_id").equals(r.s("COMMENT_ID")) || "1".equals(r.s("ISPARENT")) && str(c, "parent_id").equals(r.s("COMMENT_ID"))) {
					cs.remove(i);
				}
			}
		}
		return new JsonPrimitive("success");
	}

	private JsonElement acceptAnswer(Req r) throws Fail {
		JsonObject q = question(r.s("EVENT_ID"));
		JsonObject c = find(list(q.getAsJsonArray("comment")), "comment_id", r.s("COMMENT_ID"));
		if (c == null) {
			throw new Fail("000001", "回复不存在");
		}
		c.addProperty("is_accept", 1);
		q.addProperty("status", 8);
		return new JsonPrimitive("success");
	}

	// ---------- 积分 ----------

	/** 积分接口的 TOKEN 可能是访问票据，也可能是用户 id(签到时)。 */
	private JsonObject pointUser(Req r) throws Fail {
		JsonObject u = state.ticketUser(r.s("TOKEN"));
		if (u == null) {
			u = state.users.get(r.s("TOKEN"));
		}
		if (u == null) {
			u = user(r);
		}
		return u;
	}

	private List<JsonObject> log(JsonObject u) {
		return state.pointLog.computeIfAbsent(str(u, "userid"), k -> new ArrayList<>());
	}

	private int todayCount(JsonObject u, String code) {
		int n = 0;
		for (JsonObject e : log(u)) {
			// points_createtime 是毫秒数(积分明细按它显示日期)
			if (str(e, "points_code").equals(code)
					&& new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(str(e, "points_createtime")))).equals(State.today())) {
				n += Integer.parseInt(str(e, "points_count"));
			}
		}
		return n;
	}

	private JsonElement pointTypes(JsonObject u) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject rule : list(seedArr("pointRules"))) {
			JsonObject t = rule.deepCopy();
			int got = todayCount(u, str(rule, "points_code"));
			t.addProperty("counts", Integer.toString(got));
			t.addProperty("lecounts", Integer.toString(Math.max(0, Integer.parseInt(str(rule, "points_max")) - got)));
			t.addProperty("site_id", city());
			t.addProperty("points_status", "1");
			t.addProperty("points_display", "1");
			out.add(t);
		}
		return obj("pointsTypes", arr(out));
	}

	/** 按规则记积分：当日达到上限后本次得 0 分；签到另计连续天数。 */
	private JsonElement producePoints(JsonObject u, String code) throws Fail {
		JsonObject rule = find(list(seedArr("pointRules")), "points_code", code);
		if (rule == null) {
			throw new Fail("000001", "积分规则不存在");
		}
		int each = Integer.parseInt(str(rule, "points_count"));
		int gain = todayCount(u, code) + each <= Integer.parseInt(str(rule, "points_max")) ? each : 0;
		if (code.equals("PT00000000001001") && gain > 0) {
			int cont = day(-1).equals(str(u, "lastSign")) && u.has("continuity") ? u.get("continuity").getAsInt() + 1 : 1;
			u.addProperty("continuity", cont);
			u.addProperty("lastSign", State.today());
		}
		if (gain > 0) {
			u.addProperty("points", u.get("points").getAsInt() + gain);
			log(u).add(obj("points_code", code, "points_name", str(rule, "points_name"), "points_count", Integer.toString(gain),
					"points_exchange", str(rule, "points_exchange"), "points_createtime", Long.toString(System.currentTimeMillis())));
		}
		return obj("points_count", gain, "points", u.get("points"), "points_exchange", str(rule, "points_exchange"),
				"continuity_count", u.has("continuity") ? u.get("continuity") : el(0));
	}

	private JsonElement pointLog(Req r) throws Fail {
		List<JsonObject> l = new ArrayList<>(log(pointUser(r)));
		Collections.reverse(l);
		int size = r.i("PAGE_SIZE", 10) <= 0 ? 10 : r.i("PAGE_SIZE", 10);
		// PAGE_INDEX 是从 1 开始的页号(PointFragment 的 page_index)
		return obj("pointsLogInfos", slice(l, (Math.max(1, r.i("PAGE_INDEX", 1)) - 1) * size, size), "totalRecord", l.size());
	}

	// ---------- 缴费、市民卡 ----------

	/** 支付结果：本服务器没有收款通道，订单一律按未支付应答。 */
	private JsonElement paymentResult(Req r) throws Fail {
		user(r);
		JsonObject in;
		try {
			in = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(r.s("result_str")), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Fail("000002", "支付结果数据无效");
		}
		JsonObject order = state.payOrders.get(str(in, "ind_no"));
		boolean paid = order != null && "1".equals(str(order, "pay_status"));
		JsonObject ret = obj("ind_no", str(in, "ind_no"), "pay_status", paid ? "1" : "0", "msg", paid ? "支付成功" : "订单未支付");
		return obj("return_str", Base64.getEncoder().encodeToString(ret.toString().getBytes(StandardCharsets.UTF_8)));
	}

	private JsonElement payServices(Req r) {
		Set<String> wanted = new HashSet<>();
		Collections.addAll(wanted, r.s("serviceds").split(","));
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : list(seedArr("payServices"))) {
			if (r.s("serviceds").isEmpty() || wanted.contains(str(p, "serviced"))) {
				out.add(p);
			}
		}
		return obj("expenditure", "0.00", "income", "0.00", "resultList", arr(out));
	}

	private JsonObject card(String cardnum) {
		return find(list(seedArr("cards")), "cardnum", cardnum);
	}

	private JsonElement cardInfo(String cardnum) throws Fail {
		JsonObject c = card(cardnum);
		if (c == null) {
			throw new Fail("001021", "市民卡号不存在");
		}
		return new JsonPrimitive(c.toString());
	}

	// ---------- appmgmt(REST，未签名) ----------

	private Object[] appmgmt(String method, String path, String query) throws IOException {
		synchronized (state) {
			if (path.equals("apps/query")) {
				String appkey = "";
				for (String kv : query == null ? new String[0] : query.split("&")) {
					if (kv.startsWith("appkey=")) {
						appkey = URLDecoder.decode(kv.substring(7), "UTF-8");
					}
				}
				JsonObject app = find(list(seedArr("apps")), "appkey", appkey);
				return app != null ? new Object[] {200, app} : new Object[] {404, obj("errCode", 404, "errMsg", "应用不存在")};
			}
			String[] p = path.split("/");
			if (p.length == 5 && p[0].equals("users") && p[2].equals("grantprv")) {
				Set<String> g = state.grants.computeIfAbsent(p[1], k -> new HashSet<>());
				if ("POST".equals(method)) {
					if (!state.users.containsKey(p[1])) {
						return new Object[] {404, obj("errCode", 404, "errMsg", "用户不存在")};
					}
					g.add(p[3] + "/" + p[4]);
					return new Object[] {201, obj("userid", p[1], "appname", p[3], "level", p[4])};
				}
				return g.contains(p[3] + "/" + p[4]) ? new Object[] {200, obj("userid", p[1], "appname", p[3], "level", p[4])}
						: new Object[] {404, obj("errCode", 404, "errMsg", "未授权")};
			}
			return new Object[] {404, obj("errCode", 404, "errMsg", "no such resource")};
		}
	}

	// ---------- HCE 主机：{"head":{rtnCode,rtnMsg,rtnData},"body":{...}}，请求 body 为 JSON 字符串 ----------

	private JsonObject hce(String cmd, JsonObject req) {
		JsonObject head = req.has("head") && req.get("head").isJsonObject() ? req.getAsJsonObject("head") : new JsonObject();
		JsonObject body;
		try {
			JsonElement b = req.get("body");
			body = b == null ? new JsonObject() : b.isJsonObject() ? b.getAsJsonObject() : JsonParser.parseString(b.getAsString()).getAsJsonObject();
		} catch (RuntimeException e) {
			body = new JsonObject();
		}
		JsonObject data = new JsonObject();
		String rtnData = "";
		synchronized (state) {
			try {
				switch (cmd) {
				case "/user/fastlogin":
				case "/user/login": {
					JsonObject u = state.findUser(str(body, "loginName"));
					if (u == null || State.cancelled(u) || cmd.equals("/user/login")
							&& !str(u, "password").equals(State.storedPassword(str(body, "password")))
							|| cmd.equals("/user/fastlogin") && !HceApi.loggedIn(state, u)) {
						throw new Fail("900001", "用户不存在或密码错误");
					}
					rtnData = "S" + State.hex(state.randomBytes(12));
					state.hceSessions.put(rtnData, str(body, "loginName"));
					data.addProperty("sessionid", rtnData);
					break;
				}
				case "/dfhsign": {
					HceApi.signed(state, state.findUser(state.hceSessions.get(str(head, "sessionid"))), body);
					StringBuilder sb = new StringBuilder();
					for (Map.Entry<String, JsonElement> e : new TreeMap<>(entries(body)).entrySet()) {
						sb.append(e.getKey()).append('=').append(e.getValue().getAsString()).append('&');
					}
					rtnData = State.digest("MD5", sb.toString()).toUpperCase();
					data.addProperty("sign", rtnData);
					break;
				}
				default: {
					JsonObject u = state.findUser(state.hceSessions.get(str(head, "sessionid")));
					if (u == null) {
						throw new Fail("900905", "会话已失效，请重新登录");
					}
					String card = str(body, "cardFaceNo").isEmpty() ? cardOf(u) : str(body, "cardFaceNo");
					// Balances live only in State.cardBalance, keyed by card number, and start at
					// 0 for a card never seen. Charges, loads and spends change this map alone,
					// with no real card account behind it.
					long bal = state.cardBalance.getOrDefault(card, 0L);
					String amt = str(body, "txnAmt").isEmpty() ? str(body, "amt") : str(body, "txnAmt");
					switch (cmd) {
					case "/card/getProcess":
					case "/user/getInfo":
						data = obj("cardFaceNo", cardOf(u), "loginName", str(u, "login"), "mobile", str(u, "mobilenum"),
								"nickname", str(u, "nickname"), "balance", yuan(state.cardBalance.getOrDefault(cardOf(u), 0L)));
						break;
					case "/txn/charge":
						HceApi.usePaidOrder(state, u, "HCE充值", fen(amt));
						bal += fen(amt);
						state.cardBalance.put(card, bal);
						data.addProperty("balance", yuan(bal));
						break;
					case "/temp/epload":
						data.addProperty("balance", yuan(HceApi.load(state, card, fen(amt))));
						break;
					case "/txn/consume":
						if (fen(amt) > bal) {
							throw new Fail("900003", "余额不足");
						}
						bal -= fen(amt);
						state.cardBalance.put(card, bal);
						data.addProperty("balance", yuan(bal));
						break;
					case "/temp/eploadinit":
						data = HceApi.loadInit(state, u, card, fen(amt), str(body, "tranNo"), str(body, "random"));
						break;
					default:
						return obj("head", obj("rtnCode", "900002", "rtnMsg", "不支持的命令 " + cmd, "rtnData", ""), "body", new JsonObject());
					}
				}
				}
				return obj("head", obj("rtnCode", OK, "rtnMsg", "成功", "rtnData", rtnData), "body", data);
			} catch (Fail f) {
				return obj("head", obj("rtnCode", f.code, "rtnMsg", f.getMessage(), "rtnData", ""), "body", new JsonObject());
			}
		}
	}

	private static Map<String, JsonElement> entries(JsonObject o) {
		Map<String, JsonElement> m = new TreeMap<>();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (e.getValue().isJsonPrimitive()) {
				m.put(e.getKey(), e.getValue());
			}
		}
		return m;
	}

	/** 用户的手机卡号：3203 + 用户编号补足 16 位。 */
	private static String cardOf(JsonObject u) {
		String n = str(u, "userid").replaceAll("\\D", "");
		return "3203" + String.format("%012d", Long.parseLong(n.isEmpty() ? "0" : n));
	}

	private static long fen(String yuan) throws Fail {
		try {
			long f = new BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
			if (f <= 0) {
				throw new ArithmeticException();
			}
			return f;
		} catch (RuntimeException e) {
			throw new Fail("900002", "金额无效");
		}
	}

	private static String yuan(long fen) {
		return BigDecimal.valueOf(fen, 2).toPlainString();
	}
}
