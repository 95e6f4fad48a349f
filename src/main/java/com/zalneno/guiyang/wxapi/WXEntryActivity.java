/*
 * Empty subclass; all WeChat callback handling comes from the Umeng WXCallbackActivity.
 */
package com.zalneno.guiyang.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
