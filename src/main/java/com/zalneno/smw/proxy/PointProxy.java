/*
 * Wraps a PointAgent behind a lazily created singleton so screens can query, earn and list points
 * through plain callbacks. Each public method copies its arguments into a HashMap of upper-case
 * request keys and hands it to the agent. It then turns the asynchronous JSON reply into one
 * callback call. A reply succeeds only when the transport code is CODE_OK, the object is non-null
 * and head.rtnCode equals 000000 ignoring case, and only then is body read. Calls that read or
 * change the balance store it in shared preferences under current_user_points, using the context
 * kept by the base class.
 */
package com.zalneno.smw.proxy;

import android.content.Context;
import android.util.Log;

import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.PointAgent;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.serveragent.ServerAgentStatus;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class PointProxy extends BaseProxy {
	private static final String TAG = "PointProxy";
	/**
	 * Created on the first getInstance call and reused afterwards, so the context passed on any
	 * later call is ignored.
	 */
	private static PointProxy sInstance;
    private PointAgent mPointAgent;
    
    /**
     * Synchronized so that concurrent first calls cannot build two instances with separate agents.
     */
    public static synchronized PointProxy getInstance(Context mContext){
    	if (sInstance == null) {
    		sInstance = new PointProxy(mContext);
    	}
    	return sInstance;
	}
    
    private PointProxy(Context mContext) {
    	super(mContext);
        if (mPointAgent == null) {
            mPointAgent = new PointAgent();
        }
    }

    @Override
    protected void initialize() {

    }
    
    /**
     * Receives points as text: the balance from getPointBySiteid, or a signed change such as +20
     * or -20 from productPoint.
     */
    public interface DefaultRequestPointsCallback {
        void onSuccess(String points);
        void onFail(String code, String message);
    }

    /**
     * Receives the points_count and continuity_count fields of a login point reply.
     */
    public interface DefaultRequestLoginPointsCallback {
    	void onSuccess(int points, int days);
    	void onFail(String code, String message);
    }
    
    public interface RequestCallbackNoParams {
		void onSuccess ();
		void onFail(String error);
	}
    
    /**
     * Here cb may be null; the request is still sent and every outcome is then dropped.
     */
    public void getPointBySiteid(final String SiteId, final String token, final DefaultRequestPointsCallback cb) {
        if (mPointAgent == null) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFail(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR), "ProfileAgent is null");
            }
            return;
        }
        HashMap<String, Object> rawParams = new HashMap<>();
        
        rawParams.put("TOKEN", token);
        rawParams.put("SITE_ID", SiteId);
        
        mPointAgent.getPointBySiteid(rawParams, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject object) {
            	if (code == ServerAgentStatus.CODE_OK && object != null) {
            		String rtnCode = object.optJSONObject("head").optString("rtnCode");
            		String rtnMsg = object.optJSONObject("head").optString("rtnMsg");
            		if (rtnCode.equalsIgnoreCase("000000")) {
            			JSONObject jBody = object.optJSONObject("body");
   					int points = jBody.optInt("points");
               		// The balance is stored before the callback runs, so code that reads
               		// current_user_points from inside onSuccess sees the new value.
               		SpUtils.putValueToSp(mContext, "current_user_points", points);
               		if (cb != null) {
       					cb.onSuccess(Integer.toString(points));
       				}
            		} else {
            			if (cb != null) {
   						cb.onFail(rtnCode, rtnMsg);
   					}
            		}
            	} else {
            		if (cb != null) {
   					// Transport failures pass the numeric code as text with a null message.
   					cb.onFail(Integer.toString(code), null);
   				}
            	}
            }
        });
    }
    
    public void productPoint(final String pointCode, final String SiteId, final String token,
			final DefaultRequestPointsCallback cb) {
		// Unlike getPointBySiteid, a null callback stops the call before any request is made.
		if (cb == null) {
			Log.d(TAG, "getPaymentTypeList::cb is null!");
			return;
		}
		if (mPointAgent == null) {
			Log.d(TAG, "ProfileAgent is null");
			cb.onFail(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR), "ProfileAgent is null");
			return;
		}
		HashMap<String, Object> rawParams = new HashMap<>();

		rawParams.put("POINTS_CODE", pointCode);
		rawParams.put("TOKEN", token);
		rawParams.put("SITE_ID", SiteId);

		mPointAgent.productPoint(rawParams, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int code, JSONObject object) {
				if (code == ServerAgentStatus.CODE_OK && object != null) {
					String rtnCode = object.optJSONObject("head").optString("rtnCode");
					String rtnMsg = object.optJSONObject("head").optString("rtnMsg");
					if (rtnCode.equalsIgnoreCase("000000")) {
						JSONObject jBody = object.optJSONObject("body");
						// When body is absent, neither callback is invoked.
						if (jBody != null) {
							// points_count is what the caller is shown, points is the new balance
							// that gets cached, and points_exchange picks the sign.
							final int piontsCount = jBody.optInt("points_count");
							final int points = jBody.optInt("points");
							final int pointsExchange = jBody.optInt("points_exchange");
							SpUtils.putValueToSp(mContext, "current_user_points", points);
							// When the static MyHomePageFragment.instance is set, a REFRESH_POINT
							// message is posted to its handler so the shown balance can refresh;
							// otherwise this step is skipped.
							MyHomePageFragment f = MyHomePageFragment.instance;
							if (null != f) {
								f.mHandler.sendEmptyMessage(MyHomePageFragment.REFRESH_POINT);
							}
							if (piontsCount > 0) {
								// Only this one point code records the current time under
								// LOGIN_PRODUCE_POINT, and only when the count is positive.
								if (pointCode.equals("PT00000000001001")) {
									String currentTime = DateUtil.ymd_hms.format(new Date());
									Log.i(TAG, "LAST_LOGIN_POINT_TIME = " + currentTime);
									SpUtils.putValueToSp(mContext, "LOGIN_PRODUCE_POINT",
											currentTime);
								}
								// Example: points_count 20 with points_exchange 1 yields -20; any
								// other points_exchange value yields +20.
								if (pointsExchange == 1) {
									cb.onSuccess("-" + piontsCount);
								} else {
									cb.onSuccess("+" + piontsCount);
								}

							} else {
								// A zero or negative count is reported as a failure whose code is
								// that count, e.g. 0, together with the server message.
								cb.onFail(Integer.toString(piontsCount), rtnMsg);
							}

						}
					} else {
						cb.onFail(rtnCode, rtnMsg);
					}
				} else {
					if (cb != null) {
						cb.onFail(Integer.toString(code), null);
					}
				}
			}
		});
	}
    
    /**
     * Sends the same request as productPoint through the agent's productPoint call, but reports
     * count and streak instead of a signed string and does not notify the home page.
     */
    public void productLoginPoint(final String pointCode, final String SiteId, final String token, final DefaultRequestLoginPointsCallback cb) {
        if (cb == null) {
        	Log.d(TAG, "getPaymentTypeList::cb is null!");
            return;
        }
        if (mPointAgent == null) {
        	Log.d(TAG, "ProfileAgent is null");
            cb.onFail(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR), "ProfileAgent is null");
            return;
        }
        HashMap<String, Object> rawParams = new HashMap<String, Object>();
        
        rawParams.put("POINTS_CODE", pointCode);
        rawParams.put("TOKEN", token);
        rawParams.put("SITE_ID", SiteId);
        
        mPointAgent.productPoint(rawParams, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject object) {
            	if (code == ServerAgentStatus.CODE_OK && object != null) {
            		String rtnCode = object.optJSONObject("head").optString("rtnCode");
            		String rtnMsg = object.optJSONObject("head").optString("rtnMsg");
            		if (rtnCode.equalsIgnoreCase("000000")) {
            			JSONObject jBody = object.optJSONObject("body");
            			if (jBody != null) {
            				final int piontsCount = jBody.optInt("points_count");
            				final int points = jBody.optInt("points");
            				final int continuityCount = jBody.optInt("continuity_count");
            				SpUtils.putValueToSp(mContext, "current_user_points", points);
            				// Here the login time is recorded whenever the returned balance is
            				// positive, whatever points_count is and for any point code.
            				if (points > 0) {
        						String currentTime = DateUtil.ymd_hms.format(new Date());
        						Log.i(TAG, "LAST_LOGIN_POINT_TIME = " + currentTime);
        						SpUtils.putValueToSp(mContext, "LOGIN_PRODUCE_POINT", currentTime);
        					}
        					// Called even when points_count is 0, so callers have to check the
        					// count themselves.
        					cb.onSuccess(piontsCount, continuityCount);
            			}
            		} else {
            			cb.onFail(rtnCode, rtnMsg);
            		}
            	} else {
            		if (cb != null) {
   					cb.onFail(Integer.toString(code), null);
   				}
            	}
            }
        });
    }
	
	/**
	 * Passes the body on as raw text; parsing it is left to the caller.
	 */
	public void getCityPointsList(final String SiteId, final String token, final DefaultRequestCallback cb) {
        if (cb == null) {
            Log.d(TAG, "getPaymentTypeList::cb is null!");
            return;
        }
        if (mPointAgent == null) {
            Log.d(TAG, "ProfileAgent is null");
            cb.onFail(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR), "ProfileAgent is null");
            return;
        }
        HashMap<String, Object> rawParams = new HashMap<String, Object>();
        
        rawParams.put("TOKEN", token);
        rawParams.put("SITE_ID", SiteId);
        
        mPointAgent.getCityPointsList(rawParams, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject object) {
            	if (code == ServerAgentStatus.CODE_OK && object != null) {
            		String rtnCode = object.optJSONObject("head").optString("rtnCode");
            		String rtnMsg = object.optJSONObject("head").optString("rtnMsg");
            		if (rtnCode.equalsIgnoreCase("000000")) {
            			// optString gives the body as text whether it is an object, array or
            			// string, and a missing body becomes an empty string.
            			String strBody = object.optString("body");
            			cb.onSuccess(strBody);
            		} else {
            			cb.onFail(rtnCode, rtnMsg);
            		}
            	} else {
            		if (cb != null) {
   					cb.onFail(Integer.toString(code), null);
   				}
            	}
            }
        });
    }
	
	/**
	 * 获取积分信息
	 */
	public void getPointDetail(final String SiteId, final String token, int startPos,
                               int queryCount, final DefaultRequestCallback cb) {
		if (cb == null) {
			Log.d(TAG, "getPaymentTypeList::cb is null!");
			return;
		}
		if (mPointAgent == null) {
			Log.d(TAG, "ProfileAgent is null");
			cb.onFail(Integer.toString(ServerAgentStatus.CODE_AGENT_ERROR), "ProfileAgent is null");
			return;
		}
		HashMap<String, Object> rawParams = new HashMap<String, Object>(4);

		rawParams.put("TOKEN", token);
		rawParams.put("SITE_ID", SiteId);
		// Paging values are sent as decimal strings; e.g. startPos 0 and queryCount 20 give
		// PAGE_INDEX 0 and PAGE_SIZE 20.
		rawParams.put("PAGE_INDEX", Integer.toString(startPos));
		rawParams.put("PAGE_SIZE", Integer.toString(queryCount));

		mPointAgent.getPointDetail(rawParams, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int code, JSONObject object) {
				if (code == ServerAgentStatus.CODE_OK && object != null) {
					String rtnCode = object.optJSONObject("head").optString("rtnCode");
					String rtnMsg = object.optJSONObject("head").optString("rtnMsg");
					if (rtnCode.equalsIgnoreCase("000000")) {
						String strBody = object.optString("body");
						cb.onSuccess(strBody);
					} else {
						cb.onFail(rtnCode, rtnMsg);
					}
				} else {
					if (cb != null) {
						cb.onFail(Integer.toString(code), null);
					}
				}
			}
		});
	}
}
