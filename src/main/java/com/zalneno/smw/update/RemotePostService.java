/*
 * Runs one HTTP POST off the UI thread and hands the caller the response as head and body JSON
 * strings through IPostTask.callBack. Failures come back from doInBackground as MyHttpException
 * values. onPostExecute turns these into a synthetic head with rtnMsg and rtnCode plus a "{}"
 * body, so success and failure reach the callback in one shape. An optional progress dialog is
 * shown in onPreExecute and closed before the callback or any early return.
 */
package com.zalneno.smw.update;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.utils.DialogUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemotePostService extends AsyncTask<Object, Object, Object> {
    private static final String TAG = "RemotePostService";

    private Dialog pd;
    private IPostTask task;

    private Context mContext;
    private boolean isShowPd = true;
    private Gson gson;
    private boolean isShowToast = true;
    /**
     * When false, non-success codes are not intercepted and reach callBack as a success would;
     * isShowToast only matters while this is true.
     */
    private boolean isShowRtnMsg = true;
    private int routeId = 0;

    /**
     * The first three constructors always build a ProgressDialog, even if isShowPd ends up false;
     * pd is still unset at this point, so the null test always passes.
     */
    public RemotePostService(Context context, boolean isShowProgress, IPostTask task) {
        this.isShowPd = isShowProgress;
        this.task = task;
        this.mContext = context;
        gson = new Gson();
        if(pd == null) {
            pd = new ProgressDialog(mContext);
        }
        pd.setCanceledOnTouchOutside(false);
    }

    public RemotePostService(Context context, IPostTask task) {
        this.task = task;
        this.mContext = context;
        gson = new Gson();
        if(pd == null) {
            pd = new ProgressDialog(mContext);
        }
        pd.setCanceledOnTouchOutside(false);
    }

    public RemotePostService(Context context, IPostTask task, boolean isShowToast) {
        this.task = task;
        this.mContext = context;
        this.isShowToast = isShowToast;
        gson = new Gson();
        if(pd == null) {
            pd = new ProgressDialog(mContext);
        }
        pd.setCanceledOnTouchOutside(false);
    }
    public RemotePostService(Context context, IPostTask task, boolean isShowRtnMsg, boolean isShowProgress, int routeId) {
        this.isShowPd = isShowProgress;
        this.task = task;
        this.mContext = context;
        this.isShowRtnMsg = isShowRtnMsg;
        this.routeId = routeId;
        gson = new Gson();
        if(isShowPd) {
            if(pd == null) {
                pd = DialogUtil.showProgress(mContext, "正在检查更新");
            }
            pd.setCanceledOnTouchOutside(false);
        }

    }

    @Override
    protected void onPreExecute() {
        // Nothing is shown when pd is null, which happens only with the five-argument constructor
        // and isShowProgress false.
        if (isShowPd && pd != null) {
            pd.dismiss();
            pd.show();
        }
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The exception is returned rather than thrown because onPostExecute sorts the Object
        // result with instanceof; being offline therefore reports code 10006.
        if(!((AppContext) mContext.getApplicationContext()).getNetworkAvailable()) {
            return new MyHttpException(MyHttpException.IO_EXCEPTION);
        }
        if (params == null || params.length < 1 || params[0] == null) {
            return null;
        }
        String ret = "error";
        try {
            // params[0] to params[3] go to doPost in order as strings; any failure other than a
            // MyHttpException, including one raised while reading params, becomes IO_EXCEPTION.
            ret = HttpUtils.doPost(params[0].toString(), params[1].toString(), params[2].toString(), params[3].toString());
        }catch(MyHttpException e){
            return e;
        }catch (Exception e) {
            return new MyHttpException(MyHttpException.IO_EXCEPTION);
        }
        return ret;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result == null) {
            return;
        }
        String headStr = "";
        String bodyStr = "";
        // Exception results never toast. For example, being offline yields a head holding rtnCode
        // "10006" and its message, with body "{}", and the callback still runs.
        if (result instanceof MyHttpException) {
            MyHttpException mhe = ((MyHttpException) result);
            Map<String, String> hd = new HashMap<String, String>();
            hd.put("rtnMsg", mhe.getMsg());
            hd.put("rtnCode", mhe.getCode());
            headStr = gson.toJson(hd);
            bodyStr = "{}";
        } else {
            JSONObject resultObj = null;
            try {
                String resultStr = result.toString();
                resultObj = new JSONObject(resultStr);
                headStr = resultObj.getString("head");
                bodyStr = resultObj.getString("body");
                JSONObject headObj = new JSONObject(headStr);
                String msg = headObj.getString("rtnMsg");
                String rspCode = new JSONObject(headStr).getString("rtnCode");
                // Only "000000" counts as success. For example, rtnCode "100001" with isShowRtnMsg
                // true toasts rtnMsg (when isShowToast is set) and returns without calling back.
                if (!"000000".equals(rspCode) && isShowRtnMsg) {
                    if(isShowToast){
                        DialogUtil.toast(mContext, msg);
                    }
                    closeProgress();
                    return;
                }
            } catch (JSONException e) {
                // Malformed JSON, or a missing head, body, rtnMsg or rtnCode, re-enters
                // onPostExecute with IO_EXCEPTION, so the caller still receives an error head.
                closeProgress();
                e.printStackTrace();
                onPostExecute(new MyHttpException(MyHttpException.IO_EXCEPTION));
                return;
            }
        }
        closeProgress();
        task.callBack(headStr, bodyStr);
    }

    private void closeProgress(){
        // The isShowing guard makes the double close on the JSON error path harmless.
        if(pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    public interface IPostTask {
        /**
         * Called when a task is finished.
         *
         * @param headData response head
         * @param data response body
         */
        void callBack(String headData, String data);
    }

}
