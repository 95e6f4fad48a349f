/*
 * Wraps the Umeng analytics calls used by the app: one-time session settings, custom event
 * tracking and per-Activity resume and pause reporting. Event names are built from a fixed "APP_"
 * prefix, either channelName or a fixed channel label, and the caller's action name. The instance
 * holds no state of its own, so every method depends only on its arguments and channelName.
 */
package com.zalneno.smw.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.dplus.UMADplus;
import com.umeng.commonsdk.UMConfigure;

public class CityYouMengStatisticsUtil {

    private static CityYouMengStatisticsUtil mengStatisticsUtil;
    /**
     * Put into every event name from setYouMentShiJianTongJi. With channelName "abc" and action
     * "open", the event is "APP_abc_open". The default empty string gives "APP__open".
     */
    public static String channelName = "";

    private CityYouMengStatisticsUtil(){}

    public static CityYouMengStatisticsUtil getInstance(){
        if(mengStatisticsUtil == null){
            return new CityYouMengStatisticsUtil();
        }
        return  mengStatisticsUtil;
    }

    /**
     * Turns on SDK logging, switches off automatic activity duration tracking and sets the
     * session-continue interval to 1000 ms.
     */
    public void setYomengActivityConfig(){
        UMConfigure.setLogEnabled(true);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setSessionContinueMillis(1000);
    }

    public void setYouMentShiJianTongJi(Context context,String actionName){
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_DUM_NORMAL);
        // Sets the normal scenario type before every track call.
        UMADplus.track(context, "APP_"+channelName+"_"+actionName);
    }
    public void setYouMentPinDaoShiJianTongJi(Context context,String actionName){
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_DUM_NORMAL);
        UMADplus.track(context, "APP_频道_"+actionName);
    }
    /**
     * Call this from the Activity's own onResume and setActivityOnPause from its onPause, so the
     * SDK can open and close the session.
     */
    public void setActivityOnResume(Activity context){
        MobclickAgent.onResume(context);
    }
    public void setActivityOnPause(Activity context){
        MobclickAgent.onPause(context);
    }
}
