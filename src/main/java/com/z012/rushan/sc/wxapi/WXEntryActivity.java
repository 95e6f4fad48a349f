package com.z012.rushan.sc.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 此界面只是为了分享回调
 */
public class WXEntryActivity extends WXCallbackActivity {

}
