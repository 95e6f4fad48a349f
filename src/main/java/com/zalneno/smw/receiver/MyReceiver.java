package com.zalneno.smw.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.JPushMessageModel;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.model.NotificationModel;
import com.zalneno.smw.model.NotificationModel.MsgType;
import com.zalneno.smw.model.PushDetailModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.proxy.UserProxy.VertifyLoginCallback;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.NotificationUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.igexin.sdk.PushConsts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	private Gson gson = null;
	public MyReceiver() {
		gson = new Gson();
	}
	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		
		// Action 10001 carries the payload bytes. Action 10002 carries the client id.
		switch (bundle.getInt("action")) {
		case PushConsts.GET_MSG_DATA:
			// 获取透传（payload）数据		
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// Decodes the bytes with the platform default charset.
				String data = new String(payload);	
		         processCustomMessage(context,data);
			}
			break;
		case PushConsts.GET_CLIENTID:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			break;
		default:
			break;
		}
		
	}
	/**
	 * Parses the payload as JSON. Only its id and title are used: the id fetches the full message
	 * through UserProxy.getPushMessage, and the title becomes the notification content.
	 */
	private void processCustomMessage(Context context, String data) {
		 JPushMessageModel responseModel = gson.fromJson(data, JPushMessageModel.class);
		
         if (data == null) {
             return;
         }         
         String msgType = responseModel.msgType;
         AccountsDbAdapter dbAdapter = AccountsDbAdapter.getInstance(context);
        
         String id = responseModel.id;
         String sbutitle = responseModel.title;
         // With an empty id nothing is fetched, stored or broadcast.
         if (!id.isEmpty()) {
             //显示内容
             UserProxy.getInstance(context).getPushMessage(id,new VertifyLoginCallback() {

                 @Override
                 public void onSuccess(String str) {
                	 	PushDetailModel detailModel = gson.fromJson(str, PushDetailModel.class);
						Log.d("ABCD","detailModel="+detailModel);
                 		JSONObject json= null; 
						try {
							json = new JSONObject(str);
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						// The detail is read twice. Gson fills the model, and the raw JSON gives
						// "obligate", which is itself a JSON string.
						String obligateStr = json.optString("obligate");
						JSONObject obli_json= null;
						try {
							// If obligate is absent, optString gives "", the parse throws and
							// obli_json stays null. The type-specific overrides are then skipped
							// and the detail title and msg are kept.
							obli_json = new JSONObject(obligateStr);
						} catch (JSONException e1) {
							Log.e("ABCD","  "+e1.toString());
							e1.printStackTrace();
						}
                 		if (detailModel != null) {
                 			AccountsDbAdapter dbAdapter = AccountsDbAdapter.getInstance(context);
                 			if (dbAdapter != null) {
                 				String msgType = detailModel.msgType;
                 				List<MessageModel> msgs = new ArrayList<MessageModel>();
                                 MessageModel message = new MessageModel();
                                 message.setCreateTime(detailModel.createTime);
                                 message.setIcon(detailModel.icon);
                                 message.setIsRead(0);
                                 message.setIsReplyed(0);
                                 message.setMsgType(msgType);
                                 message.setIsTaskbar(detailModel.isTaskbar);
                                 String msg = detailModel.msg;
                                 String tit = detailModel.title;
                                 message.setPushId(detailModel.id);
                                 NotificationModel notificationModel = new NotificationModel();
                                 UserModel user = dbAdapter.getActiveAccount();
                                 // With no active account, types 2, 3, 4 and 7 are dropped without
                                 // being stored or broadcast. Other types are stored with no user
                                 // id.
                                 if (user != null) {
                                     message.setUserId(user.getmUserid());
                                 } else {
                                     if (msgType.equalsIgnoreCase("2") || msgType.equalsIgnoreCase("3") || 
                                         		msgType.equalsIgnoreCase("4") || msgType.equalsIgnoreCase("7")) {
                                    	 return;
                                     }
                                 }
                                 // Per-type rules. Types 3 and 4 take title and body from the
                                 // obligate keys event and comment, type 5 from title and summary,
                                 // and type 2 uses the sender name as title and records the peer.
                                 // Types 1, 8 and 6_x only set the notification type. Type 7 and
                                 // unknown types leave it unset.
                                 if (msgType.equalsIgnoreCase("3")) {
                                     if(obli_json!=null){
                             			 tit = obli_json.optString("event");
                             			 msg = obli_json.optString("comment");
                             		 }
                                     notificationModel.setType(MsgType.QUESTION);
                                 } else if (msgType.equalsIgnoreCase("4")) {
                                	 if(obli_json!=null){
                             			 tit = obli_json.optString("event");
                             			 msg = obli_json.optString("comment");
                             		 }
                                     notificationModel.setType(MsgType.NEWS);
                                 }else if (msgType.equalsIgnoreCase("1")) {
                                     notificationModel.setType(MsgType.SYSTEM);
                                 } else if (msgType.equalsIgnoreCase("2")) {
                                     notificationModel.setType(MsgType.SERVICE);
                                     message.setPeer(detailModel.senderId);
                                     tit = detailModel.msgSender;
                                 } else if (msgType.equalsIgnoreCase("5")) {
                                	 if(obli_json!=null){
                                		 tit = obli_json.optString("title");
                             			 msg = obli_json.optString("summary");
                             		 }
                                     notificationModel.setType(MsgType.INFORMATION);
                                 } else if (msgType.equalsIgnoreCase("8")) {
                                     notificationModel.setType(MsgType.WARNING);
                                 }else if (msgType.equalsIgnoreCase("6_1") || msgType.equalsIgnoreCase("6_2")) {
                                     notificationModel.setType(MsgType.REWARDTASK);
                                 }else if (msgType.equalsIgnoreCase("6_3")) {
                                     notificationModel.setType(MsgType.GETTASK);
                                 }
                                 // The notification content is the title from the original
                                 // payload, not from the fetched detail.
                                 notificationModel.setMsgContent(sbutitle);
                                 message.setMsg(msg);
                                 message.setTitle(tit);
                                 message.setMsgSender(detailModel.msgSender);
                                 
                                 if(obli_json!=null){
                                	 message.setObligate(obli_json.toString());
                                	 JSONObject obj;
                                     try {
                                         // The popup flag is "" when the key is absent and "0"
                                         // only if this parse fails.
                                         obj = new JSONObject(obli_json.toString());
                                         String popup = obj.optString("popup");
                                         message.setPopup(popup);
                                     } catch (JSONException e) {
                                         message.setPopup("0");
                                     }
                                 }
                                 
                                 message.setSenderId(detailModel.senderId);
                                 message.setUrl(detailModel.url);
                                 String localnotiftitle  = "";
                                 // Types 6_1, 6_2 and 6_3 are never written to the database but
                                 // are still broadcast. Both branches use the same title.
                                 if (msgType.equalsIgnoreCase("6_1") || msgType.equalsIgnoreCase("6_2") || msgType.equalsIgnoreCase("6_3"))
                                	 localnotiftitle = AppConfig.localnotiftitle;
                                 else{
                                	 localnotiftitle = AppConfig.localnotiftitle;
                                	 msgs.add(message);
                                	 dbAdapter.updateMessage(msgs);
                                 }
                                 notificationModel.setEvent(message); 
                                 startToBroadcast(context, notificationModel,localnotiftitle,detailModel);
                 			}
                 			
                 		}
                 }

                 // On failure nothing is stored, shown or broadcast.
                 @Override
                 public void onFailed(String rspCode) {
                 }
             });

         }
		
	}
	
	/**
	 * True only when CommonUtil.getPackageName returns a non-empty value equal to this app's
	 * package name.
	 */
	private boolean isRun(Context context){
		String mPackageName = CommonUtil.getPackageName(context);
		if(TextUtils.isEmpty(mPackageName) || !mPackageName.equals(context.getPackageName())){
    		return false; 
    	}else{
    		return true;
    	}
	}
	
	private void startToBroadcast(Context context, NotificationModel notificationModel,
			                                                           String title,PushDetailModel detailModel){
		// A system notification needs three things: the is_accept_message setting, which defaults
		// to true when unset; isRun being false; and isTaskbar equal to "1".
		boolean isAccept = SpUtils.getBooleanToSp(context,
				"is_accept_message", true);
		if (isAccept) {
			if(!isRun(context)){
				if (detailModel.isTaskbar.equalsIgnoreCase("1")) {
					String despContent = NotificationUtil.getInstance().getDescriptor(context.getApplicationContext(), detailModel.id ,notificationModel);
					NotificationUtil.getInstance().showSystemNotification(context.getApplicationContext(), title, despContent, notificationModel);
				}
			}
		}
		// The unread-count broadcast is sent even when the setting or the taskbar flag suppresses
		// the notification.
		Intent intent = new Intent("update_unread_count");
		context.sendBroadcast(intent);
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
