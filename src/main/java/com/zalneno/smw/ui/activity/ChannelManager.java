/*
 * Caches the channel list for the selected city. refreshData returns early when a non-empty cache
 * is younger than UPDATE_DEALY; otherwise it asks ServiceProxy and parses the reply with
 * parseChannelInfo. Every path ends by sending CHANNEL_REFRESH_DONE to the caller's Handler, which
 * can then read getData. A successful parse also stores the sorted list as JSON, the raw reply and
 * a success flag in SpUtils.
 */
package com.zalneno.smw.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelManager {

	private static ChannelManager instance ;

	/** 刷新频道信息数据完毕 */
	public static final int CHANNEL_REFRESH_DONE = -2222222 ;

	private ChannelInformation [] informations ;

	private long lastUpdateTime ;

	/** 重新刷新频道信息的间隔(毫秒) */
	private static final long UPDATE_DEALY = 8640000L;

	private ChannelManager(){
		// 避免通过默认的情况被外面实例化
	}

	/**
	 * Lazily creates the single instance on the first call.
	 */
	public static ChannelManager getInstance(){
		if(instance == null) {
			instance = new ChannelManager();
		}
		return instance ;
	}

	/**
	 * Returns the live cached array, which is null until a parse succeeds.
	 */
	public ChannelInformation[] getData() {
		return informations ;
	}

	/**刷新频道数据
	*
	* @param mHandler 完成后完成后的回调
	* @return void
	*/
	public void refreshData(final Context context, final Handler mHandler){

		// UPDATE_DEALY is 8,640,000 ms, or 144 minutes. lastUpdateTime starts at 0, so the first
		// call always fetches, and Math.abs counts a clock moved backwards as elapsed time.
		// Example: with channels cached 100,000 ms ago, 100,000 < 8,640,000, so no request is
		// made.
		if(Math.abs(System.currentTimeMillis() - lastUpdateTime) < UPDATE_DEALY &&
				informations != null && informations.length > 0) {
			// 刷新间隔较短,且本地已经有频道信息
			mHandler.sendEmptyMessage(CHANNEL_REFRESH_DONE);
			return ;
		}

		ServiceProxy.getInstance(context).getChannelInfo("", new ServiceProxy.ServiceCallback() {

			@Override
			public void onSuccess(String response) {
				Log.d("ChannelManager", "getChannelInfo:: onSuccess");

				//失败后的再次回调之前状态，只是没有进行更新，不清空，否则界面加载数据有问题
				if (response != null && !response.isEmpty()) {

					// The parse result is taken only when it is non-null, so a cached list survives a
					// response where no entry matched, and the next call fetches again.
					ChannelInformation[] parsed = parseChannelInfo(context, response);
					if (parsed != null) {
						informations = parsed;

						lastUpdateTime = System.currentTimeMillis();
					}
				}

				mHandler.sendEmptyMessage(CHANNEL_REFRESH_DONE);
			}

			@Override
			public void onFailed(int errorCode) {
				// Both failure branches only log and leave any cached list untouched.
				if (310005 == errorCode) {
					Log.e("ChannelManager", "城市ID为空");
				} else {
					Log.e("ChannelManager", "getChannelInfo:: onFailed");
				}
				mHandler.sendEmptyMessage(CHANNEL_REFRESH_DONE);
			}
		});
	}

	public static ChannelInformation[] parseChannelInfo(Context context, String response) {
		try {

			JSONObject json = new JSONObject(response);
			// Expected shape: "body" is an array of objects, each keyed by city code and holding
			// an array of channel objects.
			JSONArray bodyArray = json.optJSONArray("body");
			if(bodyArray != null){
				JSONArray channeArray = null;
				for(int i = 0 ; i < bodyArray.length() ; i ++) {

					JSONObject cityChannel = bodyArray.optJSONObject(i);
					String selectCode = SpUtils.getStringToSp(context, "selected_city_code");
					// The code stored under selected_city_code chooses the key; the first body
					// element with a non-empty array for it wins, and later elements are ignored.
					channeArray =  cityChannel.optJSONArray(selectCode);
					if(null != channeArray && channeArray.length() > 0){
						ChannelInformation [] informations= new ChannelInformation [channeArray.length()];
						for(int j = 0; j < channeArray.length(); j ++) {
							JSONObject temp = channeArray.optJSONObject(j);
							ChannelInformation info = new ChannelInformation();
							informations[j] = info ;
							info.tabName = temp.optString("tabName");
							info.tabTitle = temp.optString("tabTitle");
							// Missing keys read as 0 or "", so an absent flag becomes false and
							// any nonzero value becomes true.
							info.showMore = temp.optInt("showMore") != 0;
							info.showSearch = temp.optInt("showSearch") != 0;
							info.tabOrder = temp.optInt("tabOrder");
							info.search = temp.optInt("search");
							info.searchDes = temp.optString("searchDes");
							info.type = temp.optInt("type");
							info.h5Url = temp.optString("h5Url");
							info.tabCode = temp.optInt("tabCode");
							info.showEvaluation = temp.optInt("showEvaluation")!= 0;

							/***** 徐州与云浮针对应用发布的频道控制导航栏的显示/隐藏 *****/
							String navigationFlag = temp.optString("showNavigation");
							// For XUZHOU and YUNFU, a set flag shows navigation only when it is
							// "1"; when unset, navigation is shown, except for YUNFU's second
							// channel (j == 1), where comparing "" with "1" hides it. Other cities
							// show navigation only for an explicit "1".
							if(AppConfig.CITYLIST.XUZHOU == AppConfig.CURRENT_CITY
									|| AppConfig.CITYLIST.YUNFU == AppConfig.CURRENT_CITY){
								if(navigationFlag != null && !navigationFlag.equals("")){
									info.showNavigation = "1".equals(navigationFlag);
								}else{
									//未配置时云浮第二个频道默认隐藏，其余默认显示
									if(j == 1 && AppConfig.CITYLIST.YUNFU == AppConfig.CURRENT_CITY){
										info.showNavigation = "1".equals(navigationFlag);
									}else{
										info.showNavigation = true;
									}
								}
							}else{
								info.showNavigation = "1".equals(navigationFlag);
							}

							info.evaluationImg = temp.optString("evaluationImg");
							info.evaluationUrl = temp.optString("evaluationUrl");

							/** 首页频道图片加载新需求 */
							info.image1 = temp.optString("image1");
							info.image2 = temp.optString("image2");
						}

						// 对频道进行排序
						Arrays.sort(informations);

						// 重新保存一遍
						SpUtils.putValueToSp(context, "sp_channel_name_new", new Gson().toJson(informations));

						// The sorted list was saved as JSON just above, so the stored JSON matches
						// the returned order; the raw reply and a success flag are saved after it.
						SpUtils.putValueToSp(context, "sp_dymanic_channel_name", response);
						SpUtils.putValueToSp(context, "get_dymanic_channel_name_ok", true);

						// Returned in the order set by Arrays.sort, which uses
						// ChannelInformation's natural ordering.
						return informations;
					}
				}
			}
		}catch (JSONException e){
		}
		// Returns null for malformed JSON, a missing body or no matching city entry; refreshData
		// then keeps its old cache.
		return null ;
	}

}
