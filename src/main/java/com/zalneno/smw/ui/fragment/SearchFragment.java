/*
 * Runs a search screen that shows exactly one of three panels: recommended keywords with search
 * history, search results, or a no-result notice. findView restores the history from preferences
 * and shows the per-city cached recommendations, fetching new ones when the cache is missing or
 * older than twelve hours, and may start a search from an intent extra. Typing, voice input and
 * taps on a keyword or history entry all go through startSearch, whose network callback stores the
 * result lists and posts FILL_RESULT to mHandler, which draws them. findView and setListener rely
 * on root and both adapters having been created in onCreateView. handleClickedListener uses a
 * service's access level to decide between opening its page, asking for login, and offering
 * real-name verification.
 */
package com.zalneno.smw.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.KeyWordListResponse;
import com.zalneno.smw.model.SearchResultListResponse;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.RecommandLabelAdapter;
import com.zalneno.smw.ui.adapter.SearchHistoryAdapter;
import com.zalneno.smw.ui.widget.SearchListItemView;
import com.zalneno.smw.utils.AppUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.JsonParser;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every button by comparing the clicked view with each field, and one
 * onItemClick serves both the keyword grid and the history list by comparing the parent.
 */
public class SearchFragment extends BaseFragment implements OnClickListener,
        OnItemClickListener {

    // 冒泡语音搜索控件
    private ImageView search_fragment_yuyin_image;
    /**
     * Layout inflated in onCreateView; every view lookup in findView and onResume goes through it,
     * so it must be set before either runs.
     */
    View root;

    ImageView iv_search;
    ImageView iv_left_button;
    EditText et_search_input;
    ListView listview_group4;
    View history_panel;
    GridView listview_group1;
    ImageView search_refresh_btn;
    ImageView clear_history_bt;
    View ll_content_panel;
    /**
     * Read by findView only when the city config is GUIYANG: the default value focuses the input
     * box and toggles the soft keyboard, and null opens voice search instead; onStop sets it to
     * null.
     */
    private String index = "输入框";
    private boolean isRequestDone = true;
    View search_no_result;

    /**
     * Panel slots filled in findView: 0 is the recommendation and history panel, 1 the result
     * content panel, 2 the no-result panel; showGroup makes exactly one visible.
     */
    View[] groups = new View[3];

    protected LinearLayout refresh_content;

    SearchHistoryAdapter historyAdapter;
    RecommandLabelAdapter recommandAdapter;

    Gson gson = new Gson();

    Dialog sDialog = null;
    Dialog historydialog;
    /**
     * Most recent query first; findView hands this same reference to historyAdapter, and each
     * change is followed by notifyDataSetChanged.
     */
    List<String> historyList = new ArrayList<String>();
    /**
     * Lists from the last accepted search reply; null or empty means that section has nothing to
     * show.
     */
    List<ServiceInfo> servicelist = null;
    List<ServiceInfo> ugclist = null;
    /**
     * Index of the panel last shown by showGroup; the getRecommend callbacks read it so they
     * switch only away from the panel they expect.
     */
    int current_group;
    private static final int FILL_RECOMMAND = 1;
    private static final int SHOW_GROUP = 2;
    private static final int FILL_RESULT = 3;
    private static final int REQUEST_DONE = 4;
    /**
     * 1000 * 60 * 60 * 12 = 43,200,000 ms, which fits in an int.
     */
    private static final int UPDATE_DELAY = 1000 * 60 * 60 * 12; /* 12 hours */

    /**
     * Joined after the selected city code to form the cache key, so each city keeps its own
     * recommendations; the save time lives under the same key with "time_" in front.
     */
    private static final String RECOMMAND_CACHE = "_recommand_service_cache";

    private DisplayMetrics metrics;

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that builds the
     * fragment; network callbacks post here so views are only touched on that thread.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch(msg.what) {
            case FILL_RECOMMAND:
                fromRecommand((String) msg.obj);
                break;
            case SHOW_GROUP:
                showGroup((Integer) (msg.obj));
                break;
            case FILL_RESULT:
                fillResultData();
                break;
            }

        };
    };

    public SearchFragment() {
    }

    /**
     * The string becomes index; passing null makes findView open voice search when the city config
     * is GUIYANG.
     */
    public SearchFragment(String str) {
        this.index = str;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout id is looked up by name through ResUtil rather than a generated R constant.
        root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("search_fragment"), container, false);
        metrics = new DisplayMetrics();
        ((WindowManager) root.getContext().getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay().getMetrics(metrics);
        refresh_content = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("ll_content"));
        recommandAdapter = new RecommandLabelAdapter(mContext);
        historyAdapter = new SearchHistoryAdapter(mContext, false);
        return root;
    }

    /**
     * Parses a recommendation reply and hands its keyword list to recommandAdapter.
     */
    private void fromRecommand(String result) {
        KeyWordListResponse respRecommand = null;
        // The reply is a bare array, so it is wrapped as the body field for Gson to map into
        // KeyWordListResponse; for example "[{...}]" becomes {"body":[{...}]}.
        result = "{\"body\":" + result + "}";
        Log.e("Picker", result);
        respRecommand = gson.fromJson(result, KeyWordListResponse.class);
        List<KeyWordListResponse.KeyWordInfo> keyword_list = respRecommand.getBody();
        if (keyword_list != null) {
            // remove(null) takes out one null per call and returns true while it found one, so the
            // loop ends only when no null entries remain.
            while (keyword_list.remove(null))
                ;
        }
        recommandAdapter.setServiceList(keyword_list);
        recommandAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the result panel from servicelist and ugclist, falling back to the no-result panel
     * when both are null or empty.
     */
    private void fillResultData() {
        if (refresh_content != null)
            refresh_content.removeAllViews();
        if ((servicelist == null || servicelist.size() <= 0) &&
                (ugclist == null || ugclist.size() <= 0)) {
            showGroup(2);
        } else {
            if (servicelist != null && servicelist.size() > 0) {
                // Kind 1 is used for the service list and kind 2 for the ugc list, each with the
                // current query.
                SearchListItemView service = new SearchListItemView(getActivity(), "", 1, this.searchtext);
                service.fillData(servicelist);
                refresh_content.addView(service.getView());
            }
            if (ugclist != null && ugclist.size() > 0) {
                SearchListItemView ugc = new SearchListItemView(getActivity(), "", 2, this.searchtext);
                ugc.fillData(ugclist);
                refresh_content.addView(ugc.getView());
            }
            showGroup(1);
        }
        // Clearing the voice flag lets later typing start searches through the text watcher again.
        isVoiceSearch = false;
        // A successful search may have put a new entry at the head of historyList, so the list and
        // its panel visibility are refreshed here.
        historyAdapter.notifyDataSetChanged();
        if (historyList != null && historyList.size() > 0) {
            history_panel.setVisibility(View.VISIBLE);
        } else {
            history_panel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void findView() {
        ResUtil resUtil = ResUtil.getResofR(mContext);
        search_fragment_yuyin_image = (ImageView) root.findViewById(resUtil.getId("search_fragment_yuyin_image"));
        iv_left_button = (ImageView) root.findViewById(resUtil.getId("iv_left_button"));
        iv_search = (ImageView) root.findViewById(resUtil.getId("iv_search"));
        et_search_input = (EditText) root.findViewById(resUtil.getId("et_search_input"));
        listview_group1 = (GridView) root.findViewById(resUtil.getId("listview_group1"));
        listview_group4 = (ListView) root.findViewById(resUtil.getId("listview_group4"));
        search_no_result = root.findViewById(resUtil.getId("listview_group3"));
        history_panel = root.findViewById(resUtil.getId("history_panel"));
        search_refresh_btn = (ImageView) root.findViewById(resUtil.getId("search_refresh_btn"));
        ll_content_panel = root.findViewById(resUtil.getId("ll_content_panel"));
        clear_history_bt = (ImageView) root.findViewById(resUtil.getId("clear_history_bt"));

        // Index order has to match the numbers passed to showGroup elsewhere: 0 recommendations, 1
        // results, 2 no result.
        groups[0] = root.findViewById(resUtil.getId("ll_group1"));
        groups[1] = ll_content_panel;
        groups[2] = search_no_result;

        // showGroup calls setVisibility on every slot, so a missing view id is logged here to make
        // the later failure easier to trace.
        for (int i = 0; i < 3; i++)
            if (groups[i] == null)
                Log.d("Picker", "groups[" + i + "] is null");

        listview_group1.setAdapter(recommandAdapter);
        listview_group4.setAdapter(historyAdapter);

        // The clear-history action writes an empty string, so an empty value leaves the initial
        // empty list in place.
        String json = SpUtils.getStringToSp(mContext, "history_json");
        if (json != null && !json.isEmpty())
            historyList = gson.fromJson(json,
                    new TypeToken<List<String>>() {}.getType());
        historyAdapter.setServiceList(historyList);
        historyAdapter.notifyDataSetChanged();
        if (historyList != null && historyList.size() > 0) {
            history_panel.setVisibility(View.VISIBLE);
        } else {
            history_panel.setVisibility(View.GONE);
        }

        listview_group1.setCacheColorHint(0);
        listview_group4.setCacheColorHint(0);
        // A non-empty searchtext means a query made before the view was rebuilt; posting
        // FILL_RESULT draws it after findView has finished wiring the views.
        if (searchtext == null || searchtext.isEmpty()) {
            showGroup(0);
        } else {
            mHandler.obtainMessage(FILL_RESULT).sendToTarget();
        }

        String city_code = SpUtils.getStringToSp(mContext, "selected_city_code");
        String key = city_code + RECOMMAND_CACHE;
        String timekey = "time_" + key;
        String cachedJson = SpUtils.getStringToSp(mContext, key);
        String lastUpdateTime = SpUtils.getStringToSp(mContext, timekey);
        boolean isneedGet = true;

        // With a cached reply the recommendations show at once; a missing save time counts as 0,
        // so the difference is the full current time and a fetch still happens. A cache saved one
        // hour ago (3,600,000 ms) is under the limit and skips the fetch.
        if (cachedJson.length() > 0) {
            showGroup(0);
            fromRecommand(cachedJson);
            if (lastUpdateTime.length() <= 0) {
                lastUpdateTime = "0";
            }
            long lastTime = Long.parseLong(lastUpdateTime);
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTime > UPDATE_DELAY) {
            } else {
                isneedGet = false;
            }
        }
        if (isneedGet) {
            getRecommend();
        }

        // A query passed in the host intent fills the box and is searched at once.
        if (getActivity() != null) {
            Intent intent= getActivity().getIntent();
            String hintSearch = intent.getStringExtra("SEARCH_CONTENT");
            if (hintSearch != null && !hintSearch.isEmpty()) {
                // The text watcher is attached only at the end of findView, so this setText does
                // not start a second search.
                et_search_input.setText(hintSearch);
                startSearch(hintSearch.trim());
            }
        }

        //开启语音搜索
        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.GUIYANG) {
            if (index == null) voiceSearch();
            else {
                if (index.equals("输入框")) {
                    et_search_input.setFocusable(true);//设置输入框可聚焦
                    et_search_input.setFocusableInTouchMode(true);//设置触摸聚焦
                    et_search_input.requestFocus();//请求焦点
                    InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }

        // Attached last so the setText calls made during setup do not trigger searches.
        setEt_search_inputChangerLisenner(et_search_input);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing index means a later findView on the GUIYANG config opens voice search instead
        // of focusing the box.
        index=null;
    }

    @SuppressLint("NewApi")
    private void setEt_search_inputChangerLisenner(EditText editText){
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Voice results are written into the box piece by piece; while the flag is set
                // those writes start no search, and onResult searches once at the end.
                if (!isVoiceSearch) {
                    isVoiceSearch = false;
                    String et_search_str = s.toString().trim();
                    if (et_search_str != null && !et_search_str.equals("")) {
                        startSearch(et_search_str);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Asks for up to 9 keywords for the selected city; both callbacks only post to mHandler.
     */
    public void getRecommend() {
        String city_code = SpUtils.getStringToSp(
                mContext, "selected_city_code");
        ServiceProxy proxy = ServiceProxy.getInstance(mContext);
        String recommand_limit = "9";

        proxy.getRecommond(city_code, recommand_limit,
                new ServiceProxy.ServiceCallback() {

                    @Override
                    public void onSuccess(String return_str) {
                        // An empty reply changes nothing; otherwise the raw text is parsed on the
                        // handler thread, and the no-result panel is swapped back to
                        // recommendations.
                        if (return_str.length() > 0) {
                            mHandler.obtainMessage(FILL_RECOMMAND, return_str).sendToTarget();
                            if (current_group == 2) {
                                Log.d("Picker", "show group 0.");
                                mHandler.obtainMessage(SHOW_GROUP, 0).sendToTarget();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int errCode) {
                        Log.d("Picker", "show group 2: " + errCode);
                        // A failure moves to the no-result panel only while recommendations are
                        // showing, so a result list on screen is not hidden.
                        if (current_group == 0)
                            mHandler.obtainMessage(SHOW_GROUP, 2).sendToTarget();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == search_fragment_yuyin_image) {
            // 调用语音搜索
            voiceSearch();
        } else if (v == iv_left_button) {
            // The back button first clears any typed query and returns to recommendations; only an
            // empty box leaves the screen.
            UIUtil.hideSoftInput(mContext, et_search_input);
            if (et_search_input.getText().length() > 0) {
                et_search_input.setText("");
                showGroup(0);
            } else {
                popBack();
            }
        } else if (v == iv_search) {
            UIUtil.hideSoftInput(mContext, et_search_input);
            String str = et_search_input.getText().toString().trim();
            if (str.trim().length() == 0) {
                return;
            }

            startSearch(str.trim());
        } else if (v == search_refresh_btn) {
            getRecommend();
        } else if (v == clear_history_bt) {
            String message = "确认删除全部历史记录?";
            String left = "取消";
            String right = "确定";
            // The confirm action wipes the stored history and empties the shared list in place,
            // then hides the panel, since the list is now empty.
            historydialog = DialogUtil.confirm(mContext,
                    "", message, left, right,
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SpUtils.putValueToSp(mContext, "history_json", "");
                            historyList.clear();
                            historyAdapter.notifyDataSetChanged();
                            if (historyList != null && historyList.size() > 0) {
                                history_panel.setVisibility(View.VISIBLE);
                            } else {
                                history_panel.setVisibility(View.GONE);
                            }
                            if (historydialog != null) {
                                historydialog.dismiss();
                            }

                        }
                    });
        }
    }

    /**
     * Fresh for each voice session in voiceSearch; printResult appends each parsed piece and
     * writes the whole buffer into the box.
     */
    private StringBuffer resultBuffer = null;
    private RecognizerDialog mIatDialog;
    private SpeechRecognizer mIat;
    /**
     * Passed as engine_type in setParam.
     */
    private String mEngineType = "cloud"; // 引擎名称
    /**
     * This flag is static, so it is shared by every instance and outlives the fragment.
     * voiceSearch sets it; showing the results and cancelling the dialog clear it.
     */
    public static boolean isVoiceSearch = false;// 语音搜索
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            // Every result is appended to the box. On the last result, the box text built so
            // far is searched once.
            printResult(result);
            if (isLast) {
                String inputText = et_search_input.getText().toString().trim();
                if (inputText.trim().length() == 0) {
                    isVoiceSearch = false;
                    return;
                }
                startSearch(inputText.trim());
            }
        }

        @Override
        public void onError(SpeechError error) {}

    };

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {}
    };

    /**
     * Parses one recognizer result to text with JsonParser, appends it to resultBuffer and shows
     * the total so far in the box.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        resultBuffer.append(text);
        et_search_input.setText(resultBuffer.toString());
    }

    /**
     * The recognizer is created once and reused until onDestroy; a new dialog is built for each
     * session.
     */
    private void voiceSearch() {
        // The flag has to be set before setParam, because setParam clears the box and that change
        // would otherwise start a search through the text watcher.
        isVoiceSearch = true;
        resultBuffer = new StringBuffer();
        if (mIat == null) mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        // 设置参数
        setParam();
        // 显示听写对话框
        mIatDialog = new RecognizerDialog(mContext, mInitListener);
        mIatDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog clears the flag so typing searches again.
                isVoiceSearch = false;
            }
        });
        mIatDialog.setListener(mRecognizerDialogListener);
        mIatDialog.show();
    }

    /**
     * Sets recognizer options for one session; mIat must already exist, which voiceSearch ensures.
     */
    public void setParam() {

        // Clears the box so the session's text starts empty.
        et_search_input.setText(null);

        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // 设置语言
        mIat.setParameter("language", "zh_cn");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "1000");

        // 设置标点符号
        mIat.setParameter("asr_ptt", "0");

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter("audio_format", "wav");
        // The recording goes to an msc folder under the external storage root, which needs
        // external storage write access.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * Latest query; it is passed to each result view and compared in the startSearch callbacks to
     * drop replies to older queries.
     */
    String searchtext;

    /**
     * searchtext is stored before the request, so a rebuilt view redraws this query. Only page "1"
     * is requested. A failed request clears the results and shows the no-result panel.
     */
    private void startSearch(String search) {
        String city_code = SpUtils.getStringToSp(
                mContext, "selected_city_code");
        searchtext = search;
        // The access ticket is read from preferences and sent with the query.
        String token = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
        ServiceProxy proxy = ServiceProxy.getInstance(mContext);
        proxy.newSearchService(token, search, city_code, "1",new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(String return_str) {
                // A reply to an older query, overtaken by a later keystroke, is dropped.
                if (!search.equals(searchtext)) {
                    return;
                }
                // An empty reply is ignored, leaving the current panel as it is.
                if (return_str.length() > 0) {
                    SearchResultListResponse resp = gson.fromJson(return_str, SearchResultListResponse.class);
                    servicelist = resp.serviceList;
                    ugclist = resp.ugcList;
                    // The query is saved to history only when it found something; a query already
                    // in the list is neither added again nor moved. History [a, b] with a hit for
                    // "c" becomes [c, a, b]; a hit for "b" leaves it unchanged. The whole list is
                    // saved as JSON each time.
                    if (!((servicelist == null || servicelist.size() <= 0) &&
                            (ugclist == null || ugclist.size() <= 0)) && historyList != null) {
                        if (!historyList.contains(search)) {
                            historyList.add(0, search); // add on the head
                        }
                        SpUtils.putValueToSp(mContext, "history_json",
                                gson.toJson(historyList, new TypeToken<List<String>>() {}.getType()));
                    }
                    mHandler.obtainMessage(FILL_RESULT).sendToTarget();
                }
            }

            @Override
            public void onFailed(int errCode) {
                if (!search.equals(searchtext)) {
                    return;
                }
                servicelist = null;
                ugclist = null;
                mHandler.obtainMessage(FILL_RESULT).sendToTarget();
            }
        });
    }

    /**
     * The title view gets no click handler; the page-start stats call pairs with the page-end call
     * in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        ResUtil resUtil = ResUtil.getResofR(mContext);

        View title = root.findViewById(resUtil.getId("tv_title"));
        title.setOnClickListener(null);
        StatService.onPageStart(getActivity(), "APP_搜索页");

    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "APP_搜索页");
    }

    /**
     * The recognizer is released and set to null so a later voiceSearch creates a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mIat != null) {
            mIat.destroy();
            mIat = null;
        }
    }

    /**
     * Every slot must be non-null. For example, showGroup(2) hides slots 0 and 1, shows the
     * no-result panel and records 2 in current_group.
     */
    public void showGroup(int index) {
        for (int i = 0; i < groups.length; i++)
            groups[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        current_group = index;
    }

    /**
     * Needs findView to have run first, since it uses the views that findView looks up.
     */
    @Override
    protected void setListener() {

        iv_left_button.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        search_refresh_btn.setOnClickListener(this);
        clear_history_bt.setOnClickListener(this);
        search_fragment_yuyin_image.setOnClickListener(this);
        listview_group1.setOnItemClickListener(this);
        listview_group4.setOnItemClickListener(this);

    }

    /**
     * Returns true when the key was used here: a non-empty box is cleared back to recommendations,
     * or a LoginActivity host is finished; false leaves the key to the caller.
     */
    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        UIUtil.hideSoftInput(mContext, et_search_input);
        if (et_search_input.getText().length() > 0) {
            et_search_input.setText("");
            showGroup(0);
            return true;
        }
        if (getActivity() instanceof LoginActivity) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    /**
     * position indexes the adapter's own list, so a keyword or history tap both shows the text in
     * the box and searches for it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (parent == listview_group1) {
            String title = recommandAdapter.getServiceList().get(position).word;
            et_search_input.setText(title);
            startSearch(recommandAdapter
                    .getServiceList().get(position).word);
        } else if (parent == listview_group4) {
            String title = historyAdapter.getServiceList().get(position);
            et_search_input.setText(title);
            startSearch(historyAdapter.getServiceList().get(position));
        }
    }

    /**
     * accessAuthority must parse as an int: 1 opens the service directly, 2 needs a logged-in
     * account, 3 and 4 also need one of the listed level codes, and any other value does nothing.
     */
    void handleClickedListener(ServiceInfo info){
        UserModel model = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
        switch (Integer.parseInt(info.accessAuthority)) {
        case 1:// 免费开放
            toPluginActivity(info, model);
            return;
        case 2:// 登录开放
            if (model == null) {
                toLoginActivity();
            } else {
                toPluginActivity(info, model);
            }
            return;
        case 3:// 登录 + 实名制
        case 4:
            if (model == null) { // 未登录
                toLoginActivity();
            } else {
                if (model.getmLevel().equalsIgnoreCase("0201")
                        || model.getmLevel().equalsIgnoreCase("02")
                        || model.getmLevel().equalsIgnoreCase("0203")
                        || model.getmLevel().equalsIgnoreCase("0204")
                        || model.getmLevel().equalsIgnoreCase("0205")
                        || model.getmLevel().equalsIgnoreCase("03")) {
                    toPluginActivity(info, model);
                } else {
                    String message = "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？";
                    String left = "放弃";
                    String right = "立即去";
                    // A one-element array holds the dialog because the listeners are built before
                    // confirm returns it, and an anonymous class can only capture a final local.
                    final Dialog[] shown = new Dialog[1];
                    sDialog = shown[0] = DialogUtil.confirm(mContext, "",
                            message, left, right, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toRealNameFragment();
                                    shown[0].dismiss();
                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shown[0].dismiss();
                                }
                            });
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Swaps the verification screen into fragment_container and adds it to the back stack; the
     * city config picks which one. commitAllowingStateLoss lets the commit go through even after
     * the host has saved its state. mContext must be a FragmentActivity.
     */
    private void toRealNameFragment() {
        if (AppConfig.CURRENT_CITY.ordinal() == AppConfig.CITYLIST.GUIYANG.ordinal()) {
            FragmentTransaction ft = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
            ft.addToBackStack("GuiYangRealNameFragment");
            ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), new GuiYangRealNameFragment());
            ft.commitAllowingStateLoss();
        } else {
            FragmentTransaction ft = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
            ft.addToBackStack("RealNameFragment");
            ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), new RealNameFragment());
            ft.commitAllowingStateLoss();
        }
    }

    private void toLoginActivity() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Three service names are handled first: one opens an external app by package or its market
     * page, one gets extra query parameters, and one opens LoadActivity; any other service opens
     * PluginActivity with its url.
     */
    private void toPluginActivity(ServiceInfo serviceinfomodel, UserModel model) {
        String url = serviceinfomodel.serviceUrl;
        if ("北京交警".equals(serviceinfomodel.serviceName)) {
            String appName = "com.zcbl.bjjj_driving";
            String marketUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.bjjj_driving";
            AppUtil.openApp(getActivity(), appName, marketUrl);
            return;
        } else if ("药品快送".equals(serviceinfomodel.serviceName)) {
            // For example, url "u" with phone "123" becomes "u?from=12&phone=123"; without an
            // account or phone it stays "u?from=12".
            url = url + "?from=12";
            if (model != null) {
                String tel = model.getmMobileNum();
                if (!TextUtils.isEmpty(tel)) {
                    url += "&phone=" + tel;
                }
            }
        } else if ("充值".equals(serviceinfomodel.serviceName)) {
            Intent intent = new Intent(getActivity(), LoadActivity.class);
            getActivity().startActivity(intent);
            return;
        }

        Log.i("Adapter", "Enter the toPluginActivity method!");
        String userId = null;
        if (model != null) {
            userId = model.getmUserid();
        }

        Intent intent = new Intent(mContext, PluginActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", serviceinfomodel.serviceName);
        intent.putExtra("is_micro_topic", false);
        intent.putExtra("display_top_bar", true);
        intent.putExtra("serviceid", serviceinfomodel.serviceId);
        intent.putExtra("service_tel", serviceinfomodel.serviceTel);
        intent.putExtra("service_provider", serviceinfomodel.serviceProvider);
        intent.putExtra("is_hide_comment", false);
        // The right-hand control is hidden only when the city config is XUZHOU.
        intent.putExtra("is_hide_right", AppConfig.CURRENT_CITY == AppConfig.CITYLIST.XUZHOU);
        intent.putExtra("shared_tag", true);
        intent.putExtra("shared_url", url);
        intent.putExtra("shared_content", serviceinfomodel.serviceDescription);
        intent.putExtra("shared_title", serviceinfomodel.serviceName);
        // superState is sent as true only when the field is exactly "1"; any other value, null
        // included, gives false.
        intent.putExtra("superState", "1".equals(serviceinfomodel.superState));
        intent.putExtra("serviceSuperUrl", serviceinfomodel.serviceSuperUrl);
        intent.putExtra("serviceSuperImage", serviceinfomodel.serviceImage);
        intent.putExtra("serviceSuperNav", serviceinfomodel.serviceSuperNav);
        intent.putExtra("serviceSuperShareDes", serviceinfomodel.serviceSuperShareDes);
        // The shared image address is the image server constant, then "image/get", then the
        // service's image value.
        intent.putExtra(
                "shared_image",
                ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"
                + serviceinfomodel.serviceImage);
        mContext.startActivity(intent);
        Log.i("Adapter", "toPluginActivity done!");
    }

    /**
     * Returns null for this page's name.
     */
    @Override
    public String getUmsAgentPageName() {
        return null;
    }

}
