/*
 * Posts status-bar notifications that open MainActivity, and clears them. A lazily created
 * singleton holds the state shared by all calls: a rolling id for system messages, a rising id for
 * model-based notifications, and the start of the current alert window. Both show methods build a
 * PendingIntent and hand it to notifyInStatusBar, which lets only the first notification in each
 * six-second window play a sound.
 */
package com.zalneno.smw.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.NotificationModel;
import com.zalneno.smw.ui.activity.MainActivity;

public class NotificationUtil {
	public static final String MSG_DATA = "msg_data";
	/**
	 * 系统公告
	 */
	public static final int NEW_SYSTEM_NOTIFICATION = 0;
	/**
	 * 服务消息
	 */
	public static final int NEW_SERVICE_NOTIFICATION = 1;
	/**
	 * 问答信息
	 */
	public static final int NEW_QUESTION_NOTIFICATION = 2;
	/**
	 * 新闻通知
	 */
	public static final int NEW_NEWS_NOTIFICATION = 3;
	/**
	 * 惠民信息
	 */
	public static final int NEW_INFORMATION_NOTIFICATION = 4;

	/**
	 * Window length in milliseconds, measured with SystemClock.elapsedRealtime, so changes to the
	 * wall clock don't shift it.
	 */
	private static final int TIME_DELAY = 6000;

	static final String TAG = "NotificationUtil";

	private static NotificationUtil sInstance;

	public static NotificationUtil getInstance() {
		if (sInstance == null) {
			sInstance = new NotificationUtil();
		}
		return sInstance;
	}

	/**
	 * Stays 0 until the first alert, so the first call counts as outside the window unless the
	 * device booted less than six seconds earlier.
	 */
	private long lastNotificationTime;

	/**
	 * Cycles through ids 100 to 200, so a system message replaces the one still shown with the
	 * same id.
	 */
	private int mSystemMessageId = 100;

	/**
	 * Pre-incremented, so the first model-based notification gets id 1.
	 */
	private int notificationID = 0;

	private NotificationUtil() {
	}

	public void showSystemMessage(Context context, String title,
			String content) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 is shared by every system message, so FLAG_UPDATE_CURRENT reuses one
		// PendingIntent for all of them.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (mSystemMessageId > 200) {
			mSystemMessageId = 100;
		}
		notifyInStatusBar(context, pendingIntent, title, content,
				mSystemMessageId++);
	}

	/**
	 * 发送一条Notification
	 * 
	 * @param context
	 * @param pendingIntent
	 * @param title
	 * @param content
	 */
	private void notifyInStatusBar(Context context, PendingIntent pendingIntent,
			String title, String content, int notificationId) {
		boolean isFast = true;
		long currentTime = SystemClock.elapsedRealtime();
		// Example: the last alert was at 10000 ms and a call comes at 15000, a gap of 5000, so
		// isFast is false and the window start stays put. A call at 20000 opens a new window, so
		// calls every 5 s alert every second time.
		if (currentTime - lastNotificationTime > TIME_DELAY) {
			lastNotificationTime = currentTime;
			isFast = true;
		} else {
			isFast = false;
		}
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(ResUtil.getResofR(context).getDrawable(AppConfig.localAppIcon))
				.setContentTitle(title).setContentText(content)
				.setContentIntent(pendingIntent).build();

		// 可自己手动取消
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 刚好在6秒之内显示
		if (!isFast) {
			// An update posted under an id that is still shown then does not alert again.
			notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		}
		// Replaces all default alerts with sound only, and only for the first notification of a
		// window. Vibration and lights are not requested here.
		notification.defaults = isFast ? Notification.DEFAULT_SOUND : 0;

		// Reposting an id that is still visible replaces that notification.
		notificationManager.notify(notificationId, notification);
	}

	public void showSystemNotification(Context context, String title,
			String content, NotificationModel model) {
		// ++notificationID is evaluated before the last argument, so the request code and the
		// notification id are the same new value. Distinct request codes keep each PendingIntent
		// and its extras apart under FLAG_UPDATE_CURRENT.
		this.notifyInStatusBar(context, getPendingIntent(context, model, ++notificationID), title,
				content, notificationID);
	}

	public String getDescriptor(Context context, String content,
			NotificationModel model) {
		String text = "";
		// Each listed type yields getMsgContent(). A type with no case leaves the text empty.
		switch (model.getType()) {
		case SYSTEM:// 系统消息
			text = model.getMsgContent();
			break;
		case SERVICE:// 服务消息
			text = model.getMsgContent();
			break;
		case QUESTION:// 问答消息
			text = model.getMsgContent();
			break;
		case NEWS:// 新闻消息
			text = model.getMsgContent();
			break;
		case INFORMATION:// 惠民信息
			text = model.getMsgContent();
			break;
		case REWARDTASK:// 悬赏点完成告知
			text = model.getMsgContent();
			break;
		case GETTASK:// 惠民点完成告知
			text = model.getMsgContent();
			break;
		case WARNING:// 预警消息
			text = model.getMsgContent();
			break;
		}
		return text;
	}
	
	public void cancelAllNotification(Context context)
	{
		NotificationManager notifManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
		// Removes every notification this app posted. The id counters are not reset.
		notifManager.cancelAll();
	}

	private PendingIntent getPendingIntent(Context context, NotificationModel model , int notificationId) {
		Intent intent = new Intent(context, MainActivity.class);
        // A null model still gives a working intent, just without the MSG_DATA extra.
        if(model != null)
        {
        	intent.putExtra(NotificationUtil.MSG_DATA, model); 
        	Log.d("bxxx","message content="+model.getMsgContent()+",type="+model.getType());
        }  
        // If MainActivity is already in the task, the activities above it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
        return PendingIntent.getActivity(context, notificationId , intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
