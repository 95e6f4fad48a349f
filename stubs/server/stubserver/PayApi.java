package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

/**
 * 支付平台(payPlatform)：支付方式(ZF0001)与下单(ZF0002)。
 * 本服务器没有收款通道：下单只生成微信支付参数和支付流水号(ind_no)，订单一直是未支付(结果查询 ZF0003 见 StubServer)。
 */
final class PayApi {

	/** 支持的支付方式，下单时只接受微信支付。 */
	private static final String[] CHANNELS = {"wechatpay", "alipay"};
	private static final String WECHAT = "wechatpay";

	private PayApi() {
	}

	/** +T 票据对应的账号，否则 900902。 */
	private static JsonObject user(State state, StubServer.Req r) throws StubServer.Fail {
		JsonObject u = state.ticketUser(str(r.head, "accessTicket"));
		if (u == null) {
			throw new StubServer.Fail(StubServer.TICKET_INVALID, "访问票据无效或已过期，请重新登录");
		}
		return u;
	}

	/** ZF0001：mer_no, in_source -> [{pay_channel}] */
	static JsonElement payways(State state, StubServer.Req r) throws StubServer.Fail {
		user(state, r);
		if (r.s("mer_no").isEmpty()) {
			throw new StubServer.Fail("000002", "商户号不能为空");
		}
		JsonArray out = new JsonArray();
		for (String c : CHANNELS) {
			out.add(obj("pay_channel", c));
		}
		return out;
	}

	/** ZF0002：订单字段 + bank_no -> {param: 微信支付参数(JSON 字符串)}；订单记为未支付。 */
	static JsonElement order(State state, StubServer.Req r) throws StubServer.Fail {
		JsonObject u = user(state, r);
		for (String k : new String[] {"mer_no", "order_no", "order_amt", "subject_name"}) {
			if (r.s(k).isEmpty()) {
				throw new StubServer.Fail("000002", "订单信息不完整：" + k);
			}
		}
		try {
			if (new BigDecimal(r.s("order_amt").trim()).signum() <= 0) {
				throw new NumberFormatException();
			}
		} catch (NumberFormatException e) {
			throw new StubServer.Fail("000002", "订单金额无效");
		}
		if (!WECHAT.equals(r.s("bank_no"))) {
			throw new StubServer.Fail("000003", "不支持的支付方式");
		}
		String indNo = "IND" + state.nextId();
		String nonce = State.hex(state.randomBytes(16));
		String time = Long.toString(System.currentTimeMillis() / 1000);
		// The prepay id is random hex made here, not one issued by WeChat Pay, so the WeChat app
		// cannot complete a payment with these parameters; the order stays at pay_status "0" until
		// StubServer.receivePayment marks it paid.
		String prepay = "wx" + State.hex(state.randomBytes(12));
		JsonObject param = obj("appid", "wxstub" + str(u, "siteid"), "partnerid", r.s("mer_no"), "prepayid", prepay,
				"noncestr", nonce, "timestamp", time, "package", "Sign=WXPay", "ind_no", indNo);
		param.addProperty("sign", State.digest("MD5", param.toString()).toUpperCase());
		state.payOrders.put(indNo, obj("ind_no", indNo, "order_no", r.s("order_no"), "order_amt", r.s("order_amt"),
				"userid", str(u, "userid"), "pay_status", "0"));
		return obj("param", param.toString());
	}
}
