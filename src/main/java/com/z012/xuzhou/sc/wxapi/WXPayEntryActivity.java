/*
 * Takes WeChat's payment result and, on success, asks the server to confirm it before answering
 * both the starting page and PayActivity. onCreate and onNewIntent pass each intent to the SDK,
 * which calls onResp. A success fetches an access ticket, then sends the Base64-encoded JSON with
 * it through PayProxy. The reply goes to the Cordova callback stored under PayActivity.key and to
 * PayActivity.onPaid, and then both activities close.
 */
package com.z012.xuzhou.sc.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.PayProxy;
import com.zalneno.smw.ui.activity.PayActivity;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are looked up by name at run time, so pay_result, pay_splash_bg and the
        // drawable named by AppConfig.localsplash must exist in the packaged resources.
        setContentView(ResUtil.getResofR(this).getLayout("pay_result"));
        ImageView bg=(ImageView)findViewById(ResUtil.getResofR(this).getId("pay_splash_bg"));
        bg.setImageResource(ResUtil.getResofR(this).getDrawable(AppConfig.localsplash));

        // The app ID comes from the string stored under __WX_APP_ID; onNewIntent reuses this api
        // object.
        api = WXAPIFactory.createWXAPI(this, SpUtils.getStringToSp(this,"__WX_APP_ID"));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent matching the newest result, so a reused activity does not keep returning
        // the intent it started with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only three codes are handled; any other code leaves this activity open with no message.
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {//微信处理完成
            // ERR_OK only ends WeChat's part. The ticket needed for the server confirmation is
            // fetched first, and the rest runs in its callback.
            AccessTicketProxy.getAccessTicket(this, new AccessTicketProxy.OnAccessTicketAvaible(){
                @Override
                public void onTakenTicket(String ticket) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("wxcode","0");
                        jsonObject.put("ind_no", SpUtils.getStringToSp(WXPayEntryActivity.this,"__ind_no"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The key is copied before the asynchronous request, so both callbacks use
                    // this payment's key. With a null key no page hears the result, but the server still
                    // confirms the payment.
                    final String key=PayActivity.key;
                    // Warns only when, at this point, there is neither a key nor a PayActivity
                    // instance, so the reply could reach neither the page nor PayActivity.
                    if (key==null && PayActivity.instance==null)
                        Log.w(TAG, "key is null");
                    // The JSON text is Base64-encoded with DEFAULT flags, which wrap lines and add
                    // a trailing newline, and is sent with the ticket.
                    PayProxy.getInstance(WXPayEntryActivity.this).parsePaymentResponse(Base64.encodeToString(jsonObject.toString().getBytes(), Base64.DEFAULT), ticket, new BaseProxy.DefaultRequestCallback(){
                        @Override
                        public void onSuccess(String rtnData) {
                            // The callback is looked up only when the reply arrives; if one is
                            // found, it gets {"result_str": rtnData} as a success.
                            CallbackContext ctx=DFHPlugin.retriveCallback(key);
                            if (ctx!=null) {
                                JSONObject args = new JSONObject();
                                try {
                                    args.put("result_str", rtnData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ctx.enable();
                                ctx.success(args);
                            }
                            // PayActivity, if still present, receives the raw reply through onPaid
                            // before both activities close; the failure path does not call onPaid.
                            if (PayActivity.instance!=null){
                                PayActivity.instance.onPaid(rtnData);
                            }
                            WXPayEntryActivity.this.finish();
                            if (PayActivity.instance!=null){
                                PayActivity.instance.finish();
                            }
                        }

                        @Override
                        public void onFail(String errcode, String errmsg) {
                            // The server's code and message reach the page as rtncode and rtnmsg
                            // through the error path.
                            CallbackContext ctx=DFHPlugin.retriveCallback(key);
                            JSONObject json = new JSONObject();
                            try {
                                json.put("rtncode",errcode);
                                json.put("rtnmsg",errmsg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (ctx!=null) {
                                ctx.enable();
                                ctx.error(json);
                            }
                            WXPayEntryActivity.this.finish();
                            if (PayActivity.instance!=null){
                                PayActivity.instance.finish();
                            }
                        }
                    });
                }
            });
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {//取消
            // A cancel closes only this activity; the page's callback is not called, and this code
            // does not close PayActivity.
            finish();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {//失败
            // The dialog has no buttons, so only cancelling it, for example with the back key,
            // closes this activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("支付失败！");
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    WXPayEntryActivity.this.finish();
                }
            });
            builder.show();
        }
    }
}
