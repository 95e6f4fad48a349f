/*
 * Answers update checks with the published version's data only when the client's version number is
 * lower, and serves that version's installer. release() swaps in a copy of the seed's next release
 * under the state lock. serveFile() rebuilds the installer on each request as a zip holding 256
 * KiB of bytes seeded by the path, then sends all of it or a single Range slice.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 版本更新：检查(center_moperationservice CW0301)与安装包下载(更新主机的 /file/...)。
 * 已发布的版本是 seed 的 "update"(与应用当前版本相同，检查时答“无新版本”)；
 * release() 发布 seed 的 "nextRelease"，此后检查答新版本，并提供其安装包。
 * 安装包按路径生成(固定内容的 zip)，下载支持 Range 断点续传。
 */
public final class UpdateApi {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private UpdateApi() {
	}

	/** 发布下一个版本；forced 为 true 时是强制更新(isupload=1)。返回其版本号。 */
	public static String release(StubServer server, boolean forced) {
		synchronized (server.state) {
			JsonObject r = server.state.seed.getAsJsonObject("nextRelease").deepCopy();
			r.addProperty("isupload", forced ? 1 : 0);
			server.state.release = r;
			StubServer.log("released version " + StubServer.str(r, "version_id") + (forced ? " (forced)" : ""));
			return StubServer.str(r, "version_id");
		}
	}

	/** 当前发布的版本 */
	private static JsonObject published(State state) {
		return state.release != null ? state.release : state.seed.getAsJsonObject("update");
	}

	/** 客户端版本低于发布的版本时答版本信息，否则 null。 */
	static JsonElement check(State state, StubServer.Req r) {
		JsonObject u = published(state);
		try {
			int client = Integer.parseInt(r.s("CLIENT_VERSION").trim());
			int latest = Integer.parseInt(StubServer.str(u, "version_id"));
			return client < latest ? u.deepCopy() : JsonNull.INSTANCE;
		} catch (NumberFormatException e) {
			return JsonNull.INSTANCE;
		}
	}

	/** GET /file/{download_path}：已发布版本的安装包，200 全文或 206 一段；其他路径 404。 */
	static void serveFile(StubServer server, HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/file/".length());
		byte[] apk;
		synchronized (server.state) {
			apk = path.equals(StubServer.str(published(server.state), "download_path")) ? apk(path) : null;
		}
		int status = 200;
		int from = 0;
		int to = apk == null ? 0 : apk.length - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (apk == null) {
			status = 404;
		} else if (range != null) {
			Matcher m = RANGE.matcher(range.trim());
			if (m.matches() && Integer.parseInt(m.group(1)) < apk.length) {
				from = Integer.parseInt(m.group(1));
				to = m.group(2).isEmpty() ? apk.length - 1 : Math.min(apk.length - 1, Integer.parseInt(m.group(2)));
				status = 206;
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
			} else {
				status = 416;
			}
		}
		int length = status == 200 || status == 206 ? to - from + 1 : 0;
		StubServer.log(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath()
				+ (range != null ? " " + range : "") + " -> " + status + " " + length + " bytes");
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.sendResponseHeaders(status, length == 0 ? -1 : length);
		try (OutputStream os = ex.getResponseBody()) {
			if (length > 0) {
				os.write(apk, from, length);
			}
		}
	}

	/** 按路径生成的安装包：一个 zip，含说明与 256 KiB 由路径决定的数据。 */
	static byte[] apk(String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.write(("Manifest-Version: 1.0\r\nCreated-By: stubserver " + path + "\r\n").getBytes("UTF-8"));
			zip.putNextEntry(new ZipEntry("classes.dex"));
			byte[] data = new byte[256 * 1024];
			new Random(path.hashCode()).nextBytes(data);
			zip.write(data);
		}
		return out.toByteArray();
	}
}
