/*
 * Stand-in for the bank's video-authentication SDK (szxx.sdk.api): JsonApi, its JSON helper.
 */
package szxx.sdk.api.inner;

import org.json.JSONObject;

import java.util.Map;

public class JsonApi {

    /** The map as JSON object text. */
    public String map2Json(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }
}
