package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * HCE 主机的充值订单与实体卡圈存(/temp/eploadinit、/temp/epload)。
 * 卡片按种子 "hceCards" 发行：卡号、圈存密钥 DLK(16 字节)、发卡时余额。
 * 圈存初始化：过程密钥 SESLK = 3DES(DLK, 伪随机数|联机交易序号|8000)，
 * MAC2 = MAC(SESLK, 交易金额(4)|交易类型 02|终端机编号(6)|日期时间(7))；卡片以同样方式核对 MAC2 后才入账。
 * 圈存确认：有对应的圈存初始化时记入主机账户并返回余额。
 * 充值只认已支付的订单：/dfhsign 签名时记下会话用户的订单，支付平台(payOrders)收款后，
 * 手机卡充值(/txn/charge)和实体卡圈存(/temp/eploadinit 查验，/temp/epload 用掉)各用掉一笔金额相同的订单。
 * 调用方已对 state 加锁。
 */
final class HceApi {

	private HceApi() {
	}

	static JsonObject card(State state, String cardNo) {
		JsonElement cards = state.seed.get("hceCards");
		if (cards != null) {
			for (JsonElement e : cards.getAsJsonArray()) {
				if (cardNo.equals(StubServer.str(e.getAsJsonObject(), "cardFaceNo"))) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** 快速登录只认已在城市平台登录(持有有效访问票据)的账号。 */
	static boolean loggedIn(State state, JsonObject u) {
		for (String t : new java.util.ArrayList<>(state.tickets.keySet())) {
			if (state.ticketUser(t) == u) {
				return true;
			}
		}
		return false;
	}

	/** /dfhsign：记下会话用户要支付的充值订单。 */
	static void signed(State state, JsonObject u, JsonObject body) throws StubServer.Fail {
		if (u == null) {
			throw new StubServer.Fail("900905", "会话已失效，请重新登录");
		}
		JsonObject order = StubServer.obj("userid", StubServer.str(u, "userid"), "subject_name", StubServer.str(body, "subject_name"),
				"order_amt", StubServer.str(body, "order_amt"), "used", false);
		state.hceOrders.put(StubServer.str(body, "order_no"), order);
	}

	/** 会话用户一笔已支付、未用过、金额相同的某类充值订单的订单号，没有则 900006。 */
	static String paidOrder(State state, JsonObject u, String subject, long fen) throws StubServer.Fail {
		for (Map.Entry<String, JsonObject> e : state.hceOrders.entrySet()) {
			JsonObject o = e.getValue();
			if (!o.get("used").getAsBoolean() && subject.equals(StubServer.str(o, "subject_name"))
					&& StubServer.str(u, "userid").equals(StubServer.str(o, "userid")) && fen == fenOf(StubServer.str(o, "order_amt"))
					&& paid(state, e.getKey())) {
				return e.getKey();
			}
		}
		throw new StubServer.Fail("900006", "订单未支付");
	}

	static void usePaidOrder(State state, JsonObject u, String subject, long fen) throws StubServer.Fail {
		state.hceOrders.get(paidOrder(state, u, subject, fen)).addProperty("used", true);
	}

	private static boolean paid(State state, String orderNo) {
		for (JsonObject p : state.payOrders.values()) {
			if (orderNo.equals(StubServer.str(p, "order_no")) && "1".equals(StubServer.str(p, "pay_status"))) {
				return true;
			}
		}
		return false;
	}

	private static long fenOf(String yuan) {
		try {
			return new java.math.BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** 圈存初始化：查验已支付的通卡充值订单，返回 {time, mac2}，并记下待确认的圈存。 */
	static JsonObject loadInit(State state, JsonObject u, String cardNo, long fen, String tranNo, String random) throws StubServer.Fail {
		JsonObject c = card(state, cardNo);
		if (c == null) {
			throw new StubServer.Fail("900004", "该卡不支持圈存");
		}
		String orderNo = paidOrder(state, u, "通卡充值", fen);
		if (!tranNo.matches("[0-9A-Fa-f]{12}") || !random.matches("[0-9A-Fa-f]{8}[0-9A-Fa-f]{4}8000")) {
			throw new StubServer.Fail("900002", "圈存初始化数据无效");
		}
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		byte[] sessionKey = crypt("DESede/ECB/NoPadding", key24(bytes(StubServer.str(c, "loadKey"))), null, bytes(random));
		String mac2 = mac(sessionKey, String.format("%08X", fen) + "02" + tranNo.toUpperCase() + time);
		state.hceLoads.put(cardNo, new Object[] {fen, mac2, orderNo});
		return StubServer.obj("time", time, "mac2", mac2);
	}

	/** 圈存确认：金额须与待确认的圈存初始化一致，用掉其订单；返回入账后的余额(分)。 */
	static long load(State state, String cardNo, long fen) throws StubServer.Fail {
		Object[] pending = state.hceLoads.get(cardNo);
		if (pending == null || (Long) pending[0] != fen) {
			throw new StubServer.Fail("900005", "没有对应的圈存初始化");
		}
		state.hceLoads.remove(cardNo);
		JsonObject order = state.hceOrders.get((String) pending[2]);
		if (order.get("used").getAsBoolean()) {
			throw new StubServer.Fail("900006", "订单已使用");
		}
		order.addProperty("used", true);
		long bal = balance(state, cardNo) + fen;
		state.cardBalance.put(cardNo, bal);
		return bal;
	}

	/** 主机账户余额(分)：实体卡未交易过时为发卡时余额。 */
	static long balance(State state, String cardNo) {
		Long bal = state.cardBalance.get(cardNo);
		if (bal != null) {
			return bal;
		}
		JsonObject c = card(state, cardNo);
		return c == null ? 0L : new java.math.BigDecimal(StubServer.str(c, "balance")).movePointRight(2).longValue();
	}

	/** PBOC MAC：单 DES CBC，初始值 0，数据补 80 00..，取末块前 4 字节。 */
	static String mac(byte[] key8, String hexData) {
		String padded = hexData + "80";
		while (padded.length() % 16 != 0) {
			padded += "00";
		}
		byte[] out = crypt("DES/CBC/NoPadding", key8, new byte[8], bytes(padded));
		return State.hex(java.util.Arrays.copyOfRange(out, out.length - 8, out.length - 4)).toUpperCase();
	}

	private static byte[] crypt(String transformation, byte[] key, byte[] iv, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			SecretKeySpec spec = new SecretKeySpec(key, transformation.startsWith("DESede") ? "DESede" : "DES");
			if (iv == null) {
				cipher.init(Cipher.ENCRYPT_MODE, spec);
			} else {
				cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(iv));
			}
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 16 字节双倍长密钥 K1|K2 扩成 K1|K2|K1。 */
	private static byte[] key24(byte[] k16) {
		byte[] k = new byte[24];
		System.arraycopy(k16, 0, k, 0, 16);
		System.arraycopy(k16, 0, k, 16, 8);
		return k;
	}

	private static byte[] bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
