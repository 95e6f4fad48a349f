/*
 * Stand-in for the bank's video-authentication SDK (szxx.sdk.api): SDK, the registry that hands
 * out one instance of each of the SDK's API classes (JsonApi, SDKApi).
 */
package szxx.sdk.api;

import java.util.HashMap;
import java.util.Map;

public final class SDK {

    private static final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

    private SDK() {
    }

    public static synchronized <T> T instance(Class<T> api) {
        Object o = instances.get(api);
        if (o == null) {
            try {
                o = api.newInstance();
            } catch (InstantiationException e) {
                throw new IllegalArgumentException("not an SDK api: " + api, e);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("not an SDK api: " + api, e);
            }
            instances.put(api, o);
        }
        return api.cast(o);
    }
}
