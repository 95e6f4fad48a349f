package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * 实名认证与张家港市民卡(uat.site04.example/userservice)：卡号检查(CW0121)、已登录账号绑定市民卡(CW0122)、
 * 凭市民卡注册(CW0120)，以及身份证号与姓名是否相符(实名、身份核验共用)。
 * 卡片来自 seed 的 "cards"；一张卡只能绑定一个账号，绑定或注册后账号按卡上身份实名(level "02")。
 */
public final class RealnameApi {

	private RealnameApi() {
	}

	/** 服务端保存的账号(按手机号或登录名)，供测试查看；没有时为 null。 */
	public static JsonObject account(StubServer server, String name) {
		synchronized (server.state) {
			JsonObject u = server.state.findUser(name);
			return u == null ? null : u.deepCopy();
		}
	}

	static JsonObject card(State state, String cardnum) {
		for (JsonElement e : state.seed.getAsJsonArray("cards")) {
			if (StubServer.str(e.getAsJsonObject(), "cardnum").equals(cardnum)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** CW0121：卡号存在且还没有账号绑定时为 "true"。 */
	static JsonElement cardFree(State state, String cardnum) {
		boolean free = card(state, cardnum) != null && state.findByField("cardnum", cardnum) == null;
		return new JsonPrimitive(Boolean.toString(free));
	}

	/** 已知身份(市民卡持卡人、已实名的账号)中没有同一身份证号而姓名不同的。 */
	static boolean identityMatches(State state, String name, String idcard) {
		for (JsonElement e : state.seed.getAsJsonArray("cards")) {
			JsonObject c = e.getAsJsonObject();
			if (idcard.equalsIgnoreCase(StubServer.str(c, "idcardcode")) && !name.equals(StubServer.str(c, "name"))) {
				return false;
			}
		}
		for (JsonObject u : state.users.values()) {
			if (idcard.equalsIgnoreCase(StubServer.str(u, "idcardcode")) && !name.equals(StubServer.str(u, "name"))) {
				return false;
			}
		}
		return true;
	}

	/** 该身份证号已被别的账号实名(审核中或已通过)。 */
	static boolean idTaken(State state, String idcard, JsonObject except) {
		for (JsonObject u : state.users.values()) {
			String level = StubServer.str(u, "level");
			if (u != except && idcard.equalsIgnoreCase(StubServer.str(u, "idcardcode"))
					&& (level.startsWith("02") || level.startsWith("03"))) {
				return true;
			}
		}
		return false;
	}

	/** 请求中的卡号、姓名、身份证号须是一张未绑定的卡上的。 */
	private static JsonObject checkCard(State state, StubServer.Req r, JsonObject except) throws StubServer.Fail {
		String cardnum = r.s("CARDNUM");
		JsonObject c = card(state, cardnum);
		if (c == null) {
			throw new StubServer.Fail("001021", "市民卡号为空或不存在");
		}
		if (state.findByField("cardnum", cardnum) != null) {
			throw new StubServer.Fail("001029", "市民卡号重复");
		}
		String id = r.s("IDCARDCODE");
		if (id.isEmpty()) {
			throw new StubServer.Fail("001024", "身份证号为空");
		}
		if (!id.equalsIgnoreCase(StubServer.str(c, "idcardcode")) || !r.s("NAME").equals(StubServer.str(c, "name"))) {
			throw new StubServer.Fail("001021", "市民卡信息不符");
		}
		if (idTaken(state, id, except)) {
			throw new StubServer.Fail("001004", "身份证号重复");
		}
		return c;
	}

	private static void verifiedBy(JsonObject u, JsonObject card) {
		u.addProperty("cardnum", StubServer.str(card, "cardnum"));
		u.addProperty("name", StubServer.str(card, "name"));
		u.addProperty("idcardcode", StubServer.str(card, "idcardcode"));
		u.addProperty("level", "02");
	}

	/** CW0122：已登录账号绑定市民卡，须带上发往卡上手机号的验证码(业务类型 06)。 */
	static JsonElement bindCard(State state, StubServer.Req r) throws StubServer.Fail {
		JsonObject u = state.ticketUser(StubServer.str(r.head, "accessTicket"));
		if (u == null) {
			throw new StubServer.Fail("001001", "用户未登录");
		}
		JsonObject c = checkCard(state, r, u);
		if (!state.checkCode(StubServer.str(c, "mobile"), "06", r.s("CODE"))) {
			throw new StubServer.Fail("000001", "验证码错误或已失效");
		}
		verifiedBy(u, c);
		return new JsonPrimitive("success");
	}

	/** CW0120：凭市民卡注册新账号(登录名为卡上手机号)，注册即实名。 */
	static JsonElement register(State state, StubServer.Req r) throws StubServer.Fail {
		if (r.s("SITEID").isEmpty()) {
			throw new StubServer.Fail("001017", "站点ID为空");
		}
		if (r.s("CHANNELID").isEmpty()) {
			throw new StubServer.Fail("001031", "渠道为空");
		}
		String mobile = r.s("MOBILENUM");
		if (state.findUser(mobile) != null) {
			throw new StubServer.Fail("001025", "手机号码重复");
		}
		if (state.findUser(r.s("NICKNAME")) != null) {
			throw new StubServer.Fail("001011", "登录名重复");
		}
		JsonObject c = checkCard(state, r, null);
		if (!mobile.equals(StubServer.str(c, "mobile"))) {
			throw new StubServer.Fail("001030", "用户名与市民卡号规则重复");
		}
		JsonObject u = state.addUser(StubServer.obj("login", mobile, "mobilenum", mobile, "nickname", r.s("NICKNAME"),
				"password", State.storedPassword(r.s("PASSWORD")), "pwdstrength", r.s("PWDSTRENGTH"), "siteid", r.s("SITEID")));
		verifiedBy(u, c);
		return new JsonPrimitive("success");
	}
}
