package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 桩服务器的内存状态：种子内容(seed.json)以及请求之间保留的账号、票据、验证码、收藏、评论、问政、积分、消息等。
 * 所有访问都在 StubServer 对本对象加锁后进行。
 */
class State {

	static final int MAX_CODES_PER_DAY = 10;

	final JsonObject seed;
	final SecureRandom random = new SecureRandom();
	final long ticketMillis = Long.getLong("stubserver.ticketSeconds", 7 * 24 * 3600L) * 1000L;

	/** userid -> 账号(含 password 字段，返回前去掉) */
	final Map<String, JsonObject> users = new LinkedHashMap<>();
	/** 访问票据 -> {userid, 到期时间} */
	final Map<String, Object[]> tickets = new HashMap<>();
	/** 手机号 -> {验证码, 业务类型, 到期时间} */
	final Map<String, Object[]> codes = new HashMap<>();
	final Map<String, Integer> codesSent = new HashMap<>();
	/** 设备|区域 -> 选中的标签 id */
	final Map<String, Set<String>> deviceTags = new HashMap<>();
	/** userid -> 收藏的服务 id */
	final Map<String, LinkedHashSet<String>> favourites = new HashMap<>();
	/** 服务 id / 文章 id -> 一级评论(含 childList) */
	final Map<String, List<JsonObject>> serviceComments = new HashMap<>();
	final Map<String, List<JsonObject>> articleComments = new HashMap<>();
	final List<JsonObject> questions = new ArrayList<>();
	final List<JsonObject> messages = new ArrayList<>();
	/** 用户或设备|频道组 -> 订阅的频道 */
	final Map<String, JsonArray> subscriptions = new HashMap<>();
	/** userid -> 积分明细 */
	final Map<String, List<JsonObject>> pointLog = new HashMap<>();
	/** 第三方平台(授权服务)发出的访问令牌 -> "平台:该平台的用户 uid" */
	final Map<String, String> platformTokens = new HashMap<>();
	/** userid -> 已授权的 "应用名/级别" */
	final Map<String, Set<String>> grants = new HashMap<>();
	/** 设备推送注册、意见反馈、实名材料 */
	final Map<String, JsonObject> devices = new HashMap<>();
	final List<JsonObject> feedback = new ArrayList<>();
	/** 通过手机号与身份证核验(CW0101 带手机号)的身份："身份证号|姓名" */
	final Set<String> verifiedIdentities = new java.util.HashSet<>();
	/** 上传的图片：路径 -> 字节 */
	final Map<String, byte[]> images = new HashMap<>();
	/** HCE：会话 -> 登录名；卡号 -> 余额(分) */
	final Map<String, String> hceSessions = new HashMap<>();
	final Map<String, Long> cardBalance = new HashMap<>();
	/** 已发布的新版本(UpdateApi.release)；null 时为 seed 的 update */
	JsonObject release;
	/** HCE：实体卡号 -> 待确认的圈存 {金额(分), MAC2} */
	final Map<String, Object[]> hceLoads = new HashMap<>();
	/** HCE：签名过的充值订单 order_no -> {userid, subject_name, fen, used} */
	final Map<String, JsonObject> hceOrders = new LinkedHashMap<>();
	/** 支付流水号 -> 订单(PayApi；没有收款通道，一直未支付) */
	final Map<String, JsonObject> payOrders = new HashMap<>();
	private int seq = 10000;

	State(Path seedFile) throws IOException {
		seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject().deepCopy();
			u.addProperty("password", sha1(u.remove("passwordPlain").getAsString()));
			addUser(u);
		}
		for (JsonElement e : seed.getAsJsonArray("questions")) {
			JsonObject q = e.getAsJsonObject().deepCopy();
			JsonObject owner = q.has("owner") ? findUser(q.remove("owner").getAsString()) : null;
			if (owner != null) {
				q.addProperty("user_id", owner.get("userid").getAsString());
				q.addProperty("user_name", owner.get("nickname").getAsString());
			}
			questions.add(q);
		}
		for (JsonElement e : seed.getAsJsonArray("messages")) {
			JsonObject m = e.getAsJsonObject().deepCopy();
			m.addProperty("cityCode", seed.get("cityCode").getAsString());
			messages.add(m);
		}
		if (seed.has("articleComments")) {
			for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("articleComments").entrySet()) {
				List<JsonObject> l = new ArrayList<>();
				for (JsonElement c : e.getValue().getAsJsonArray()) {
					l.add(c.getAsJsonObject().deepCopy());
				}
				articleComments.put(e.getKey(), l);
			}
		}
	}

	static Path defaultSeed() {
		String p = System.getProperty("stubserver.seed");
		if (p != null) {
			return Paths.get(p);
		}
		for (String c : new String[] {"stubs/server/seed.json", "seed.json", "../stubs/server/seed.json"}) {
			if (Files.exists(Paths.get(c))) {
				return Paths.get(c);
			}
		}
		return Paths.get("stubs/server/seed.json");
	}

	synchronized String nextId() {
		return Integer.toString(++seq);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	static String digest(String alg, String s) {
		try {
			return hex(MessageDigest.getInstance(alg).digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String sha1(String s) {
		return digest("SHA-1", s);
	}

	/** 应用发送 SHA1 摘要；个别调用(绑定手机)发送明文，此时服务端按同样方式摘要后保存。 */
	static String storedPassword(String sent) {
		return sent.matches("[0-9a-fA-F]{40}") ? sent.toLowerCase() : sha1(sent);
	}

	// ---------- 账号 ----------

	JsonObject addUser(JsonObject u) {
		String id = "xz" + nextId();
		String[][] defaults = {{"login", ""}, {"mobilenum", ""}, {"nickname", ""}, {"sex", "01"}, {"email", ""}, {"emailisbound", "0"},
				{"birthday", ""}, {"headphotourl", ""}, {"idcardcode", ""}, {"name", ""}, {"address", ""}, {"level", "01"},
				{"siteid", seed.get("cityCode").getAsString()}, {"provider", "0"}, {"isfirstlogin", "1"}, {"state", "1"}, {"password", ""}};
		for (String[] d : defaults) {
			if (!u.has(d[0]) || u.get(d[0]).isJsonNull()) {
				u.addProperty(d[0], d[1]);
			}
		}
		u.addProperty("userid", id);
		// 应用以 "01" 表示已绑定手机号；第三方登录建立的账号手机号是以 2 开头的占位号，应用读到时视为未绑定
		u.addProperty("mobileisbound", u.get("mobilenum").getAsString().startsWith("1") ? "01" : "00");
		u.addProperty("points", 0);
		users.put(id, u);
		return u;
	}

	/** 按登录名或手机号查找(已注销账号也返回，由调用方判断 state)。 */
	JsonObject findUser(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		for (JsonObject u : users.values()) {
			if (name.equals(u.get("mobilenum").getAsString()) || name.equals(u.get("login").getAsString())) {
				return u;
			}
		}
		return null;
	}

	JsonObject findByField(String field, String value) {
		for (JsonObject u : users.values()) {
			if (u.has(field) && value.equals(u.get(field).getAsString())) {
				return u;
			}
		}
		return null;
	}

	static boolean cancelled(JsonObject u) {
		return "3".equals(u.get("state").getAsString());
	}

	// ---------- 票据 ----------

	String issueTicket(JsonObject u) {
		String t = "AT" + hex(randomBytes(16));
		tickets.put(t, new Object[] {u.get("userid").getAsString(), System.currentTimeMillis() + ticketMillis});
		u.addProperty("isfirstlogin", u.has("lastLogin") ? "0" : "1");
		u.addProperty("lastLogin", now());
		return t;
	}

	/** 有效票据对应的账号；票据不存在、已过期、已作废或账号已注销时返回 null(过期的顺便移除)。 */
	JsonObject ticketUser(String t) {
		Object[] v = t == null ? null : tickets.get(t);
		if (v == null) {
			return null;
		}
		if ((Long) v[1] < System.currentTimeMillis()) {
			tickets.remove(t);
			return null;
		}
		JsonObject u = users.get((String) v[0]);
		return u == null || cancelled(u) ? null : u;
	}

	void cancelTickets(String userid) {
		tickets.values().removeIf(v -> userid.equals(v[0]));
	}

	byte[] randomBytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	// ---------- 短信验证码 ----------

	/** 生成并“发送”验证码(写日志)；超过当日上限返回 null。 */
	String sendCode(String mobile, String type, int validMinutes) {
		String key = mobile + "|" + today();
		int sent = codesSent.containsKey(key) ? codesSent.get(key) : 0;
		if (sent >= MAX_CODES_PER_DAY) {
			return null;
		}
		codesSent.put(key, sent + 1);
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, new Object[] {code, type, System.currentTimeMillis() + validMinutes * 60000L});
		StubServer.log("SMS to " + mobile + ": 验证码 " + code + " (业务类型 " + type + "，" + validMinutes + " 分钟内有效)");
		return code;
	}

	/** 验证码正确且未过期；type 为 null 时不比较业务类型。 */
	boolean checkCode(String mobile, String type, String code) {
		Object[] c = mobile == null ? null : codes.get(mobile);
		return c != null && c[0].equals(code) && (Long) c[2] >= System.currentTimeMillis()
				&& (type == null || type.isEmpty() || type.equals(c[1]));
	}

	String lastCode(String mobile) {
		Object[] c = codes.get(mobile);
		return c == null ? null : (String) c[0];
	}
}
