/*
 * Receives the payment result that the WeChat SDK hands back to the app, and turns it into a
 * server confirmation and a script callback. onCreate shows the pay_result splash screen and
 * builds the IWXAPI from the app id read through SpUtils under __WX_APP_ID. Both onCreate and
 * onNewIntent pass the incoming intent to handleIntent, which dispatches to onResp. On success it
 * fetches an access ticket and posts a Base64 JSON result with the stored order number through
 * PayProxy. It then reports the server's answer to the Cordova callback registered under
 * PayActivity.key and closes this screen and PayActivity.
 */
package com.zalneno.yunfu.wxapi;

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
    
    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
     * first.
     */
    private IWXAPI api;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("pay_result"));
		ImageView ivSplash=(ImageView)findViewById(ResUtil.getResofR(this).getId("pay_splash_bg"));
		ivSplash.setImageResource(ResUtil.getResofR(this).getDrawable(AppConfig.localsplash));//设置启动界面图片
		
        api = WXAPIFactory.createWXAPI(this, SpUtils.getStringToSp(WXPayEntryActivity.this, "__WX_APP_ID"));
        api.handleIntent(getIntent(), this);
	}
    
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // setIntent keeps getIntent() in step with the latest delivery, so later reads see this
        // result rather than the one that started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
    
    

    /**
     * Requests from WeChat are ignored; only payment responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // Only codes 0, -2 and -1 are handled; any other code leaves this screen open and reports
        // nothing.
        if (resp.errCode == 0) {
            //支付成功，向网关提交结果，提交后finish此Activity和PayActivity.
            
        	
        	AccessTicketProxy.getAccessTicket(WXPayEntryActivity.this, new AccessTicketProxy.OnAccessTicketAvaible() {

				@Override
				public void onTakenTicket(String accessTicket) {
					//所有向网关返回的信息
		        	JSONObject jsonObject = new JSONObject();
		    		try {
		    			jsonObject.put("wxcode","0");//"0"表示成功
		    			// The order number stored under __ind_no goes with the code; if that value
		    			// is null, JSONObject.put removes the key and only wxcode is sent.
		    			jsonObject.put("ind_no", SpUtils.getStringToSp(WXPayEntryActivity.this, "__ind_no"));
		    		} catch (JSONException e) {
		    			e.printStackTrace();
		    		}

		    		//向网关提交微信支付结果数据串，该串为”0”表示付款成功。
		    		final String key=PayActivity.key;
		    		// PayActivity.key ties this result to the waiting script callback. Without it,
		    		// no page hears the result, but the server still confirms the payment.
		    		if(key==null)
		    			Log.w(TAG, "key is null");

		    		// getBytes uses the platform default charset, and Base64.DEFAULT keeps padding
		    		// and line wrapping, so the posted string ends in a newline.
		    		String data=Base64.encodeToString(jsonObject.toString().getBytes(), Base64.DEFAULT);
		    		PayProxy.getInstance(WXPayEntryActivity.this).parsePaymentResponse(
		    				data
		    				, accessTicket, new BaseProxy.DefaultRequestCallback(){
		    					
		    					@Override
		    					public void onSuccess(String result) {
		    						// If no callback comes back for the key, the result is
		    						// dropped, but both screens still close below.
		    						CallbackContext callbackContext=DFHPlugin.retriveCallback(key);
		    						if(callbackContext != null){
		    				        	JSONObject object=new JSONObject();
		    				        	try {
											object.put("result_str", result);
										} catch (JSONException e) {
											e.printStackTrace();
										}
		    				        	//net充值成功则返回接口返回的resultStr
		    							callbackContext.enable();
		    							callbackContext.success(object);
		    						}
		    						
		    						// This screen closes only after the server has answered, so
		    						// the splash stays up while the request is pending.
		    						WXPayEntryActivity.this.finish();//关闭本届面
		    						
		    						// PayActivity.instance is read statically; if it is null, that
		    						// screen is already gone and only this one closes.
		    						PayActivity mPayInstance = PayActivity.instance;
		    						if(mPayInstance != null){
		    							mPayInstance.finish();//关闭网络接口调用界面
		    						}
		    					}
		    					

		    					@Override
		    					public void onFail(String rtnCode, String rtnMsg) {
		    						// Unlike onSuccess, this builds the error object even when
		    						// there is no callback; it carries the server's code and
		    						// message as rtncode and rtnmsg.
		    						CallbackContext callbackContext=DFHPlugin.retriveCallback(key);
		    			        	JSONObject object=new JSONObject();
		    			        	try {
		    		    			    object.put("rtncode", rtnCode);
		    		    			    object.put("rtnmsg", rtnMsg);
		    		        		} catch (JSONException e) {
		    		        			e.printStackTrace();
		    		        		}
		    			        	//net充值失败则返回{rtncode:错误号,rtnmsg:错误信息}
		    			        	if(callbackContext != null){
		    							callbackContext.enable();
		    							callbackContext.error(object);
		    			        	}
		    							
		    							WXPayEntryActivity.this.finish();//关闭本届面
		    							
		    							PayActivity mPayInstance = PayActivity.instance;
			    						if(mPayInstance != null){
			    							mPayInstance.finish();//关闭网络接口调用界面
			    						}
			    						
		    					}
		    					
		    					
		    				
		    				});
					
				}//end of onTakenTicket
			});


        } else if(resp.errCode == -2){//用户点击返回商户
        	// Closes without contacting the server, and the script callback is not called here.
        	WXPayEntryActivity.this.finish();
        	
        } else if (resp.errCode == -1) {
            // The dialog has no buttons, so the activity finishes only when the dialog is
            // cancelled, for example with Back, through the listener below.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("支付失败！");
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                	WXPayEntryActivity.this.finish();
                }
            });
            builder.show();
        }           
    }


}
