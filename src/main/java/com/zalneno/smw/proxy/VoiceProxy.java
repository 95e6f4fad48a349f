/*
 * Keeps one shared VoiceProxy per process and turns each caller request into a parameter map sent
 * through a single VoiceAgent. Each public method fills a HashMap with the caller's values under
 * the keys its server call expects. It hands that map to the matching VoiceAgent method together
 * with an AgentCallback and an optional ContentValues header. Every callback applies the same
 * reply rule: on CODE_OK with a non-null response, the head's rtnCode chooses between onSuccess
 * with the raw body and onFail with rtnCode and rtnMsg. Any other HTTP result becomes onFail with
 * the status as text and an empty message, so results only ever reach callers through
 * DefaultRequestCallback.
 */
package com.zalneno.smw.proxy;

import android.content.ContentValues;
import android.content.Context;

import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceAgent;
import com.zalneno.smw.serveragent.ServerAgentStatus;

import java.util.HashMap;

import org.json.JSONObject;

public class VoiceProxy extends BaseProxy {

    private static final String TAG = "VoiceProxy";

    /**
     * Built lazily by getInstance, so it keeps the Context from the first call for the life of the
     * process.
     */
    private static VoiceProxy sInstance;

    /**
     * Created once in the constructor, and every request method of this proxy goes through this
     * same agent instance.
     */
    private VoiceAgent mVoiceAgent;

    /**
     * Synchronized on the class so two threads racing on the first call cannot build two proxies;
     * the context argument is ignored once sInstance exists.
     */
    public static synchronized VoiceProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VoiceProxy(context);
        }

        return sInstance;
    }

    private VoiceProxy(Context context) {
        super(context);
        // Stores the same context that was just passed to the super constructor in the mContext
        // field inherited from BaseProxy.
        mContext = context;
        if (mVoiceAgent == null) {
            mVoiceAgent = new VoiceAgent();
        }
    }

    /**
     * This proxy needs no extra setup, so the BaseProxy hook is left empty.
     */
    @Override
    protected void initialize() {
    }

    /**
     * Sends siteNo, channelname (lower-case key), pageIndex and pageSize unchanged as strings,
     * with no header since the last argument is null.
     */
    public void getArticleList(String siteNo,
                                String channelName,
                                String pageIndex,
                                String pageSize,
                                final DefaultRequestCallback cb) {
        HashMap<String, Object> requestParams = new HashMap<String, Object>(4);
        requestParams.put("siteNo", siteNo);
        requestParams.put("channelname", channelName);
        requestParams.put("pageIndex", pageIndex);
        requestParams.put("pageSize", pageSize);

        mVoiceAgent.getArticleList(requestParams,
            new BaseAgent.AgentCallback() {
                @Override
                public void onObjectReceived(int httpCode, JSONObject response) {
                    // Only an HTTP CODE_OK with a non-null response reaches the head check; for
                    // example, CODE_OK with head rtnCode "000000" calls onSuccess, while CODE_OK
                    // with any other rtnCode calls onFail(rtnCode, rtnMsg).
                    if (httpCode == ServerAgentStatus.CODE_OK && response != null) {
                        String rtnCode = response.optJSONObject("head").optString("rtnCode");
                        String rtnMsg = response.optJSONObject("head").optString("rtnMsg");
                        if (rtnCode.equals("000000")) {
                            // The body is handed over as text for the caller to parse, and
                            // optString yields an empty string if the body key is absent.
                            String jsonStr = response.optString("body");
                            cb.onSuccess(jsonStr);
                        } else {
                            cb.onFail(rtnCode, rtnMsg);
                        }
                    } else {
                        if (cb != null) {
                            // The HTTP status is reported as the error code with an empty message,
                            // so HTTP 500 becomes onFail("500", ""). A CODE_OK reply with a null
                            // response reports the CODE_OK value itself.
                            cb.onFail(Integer.toString(httpCode), "");
                        }
                    }
                }
            }, null);
    }

    /**
     * Puts all five values into the map, including userId from userIdString; a null argument is
     * still stored as a null value, because HashMap accepts null values.
     */
    public void getChannelInfo(String userIdString,
                               String deviceCode,
                               String areaId,
                               String siteNo,
                               String channelname,
                               final DefaultRequestCallback cb) {
        HashMap<String, Object> requestParams = new HashMap<String, Object>(4);
        requestParams.put("userId", userIdString);
        requestParams.put("deviceCode", deviceCode);
        requestParams.put("areaId", areaId);
        requestParams.put("siteNo", siteNo);
        requestParams.put("channelname", channelname);

        mVoiceAgent.getChannelInfo(requestParams,
            new BaseAgent.AgentCallback() {
                @Override
                public void onObjectReceived(int httpCode, JSONObject response) {
                    if (httpCode == ServerAgentStatus.CODE_OK && response != null) {
                        String rtnCode = response.optJSONObject("head").optString("rtnCode");
                        String rtnMsg = response.optJSONObject("head").optString("rtnMsg");
                        if (rtnCode.equals("000000")) {
                            String jsonStr = response.optString("body");
                            cb.onSuccess(jsonStr);
                        } else {
                            cb.onFail(rtnCode, rtnMsg);
                        }
                    } else {
                        if (cb != null) {
                            cb.onFail(Integer.toString(httpCode), "");
                        }
                    }
                }
            }, null);
    }

    /**
     * Sends only siteNo and channelname, and goes through VoiceAgent.getChannelList rather than a
     * method with a matching name.
     */
    public void getNewsChannelList(String siteNo,
                                   String channelname,
                                   final DefaultRequestCallback cb) {
        HashMap<String, Object> requestParams = new HashMap<String, Object>(4);
        requestParams.put("siteNo", siteNo);
        requestParams.put("channelname", channelname);

        mVoiceAgent.getChannelList(requestParams,
            new BaseAgent.AgentCallback() {
                @Override
                public void onObjectReceived(int httpCode, JSONObject response) {
                    if (httpCode == ServerAgentStatus.CODE_OK && response != null) {
                        String rtnCode = response.optJSONObject("head").optString("rtnCode");
                        String rtnMsg = response.optJSONObject("head").optString("rtnMsg");
                        if (rtnCode.equals("000000")) {
                            String jsonStr = response.optString("body");
                            cb.onSuccess(jsonStr);
                        } else {
                            cb.onFail(rtnCode, rtnMsg);
                        }
                    } else {
                        if (cb != null) {
                            cb.onFail(Integer.toString(httpCode), "");
                        }
                    }
                }
            }, null);
    }


    /**
     * The channels selection travels as one pre-built string, and the request carries no header.
     */
    public void updateNewsChannelInfo(String userId, String deviceCode, String areaId, String channels, final DefaultRequestCallback cb) {
        HashMap<String, Object> requestParams = new HashMap<String, Object>(4);
        // userId is left out of the map only when it is null; an empty string is still sent.
        if (userId != null) {
            requestParams.put("userId", userId);
        }
        requestParams.put("deviceCode", deviceCode);
        requestParams.put("areaId", areaId);
        requestParams.put("channels", channels);
        mVoiceAgent.updateChannelInfo(requestParams,
                new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int httpCode, JSONObject response) {
                        if (httpCode == ServerAgentStatus.CODE_OK && response != null) {
                            String rtnCode = response.optJSONObject("head").optString("rtnCode");
                            String rtnMsg = response.optJSONObject("head").optString("rtnMsg");
                            if (rtnCode.equals("000000")) {
                                String jsonStr = response.optString("body");
                                cb.onSuccess(jsonStr);
                            } else {
                                cb.onFail(rtnCode, rtnMsg);
                            }
                        } else {
                            if (cb != null) {
                                cb.onFail(Integer.toString(httpCode), "");
                            }
                        }
                    }
                }, null);
    }

    /**
     * The access ticket is not part of the parameter map; it goes in the ContentValues header
     * under current_access_ticket, passed as the agent call's last argument.
     */
    public void updateSelfServiceInfo(String accessTicket, String areaid, String serviceids, final DefaultRequestCallback cb) {
        HashMap<String, Object> requestParams = new HashMap<String, Object>(4);
        // The keys here are all lower case (areaid, serviceids), unlike the camel-case areaId used
        // by the other requests.
        requestParams.put("areaid", areaid);
        requestParams.put("serviceids", serviceids);

        ContentValues header = new ContentValues(1);
        header.put("current_access_ticket", accessTicket);

        mVoiceAgent.updateSelfServiceInfo(requestParams,
                new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int httpCode, JSONObject response) {
                        if (httpCode == ServerAgentStatus.CODE_OK && response != null) {
                            String rtnCode = response.optJSONObject("head").optString("rtnCode");
                            String rtnMsg = response.optJSONObject("head").optString("rtnMsg");
                            if (rtnCode.equals("000000")) {
                                String jsonStr = response.optString("body");
                                cb.onSuccess(jsonStr);
                            } else {
                                cb.onFail(rtnCode, rtnMsg);
                            }
                        } else {
                            if (cb != null) {
                                cb.onFail(Integer.toString(httpCode), "");
                            }
                        }
                    }
                }, header);
    }

    /**
     * @param userId     用户userId
     * @param deviceCode 设备编码
     * @param areaId     地区ID
     * @param cb         回调
     */
    public void getQuestionChannelInfo(String userId, String deviceCode,
                                       String areaId, final DefaultRequestCallback cb) {
        HashMap<String, Object> requestParams = new HashMap<String, Object>(4);
        // Stricter than updateNewsChannelInfo: userId is omitted when it is null or empty, so a
        // blank id is never sent.
        if (userId != null && !userId.isEmpty()) {
            requestParams.put("userId", userId);
        }
        requestParams.put("deviceCode", deviceCode);
        requestParams.put("areaId", areaId);
        // An empty ContentValues rather than null is passed, so the agent receives a header object
        // with no entries.
        ContentValues header = new ContentValues(1);
        mVoiceAgent.getQuestionChannelInfo(requestParams,
                new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int httpCode, JSONObject response) {
                        if (httpCode == ServerAgentStatus.CODE_OK && response != null) {
                            String rtnCode = response.optJSONObject("head").optString("rtnCode");
                            String rtnMsg = response.optJSONObject("head").optString("rtnMsg");
                            if (rtnCode.equals("000000")) {
                                String jsonStr = response.optString("body");
                                cb.onSuccess(jsonStr);
                            } else {
                                cb.onFail(rtnCode, rtnMsg);
                            }
                        } else {
                            if (cb != null) {
                                cb.onFail(Integer.toString(httpCode), "");
                            }
                        }
                    }
                }, header);

    }

    /**
     * 获取当前地区订阅栏目列表
     *
     * @param cityCode 市编码
     * @param cb       回调
     */
    public void getQuestionChannelList(String cityCode, final DefaultRequestCallback cb) {
        // The city code is sent under the upper-case key CITY_CODE, the same key
        // getQuestionInfoList uses.
        HashMap<String, Object> requestParams = new HashMap<String, Object>(4);
        requestParams.put("CITY_CODE", cityCode);
        mVoiceAgent.getQuestionChannelList(requestParams,
                new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int httpCode, JSONObject response) {
                        if (httpCode == ServerAgentStatus.CODE_OK && response != null) {
                            String rtnCode = response.optJSONObject("head").optString("rtnCode");
                            String rtnMsg = response.optJSONObject("head").optString("rtnMsg");
                            if (rtnCode.equals("000000")) {
                                String jsonStr = response.optString("body");
                                cb.onSuccess(jsonStr);
                            } else {
                                cb.onFail(rtnCode, rtnMsg);
                            }
                        } else {
                            if (cb != null) {
                                cb.onFail(Integer.toString(httpCode), "");
                            }
                        }
                    }
                }, null);
    }

    /**
     * 更新栏目订阅信息
     *
     * @param userId     用户
     * @param deviceCode 设备编号
     * @param areaId     地区编码
     * @param channels   栏目
     * @param cb         回调
     */
    public void updateQuestionChannelInfo(String userId,
                                          String deviceCode,
                                          String areaId,
                                          String channels,
                                          final DefaultRequestCallback cb) {
        // Unlike updateNewsChannelInfo, userId is always put here, even when it is null.
        HashMap<String, Object> requestParams = new HashMap<String, Object>(4);
        requestParams.put("userId", userId);
        requestParams.put("deviceCode", deviceCode);
        requestParams.put("areaId", areaId);
        requestParams.put("channels", channels);

        mVoiceAgent.updateQuestionChannelInfo(requestParams,
                new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int httpCode, JSONObject response) {
                        if (httpCode == ServerAgentStatus.CODE_OK && response != null) {
                            String rtnCode = response.optJSONObject("head").optString("rtnCode");
                            String rtnMsg = response.optJSONObject("head").optString("rtnMsg");
                            if (rtnCode.equals("000000")) {
                                String jsonStr = response.optString("body");
                                cb.onSuccess(jsonStr);
                            } else {
                                cb.onFail(rtnCode, rtnMsg);
                            }
                        } else {
                            if (cb != null) {
                                cb.onFail(Integer.toString(httpCode), "");
                            }
                        }
                    }
                }, null);
    }

    /**
     * 获取问题列表
     *
     * @param PAGE_NO     当前页
     * @param PAGE_SIZE   每页条数
     * @param CITY_CODE   市编码
     * @param channelName 栏目ID（为 55555 时不传该参数）
     * @param cb          回调
     */
    public void getQuestionInfoList(String PAGE_NO,
                                    String PAGE_SIZE,
                                    String CITY_CODE,
                                    String channelName,
                                    final DefaultRequestCallback cb) {
        // Paging and city values use upper-case keys (PAGE_NO, PAGE_SIZE, CITY_CODE) and are sent
        // as given.
        HashMap<String, Object> requestParams = new HashMap<String, Object>(4);
        requestParams.put("PAGE_NO", PAGE_NO);
        requestParams.put("PAGE_SIZE", PAGE_SIZE);
        requestParams.put("CITY_CODE", CITY_CODE);
        // channelName must be non-null, since equals is called on it; the value "55555" leaves
        // CHANNEL_ID out of the request entirely, and any other value is sent as CHANNEL_ID.
        if (!channelName.equals("55555")) {
            requestParams.put("CHANNEL_ID", channelName);
        }
        mVoiceAgent.getQuestionInfoList(requestParams,
                new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int httpCode, JSONObject response) {
                        if (httpCode == ServerAgentStatus.CODE_OK && response != null) {
                            String rtnCode = response.optJSONObject("head").optString("rtnCode");
                            String rtnMsg = response.optJSONObject("head").optString("rtnMsg");
                            if (rtnCode.equals("000000")) {
                                String jsonStr = response.optString("body");
                                cb.onSuccess(jsonStr);
                            } else {
                                cb.onFail(rtnCode, rtnMsg);
                            }
                        } else {
                            if (cb != null) {
                                cb.onFail(Integer.toString(httpCode), "");
                            }
                        }
                    }
                }, null);
    }
}
