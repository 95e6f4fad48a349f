/*
 * Lazily created singleton that forwards weather, five-day forecast and shopping requests to a
 * PublicServiceAgent and turns each JSON reply into a callback. The same checks apply as in
 * PointProxy: transport code CODE_OK with a non-null object, then head.rtnCode equal to 000000.
 * Here the code is compared with case-sensitive equals. The forecast body is rewritten as text
 * before delivery, and the shopping body is parsed with the shared Gson into a ShoppingResponse.
 */
package com.zalneno.smw.proxy;

import android.content.Context;
import android.util.Log;

import com.zalneno.smw.model.ShoppingResponse;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.PublicServiceAgent;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.serveragent.ServerAgentStatus;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class PublicServiceProxy extends BaseProxy {
	private static final String TAG = "PublicServiceProxy";
	private static PublicServiceProxy sInstance;
	private PublicServiceAgent mPublicServiceAgent;
	private final Gson gson = new Gson();

	public static synchronized PublicServiceProxy getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PublicServiceProxy(context);
		}
		return sInstance;
	}

    private PublicServiceProxy(Context mContext) {
    	super(mContext);
        if (mPublicServiceAgent == null) {
        	mPublicServiceAgent = new PublicServiceAgent();
        }
    }

	@Override
	protected void initialize() {

	}

	public interface GetWeatherInfoCallback {

		void onSuccess(Object obj);

		void onFailed(String message);
	}

	/**
	 * cb may be null; failures carry only a message, which is either the server's rtnMsg or the
	 * transport code as text.
	 */
	public void getWeatherInfo(String siteid,final GetWeatherInfoCallback cb) {
		if (mPublicServiceAgent == null) {
			Log.d(TAG, "ProfileAgent is null");
			if (cb != null) {
				cb.onFailed(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR));
			}
			return;
		}
		HashMap<String, Object> rawParams = new HashMap<>();
		rawParams.put("siteid", siteid);

		mPublicServiceAgent.getWeatherInfo(rawParams, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int code, JSONObject object) {
				if (code == ServerAgentStatus.CODE_OK && object != null) {
					String rtnCode = object.optJSONObject("head").optString("rtnCode");
					String rtnMsg = object.optJSONObject("head").optString("rtnMsg");
					if (!rtnCode.equals("000000")) {
						if (cb != null) {
							cb.onFailed(rtnMsg);
						}
						return;
					}
					JSONObject jBody = object.optJSONObject("body");
					// The body object is re-serialised and handed over as a String, even though
					// onSuccess accepts any Object.
					String strBody = jBody.toString();
					if (cb != null) {
						cb.onSuccess(strBody);
						LogUtil.log(TAG, strBody);
					}
				} else {
					if (cb != null) {
						cb.onFailed(Integer.toString(code));
						LogUtil.log(TAG, code + "");
					}
				}
			}
		});
	}

	/**
	 * Returns without any callback when the agent or cb is null.
	 */
	public void getFiveDaysWeatherInfos(String siteId, final WeatherInfoCallback cb) {
		if (mPublicServiceAgent == null) {
			Log.d(TAG, "ProfileAgent is null");
			return;
		}
		if (cb == null) {
			return;
		}
		HashMap<String, Object> rawParams = new HashMap<String, Object>(1);
		rawParams.put("siteid", siteId);

		mPublicServiceAgent.getFiveDaysWeatherInfos(rawParams, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int code, JSONObject object) {
				if (code == ServerAgentStatus.CODE_OK && object != null) {
					String rtnCode = object.optJSONObject("head").optString("rtnCode");
					if (!rtnCode.equals("000000")) {
						// Unlike getWeatherInfo, the failure message here is the rtnCode, not
						// rtnMsg.
						cb.onFailed(rtnCode);
						return;
					}
					String body = object.optString("body");

					// Rewrites the body so an array that arrived as an escaped, quoted string
					// becomes plain JSON. Example: {"w":"[{\"t\":1}]"} loses its backslashes, then
					// the quote before [ and the quote after ] are removed, giving
					// {"w":[{"t":1}]}.
					StringBuilder b = new StringBuilder(body);
					int oldlen = b.length();

					int index = 0;

					// Deleting in place and searching again from the same index removes every
					// backslash, including consecutive ones.
					while ((index = b.indexOf("\\", index)) != -1) {
						b.deleteCharAt(index);
					}
					index = 0;
					// The search starts at position 1, so a brace at position 0 is never examined,
					// and at most one quote directly before a { is removed.
					while ((index = b.indexOf("{", ++index)) != -1) {
						if (index - 1 != -1 && b.charAt(index - 1) == '"') {
							b.deleteCharAt(index - 1);
							break;
						}
					}
					index = 0;
					// Likewise, at most one quote directly after a } is removed.
					while ((index = b.indexOf("}", ++index)) != -1) {
						if (index + 1 < b.length() && b.charAt(index + 1) == '"') {
							b.deleteCharAt(index + 1);
							break;
						}
					}
					// Only the first [ is checked; if it is absent, index becomes -2 and nothing
					// is deleted.
					index = b.indexOf("[");
					index--;
					if (index >= 0 && b.charAt(index) == '"') {
						b.deleteCharAt(index);
					}
					index = b.indexOf("]");
					index++;
					if (index >= 0 && b.charAt(index) == '"') {
						b.deleteCharAt(index);
					}

					int newlen = b.length();
					if (oldlen != newlen) {
						body = b.toString();
					}
					// An empty body invokes neither callback.
					if (!body.isEmpty()) {
						cb.onSuccess(body);
					}
				} else {
					cb.onFailed(Integer.toString(code));
				}
			}
		});
	}

	public interface WeatherInfoCallback {

		void onSuccess(String result);

		void onFailed(String message);
	}

	public void getShoppingInfo(String siteId,String showName,
								final DefaultGenericRequestCallback<ShoppingResponse> cb) {
		if (cb == null) {
			return;
		}
		HashMap<String, Object> rawParams = new HashMap<>(4);
		// siteid is sent only when non-empty, while showName is always put, even when null.
		if (siteId != null && !siteId.isEmpty()) {
			rawParams.put("siteid", siteId);
		}
		rawParams.put("showName", showName);
		mPublicServiceAgent.getShoppingInfo(rawParams, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int code, JSONObject object) {
				if (code == ServerAgentStatus.CODE_OK && object != null) {
					String rtnCode = object.optJSONObject("head").optString("rtnCode");
					String rtnMsg = object.optJSONObject("head").optString("rtnMsg");
					if (!rtnCode.equals("000000")) {
						cb.onFail(rtnCode, rtnMsg);
						return;
					}
					JSONObject jBody = object.optJSONObject("body");
					String strBody = jBody.toString();
					ShoppingResponse response = gson.fromJson(strBody, ShoppingResponse.class);
					cb.onSuccess(response);
					LogUtil.log(TAG, strBody);
				} else {
					// Transport failures pass the code as text with an empty message.
					cb.onFail(Integer.toString(code), "");
					LogUtil.log(TAG, code + "");
				}
			}
		});
	}
}
