/*
 * Wraps ServiceAgent requests behind one lazily created ServiceProxy that the whole process
 * shares. The requests cover ads, channels, user tags, service lists, search, UGC rankings,
 * traffic and a session secret. Each request method first reports CODE_AGENT_ERROR when there is
 * no agent. It then builds a HashMap of request parameters, and for some calls a ContentValues
 * header holding an access ticket, and passes them to the matching agent call with an anonymous
 * AgentCallback. That callback turns the agent's reply into a ServiceCallback outcome: a non-200
 * code or a null result is a failure, a head.rtnCode of "000000" is success, and anything else is
 * a failure with a code chosen by each method. On success the caller gets either the whole
 * response JSON as a string or only its body, depending on the method.
 */
package com.zalneno.smw.proxy;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.ServiceAgent;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.serveragent.ServerAgentStatus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceProxy extends BaseProxy
{
    private static final String TAG = "ServiceProxy";

    /**
     * Created lazily by getInstance under the class lock and never replaced afterwards, so the
     * proxy keeps the Context from the first caller.
     */
    private static ServiceProxy sInstance = null;
    /**
     * Agent that sends every request. It is set in the constructor, and each request method
     * reports CODE_AGENT_ERROR instead of calling it when it is null.
     */
    private ServiceAgent mServiceAgent = null;

    /**
     * Marked synchronized so that two threads calling at once cannot both see null and build two
     * proxies. The context argument is used only on the first call and ignored on every later
     * call.
     */
    public static synchronized ServiceProxy getInstance(Context context)
    {
        if (sInstance == null)
        {
            sInstance = new ServiceProxy(context);
        }
        return sInstance;
    }
    private ServiceProxy(Context context)
    {
        super(context);

        // Keeps the context so that getChannelInfo can later pass it to SpUtils when it records
        // the time of the last channel fetch.
        mContext = context;

        // Creates the single agent that all requests from this proxy go through.
        if (mServiceAgent == null)
            mServiceAgent = new ServiceAgent();
    }
    /**
     * 根据广告位获取广告图片链接列表
     * @param cityId 城市编码
     * @param positionId 安卓广告位
     * @param resolution 分辨率
     * @param cb 回调
     */
    public void getChannelAdList(String cityId, String positionId,
                               String resolution, final ServiceCallback cb) {
        // Guard shared by the request methods: with no agent, the caller gets CODE_AGENT_ERROR at
        // once and no request is sent.
        if (mServiceAgent == null) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            return;
        }

        // All three values are put in as given, null or empty strings included.
        HashMap<String, Object> params = new HashMap<>();
        params.put("cityId", cityId);
        params.put("positionId", positionId);
        params.put("resolution", resolution);

        // The reply is handled entirely inside this callback; the method itself returns nothing to
        // its caller.
        mServiceAgent.getChannelAdList(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int errCode, JSONObject result) {
                // A transport code other than 200, or no parsed result, is reported as 0 here. The
                // server's own rtnCode is only read after this check passes.
                if (errCode != 200 || result == null) { // invalid result
                    if (cb != null)
                        cb.onFailed(0);
                } else {
                    JSONObject head = result.optJSONObject("head");
                    // A missing head maps to an empty rtnCode here. An empty code fails the
                    // success test below, so the caller gets 999999.
                    String rtnCode = head == null ? "" : head.optString("rtnCode");

                    // Only the exact code 000000 counts as success; for these digit strings
                    // equalsIgnoreCase acts the same as equals.
                    if (rtnCode.equalsIgnoreCase("000000")) { // success
                        if (cb != null) {
                            // Passes the complete response, head included, as JSON text; callers
                            // parse it themselves.
                            cb.onSuccess(result.toString());
                        }
                    } else { // fail
                        if (cb != null)
                            cb.onFailed(999999);
                    }
                }
            }
        });
    }

    /**
     * 根据城市编码获取频道集合信息（包括频道名称、颜色、编号等信息）
     * @param cityId 城市编码
     * @param cb 回调
     */
    public void getChannelInfo(String cityId, final ServiceCallback cb) {
        if (mServiceAgent == null) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        // An empty cityId leaves the key out entirely rather than sending an empty value. cityId
        // must not be null, because isEmpty is called on it.
        if (!cityId.isEmpty())
            params.put("cityId", cityId);
        // The platform is always sent, whether or not cityId was included.
        params.put("system", "android");

        mServiceAgent.getChannelInfo(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int errCode, JSONObject result) {
                if (errCode != 200 || result == null) { // invalid result
                    cb.onFailed(0);
                } else {
                    JSONObject head = result.optJSONObject("head");
                    String rtnCode = head.optString("rtnCode");

                    if (rtnCode.equalsIgnoreCase("000000")) { // success
                        if (cb != null) {
                            /***********record the datetime***********/
                            String timeStr = DateUtil.getCurrentDateStr();
                            // The current date string from DateUtil is stored under
                            // last_channel_datetime_new only after a successful reply, and only
                            // when a callback was given. A failed fetch therefore leaves the
                            // earlier timestamp in place.
                            SpUtils.putValueToSp(mContext, "last_channel_datetime_new", timeStr);
                            cb.onSuccess(result.toString());
                        }
                    } else { // fail
                        cb.onFailed(999999);
                    }
                }
            }
        });
    }

    /**
     * 查询用户对服务标签的兴趣
     * @param deviceId 设备号
     * @param areaId 区域代码
     * @param cb 回调
     */
    public void getUserTags(String deviceId, String areaId, final ServiceCallback cb) {
        if (mServiceAgent == null) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            return;
        }

        HashMap<String, Object> params = null;
        // When areaId is empty no map is built, so the agent gets null params and deviceId is
        // dropped too. areaId must be non-null.
        if (!areaId.isEmpty()) {
            params = new HashMap<>();
            params.put("DEVICE_ID", deviceId);
            params.put("AREA_ID", areaId);
        }

        mServiceAgent.getUserTags(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int errCode, JSONObject result) {
                if (errCode != 200 || result == null) { // invalid result
                    cb.onFailed(0);
                } else {
                    JSONObject head = result.optJSONObject("head");
                    String rtnCode = head.optString("rtnCode");

                    if (rtnCode.equalsIgnoreCase("000000")) { // success
                        if (cb != null) {
                            // Only the body field is returned. optString gives an empty string if
                            // the response has no body, and an object body arrives as its JSON
                            // text.
                            cb.onSuccess(result.optString("body")); // 返回body
                        }
                    } else { // fail
                        cb.onFailed(999999);
                    }
                }
            }
        });
    }

    /**
     * 更新用户兴趣标签
     * @param deviceId 设备号
     * @param areaId 区域代码
     * @param likeTypeIds 感兴趣的标签id
     * @param cb 回调
     */
    public void updateUserTags(String deviceId, String areaId, String likeTypeIds, final ServiceCallback cb) {
        if (mServiceAgent == null) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            return;
        }

        HashMap<String, Object> params = null;
        // As in getUserTags, an empty areaId sends null params, so neither the device nor the
        // chosen tag ids reach the agent.
        if (!areaId.isEmpty()) {
            params = new HashMap<>();
            params.put("DEVICE_ID", deviceId);
            params.put("AREA_ID", areaId);
            // The tag ids go out as the single string the caller passed, without being split or
            // checked.
            params.put("LIKE_TYPE_IDS", likeTypeIds);
        }

        mServiceAgent.updateUserTags(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int errCode, JSONObject result) {
                if (errCode != 200 || result == null) { // invalid result
                    cb.onFailed(0);
                } else {
                    JSONObject head = result.optJSONObject("head");
                    String rtnCode = head.optString("rtnCode");

                    if (rtnCode.equalsIgnoreCase("000000")) { // success
                        if (cb != null) {
                            // Returns the whole response here, unlike getUserTags and getTagList,
                            // which return only the body.
                            cb.onSuccess(result.toString());
                        }
                    } else { // fail
                        cb.onFailed(999999);
                    }
                }
            }
        });
    }

    /**
     * 获取服务标签列表
     * @param areaId 区域代码
     * @param cb 回调
     */
    public void getTagList(String areaId, final ServiceCallback cb) {
        if (mServiceAgent == null) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            return;
        }

        HashMap<String, Object> params = null;
        // Same rule as the tag calls above: an empty areaId leaves params null.
        if (!areaId.isEmpty()) {
            params = new HashMap<>();
            params.put("AREA_ID", areaId);
        }

        mServiceAgent.getTagList(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int errCode, JSONObject result) {
                if (errCode != 200 || result == null) { // invalid result
                    cb.onFailed(0);
                } else {
                    JSONObject head = result.optJSONObject("head");
                    String rtnCode = head.optString("rtnCode");

                    if (rtnCode.equalsIgnoreCase("000000")) { // success
                        if (cb != null) {
                            cb.onSuccess(result.optString("body")); // 返回body
                        }
                    } else { // fail
                        cb.onFailed(999999);
                    }
                }
            }
        });
    }

    /**
     *  按频道获取服务列表
     * @param accessTicket 认证令牌
     * @param positionCode 频道代码
     * @param areaId 区域id
     * @param deviceId 设备号
     * @param cb 回调
     */
    public void getServiceList(String accessTicket, String positionCode, String areaId, String deviceId, final ServiceCallback cb) {
        if (mServiceAgent == null) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            return;
        }

        // Key spellings differ from one endpoint to the next (areaId here, AREA_ID and areaCode
        // elsewhere), so keep each spelling exactly as written.
        HashMap<String, Object> params = new HashMap<>();
        params.put("positionCode", positionCode);
        params.put("areaId", areaId);
        // This key is all lower case, unlike the deviceId parameter name and the DEVICE_ID key
        // used by the tag calls.
        params.put("deviceid", deviceId);
        params.put("system", "android");

        ContentValues headVal = null;
        // The ticket header is attached only for a non-null, non-empty ticket; otherwise the agent
        // call gets null for its header values.
        if (accessTicket != null && !accessTicket.isEmpty()) {
            headVal = new ContentValues(1);
            headVal.put("current_access_ticket", accessTicket);
        }

        // This agent overload takes the header values as a trailing argument after the callback.
        mServiceAgent.getServiceList(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int errCode, JSONObject result) {
                if (errCode != 200 || result == null) { // invalid result
                    cb.onFailed(0);
                } else {
                    JSONObject head = result.optJSONObject("head");
                    String rtnCode = head.optString("rtnCode");

                    if (rtnCode.equalsIgnoreCase("000000")) { // success
                        if (cb != null) {
                            cb.onSuccess(result.toString());
                        }
                    } else { // fail
                        cb.onFailed(999999);
                    }
                }
            }
        }, headVal);
    }

    /**
     * 根据频道分组id获取频道下具体服务
     * @param groupId 频道分组id
     * @param cb 回调
     */
    public void getServiceListByGroupID(String groupId, final ServiceCallback cb) {
        if (mServiceAgent == null) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            return;
        }

        // Only the group id is sent; no area or platform key is added.
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);

        mServiceAgent.getServiceListByGroupID(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int errCode, JSONObject result) {
                if (errCode != 200 || result == null) { // invalid result
                    cb.onFailed(0);
                } else {
                    JSONObject head = result.optJSONObject("head");
                    String rtnCode = head.optString("rtnCode");

                    if (rtnCode.equalsIgnoreCase("000000")) { // success
                        if (cb != null) {
                            cb.onSuccess(result.toString());
                        }
                    } else { // fail
                        cb.onFailed(999999);
                    }
                }
            }
        });
    }

    /**
     * 获取更多服务
     * @param positionCode 频道代码
     * @param cityCode 城市编号
     * @param cb 回调
     */
    public void getMoreServiceList(String positionCode, String cityCode, final ServiceCallback cb) {
        if (mServiceAgent == null) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            return;
        }

        // The key is cityCode here, while the channel calls use cityId, so the names follow each
        // endpoint and not one shared scheme.
        HashMap<String, Object> params = new HashMap<>();
        params.put("positionCode", positionCode);
        params.put("cityCode", cityCode);

        mServiceAgent.getMoreServiceList(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int errCode, JSONObject result) {
                if (errCode != 200 || result == null) { // invalid result
                    cb.onFailed(0);
                } else {
                    JSONObject head = result.optJSONObject("head");
                    String rtnCode = head.optString("rtnCode");

                    if (rtnCode.equalsIgnoreCase("000000")) { // success
                        if (cb != null) {
                            cb.onSuccess(result.toString());
                        }
                    } else { // fail
                        cb.onFailed(999999);
                    }
                }
            }
        });
    }

    /**
     * 获取推荐页服务列表
     * @param areaCode 区域代码
     * @param pageSize 最大记录数
     * @param cb 回调
     */
    public void getRecommond(String areaCode, String pageSize, final ServiceCallback cb) {
        if (mServiceAgent == null) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            return;
        }

        HashMap<String, Object> params = new HashMap<>(2);
        params.put("areaCode", areaCode);
        params.put("pageSize", pageSize);

        mServiceAgent.getRecommond(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int errCode, JSONObject result) {

                // Transport failures still report 0, while a reply with a non-success rtnCode
                // reports that code, parsed below.
                if (errCode != 200 || result == null) { // invalid result
                    cb.onFailed(0);
                } else {
                    JSONObject head = result.optJSONObject("head");

                    String rtnCode = head.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) { // success
                        if (cb != null) {
                            cb.onSuccess(result.optString("body")); // 返回body
                        }
                    } else { // fail
                        // Failures from here carry the server's own code, parsed as a decimal int.
                        // For example, "100002" reaches onFailed as 100002, and "000123" becomes
                        // 123 because the leading zeros are lost.
                        cb.onFailed(Integer.parseInt(rtnCode));
                    }
                }
            }
        });
    }

    /**
     * 热门推荐设置 搜索页根据热门推荐设置获取推荐服务列表
     * @param areaCode 区域代码
     * @param imageFlag 是否获取图片
     * @param cb 回调
     */
    public void recommondService(String areaCode, String imageFlag, final ServiceCallback cb) {
        if (mServiceAgent == null) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            return;
        }

        // Shares areaCode with getRecommond but sends imageFlag where that method sends pageSize.
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("areaCode", areaCode);
        // imageFlag is passed on as the caller's string; the proxy does not read it.
        params.put("imageFlag", imageFlag);

        mServiceAgent.recommondService(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int errCode, JSONObject result) {

                if (errCode != 200 || result == null) { // invalid result
                    cb.onFailed(0);
                } else {
                    JSONObject head = result.optJSONObject("head");

                    String rtnCode = head.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) { // success
                        if (cb != null) {
                            cb.onSuccess(result.optString("body")); // 返回body
                        }
                    } else { // fail
                        // Same parsing as getRecommond: the numeric value of rtnCode becomes the
                        // error code.
                        cb.onFailed(Integer.parseInt(rtnCode));
                    }
                }
            }
        });
    }

    /**
     * 搜索服务
     * @param searchInfo 搜索信息
     * @param areaCode 区域代码
     * @param imageFlag 是否获取图片
     * @param cb 回调
     */
    public void searchService(String searchInfo, String areaCode, String imageFlag, final ServiceCallback cb) {
        if (mServiceAgent == null) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            return;
        }

        HashMap<String, Object> params = new HashMap<>(4);
        params.put("searchInfo", searchInfo);
        params.put("areaCode", areaCode);
        params.put("imageFlag", imageFlag);

        mServiceAgent.searchService(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int errCode, JSONObject result) {

                if (errCode != 200 || result == null) { // invalid result
                    cb.onFailed(0);
                } else {
                    JSONObject head = result.optJSONObject("head");

                    String rtnCode = head.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) { // success
                        if (cb != null) {
                            cb.onSuccess(result.optString("body")); // 返回body
                        }
                    } else { // fail
                        cb.onFailed(Integer.parseInt(rtnCode));
                    }
                }
            }
        });
    }

    /**
     * 搜索服务
     * @param accessTicket 认证令牌
     * @param searchInfo 搜索信息
     * @param areaCode 区域代码
     * @param imageFlag 是否获取图片
     * @param cb 回调
     */
    public void newSearchService(String accessTicket, String searchInfo, String areaCode, String imageFlag, final ServiceCallback cb) {
        if (mServiceAgent == null) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            return;
        }

        HashMap<String, Object> params = new HashMap<>(4);
        params.put("searchInfo", searchInfo);
        params.put("areaCode", areaCode);
        params.put("imageFlag", imageFlag);
        // Differs from searchService only in this fixed channelShow value, the optional ticket
        // header, and the call to the agent's newSearchService.
        params.put("channelShow", "2");

        // Same header rule as getServiceList: the header stays null unless a non-empty ticket was
        // given.
        ContentValues headVal = null;
        if (accessTicket != null && !accessTicket.isEmpty()) {
            headVal = new ContentValues(1);
            headVal.put("current_access_ticket", accessTicket);
        }

        mServiceAgent.newSearchService(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int errCode, JSONObject result) {

                if (errCode != 200 || result == null) { // invalid result
                    cb.onFailed(0);
                } else {
                    JSONObject head = result.optJSONObject("head");

                    String rtnCode = head.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) { // success
                        if (cb != null) {
                            cb.onSuccess(result.optString("body")); // 返回body
                        }
                    } else { // fail
                        cb.onFailed(Integer.parseInt(rtnCode));
                    }
                }
            }
        }, headVal);
    }

    /**
     * 获取ugc排行榜
     * @param pageIndex 分页页码
     * @param pageSize 最大记录数
     * @param cb 回调
     */
    public void getUGCRankList(String pageIndex, String pageSize, final ServiceCallback cb) {
        if (mServiceAgent == null) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            return;
        }

        // pageIndex and pageSize are strings and go into the request unparsed, so nothing here
        // checks their range.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);

        mServiceAgent.getUGCRankList(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int errCode, JSONObject result) {
                if (errCode != 200 || result == null) { // invalid result
                    cb.onFailed(0);
                } else {
                    JSONObject head = result.optJSONObject("head");
                    String rtnCode = head.optString("rtnCode");

                    if (rtnCode.equalsIgnoreCase("000000")) { // success
                        if (cb != null) {
                            cb.onSuccess(result.toString());
                        }
                    } else { // fail
                        // The UGC calls turn every non-success rtnCode into 999999, so the
                        // server's code is not passed on.
                        cb.onFailed(999999);
                    }
                }
            }
        });
    }

    /**
     * 分页获取ugc列表
     * @param pageIndex 分页页码
     * @param pageSize 最大记录数
     * @param isHot 是否按热度排序
     * @param cb 回调
     */
    public void getUGCList(String pageIndex, String pageSize, String isHot, final ServiceCallback cb) {
        if (mServiceAgent == null) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        // isHot is passed through as the caller's string.
        params.put("isHot", isHot);

        mServiceAgent.getUGCList(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int errCode, JSONObject result) {
                if (errCode != 200 || result == null) { // invalid result
                    cb.onFailed(0);
                } else {
                    JSONObject head = result.optJSONObject("head");
                    String rtnCode = head.optString("rtnCode");

                    if (rtnCode.equalsIgnoreCase("000000")) { // success
                        if (cb != null) {
                            cb.onSuccess(result.toString());
                        }
                    } else { // fail
                        cb.onFailed(999999);
                    }
                }
            }
        });
    }

    /**
     * 获取实时交通
     * @param accessTicket 认证令牌
     * @param cityCode 城市编码
     * @param cb 回调
     */
    public void getTraffic(String accessTicket, String cityCode, final ServiceCallback cb) {
        // Same agent guard as the other methods, but without the log line.
        if (mServiceAgent == null) {
            if (cb != null)
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("citycode",cityCode);
        // currentTime is taken when the request is built, not when the reply arrives.
        params.put("currentTime", CommonUtil.getCurrentTime());

        // The ticket header follows the same non-null, non-empty rule as the other ticket-bearing
        // calls.
        ContentValues headVal = null;
        if (accessTicket != null && !accessTicket.isEmpty()) {
            headVal = new ContentValues(1);
            headVal.put("current_access_ticket", accessTicket);
        }

        mServiceAgent.getTraffic(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int errCode, JSONObject result) {
                // Unlike most methods above, a transport failure here reports 999999 instead of 0,
                // and a server failure reports its parsed rtnCode.
                if (errCode != 200 || result == null) {
                    cb.onFailed(999999);
                } else {
                    JSONObject head = result.optJSONObject("head");
                    String rtnCode = head.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {  //success
                        if (cb != null) {
                            // Returns only the body text.
                            cb.onSuccess(result.optString("body"));
                        }
                    } else {      //fail
                        cb.onFailed(Integer.parseInt(rtnCode));
                    }
                }
            }
        }, headVal);
    }

    /**
     * 获取民生服务接口会话密钥
     * @param accessTicket 认证令牌
     * @param funcode 功能代码
     * @param cb 回调
     */
    public void getCcbSecret(String accessTicket,
                       String funcode,
                       final ServiceCallback cb) {
        if (mServiceAgent == null) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(ServerAgentStatus.CODE_AGENT_ERROR);
            return;
        }

        // Unlike the other ticket-bearing calls, the header values are always created and carry
        // whatever ticket was passed, null or empty included.
        ContentValues pArgs = new ContentValues();
        HashMap<String, Object> params = new HashMap<>();

        pArgs.put("current_access_ticket", accessTicket);
        // FUNCODE is the only request parameter.
        params.put("FUNCODE", funcode);

        mServiceAgent.getCcbSecret(params, new BaseAgent.AgentCallback(){
            @Override
            public void onObjectReceived(int errCode, JSONObject result)
            {
                if (errCode != 200 || result == null)
                {  //invalid result
                    // Transport failures report 999999 here, as in getTraffic.
                    cb.onFailed(999999);
                }
                else
                {
                    JSONObject head = result.optJSONObject("head");
                    String rtnCode = head.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000"))
                    {  //success
                        if (cb != null)
                        {
                            try
                            {
                                // getJSONObject throws when body is missing or not an object. The
                                // exception is logged and reported through onFailed as 999999.
                                JSONObject body = result.getJSONObject("body");
                                if(body != null)
                                {
                                    // Success delivers only body.resUrl; optString passes an empty
                                    // string to onSuccess when that field is absent.
                                    cb.onSuccess(body.optString("resUrl"));
                                }
                            }
                            catch (JSONException e)
                            {
                                Log.d(TAG, String.valueOf(e.getMessage()));
                                cb.onFailed(999999);
                            }

                        }
                    }
                    else
                    {      //fail
                        // Non-success codes are parsed to an int, as in the search methods.
                        cb.onFailed( Integer.parseInt(rtnCode));
                    }
                }
            }
        }, pArgs);
    }

    /**
     * BaseProxy hook left empty; everything this proxy needs is set in the constructor.
     */
    @Override
    protected void initialize() {

    }

    /**
     * Callback used by every request method. The failure code is 0, 999999, CODE_AGENT_ERROR or a
     * parsed rtnCode, depending on the method and on which step failed.
     */
    public interface ServiceCallback {
        /**
         * Receives either the full response JSON text or only its body text; each method's success
         * branch decides which.
         */
        void onSuccess(String result);

        void onFailed(int errCode);
    }
}
