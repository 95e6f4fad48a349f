package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 消息后台的发送端：管理端给一个用户(或全体)发一条推送消息。消息存入消息表，应用按 id 取详情
 * (center_pushserver CW0105)、拉取列表(CW0106)；返回个推透传给客户端的内容 {id, title, msgType}，
 * 由个推替身 PushManager.deliver 送到应用。
 */
public final class MessagesApi {

	private MessagesApi() {
	}

	/**
	 * @param mobile  收信用户的手机号或登录名；null 为全体
	 * @param message 消息字段(title, msg, msgType, msgSender, senderId, url, icon, summary, obligate...)，JSON 文本
	 * @return 透传内容(JSON 文本)
	 */
	public static String send(StubServer server, String mobile, String message) {
		JsonObject m = JsonParser.parseString(message).getAsJsonObject();
		State state = server.state;
		synchronized (state) {
			if (mobile != null) {
				JsonObject u = state.findUser(mobile);
				if (u == null) {
					throw new IllegalArgumentException("no user " + mobile);
				}
				m.addProperty("userId", StubServer.str(u, "userid"));
			}
			String[][] defaults = {{"msgType", "1"}, {"title", ""}, {"msg", ""}, {"msgSender", "我的徐州"}, {"senderId", "8"},
					{"icon", ""}, {"url", ""}, {"isTaskbar", "1"}, {"summary", ""}};
			for (String[] d : defaults) {
				if (!m.has(d[0])) {
					m.addProperty(d[0], d[1]);
				}
			}
			if (!m.has("obligate")) {
				m.add("obligate", new JsonObject());
			}
			m.addProperty("id", state.nextId());
			m.addProperty("createTime", State.now());
			m.addProperty("cityCode", state.seed.get("cityCode").getAsString());
			state.messages.add(m);
			StubServer.log("push message " + m.get("id").getAsString() + " to " + (mobile == null ? "all" : mobile));
			return StubServer.obj("id", m.get("id"), "title", m.get("title"), "msgType", m.get("msgType")).toString();
		}
	}
}
