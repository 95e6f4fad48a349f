/*
 * Downloads a file from a URL named in the start intent, shows a progress notification for each
 * download and opens the system installer when one completes. onStartCommand builds the
 * notification, stores its NotifyData in the static notifyData map under a fresh notificationId
 * and calls downFile. downFile streams the file on its own thread and only posts messages to
 * MyHandler: what 3 redraws progress, what 2 installs and cleans up, and what 4 reports failure.
 * The static taskService count stops the service when it reaches zero. In the single-file
 * strategy, per-type flags keep a second TYPE_QQ or TYPE_WEIXIN download from starting.
 */
package com.zalneno.smw.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.FileUtil;
import com.zalneno.smw.utils.MNUpdateApkFileProvider;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UpdateUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateService extends Service {
    public static final String TAG = UpdateService.class.getSimpleName();
    private UpdateUtil uputil;


    /**
     * Keys for the start intent's extras. The class-name-prefixed ones expand to
     * com.zalneno.smw.update.UpdateService.downloadUrl and similar, while DOWNLOAD_ICON and
     * DOWNLOAD_TYPE are plain strings.
     */
    public static final String DOWNLOAD_URL = UpdateService.class
            .getName() + ".downloadUrl";

    public static final String DOWNLOAD_FILE_NAME = UpdateService.class.getName() + ".downloadFileName";

    public static final String DOWNLOAD_ICON = "download_icon";

    public static final String DOWNLOAD_APP_NAME = UpdateService.class.getName() + ".downloadAppName";

    public static final String DOWNLOAD_TYPE = "download_type";

    /**
     * 下载apk的类型
     */
    public static final int TYPE_UNKOWN = -1;
    /**
     * Only these three types take part in the single-file locks; TYPE_UNKOWN, the value used when
     * the type extra is absent, downloads without any lock.
     */
    public static final int TYPE_UPDATE = 0;
    public static final int TYPE_QQ = 1;
    public static final int TYPE_WEIXIN = 2;

    /**按照来源启动哪个activity*/
    public static final String DOWNLOAD_FROM = "come_from";

    /**
     * DOWNLOAD_FROM value that makes a tap on the notification open LoginActivity; any other
     * value, or none, opens MainActivity.
     */
    public static final int ACTION_FROM_LOGINNING = 1;

    /**文件名为空时使用的默认保存文件名。*/
    private static final String DOWNLOAD_TMP_FILE_NAME = "tmp.apk";

    /**
     * 在下载过程中，根据任务ID来获取某些信息（例如在回调中更新Notification的上下文内容）.
     */
    private static final SparseArray<NotifyData> notifyData = new SparseArray<NotifyData>();

    private MyHandler myHandler;

    /**
     * Launches an ACTION_VIEW intent with the APK MIME type; FLAG_ACTIVITY_NEW_TASK is needed
     * because a Service context is not an Activity.
     */
    private void install(File file, Context appContext) {

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = MNUpdateApkFileProvider.getUriForFile(appContext, appContext.getPackageName() + ".updateFileProvider", file);
        }
        intent.setDataAndType(uri,
                "application/vnd.android.package-archive");
        appContext.startActivity(intent);
    }

    /**
     * Polled once per buffer in the download loop; once true, the loop stops, the partial file is
     * deleted and no what 2 or what 4 message is sent.
     */
    private boolean cancelUpdate = false;

    private NotificationManager nm;

    /**
     * Static and incremented after each start, so ids stay distinct across service instances in
     * one process and also serve as keys into notifyData.
     */
    private static int notificationId = 0;

    @Override
    public IBinder onBind(Intent intent) {
        //不需要进行绑定。
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent is what the system delivers when it restarts a sticky service; there is
        // nothing to download, so this start is stopped.
        if (intent == null) {
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }
        int downloadIcon = intent.getIntExtra(DOWNLOAD_ICON, 0);
        int downloadType = intent.getIntExtra(DOWNLOAD_TYPE, UpdateService.TYPE_UNKOWN);
        Log.i(TAG, "type = " + downloadType);

        uputil = new UpdateUtil();

        // In the single-file strategy, a repeated TYPE_QQ or TYPE_WEIXIN request is turned away
        // with a toast before any notification or counter change. The first request sets the flag,
        // and the worker or the what 4 handler clears it later. TYPE_UPDATE only logs here.
        if (UpdateUtil.UPDATE_STRAGE == UpdateUtil.UPDATE_SINGLE_FILE) {
            switch (downloadType) {
                case UpdateService.TYPE_UPDATE:
                    Log.i(TAG,"开始下载更新....");
                    break;
                case UpdateService.TYPE_QQ:
                    if (isQQDownloading) {
                        DialogUtil.toast(this, "正在下载QQ, 请您稍等");
                        return super.onStartCommand(intent, flags, startId);
                    } else {
                        isQQDownloading = true;
                    }
                    break;
                case UpdateService.TYPE_WEIXIN:
                    if (isWXDownloading) {
                        DialogUtil.toast(this, "正在下载微信, 请您稍等");
                        return super.onStartCommand(intent, flags, startId);
                    } else {
                        isWXDownloading = true;
                    }
                    break;
            }
        }
        //当前应用名
        String downloadAppName = intent.getStringExtra(DOWNLOAD_APP_NAME);
        //实例化Notification.
        NotifyData nd = new NotifyData();
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        final Notification notification = new Notification();

        // FLAG_NO_CLEAR stops the user from dismissing the notification; only the handler's cancel
        // in what 2 or what 4 removes it.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notification.icon = android.R.drawable.stat_sys_download;
        // An empty app name falls back to the WELCOME_CONTENT_ARRAY entry at CURRENT_CITY's
        // ordinal; the chosen name also forms the ticker text.
        String appName = TextUtils.isEmpty(downloadAppName) ? AppConfig.WELCOME_CONTENT_ARRAY[AppConfig.CURRENT_CITY.ordinal()] : downloadAppName;
        notification.tickerText = appName + "下载";
        notification.when = System.currentTimeMillis();
        // 设置 何种默认效果.
        notification.defaults = Notification.DEFAULT_LIGHTS;

        // Layout and view ids are looked up by name through ResUtil. This RemoteViews object is
        // kept in NotifyData and changed in place on every progress update.
        RemoteViews contentView = new RemoteViews(getPackageName(), ResUtil.getResofR(this).getLayout("update"));

        //显示应用名.
        contentView.setTextViewText(ResUtil.getResofR(this).getId("tvDownloadAppName"), appName);

        nd.notification = notification;
        nd.views = contentView;
        notification.contentView = contentView;

        if (downloadIcon != 0) {
            contentView.setImageViewResource(ResUtil.getResofR(this).getId("ivLogo"), downloadIcon);
        }
        int from = intent.getIntExtra(DOWNLOAD_FROM, -1);
        Class cls;
        if (from == ACTION_FROM_LOGINNING) {
            cls = LoginActivity.class;
        } else {
            cls = MainActivity.class;
        }
        Intent contentFun = new Intent(this, cls);
        PendingIntent contentIntent = PendingIntent
                .getActivity(this, 0, contentFun, 0);
        notification.contentIntent = contentIntent;

        //将下载任务添加到任务栏中
        nm.notify(notificationId, notification);

        if (myHandler == null) {
            myHandler = new MyHandler(Looper.myLooper(), this);
        }

        // The worker and the handler read this entry by id: type picks which lock to release, file
        // what to install, and progress what to draw.
        nd.type = downloadType;
        notifyData.put(notificationId, nd);

        Message msg = myHandler.obtainMessage(3, Integer.valueOf(notificationId));
        myHandler.sendMessage(msg);

        //下载文件。
        downFile(intent.getStringExtra(DOWNLOAD_URL), intent.getStringExtra(DOWNLOAD_FILE_NAME), notificationId, nd);

        // Incremented only after downFile has taken the current value, so this download keeps its
        // id; taskService counts the download until what 2 or what 4 decrements it.
        notificationId++;
        taskService++;
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Number of downloads started but not yet installed or failed; it changes only in
     * onStartCommand and in MyHandler, both on the service's looper.
     */
    private static int taskService = 0;

    private static transient boolean isQQDownloading = false;
    private static transient boolean isWXDownloading = false;

    /**
     * Streams uString into FileUtil.getSavedFileDir on a new thread and reports by notificationId;
     * savePath is resolved as a child of that directory.
     */
    private void downFile(final String uString, final String savePath, final int notificationId, final NotifyData notifyInfo) {
        Log.d(TAG, "更新文件地址:" + uString);
        new Thread() {
            @Override
            public void run() {
                // Set in advance, so any exception below reaches the what 4 handler with this text
                // to toast.
                notifyInfo.msgStr = "下载更新文件失败";
                try {
                    HttpGet get = new HttpGet(uString);
                    DefaultHttpClient client = new DefaultHttpClient();
                    HttpResponse response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    // getContentLength is -1 when the server sends no length; the percentage below
                    // is then negative, and no progress message follows the initial 0%.
                    long length = entity.getContentLength();
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    File file = null;
                    if (is != null) {
                        Log.d(TAG, "启动下载");
                        // 生成下载文件的路径。
                        File dir = new File(FileUtil.getSavedFileDir(getApplicationContext()));
                        // A failed mkdirs is only logged; opening the file afterwards then throws,
                        // and the download ends through the what 4 path.
                        if (!dir.exists() && !dir.isDirectory()) {
                            if (!dir.mkdirs()) {
                                //文件夹不存在，新建失败。
                                Log.e(TAG, "Create folder failed");
                            }
                        }
                        //如果文件名为空，设定保存文件名为"tmp.apk"
                        String subfixFileName = TextUtils.isEmpty(savePath) ? DOWNLOAD_TMP_FILE_NAME : savePath;

                        file = new File(FileUtil.getSavedFileDir(getApplicationContext()), subfixFileName);

                        // The multi-file strategy lets FileDownloader.createSimilarFile choose the
                        // target. The single-file strategy deletes any existing file of that name,
                        // which does nothing if none exists, and creates it empty.
                        if(UpdateUtil.UPDATE_STRAGE == UpdateUtil.UPDATE_MULTI_FILE){
                            file = FileDownloader.createSimilarFile(file);
                        }else {
                            deleteFile(file);
                            file.createNewFile();
                        }

                        Log.d(TAG, "更新文件保存位置:" + file);
                        notifyInfo.file = file;

                        InputStream inputStream = new BufferedInputStream(is);
                        fileOutputStream = new FileOutputStream(file);
                        BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);

                        try {
                            long loopLength = 0;
                            int loopIndex = 0;
                            int percent = 0;
                            byte[] buffer = new byte[1024];
                            while ((loopIndex = inputStream.read(buffer)) != -1) {
                                // Breaking out still flushes and closes the partial data; it is
                                // deleted after the streams are shut.
                                if (!cancelUpdate) {
                                    bos.write(buffer, 0, loopIndex);
                                    loopLength += loopIndex;
                                    // Example: with length 2,000,000, after 20 reads of 1024 bytes
                                    // loopLength is 20,480 and tempPercent is 1, so one message
                                    // goes out; the next waits for 2% at 40,000 bytes. Updates
                                    // thus come about once per percent, not once per buffer.
                                    int tempPercent = (int) (((double) loopLength / (double) length) * 100);
                                    if (tempPercent - percent >= 1) {
                                        percent = tempPercent;
                                        notifyInfo.progress = percent;
                                        //发送一条消息。
                                        Message msg = myHandler.obtainMessage(3, Integer.valueOf(notificationId));
                                        myHandler.sendMessage(msg);
                                    }
                                } else {
                                    break;
                                }
                            }
                            bos.flush();
                        } finally {
                            // Nested finally blocks close the output stream, then the input
                            // stream, then shut down the client's connections, so a failing close
                            // still lets the later steps run.
                            try {
                                bos.close();
                            } finally {
                                try {
                                    inputStream.close();
                                } finally {
                                    client.getConnectionManager().shutdown();
                                }
                            }
                        }
                    }

                    // what 2 hands installation and cleanup to the handler's thread; a cancelled
                    // download only deletes its partial file here.
                    if (!cancelUpdate) {
                        Message msg = myHandler.obtainMessage(2, Integer.valueOf(notificationId));
                        myHandler.sendMessage(msg);
                    } else {
                        file.delete();
                    }
                    //释放锁。
                    if (UpdateUtil.UPDATE_STRAGE == UpdateUtil.UPDATE_SINGLE_FILE) {
                        // For a finished or cancelled download, the lock is released here on the
                        // worker thread. If the worker throws first, the what 4 handler releases
                        // the lock instead.
                        switch (notifyInfo.type) {
                            case UpdateService.TYPE_UPDATE:
                                uputil.setUpdateState(UpdateService.this, false);
                                break;
                            case UpdateService.TYPE_QQ:
                                isQQDownloading = false;
                                break;
                            case UpdateService.TYPE_WEIXIN:
                                isWXDownloading = false;
                                break;
                        }
                        Log.i(TAG, "接触下载锁定, isUpdating = " + uputil.isUpdating(UpdateService.this));
                    }

                } catch (ClientProtocolException e) {
                    // Protocol, I/O and any other exception all end the same way: a what 4 message
                    // that toasts msgStr, removes the notification and releases the lock.
                    Log.e(TAG, e.toString());
                    Message msg = myHandler.obtainMessage(4, Integer.valueOf(notificationId));
                    myHandler.sendMessage(msg);
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                    Message msg = myHandler.obtainMessage(4, Integer.valueOf(notificationId));
                    myHandler.sendMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    Message msg = myHandler.obtainMessage(4, Integer.valueOf(notificationId));
                    myHandler.sendMessage(msg);
                }
            }
        }.start();
    }


    /**
     * @param file void
     * @Title: deleteFile
     * @Description: 删除文件，若为目录则递归删除其内容和目录本身
     */
    private static void deleteFile(File file) {
        // Depth-first: children go before their directory because File.delete fails on a non-empty
        // directory. A path that is neither a file nor a directory, such as a missing one, is left
        // alone.
        if (file.isFile()) {
            deleteFileSafely(file);
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                deleteFileSafely(file);
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {
                deleteFile(childFiles[i]);
            }
            deleteFileSafely(file);
        }
    }

    /**
     * @param file
     * @return boolean
     * @Title: deleteFileSafely
     * @Description: 先重命名再删除文件
     */
    public static boolean deleteFileSafely(File file) {
        if (file != null) {
            // Appends the current millisecond time to the path, renames, then deletes under the
            // new name. The rename's result is ignored; if it fails, the delete targets a path
            // that does not exist and returns false.
            File tmp = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(tmp);
            return tmp.delete();
        }
        return false;
    }

    /**
     * Handles messages on the looper that ran onStartCommand, so notification updates, installs,
     * toasts and stopSelf all happen there; msg.obj carries the notification id as an Integer.
     */
    class MyHandler extends Handler {
        private Context context;

        public MyHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                int notificationId = (Integer) msg.obj;
                NotifyData nd = UpdateService.notifyData.get(notificationId);
                switch (msg.what) {
                    case 0:
                        DialogUtil.toast(context, msg.obj.toString());
                        break;

                    case 2:
                        File file = nd.file;
                        //取消指定id的notification.
                        nm.cancel(notificationId);
                        // Installation starts before the entry is removed and the count is
                        // dropped; when the last outstanding download is done, stopSelf ends the
                        // service.
                        install(file, context);
                        UpdateService.notifyData.remove(notificationId);
                        --taskService;
                        if (taskService == 0) {
                            stopSelf();
                        }
                        break;
                    case 3:
                        // Redraws the text and a 0-to-100 bar from the latest progress; notifying
                        // again under the same id replaces the existing notification rather than
                        // adding one.
                        int progress = nd.progress;
                        RemoteViews views = nd.views;
                        Notification notification = nd.notification;
                        views.setTextViewText(ResUtil.getResofR(context).getId("tvProcess"), "已下载" + progress + "%");
                        //第二个参数为最大值，第四个参数为false表示确定进度。
                        views.setProgressBar(ResUtil.getResofR(context).getId("pbDownload"), 100, progress, false);
                        notification.contentView = views;

                        nm.notify(notificationId, notification);
                        break;
                    case 4:
                        // Clears the same single-file lock the worker clears on success, because
                        // the worker skips that code when it throws.
                        if (UpdateUtil.UPDATE_STRAGE == UpdateUtil.UPDATE_SINGLE_FILE) {
                            switch (nd.type) {
                                case UpdateService.TYPE_UPDATE:
                                    uputil.setUpdateState(UpdateService.this, false);
                                    break;
                                case UpdateService.TYPE_QQ:
                                    isQQDownloading = false;
                                    break;
                                case UpdateService.TYPE_WEIXIN:
                                    isWXDownloading = false;
                                    break;
                            }
                        }
                        String str = nd.msgStr;
                        //取消notification
                        nm.cancel(notificationId);
                        UpdateService.notifyData.remove(notificationId);
                        DialogUtil.toast(UpdateService.this, str);
                        --taskService;
                        if (taskService == 0) {
                            stopSelf();
                        }
                        break;
                }
            }
        }
    }

    /**
     * This is data for each notification.
     *
     */
    class NotifyData {
        File file;

        String msgStr;

        Notification notification;

        int progress;

        /**
         * Download type from the start intent; it decides which lock the success or failure path
         * clears.
         */
        int type;

        RemoteViews views;
    }
}
