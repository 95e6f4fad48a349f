/*
 * Receives WeChat SDK callbacks for this package; all behaviour comes from WXCallbackActivity.
 */
package com.zalneno.yunfu.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
