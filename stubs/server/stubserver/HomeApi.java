package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * 首页频道：服务分组(center_mservicemodel CW0101)与购物推荐(商城主机 goods/getWebCodeTag)。
 * 分组的 items 可以是服务 id，也可以是另一个分组的 id(嵌套为 isGroup 02)。
 * “我的服务”分组(样式 30)对已登录且保存过自选服务(CW0605)的用户，用其自选服务代替分组里的默认服务，
 * 分组里的子分组(可选的服务类别)保留。
 */
public final class HomeApi {

	private static final int STYLE_MY_SERVICES = 30;

	private HomeApi() {
	}

	/** 按 id 找 seed 中任一频道位置下的分组，没有时 null。 */
	static JsonObject seedGroup(State state, String id) {
		for (Map.Entry<String, JsonElement> e : state.seed.getAsJsonObject("groups").entrySet()) {
			for (JsonElement g : e.getValue().getAsJsonArray()) {
				if (StubServer.str(g.getAsJsonObject(), "contentId").equals(id)) {
					return g.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** CW0101：positionCode 频道位置的分组列表。 */
	static JsonElement serviceGroups(StubServer server, StubServer.Req r) {
		JsonArray out = new JsonArray();
		JsonElement groups = server.state.seed.getAsJsonObject("groups").get(r.s("positionCode"));
		if (groups == null) {
			return out;
		}
		JsonObject u = server.state.ticketUser(StubServer.str(r.head, "accessTicket"));
		String self = u == null ? "" : StubServer.str(u, "selfServices");
		for (JsonElement g : groups.getAsJsonArray()) {
			JsonObject group = server.group(g.getAsJsonObject());
			if (group.get("slidetype").getAsInt() == STYLE_MY_SERVICES && u != null && u.has("selfServices")) {
				group.add("contents", ownServices(server, self, group.getAsJsonArray("contents")));
			}
			out.add(group);
		}
		return out;
	}

	/** 自选服务(按保存的顺序)在前，原有的子分组在后。 */
	private static JsonArray ownServices(StubServer server, String ids, JsonArray contents) {
		JsonArray out = new JsonArray();
		for (String id : ids.split(",")) {
			JsonObject s = server.service(id.trim());
			if (s != null) {
				out.add(server.content(s, "01"));
			}
		}
		for (JsonElement c : contents) {
			if ("02".equals(StubServer.str(c.getAsJsonObject(), "isGroup"))) {
				out.add(c);
			}
		}
		return out;
	}

	/** 商城 goods/getWebCodeTag：showName(分组的 slidetypeCode)对应的推荐与普通商品。 */
	static JsonElement shopping(StubServer server, StubServer.Req r) throws StubServer.Fail {
		JsonElement s = server.state.seed.getAsJsonObject("shopping").get(r.s("showName"));
		if (s == null) {
			throw new StubServer.Fail("000001", "没有该商品栏目");
		}
		return s.deepCopy();
	}

	/** 运营在频道位置上新发布一个分组(JSON，形如 seed 的 groups 条目)，追加在末尾。 */
	public static void publishGroup(StubServer server, String positionCode, String groupJson) {
		synchronized (server.state) {
			JsonObject groups = server.state.seed.getAsJsonObject("groups");
			if (!groups.has(positionCode)) {
				groups.add(positionCode, new JsonArray());
			}
			groups.getAsJsonArray(positionCode).add(JsonParser.parseString(groupJson));
		}
	}

	/** 气象数据更新：当前气温与今日限行尾号(空为不限行)。 */
	public static void setWeather(StubServer server, String temperature, String vehicleLimit) {
		synchronized (server.state) {
			JsonObject now = server.state.seed.getAsJsonObject("weather").getAsJsonObject("current");
			now.addProperty("temperature", temperature);
			now.addProperty("vehicleLimit", vehicleLimit);
		}
	}

	/** 各设备在该城市选中的兴趣标签 id：设备号 -> 标签(CW0135 保存的)。 */
	public static Map<String, Set<String>> likeTags(StubServer server, String areaId) {
		synchronized (server.state) {
			Map<String, Set<String>> out = new TreeMap<>();
			for (Map.Entry<String, Set<String>> e : server.state.deviceTags.entrySet()) {
				if (e.getKey().endsWith("|" + areaId)) {
					out.put(e.getKey().substring(0, e.getKey().length() - areaId.length() - 1), new TreeSet<>(e.getValue()));
				}
			}
			return out;
		}
	}

	/** 手机号对应账号保存的自选服务 id(逗号分隔)；未保存过时 null。 */
	public static String selfServices(StubServer server, String mobile) {
		synchronized (server.state) {
			JsonObject u = server.state.findUser(mobile);
			return u == null || !u.has("selfServices") ? null : StubServer.str(u, "selfServices");
		}
	}
}
