package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 问政详情的两个查询，按应用的 VoiceDetailActivity / VoiceAnswerAdapter 读取的形式应答：
 * CW0021 问题本身加官方回答(resultList)，CW0023 网友回答分页(每条回答后跟它的回复)。
 * 回答存在问题的 comment 数组中：parent_id 为空的是回答，否则是对某条回答(或回复)的回复；
 * user_type 为 1(管理员)、2(政府部门)的回答是官方回答。
 * answerType：2 网友回答，3 回复。应用把回复行显示为 "comment_username:回复user_name 内容"，
 * 所以回复行的 comment_user* 是回复人，user_* 是被回复人。
 */
final class NewsApi {

	private NewsApi() {
	}

	private static boolean official(JsonObject c) {
		String t = StubServer.str(c, "user_type");
		return t.equals("1") || t.equals("2");
	}

	private static JsonObject find(JsonArray comments, String id) {
		for (JsonElement e : comments) {
			if (StubServer.str(e.getAsJsonObject(), "comment_id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 回复所属的回答：沿 parent_id 上溯到 parent_id 为空的那条。 */
	private static String rootOf(JsonArray comments, JsonObject c) {
		JsonObject cur = c;
		for (int i = 0; i < comments.size() && !StubServer.str(cur, "parent_id").isEmpty(); i++) {
			JsonObject p = find(comments, StubServer.str(cur, "parent_id"));
			if (p == null) {
				break;
			}
			cur = p;
		}
		return StubServer.str(cur, "comment_id");
	}

	private static String nameOf(State state, JsonArray comments, String userId) {
		JsonObject u = state.users.get(userId);
		if (u != null) {
			return StubServer.str(u, "nickname");
		}
		for (JsonElement e : comments) {
			if (StubServer.str(e.getAsJsonObject(), "user_id").equals(userId)) {
				return StubServer.str(e.getAsJsonObject(), "user_name");
			}
		}
		return "";
	}

	private static JsonObject row(JsonObject c, int answerType) {
		return StubServer.obj("answerType", answerType, "userType", StubServer.el(c.get("user_type")), "comment_id", StubServer.str(c, "comment_id"),
				"user_id", StubServer.str(c, "user_id"), "user_name", StubServer.str(c, "user_name"),
				"answer_content", StubServer.str(c, "answer_content"), "create_time", StubServer.str(c, "create_time"),
				"is_accept", StubServer.el(c.get("is_accept")));
	}

	/** CW0021：问题与官方回答。 */
	static JsonElement question(State state, JsonObject q) {
		JsonObject v = q.deepCopy();
		v.remove("comment");
		JsonArray org = new JsonArray();
		for (JsonElement e : q.getAsJsonArray("comment")) {
			JsonObject c = e.getAsJsonObject();
			if (StubServer.str(c, "parent_id").isEmpty() && official(c)) {
				org.add(row(c, 1));
			}
		}
		v.add("resultList", org);
		return v;
	}

	/** CW0023：网友回答按时间先后分页，每条回答后跟它的回复；totalRecord 为回答数。 */
	static JsonElement userAnswers(State state, JsonObject q, int pageNo, int pageSize) {
		JsonArray comments = q.getAsJsonArray("comment");
		List<JsonObject> answers = new ArrayList<>();
		for (JsonElement e : comments) {
			JsonObject c = e.getAsJsonObject();
			if (StubServer.str(c, "parent_id").isEmpty() && !official(c)) {
				answers.add(c);
			}
		}
		pageNo = Math.max(1, pageNo);
		pageSize = pageSize <= 0 ? 10 : pageSize;
		JsonArray out = new JsonArray();
		for (JsonElement e : StubServer.slice(answers, (pageNo - 1) * pageSize, pageSize)) {
			JsonObject a = e.getAsJsonObject();
			out.add(row(a, 2));
			for (JsonElement ce : comments) {
				JsonObject c = ce.getAsJsonObject();
				if (!StubServer.str(c, "parent_id").isEmpty() && rootOf(comments, c).equals(StubServer.str(a, "comment_id"))) {
					JsonObject reply = row(c, 3);
					String to = StubServer.str(c, "comment_userid");
					reply.addProperty("comment_user_id", StubServer.str(c, "user_id"));
					reply.addProperty("comment_username", StubServer.str(c, "user_name"));
					reply.addProperty("user_id", to);
					reply.addProperty("user_name", nameOf(state, comments, to));
					out.add(reply);
				}
			}
		}
		return StubServer.obj("totalRecord", answers.size(), "totalPage", (answers.size() + pageSize - 1) / pageSize, "pageNo", pageNo,
				"resultList", out);
	}
}
