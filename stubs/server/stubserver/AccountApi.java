package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * 账号：第三方登录(微信、QQ、微博)与微信绑定手机号，按应用读取的应答。
 * 微信登录未绑定手机号时票据为 null(应用据此转到绑定手机号页)；绑定时验证码错误答 999997，
 * 手机号已绑定别的微信答 999996。
 * QQ 登录时应用在 openid 中送的是本应用的 QQ AppID，用户由授权令牌确定(后台凭令牌向 QQ 查询 openid)；
 * 微博不送 openid，同样凭令牌查询。这里兼作各平台的授权服务(oauth/token)：登录 SDK 凭设备上的用户 uid
 * 领取令牌，后台按令牌查到它属于哪个平台用户。第三方建立的账号没有手机号，
 * 给以 2 开头的占位号(应用读到时视为未绑定，可在设置中绑定手机号)。
 */
final class AccountApi {

	private AccountApi() {
	}

	/** sso CW6033：按平台与用户找到或建立账号。type 01 微博、02 QQ、03 微信。 */
	static JsonElement thirdLogin(State state, StubServer.Req r) throws StubServer.Fail {
		String token = r.s("accesstoken");
		String who = "03".equals(r.s("type")) && !r.s("openid").isEmpty() ? r.s("openid") : state.platformTokens.get(token);
		if (token.isEmpty() || who == null) {
			throw new StubServer.Fail("002004", "第三方授权无效");
		}
		String openid = r.s("type") + ":" + who;
		JsonObject u = state.findByField("openid", openid);
		if (u == null) {
			u = state.addUser(StubServer.obj("openid", openid, "provider", r.s("type"), "siteid", r.s("siteid"),
					"mobilenum", "2" + String.format("%010d", state.users.size() + 1)));
		} else if (State.cancelled(u)) {
			throw new StubServer.Fail("002003", "账号已被注销");
		}
		return StubServer.obj("accessTicket", state.issueTicket(u));
	}

	/** oauth token：平台授权服务给设备上的平台用户(platform, uid)发一个新令牌。 */
	static JsonElement platformToken(State state, StubServer.Req r) throws StubServer.Fail {
		if (r.s("platform").isEmpty() || r.s("uid").isEmpty()) {
			throw new StubServer.Fail("002004", "缺少平台或用户");
		}
		String token = State.hex(state.randomBytes(16));
		state.platformTokens.put(token, r.s("platform") + ":" + r.s("uid"));
		// Nothing shown here removes a token from platformTokens or checks its age, so a token
		// issued here stays usable past the 7200 seconds it reports; under OAuth 2.0, expires_in
		// gives the token's lifetime in seconds, after which a platform's authorization service no
		// longer accepts it.
		return StubServer.obj("access_token", token, "expires_in", 7200);
	}

	/** center_thirdservice CW0101：已绑定手机号的微信直接发票据，否则票据为 null。 */
	static JsonElement weixinLogin(State state, StubServer.Req r) throws StubServer.Fail {
		JsonObject u = state.findByField("openid", "weixin:" + r.s("OPENID"));
		if (u != null && State.cancelled(u)) {
			throw new StubServer.Fail("002003", "账号已被注销");
		}
		boolean bound = u != null && "01".equals(StubServer.str(u, "mobileisbound"));
		return StubServer.obj("accessTicket", bound ? state.issueTicket(u) : JsonNull.INSTANCE);
	}

	/** center_thirdservice CW0102：验证码核对后把微信绑定到该手机号的账号(没有则建立)，发票据。 */
	static JsonElement weixinBind(State state, StubServer.Req r) throws StubServer.Fail {
		String mobile = r.s("MOBILENUM");
		String openid = "weixin:" + r.s("OPENID");
		if (!state.checkCode(mobile, null, r.s("VCODE"))) {
			throw new StubServer.Fail("999997", "验证码错误或已失效");
		}
		JsonObject u = state.findUser(mobile);
		if (u != null && StubServer.str(u, "openid").startsWith("weixin:") && !StubServer.str(u, "openid").equals(openid)) {
			throw new StubServer.Fail("999996", "该手机号已绑定其他微信");
		}
		if (u != null && State.cancelled(u)) {
			throw new StubServer.Fail("002003", "账号已被注销");
		}
		if (u == null) {
			u = state.addUser(StubServer.obj("login", mobile, "mobilenum", mobile, "provider", "03", "siteid", r.s("CITYID")));
		}
		u.addProperty("openid", openid);
		return StubServer.obj("accessTicket", state.issueTicket(u));
	}
}
