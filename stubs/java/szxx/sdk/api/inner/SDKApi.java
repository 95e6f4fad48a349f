/*
 * Stand-in for the bank's video-authentication SDK (szxx.sdk.api): SDKApi. getSignData is what
 * the SDK presents to have its session signed by the app's server: the SDK's type and version,
 * the OS version, and a nonce and time that make each request distinct.
 */
package szxx.sdk.api.inner;

import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class SDKApi {

    public static final String SDK_TYPE = "Android";
    public static final String SDK_VERSION = "1.0";

    public Map<String, Object> getSignData() {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("sdkType", SDK_TYPE);
        data.put("sdkVersion", SDK_VERSION);
        data.put("sdkOsVersion", Build.VERSION.RELEASE);
        data.put("nonce", UUID.randomUUID().toString().replace("-", ""));
        data.put("timestamp", System.currentTimeMillis());
        return data;
    }
}
