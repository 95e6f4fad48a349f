/*
 * Checks a server for a newer build of the app and drives the upgrade that follows. checkVersion
 * posts the installed version code and a city code, parses the JSON reply, stores the remote
 * version id, and shows either a forced-upgrade dialog or an optional one. The forced path
 * downloads the APK in this process through FileDownloader, which reports progress to a Handler
 * that updates a dialog and starts installation once progress reaches its maximum. The optional
 * path hands the URL to UpdateService. A boolean in multi-process SharedPreferences marks an
 * update in progress: checkVersion refuses to start while it is set, and the no-update, error and
 * cancel branches clear it through setUpdateState.
 */
package com.zalneno.smw.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.UpdateResponse;
import com.zalneno.smw.update.DownloadProgressListener;
import com.zalneno.smw.update.FileDownloader;
import com.zalneno.smw.update.RemotePostService;
import com.zalneno.smw.update.UpdateService;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateUtil {
    public static final String TAG= UpdateUtil.class.getSimpleName();
    public static final int UPDATE_SINGLE_FILE = 0;//单个文件下载
    public static final int UPDATE_MULTI_FILE = 1;//多文件下载
    /**
     * Fixed to the single-file strategy, so the isUpdating guard at the top of both checkVersion
     * overloads is always active.
     */
    public static final int UPDATE_STRAGE = UPDATE_SINGLE_FILE;
    private static Dialog setupConfirmDialog;
    /**
     * Static and shared by all instances; getCurrentVersion overwrites it, and checkVersion reads
     * it after calling getCurrentVersion to build the request and compare against the server's
     * version id.
     */
    public static String currentVersion = "";
    public static final String SHARE_NAME = "shared_data_process";
    private static final String UPDATE_KEY = "UPDATE_KEY";

    /**
     * Sent as Message.what to the Handler passed to the three-argument checkVersion; callers
     * compare against these constants, so the values only need to stay distinct from each other.
     */
    public static final int networkError = 254653445;
    public static final int noVersion = 254653565;//没有新版本
    public static final int requreUpdate = 32153565;//需要更新
    public static final int routeVersion = 23443565;


    public  boolean isUpdating(Context context){
        // MODE_MULTI_PROCESS makes getSharedPreferences reload the file if it changed on disk, so
        // a flag written from another process is seen; an unwritten key reads as false.
        SharedPreferences sp = context.getSharedPreferences(SHARE_NAME,Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(UPDATE_KEY,false);
    }

    public void setUpdateState(Context context,boolean isUpdating){
        if(context!=null){
            SharedPreferences sp = context.getSharedPreferences(SHARE_NAME,Context.MODE_MULTI_PROCESS);
            // commit writes synchronously, so a following isUpdating call already sees the new
            // value.
            sp.edit().putBoolean(UPDATE_KEY,isUpdating).commit();
            Log.i(UpdateService.TAG,"change update state: " + isUpdating);

            // Clearing the flag also stops the active FileDownloader's threads, but only once
            // download has created a loader.
            if(loader!=null&&!isUpdating){
                loader.clearThreads();
            }
        }
    }

    private Gson gson = new Gson();

    /**
     * 是否有新版本
     */
    public boolean haveNewVersion( Context context) {
        // Uses no network: it compares the installed version code with the last remote_version_id
        // that checkVersion stored, so it only reflects the most recent check.
        currentVersion = getCurrentVersion(context);
        String remoteVersion = SpUtils.getStringToSp(context, "remote_version_id");
        return compareVersion(currentVersion, remoteVersion);
    }

    //	返回当前程序版本号
    public String getCurrentVersion( Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // The numeric versionCode is used, not versionName; e.g. code 42 becomes "42". If the
            // package lookup fails, "" is returned and currentVersion keeps its old value.
            versionName = String.valueOf(pi.versionCode);
            currentVersion = versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DialogUtil.toast(context, "版本检测失败");
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 版本号比较
     *
     * @param currentVersion
     * @param remoteVersion
     * @return 当前版本小于远程版本时返回true
     */
    public static boolean compareVersion(String currentVersion, String remoteVersion) {
        // Both strings are parsed as floats: "41" vs "42" gives 41.0 < 42.0, true; equal values
        // give false; non-numeric text throws NumberFormatException, which is caught, so the
        // result is false.
        try {
            if (Float.valueOf(currentVersion) < Float.valueOf(remoteVersion)) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    private Dialog confirmDialog = null;
    private Dialog updateConfirmDialog;

    //	检测版本
    public void checkVersion(final Context activity, boolean isErrorToast) {

        Log.i(UpdateService.TAG,"isUpdating = " + isUpdating(activity));
        // Refuses a second check while a download is flagged in progress, so two downloads of the
        // same APK cannot run at once.
        if(UPDATE_STRAGE==UPDATE_SINGLE_FILE&&isUpdating(activity)){
            DialogUtil.toast(activity, "正在下载新的版本");
            return;
        }

        // Called for its side effect of refreshing the static currentVersion, which the next line
        // sends.
        getCurrentVersion(activity);

        Map<String, String> params = new HashMap<>();
        params.put("CLIENT_VERSION",currentVersion);

//		若没有分站点则city_code默认为9999
        String cityCode = AppConfig.CURRENT_CITY== AppConfig.CITYLIST.DEFAULT ? "9999":SpUtils.getStringToSp(activity,"selected_city_code");
        params.put("CLIENT_OS",cityCode);

        RemotePostService postUpdateService = new RemotePostService(activity, new RemotePostService.IPostTask() {
            @Override
            public void callBack(String result, final String data) {
                // result carries the response envelope (rtnCode, rtnMsg) and data carries the
                // update payload as a separate JSON string.
                try {
                    JSONObject jsonObjectResult = new JSONObject(result);

                    String rtnCode = jsonObjectResult.getString("rtnCode");
                    String rtnMsg = jsonObjectResult.getString("rtnMsg");
//					返回数据
                    if ("000000".equals(rtnCode)) {
                        // The server signals "no update available" with the text "null" in the
                        // payload.
                        if(data.equalsIgnoreCase("null")) {
                            DialogUtil.toast(activity, "当前版本已经是最新版本");
                            setUpdateState(activity,false);
                            return;
                        }
                        final UpdateResponse model = gson.fromJson(data, UpdateResponse.class);
//						升级描述信息
                        String upgrand_desc = model.upgrand_desc;
                        String version_id = model.version_id;
                        // Stored so that haveNewVersion can later compare against it without a
                        // network call.
                        SpUtils.putValueToSp(activity, "remote_version_id", version_id);
                        // Any textual difference counts as a new version, not only a higher one;
                        // e.g. installed "42" against remote "41" still prompts.
                        if (!currentVersion.equalsIgnoreCase(version_id)) {
//							有新版本,是否强制更新
                            if (model.isupload == 1) {//强制更新
                                confirmDialog = DialogUtil.confirm(activity, "版本提示", "检测到有新版本，只有升级后才可正常使用，现在就升级么？\n" + upgrand_desc, new View.OnClickListener() {//确定按钮
                                    @Override
                                    public void onClick(View v) {
                                        AppContext.haveNewVersion = true;
                                        confirmDialog.dismiss();
                                        // The save directory is created before downloading because
                                        // FileDownloader writes into it.
                                        final File savedir = new File(FileUtil.getSavedFileDir(activity));
//										判断目标文件所在的目录是否存在
                                        if (!savedir.exists() && !savedir.isDirectory()) {
//											如果目标文件所在的目录不存在，则创建该目录
                                            savedir.mkdirs();
                                        }

                                        File file = new File(FileUtil.getSavedFileDir(activity) + File.separatorChar + "smw.apk");


                                        // The flag is set before the download thread starts; that
                                        // thread clears it when downloading ends or fails.
                                        setUpdateState(activity,true);
                                        download(activity,ServerConfig.getUpdateUrl() + model.download_path, savedir);
                                    }
                                }, new View.OnClickListener() {//取消按钮
                                    @Override
                                    public void onClick(View v) {
                                        setUpdateState(activity,false);
                                        // Declining the mandatory update terminates the whole
                                        // process.
                                        System.exit(0);
                                    }
                                });
                                // Back press and outside taps are disabled so the user must pick
                                // one of the two buttons.
                                confirmDialog.setCancelable(false);
                                confirmDialog.setCanceledOnTouchOutside(false);
                            } else {
                                // Stores 1 under "remote_virsion"; the Handler overload of
                                // checkVersion reads this key.
                                SpUtils.putValueToSp(activity, "remote_virsion", 1);
                                AppContext.haveNewVersion = true;
                                updateConfirmDialog = DialogUtil.confirm(activity, "版本提示", upgrand_desc, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        updateConfirmDialog.dismiss();
                                        setUpdateState(activity,true);
                                        // The optional update is downloaded by UpdateService in
                                        // the background rather than with the in-app progress
                                        // dialog.
                                        update(ServerConfig.getUpdateUrl() + model.download_path, activity);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        updateConfirmDialog.dismiss();
                                        setUpdateState(activity,false);
                                    }
                                });
                                updateConfirmDialog.setCancelable(false);
                                updateConfirmDialog.setCanceledOnTouchOutside(false);
                            }
                        } else {
                            DialogUtil.toast(activity, "当前版本已经是最新版本");
                            setUpdateState(activity,false);
                        }
//						服务器返回错误信息
                    } else {
                        DialogUtil.toast(activity, "当前版本已经是最新版本");
                        setUpdateState(activity,false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setUpdateState(activity,false);
                }
            }
        },false,isErrorToast,0);
        // Posts to the mobile operation URL with operation code "CW0301", an empty JSON object,
        // and the version and city parameters serialised as JSON.
        postUpdateService.execute(ServerConfig.getMobileOperationUrl(),"CW0301","{}",gson.toJson(params));

    }

    //	检测版本
    public void checkVersion(final Context activity, boolean isErrorToast,final Handler mHandler) {

        // The caller still gets noVersion here so it can continue as if no check were needed while
        // a download is running.
        if(UPDATE_STRAGE==UPDATE_SINGLE_FILE&&isUpdating(activity)){
            DialogUtil.toast(activity, "正在下载新的版本");
            mHandler.sendEmptyMessage(noVersion);
            return;
        }

        getCurrentVersion(activity);

        Map<String, String> params = new HashMap<>();
        params.put("CLIENT_VERSION",currentVersion);

//		若没有分站点则city_code默认为9999
        String cityCode = AppConfig.CURRENT_CITY== AppConfig.CITYLIST.DEFAULT ? "9999":SpUtils.getStringToSp(activity,"selected_city_code");
        params.put("CLIENT_OS",cityCode);

        RemotePostService postUpdateService = new RemotePostService(activity, new RemotePostService.IPostTask() {
            @Override
            public void callBack(String result, final String data) {
                try {
                    JSONObject jsonObjectResult = new JSONObject(result);

                    String rtnCode = jsonObjectResult.getString("rtnCode");
                    String rtnMsg = jsonObjectResult.getString("rtnMsg");
//					返回数据
                    if ("000000".equals(rtnCode)) {
                        // Unlike the other overload, a missing, empty or "null" payload all mean
                        // no update.
                        if(data==null||data.isEmpty()||data.equals("null")) {

                            // The time of each completed check with no update to install is saved
                            // under last_update_datetime.
                            String lastUpdateDateTime = DateUtil.getCurrentDateStr();
                            SpUtils.putValueToSp(activity,"last_update_datetime",lastUpdateDateTime);

                            mHandler.sendEmptyMessage(noVersion);
                            setUpdateState(activity,false);
                            return;
                        }
                        final UpdateResponse model = gson.fromJson(data, UpdateResponse.class);
                        Log.i(TAG,model.toString());
//						升级描述信息
                        String upgrand_desc = model.upgrand_desc;
                        String version_id = model.version_id;
                        SpUtils.putValueToSp(activity, "remote_version_id", version_id);
                        if (!currentVersion.equalsIgnoreCase(version_id)) {
//							有新版本,是否强制更新
                            if (model.isupload == 1) {//强制更新
                                confirmDialog = DialogUtil.confirm(activity, "版本提示", "检测到有新版本，只有升级后才可正常使用，现在就升级么？\n" + upgrand_desc, new View.OnClickListener() {//确定按钮
                                    @Override
                                    public void onClick(View v) {
                                        // Logs the dialog instance; confirmDialog is an instance
                                        // field, so it refers to the most recently created
                                        // forced-update dialog.
                                        Log.i(TAG,"dialog = " + confirmDialog.toString());
                                        AppContext.haveNewVersion = true;
                                        confirmDialog.dismiss();
                                        final File savedir = new File(FileUtil.getSavedFileDir(activity));
//										判断目标文件所在的目录是否存在
                                        if (!savedir.exists() && !savedir.isDirectory()) {
//											如果目标文件所在的目录不存在，则创建该目录
                                            savedir.mkdirs();
                                        }


                                        setUpdateState(activity,true);
                                        download(activity,ServerConfig.getUpdateUrl() + model.download_path, savedir);
                                    }
                                }, new View.OnClickListener() {//取消按钮
                                    @Override
                                    public void onClick(View v) {
                                        setUpdateState(activity,false);
                                        System.exit(0);
                                    }
                                });
                                Log.i(TAG,"dialog = " + confirmDialog.toString());
                                confirmDialog.setCancelable(false);
                                confirmDialog.setCanceledOnTouchOutside(false);
                            } else {
                                // Reads the marker written by the single-argument checkVersion;
                                // the value is not used further in this method.
                                int remoteVersion = SpUtils.getIntToSp(activity, "remote_virsion");
                                String lastUpdateDateTime = DateUtil.getCurrentDateStr();
                                SpUtils.putValueToSp(activity,"last_update_datetime",lastUpdateDateTime);
                                // The optional-update dialog is built only while
                                // AppContext.haveNewVersion is still false; the next statement
                                // sets it true, so within one process it is built once.
                                if (!AppContext.haveNewVersion) {
                                    updateConfirmDialog = DialogUtil.confirm(activity, "版本提示", upgrand_desc, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // requreUpdate is sent before the service starts, so
                                            // the caller learns the user accepted the update.
                                            mHandler.sendEmptyMessage(requreUpdate);
                                            updateConfirmDialog.dismiss();
                                            setUpdateState(activity,true);
                                            update(ServerConfig.getUpdateUrl() + model.download_path, activity);
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            updateConfirmDialog.dismiss();
                                            // Dismissing the optional update is reported as
                                            // noVersion, letting the caller proceed normally.
                                            mHandler.sendEmptyMessage(noVersion);
                                            setUpdateState(activity,false);
                                        }
                                    });
                                }
                                AppContext.haveNewVersion = true;
                                updateConfirmDialog.setCancelable(false);
                                updateConfirmDialog.setCanceledOnTouchOutside(false);
                            }
                        } else {

                            String lastUpdateDateTime = DateUtil.getCurrentDateStr();
                            SpUtils.putValueToSp(activity,"last_update_datetime",lastUpdateDateTime);

                            mHandler.sendEmptyMessage(noVersion);
                            setUpdateState(activity,false);
                        }
//						服务器返回错误信息
                    } else {
                        // Non-success server codes and any exception below are both reported as
                        // networkError, unlike the toast-only overload.
                        mHandler.sendEmptyMessage(networkError);
                        setUpdateState(activity,false);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(networkError);
                    e.printStackTrace();
                    setUpdateState(activity,false);
                }
            }
        },false,isErrorToast,0);
        postUpdateService.execute(ServerConfig.getMobileOperationUrl(),"CW0301","{}",gson.toJson(params));

    }

    private ProgressBar pbDownload;
    private TextView tvProcess;
    private Dialog pgDialog;
    private FileDownloader loader;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object; each
     * message carries the Context in msg.obj.
     */
    private Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what == -1 is sent by the download thread when FileDownloader throws.
                case -1:
                    pgDialog.dismiss();
                    setUpdateState((Context) msg.obj,false);
                    DialogUtil.toast((Context) msg.obj, "更新失败");
                    break;
                // what == 1 carries the downloaded byte count under "size".
                case 1:
                    int size = msg.getData().getInt("size");
                    pbDownload.setProgress(size);
                    // Percentage is size over the bar's maximum; e.g. 512 of 2048 bytes shows
                    // "已下载25%".
                    tvProcess.setText("已下载"+(int)((double)size/(double)pbDownload.getMax()*100)+"%");
                    // Installation starts only when the bar reaches its maximum, i.e. when the
                    // reported size equals the file size from getFileSize.
                    if (pbDownload.getProgress() == pbDownload.getMax()) {
                        pgDialog.dismiss();
                        setUpdateState((Context) msg.obj,false);
                        // 安装应用程序
                        setupApp((Context) msg.obj,new File(FileUtil.getSavedFileDir((Context) msg.obj),"smw.apk"));
                    }
                    break;
            }
        }
    };

    /**
     * Builds the progress dialog from style, layout and view ids that ResUtil looks up by name;
     * the fields set here are the ones the Handler updates.
     */
    private void initDownloadProgress(final Context activity){
        pgDialog = new Dialog(activity, ResUtil.getResofR(activity).getStyle("dialog"));
        pgDialog.setCanceledOnTouchOutside(false);
        pgDialog.setContentView(ResUtil.getResofR(activity).getLayout("force_update"));
        pbDownload = (ProgressBar) pgDialog.findViewById(ResUtil.getResofR(activity).getId("pbDownload"));
        pbDownload.setProgress(0);
        tvProcess = (TextView) pgDialog.findViewById(ResUtil.getResofR(activity).getId("tvProcess"));
        Button btnCancel = (Button) pgDialog.findViewById(ResUtil.getResofR(activity).getId("btnCancel"));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpdateState(activity,false);
                // Cancelling the download clears the flag and terminates the process, since this
                // dialog belongs to the mandatory path.
                System.exit(0);
            }
        });
    }
    /**
     * @param path
     *            下载路径
     * @param saveDir
     *            存储目录
     */
    public void download(final Context activity, final String path, final File saveDir) {
        // The dialog is built and shown on the calling thread before the worker thread starts, so
        // the fields the Handler uses exist before any progress message arrives.
        initDownloadProgress(activity);

        pgDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 实例化一个文件下载器
                    loader = new FileDownloader(activity, path, saveDir, 1);
                    //获取进度条最大值
                    int maxSize = loader.getFileSize();
                    // The bar's maximum becomes the file size, which the Handler uses for both the
                    // percentage and the completion test.
                    pbDownload.setMax(maxSize);
                    //开始下载
                    loader.download(new DownloadProgressListener() {
                        @Override
                        public void onDownloadSize(int size) {// 可以实时得到文件下载的长度
                            // Each callback posts a fresh Message because a Message must not be
                            // sent twice.
                            Message msg = new Message();
                            msg.obj = activity;
                            msg.what = 1;
                            msg.getData().putInt("size", size);
                            // Sizes above the file size are dropped, so the percentage never
                            // exceeds 100.
                            if(size<=pbDownload.getMax()) {
                                handler.sendMessage(msg);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Errors from size lookup or the download itself land here and are reported to
                    // the Handler as what == -1.
                    Log.e(TAG,e.getMessage(),e);
                    Message msg = new Message();
                    msg.obj = activity;
                    msg.what = -1;
                    handler.sendMessage(msg);
                }
                // Runs after the download returns or fails, clearing the flag and, through
                // setUpdateState, the loader's threads.
                setUpdateState(activity,false);
            }
        }).start();
    }

    /**
     * 启动后台服务下载安装包
     */
    private static void update(String updateUrl,Context context) {
        // Starts UpdateService with the download type, URL, notification icon and file name as
        // extras.
        Intent intent = new Intent(context,UpdateService.class);
        intent.putExtra("download_type", UpdateService.TYPE_UPDATE);
        intent.putExtra(UpdateService.DOWNLOAD_URL, updateUrl);
        intent.putExtra("download_icon", ResUtil.getResofR(context).getDrawable(AppConfig.localAppIcon));
        // Same file name that setupApp later installs from the save directory.
        intent.putExtra(UpdateService.DOWNLOAD_FILE_NAME, "smw.apk");
        context.startService(intent);
    }
    /**
     * 安装apk
     */
    private static void setupApp (Context context,File apkFile) {
        // The APK file's mode is changed before installation so the package installer can read it.
        MNUtils.changeApkFileMode(apkFile);
        Intent update_intent = new Intent(Intent.ACTION_VIEW);
        update_intent.setAction(Intent.ACTION_VIEW);
        update_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        update_intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri fileUrl;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            update_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUrl = MNUpdateApkFileProvider.getUriForFile(context,context.getPackageName() + ".updateFileProvider", apkFile);
        } else {
            fileUrl = Uri.fromFile(apkFile);
        }
        // This MIME type makes the intent resolve to the system package installer.
        update_intent.setDataAndType(fileUrl, "application/vnd.android.package-archive");
        context.startActivity(update_intent);
    }
}
