/*
 * Shows the user's collected services in a pull-to-refresh grid that loads page by page from the
 * server, and lets the user select and remove them in an edit mode. Loading and deletion each
 * check the stored access ticket first: refreshToken and refreshTokenForCancel renew it, re-verify
 * saved credentials or send the user to login, then call queryTreasureList or deleteCollection.
 * Network callbacks post message codes to mListHandler, which updates the shared list, adapter,
 * page counters and panels. setListener starts the first load, so it needs the views that findView
 * binds.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.CollectionListResponse;
import com.zalneno.smw.model.CollectionListResponse.collectionItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.MyCollectionAdapter;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.AppUtil;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏界面
 ***/
public class MyCollectionFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Message codes posted to mListHandler by the network callbacks; each case in handleMessage
     * applies one outcome to the UI.
     */
    private static final int GET_COLLECTION_LIST_SUCCESS = 1001;

    private static final int GET_COLLECTION_LIST_FAIL = 1002;

    private static final int NO_MORE_DATA = 1003;

    private static final int CANCEL_COLLECTION_SUCCESS = 1004;

    private static final int CANCEL_COLLECTION_FAIL = 1005;

    /**
     * Index of the next page to request. It starts at 0, goes up by one after each non-empty page
     * and goes back down after deletions.
     */
    private int pageNo = 0;

    /**
     * Copied from the pageNo field of each list response. 0 means no response yet, which lets
     * queryTreasureList always send the first request.
     */
    private int totalPageNo = 0;

    /**
     * Record count reported by the last list response.
     */
    private int totalRecords = 0;

    /**
     * Items asked for per request. Also the divisor that turns a deletion count into the number of
     * pages to roll back.
     */
    private final int pageSize = 15;

    private View root;

    /**
     * Items gathered across every loaded page and merged by serviceId in insertNewMsg. The adapter
     * reads this list as its data source, and deletions remove entries from it directly.
     */
    private List<collectionItem> list = new ArrayList<>();

    /**
     * Created on the first non-empty page and null until then, so the edit button does nothing
     * before data arrives.
     */
    private MyCollectionAdapter adapter = null;

    /**
     * True while in selection mode. Item taps then toggle selection instead of opening the
     * service.
     */
    private boolean editStatus = false;

    private PullToRefreshGridView pullGridview;

    public TextView tvTitle;

    public NumButton btn_topleft, btn_topright;

    public TextView btn_select_all, btn_delete;

    private LinearLayout pageLoading;

    private LinearLayout shopping_panel;

    private LinearLayout llshopping;

    protected CircleView mCircleView;

    private LinearLayout no_more_data_panel, no_network_data_panel;

    private Gson gson = new Gson();

    /**
     * Bottom bar holding the select-all and delete buttons. It is shown only in edit mode and
     * dismissed on exit, on the back key, or when the list becomes empty.
     */
    private PopupWindow popupCollection;

    private View bottom_panel;//底部区域

    /**
     * Most recent confirm dialog. refreshTokenForCancel dismisses it before starting the deletion.
     */
    private Dialog sDialog = null;

    /**
     * Progress dialog shown by deleteCollection. Both cancel-result cases dismiss it.
     */
    private Dialog mdialog;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * fragment. Callbacks running elsewhere post codes here so that view changes happen on that
     * thread.
     */
    public Handler mListHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_COLLECTION_LIST_SUCCESS:
                    // Every list outcome first stops the spinner and hides the full-page loading
                    // overlay that findView started.
                    if (pageLoading != null) {
                        if (mCircleView != null) {
                            mCircleView.stopRender();
                        }
                        pageLoading.setVisibility(View.INVISIBLE);
                    }
                    // With items present, the adapter is created and attached once, fed the whole
                    // list, and the edit button becomes visible.
                    if (list != null && list.size() > 0) {
                        if (adapter == null) {
                            adapter = new MyCollectionAdapter(getActivity());
                            pullGridview.setAdapter(adapter);
                        }
                        adapter.setDataSource(list);
                        adapter.notifyDataSetChanged();
                        if (btn_topright.getVisibility() == View.INVISIBLE) {
                            btn_topright.setVisibility(View.VISIBLE);
                        }
                        no_more_data_panel.setVisibility(View.INVISIBLE);
                    } else {
                        btn_topright.setVisibility(View.INVISIBLE);
                        popupCollection.dismiss();
                        no_more_data_panel.setVisibility(View.VISIBLE);
                    }
                    // Ends the pull-up indicator started by onPullUpToRefresh.
                    pullGridview.onRefreshComplete();
                    break;
                case GET_COLLECTION_LIST_FAIL:
                    if (pageLoading != null) {
                        if (mCircleView != null) {
                            mCircleView.stopRender();
                        }
                        pageLoading.setVisibility(View.INVISIBLE);
                    }
                    DialogUtil.toast(getActivity(), "服务器异常，请稍后再试！");
                    pullGridview.onRefreshComplete();
                    break;
                // Sent when a page comes back with zero items. If earlier pages are loaded, only a
                // toast appears; otherwise the empty state is shown.
                case NO_MORE_DATA:
                    if (pageLoading != null) {
                        if (mCircleView != null) {
                            mCircleView.stopRender();
                        }
                        pageLoading.setVisibility(View.INVISIBLE);
                    }
                    if (list != null && list.size() > 0) {
                        no_more_data_panel.setVisibility(View.INVISIBLE);
                        DialogUtil.toast(getActivity(), "不好意思，没有更多数据了");
                    } else {
                        btn_topright.setVisibility(View.INVISIBLE);
                        popupCollection.dismiss();
                        no_more_data_panel.setVisibility(View.VISIBLE);
                    }
                    pullGridview.onRefreshComplete();
                    break;
                case CANCEL_COLLECTION_SUCCESS:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    // Matches each selected id against the list ignoring case. The break after
                    // remove stops the for-each over list, which would throw
                    // ConcurrentModificationException if iteration continued after the removal.
                    for (String serviceId : adapter.getSelectedList()) {
                        for (collectionItem item : list) {
                            if (item.serviceId.equalsIgnoreCase(serviceId)) {
                                list.remove(item);
                                break;
                            }
                        }
                    }
                    // Rolls pageNo back by the ceiling of selected/pageSize, so a later pull-up
                    // fetches earlier pages again; insertNewMsg merges any repeated items.
                    // Example: 16 selected gives (16+14)/15 = 2, so pageNo 3 becomes 1. One
                    // selected gives (1+14)/15 = 1. Math.max keeps pageNo from going below 0.
                    pageNo = Math.max(0, pageNo - (adapter.getSelectedList().size() + pageSize - 1) / pageSize);
                    // Cleared only after the line above has read the selection size.
                    adapter.getSelectedList().clear();
                    refreshDeleteButton(0);

                    DialogUtil.toast(getActivity(), "删除成功");
                    if (list != null && list.size() > 0) {
                        no_more_data_panel.setVisibility(View.INVISIBLE);
                    } else {
                        btn_topright.setVisibility(View.INVISIBLE);
                        popupCollection.dismiss();
                        no_more_data_panel.setVisibility(View.VISIBLE);
                        editStatus = false;
                        btn_topright.setText("编辑");
                        adapter.setEditStatus(editStatus);
                        pullGridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // The selection stays intact on failure, so the user can press delete again.
                case CANCEL_COLLECTION_FAIL:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(getActivity(), "删除失败，请稍后重新删除");
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layouts and ids are resolved by name at runtime through ResUtil, never through generated
        // R constants.
        root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("my_collection_list_layout"), container, false);
        return root;
    }

    @Override
    protected void findView() {
        pullGridview = (PullToRefreshGridView) root.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_collection_list"));

        tvTitle = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        // Falls back to a default title when none was set.
        if (TextUtils.isEmpty(this.titleName)) {
            this.titleName = "我的收藏";
        }
        tvTitle.setText(this.titleName);

        btn_topleft = (NumButton) root.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        // The back button shows only its drawable, with no text.
        btn_topleft.setText("");
        btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        btn_topleft.setVisibility(View.VISIBLE);

        btn_topright = (NumButton) root.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
        btn_topright.setText("编辑");
        // Hidden until a non-empty page arrives.
        btn_topright.setVisibility(View.INVISIBLE);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The popup layout is inflated without a parent, so its two buttons are looked up in
        // popuView, not in root.
        View popuView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("collection_popupwindow"), null);
        popupCollection = new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        btn_select_all = (TextView) popuView.findViewById(ResUtil.getResofR(mContext).getId("btn_select_all"));
        btn_delete = (TextView) popuView.findViewById(ResUtil.getResofR(mContext).getId("btn_delete"));

        pageLoading = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("whole_page_loading"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The spinner is added to the loading overlay and started here. The handler cases and the
        // offline branch of getRemoteList stop it.
        mCircleView = new CircleView(mContext, ResUtil.getResofR(mContext).getDrawable(AppConfig.localrefresh));
        mCircleView.setLayoutParams(params);
        pageLoading.addView(mCircleView);
        pageLoading.setVisibility(View.VISIBLE);
        if (mCircleView != null) {
            mCircleView.startRender();
        }

        no_more_data_panel = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
        no_network_data_panel = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("no_network_data_panel"));
        shopping_panel = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("shopping_panel"));
        llshopping = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("llshopping"));
        // The shopping entry is shown only when the current city is DEFAULT.
        if(AppConfig.CURRENT_CITY!= AppConfig.CITYLIST.DEFAULT) {
            shopping_panel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        btn_topleft.setOnClickListener(this);
        btn_topright.setOnClickListener(this);
        pullGridview.setOnItemClickListener(this);
        llshopping.setOnClickListener(this);
        // Only pull-up triggers a load. It requests the next page through refreshToken(true).
        pullGridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            }

            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Checks the network through CommonUtil, whereas getRemoteList uses the flag kept
                // in AppContext.
                if (CommonUtil.isNetworkAvailable(getActivity())) {
                    refreshToken(true);
                } else {
                    DialogUtil.toast(getActivity(), "网络不可用");
                    pullGridview.onRefreshComplete();
                }
            }
        });
        btn_select_all.setOnClickListener(this);
        btn_delete.setOnClickListener(this);


        // Starts the initial page load once the listeners are in place.
        getRemoteList(false);
    }

    @Override
    public String getUmsAgentPageName() {

        return null;
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Closes the popup on back but returns false, so the key event is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popupCollection.dismiss();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name at runtime, so clicks are told apart with an if-chain rather
        // than a switch.
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
            popupCollection.dismiss();
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topright")) {


            // Both branches require the adapter, so toggling has no effect before the first page
            // has loaded.
            if (editStatus) {// 取消编辑

                if (adapter != null) {
                    editStatus = false;
                    btn_topright.setText("编辑");
                    popupCollection.dismiss();
                    adapter.setEditStatus(editStatus);
                    adapter.notifyDataSetChanged();
                    pullGridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
            } else {// 编辑
                if (adapter != null) {
                    editStatus = true;
                    btn_topright.setText("取消");
                    // The popup is anchored at the bottom centre of the root view.
                    popupCollection.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    adapter.setEditStatus(editStatus);
                    adapter.notifyDataSetChanged();
                    // The delete label reflects any selection kept from an earlier edit session.
                    refreshDeleteButton(adapter.getSelectedList().size());
                    // Pulling is disabled while editing. It is restored to PULL_FROM_END on cancel
                    // or when deletion empties the list.
                    pullGridview.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
            return;
        }
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_select_all")) {
            // Selects everything unless everything is already selected, in which case it clears
            // all. Example: with 3 of 5 selected, all 5 become selected.
            if (adapter.getSelectedList().size() != adapter.getCount()) {
                btn_select_all.setText("取消全选");
                adapter.selectAllService(true);
                refreshDeleteButton(adapter.getSelectedList().size());
            } else {
                btn_select_all.setText("全选");
                adapter.selectAllService(false);
                refreshDeleteButton(0);
            }
            adapter.notifyDataSetChanged();
            return;
        }

        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_delete")) {
            // The confirm dialog appears only when at least one item is selected. Its confirm
            // action starts the ticket check and then the deletion.
            if (adapter.getSelectedList().size() > 0) {
                sDialog = DialogUtil.confirm(mContext, "提示", "将取消对已选中服务的收藏，确认删除吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshTokenForCancel();
                    }
                });
            } else {
                DialogUtil.toast(mContext, "请先选择服务");
            }
            return;
        }
        if (v.getId() == ResUtil.getResofR(mContext).getId("llshopping")) {
            //百城特色购
            String pkc = SpUtils.getStringToSp(mContext, "selected_city_code");
            String url = ServerConfig.getCollectionUrl() + "?pkc=" + pkc;
            toShopCollection(url);
        }
    }

    /**
     * 跳转百城特色购收藏
     */
    private void toShopCollection(String url) {
        // Opens the shopping collection page in PluginActivity, with extras that hide the top bar,
        // the collect action and the right button.
        Intent intent = new Intent(getActivity(), PluginActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("is_micro_topic", false);
        intent.putExtra("display_top_bar", false);
        intent.putExtra("is_hide_right",true);
        intent.putExtra("is_hide_collect",true);
        intent.putExtra("title","百城特色购-商品");
        intent.putExtra("HIDE_STATU_PANEL", true);
        intent.putExtra("serviceid", "");
        startActivity(intent);
    }

    /**
     * 校验ticket是否过期
     **/
    private void refreshTokenForCancel() {
        // Dismissed first so the confirm dialog closes whichever path follows. With an empty
        // stored ticket, nothing further happens.
        if (sDialog != null) {
            sDialog.dismiss();
        }
        String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
        if (!accessTicket.isEmpty()) {
            // 判断ticket是否过期
            if (!AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime()) {
                AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(accessTicket, new AccessTicketProxy.reGetaccessTicketCallback() {
                    @Override
                    public void onSuccess(String accessTicket) {
                        // Switches to the UI thread because deleteCollection opens a progress
                        // dialog.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                deleteCollection();
                            }
                        });
                    }

                    @Override
                    public void onFailed(int reason) {
                        Log.d("MyCollectionFragment", "onFailed status=" + reason);
                        // An integer failure reports deletion failure through the handler.
                        mListHandler.obtainMessage(CANCEL_COLLECTION_FAIL).sendToTarget();
                    }

                    @Override
                    public void onFailed(String errorCode) {
                        // Only error code 900902 is handled; any other code only ends here.
                        // When user_info03 is 1, the stored account is
                        // verified again and the deletion retried. Otherwise the active account is
                        // marked inactive, the ticket removed and login opened.
                        if (errorCode.equalsIgnoreCase("900902")) {
                            if (SpUtils.getIntToSp(getActivity(), "user_info03") == 1) {
                                String account = SpUtils.getStringToSp(getActivity(), "user_info01");
                                String password = SpUtils.getStringToSp(getActivity(), "user_info02");
                                UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(account, password, "", new UserProxy.VertifyLoginCallback() {
                                    @Override
                                    public void onSuccess(String ticket) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                deleteCollection();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailed(String reason) {
                                    }
                                });
                            } else {
                                // 跳转登陆画面
                                UserModel accountObj = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                                if (accountObj != null) {
                                    String userid = accountObj.getmUserid();
                                    AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userid, false);
                                }
                                SpUtils.remove(getActivity(), "current_access_ticket");
                                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(loginIntent);
                            }
                        }
                    }
                });
            } else {
                deleteCollection();
            }
        }
    }

    /**
     * 删除收藏service
     */
    private void deleteCollection() {
        // Builds a comma-joined id list, e.g. ids a and b give "a,b,", and then drops the trailing
        // comma to send "a,b". Callers arrive only after the delete button has confirmed a
        // non-empty selection; an empty selection would make substring(0, -1) throw.
        mdialog = DialogUtil.showProgress(getActivity(), "删除中");
        StringBuffer sb = new StringBuffer();
        for (String serviceId : adapter.getSelectedList()) {
            sb.append(serviceId + ",");
        }
        String idpara = sb.toString();
        String pkc = SpUtils.getStringToSp(mContext, "selected_city_code");
        String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");

        UserProxy.getInstance(getActivity()).cancelCollection(idpara.substring(0, idpara.length() - 1),pkc, accessTicket, new UserProxy.VertifyLoginCallback() {
            @Override
            public void onSuccess(String data) {
                // Success and failure are both handed to mListHandler. There the selection drives
                // the removal from the list and the page rollback.
                mListHandler.obtainMessage(CANCEL_COLLECTION_SUCCESS).sendToTarget();

            }

            @Override
            public void onFailed(String code) {
                mListHandler.obtainMessage(CANCEL_COLLECTION_FAIL).sendToTarget();
            }
        });
    }

    /**
     * 获取服务列表
     */
    private void getRemoteList(boolean isRefresh) {
        // Online, the no-network panel is hidden and the ticket check leads to the page request.
        // Offline, the spinner stops, the edit button hides and the no-network panel shows.
        if (((AppContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
            no_network_data_panel.setVisibility(View.INVISIBLE);
            refreshToken(isRefresh);
        } else {
            if (pageLoading != null) {
                if (mCircleView != null) {
                    mCircleView.stopRender();
                }
                pageLoading.setVisibility(View.INVISIBLE);
            }
            btn_topright.setVisibility(View.INVISIBLE);
            no_network_data_panel.setVisibility(View.VISIBLE);
            getLocalQuestions(pageNo);
            pullGridview.onRefreshComplete();
        }

    }

    /**
     * Same ticket flow as refreshTokenForCancel, but it ends in queryTreasureList. Codes other
     * than 900902 are reported as a list failure. With an empty stored ticket, no request is made.
     */
    private void refreshToken(final boolean isRefresh) {
        String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
        if (!accessTicket.isEmpty()) {
            // 判断ticket是否过期
            if (!AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime()) {
                AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(accessTicket, new AccessTicketProxy.reGetaccessTicketCallback() {
                    @Override
                    public void onSuccess(String accessTicket) {
                        queryTreasureList(isRefresh);
                    }

                    @Override
                    public void onFailed(int reason) {
                        Log.d("MyCollectionFragment", "onFailed status=" + reason);
                        mListHandler.obtainMessage(GET_COLLECTION_LIST_FAIL).sendToTarget();
                    }

                    @Override
                    public void onFailed(String errorCode) {
                        if (errorCode.equalsIgnoreCase("900902")) {
                            if (SpUtils.getIntToSp(getActivity(), "user_info03") == 1) {
                                String account = SpUtils.getStringToSp(getActivity(), "user_info01");
                                String password = SpUtils.getStringToSp(getActivity(), "user_info02");
                                UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(account, password, "", new UserProxy.VertifyLoginCallback() {
                                    @Override
                                    public void onSuccess(String ticket) {
                                        // Verification success resumes the page request on the UI
                                        // thread.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                queryTreasureList(isRefresh);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailed(String reason) {
                                    }
                                });
                            } else {
                                // 跳转登陆画面
                                UserModel accountObj = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                                if (accountObj != null) {
                                    String userid = accountObj.getmUserid();
                                    AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userid, false);
                                }
                                SpUtils.remove(getActivity(), "current_access_ticket");
                                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(loginIntent);
                            }
                        } else {
                            mListHandler.obtainMessage(GET_COLLECTION_LIST_FAIL).sendToTarget();
                        }
                    }
                });
            } else {
                queryTreasureList(isRefresh);
            }
        }
    }

    /**
     * 获取收藏服务列表
     **/
    private void queryTreasureList(boolean isRefresh) {
        HashMap<String, String> param = new HashMap<String, String>();
        // A request is sent while the total is unknown (0) or pageNo does not exceed it. Example:
        // with totalPageNo 3, pages 0 to 3 are requested, and at pageNo 4 only the toast appears.
        if ((totalPageNo > 0 && pageNo <= totalPageNo) || totalPageNo == 0) {
            String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
            String pkc = SpUtils.getStringToSp(getActivity(), "selected_city_code");
            UserProxy.getInstance(getActivity()).getCollectionList(pkc,"1", String.valueOf(pageNo), String.valueOf(pageSize),accessTicket, new UserProxy.VertifyLoginCallback() {
                @Override
                public void onSuccess(String data) {
                    // If parsing yields null, or the response has no resultList, a failure message
                    // is posted.
                    CollectionListResponse listResponse = gson.fromJson(data, CollectionListResponse.class);
                    if (listResponse != null) {
                        // Overwritten on every response, so the latest reported value governs the
                        // check above.
                        totalPageNo = listResponse.pageNo;
                        totalRecords = listResponse.totalRecord;
                        List<collectionItem> result = listResponse.resultList;
                        if (result != null) {
                            // Every returned item goes through the merge before the page counter
                            // moves.
                            for (collectionItem msg : result) {
                                insertNewMsg(msg);
                            }
                            // pageNo advances only for a non-empty page, so an empty page is
                            // requested again on the next pull.
                            if (result.size() > 0) {
                                pageNo++;
                                mListHandler.obtainMessage(GET_COLLECTION_LIST_SUCCESS).sendToTarget();
                            }
                            else {
                                mListHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
                            }
                        } else {
                            mListHandler.obtainMessage(GET_COLLECTION_LIST_FAIL).sendToTarget();
                        }
                    } else {
                        mListHandler.obtainMessage(GET_COLLECTION_LIST_FAIL).sendToTarget();
                    }
                }

                @Override
                public void onFailed(String code) {
                    mListHandler.obtainMessage(GET_COLLECTION_LIST_FAIL).sendToTarget();
                }
            });
        } else {
            DialogUtil.toast(getActivity(), "不好意思，没有更多数据了");
            pullGridview.onRefreshComplete();
        }
    }

    /**
     * Linear, case-insensitive search by serviceId. A match gets its image, name, url and
     * description replaced in place, while its other fields, such as accessAuthority, keep their
     * old values. Otherwise the item is appended, which keeps the server order.
     */
    public void insertNewMsg(collectionItem msg) {
        for (collectionItem existing : list) {
            if (msg.serviceId.equalsIgnoreCase(existing.serviceId)) {
                existing.serviceImage = msg.serviceImage;
                existing.serviceName = msg.serviceName;
                existing.serviceUrl = msg.serviceUrl;
                existing.serviceDescription = msg.serviceDescription;
                return;
            }
        }
        list.add(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside edit mode a tap opens the service according to accessAuthority. 1 opens it
        // directly, 2 needs an active account, and 3 or 4 need an account whose level is one of
        // the listed codes. Any other value does nothing.
        if (!editStatus) {
            UserModel accountObj = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
            collectionItem bItem = (collectionItem) adapter.getItem(position);
            switch (bItem.accessAuthority) {
                case 1:// 公开
                    toPluginActivity(bItem, accountObj);
                    break;
                case 2:// 登陆
                    if (accountObj == null) {
                        toLoginActivity();
                    } else {
                        toPluginActivity(bItem, accountObj);
                    }
                    break;
                case 3: // 实名
                case 4:
                    if (accountObj == null) {
                        toLoginActivity();
                    } else {
                        // 如果用户不是实名制人群-->进入实名认证界面
                        if (!accountObj.getmLevel().equalsIgnoreCase("0201") && !accountObj.getmLevel().equalsIgnoreCase("02") && !accountObj.getmLevel().equalsIgnoreCase("0203")
                                && !accountObj.getmLevel().equalsIgnoreCase("0204") && !accountObj.getmLevel().equalsIgnoreCase("0205") && !accountObj.getmLevel().equalsIgnoreCase("03")

                                ) {
                            // The one-slot array lets the cancel listener reach the dialog that is
                            // created in the same expression, since a captured local must be
                            // effectively final.
                            final Dialog[] shown = new Dialog[1];
                            sDialog = shown[0] = DialogUtil.confirm(getActivity(), "", "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？", "放弃", "立即去", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toRealNameFragment();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shown[0].dismiss();

                                }
                            });
                        } else {

                            toPluginActivity(bItem, accountObj);
                        }
                    }
                    break;
            }
        } else {
            // In edit mode the adapter toggles the tapped item's selection, then both bottom
            // labels are brought in line with the new count.
            adapter.onItemClick(parent, view, position, id);
            if (adapter.getSelectedList().size() != adapter.getCount()) {
                btn_select_all.setText("全选");
            } else {
                btn_select_all.setText("取消全选");
            }
            refreshDeleteButton(adapter.getSelectedList().size());
        }
    }

    /****
     * 实名认证
     *******/
    private void toRealNameFragment() {
        // The GUIYANG city gets its own real-name fragment. Both branches replace
        // fragment_container and add to the back stack, and commitAllowingStateLoss allows the
        // commit even after state has been saved.
        if (AppConfig.CURRENT_CITY.ordinal() == AppConfig.CITYLIST.GUIYANG.ordinal()) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.addToBackStack("GuiYangRealNameFragment");
            ft.replace(ResUtil.getResofR(getActivity()).getId("fragment_container"), new GuiYangRealNameFragment());
            ft.commitAllowingStateLoss();
        } else {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.addToBackStack("RealNameFragment");
            ft.replace(ResUtil.getResofR(getActivity()).getId("fragment_container"), new RealNameFragment());
            ft.commitAllowingStateLoss();
        }
    }

    private void toLoginActivity() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Three service names are matched exactly. One opens an external app through AppUtil, one gets
     * extra query parameters, and one opens LoadActivity. Every other service opens in
     * PluginActivity with its url.
     */
    private void toPluginActivity(collectionItem bean, UserModel user) {
        String url = bean.serviceUrl;
        if ("北京交警".equals(bean.serviceName)) {
            AppUtil.openApp(getActivity(), "com.zcbl.bjjj_driving", "http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.bjjj_driving");
            return;
        }
        if ("药品快送".equals(bean.serviceName)) {
            // Appends parameters assuming the url has no query yet. Example: "u" becomes
            // "u?from=12", or "u?from=12&phone=N" when the account has a mobile number.
            url = url + "?from=12";
            if (user != null && !TextUtils.isEmpty(user.getmMobileNum())) {
                url = url + "&phone=" + user.getmMobileNum();
            }
        }else if ("充值".equals(bean.serviceName)){
            Intent intent = new Intent(getActivity(), LoadActivity.class);
            getActivity().startActivity(intent);
            return;
        }
        Intent intent = new Intent(getActivity(), PluginActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", bean.serviceName);
        intent.putExtra("is_hide_collect", true);
        intent.putExtra("is_micro_topic", false);
        // navigation equal to 1 shows the top bar. The superState string "1" becomes true, and
        // anything else, including null, becomes false.
        intent.putExtra("display_top_bar", bean.navigation == 1);
        intent.putExtra("is_hide_comment", false);
        intent.putExtra("serviceid", bean.serviceId);
        intent.putExtra("is_hide_right", true);
        intent.putExtra("service_tel", bean.serviceTel);
        intent.putExtra("service_provider", bean.serviceProvider);
        intent.putExtra("superState", "1".equals(bean.superState));
        intent.putExtra("serviceSuperUrl", bean.serviceSuperUrl);
        intent.putExtra("serviceSuperImage", bean.serviceImage);
        intent.putExtra("serviceSuperNav", bean.serviceSuperNav);
        intent.putExtra("serviceSuperShareDes",bean.serviceSuperShareDes);
        getActivity().startActivity(intent);
    }

    /**
     * Example: num 3 gives the label "删除(3)" and num 0 gives "删除". The select-all label depends on
     * whether the selection size equals the adapter count, so with no items at all (0 equals 0) it
     * reads "取消全选".
     */
    private void refreshDeleteButton(int num) {
        if (num > 0) {
            btn_delete.setText("删除(" + num + ")");
        } else {
            btn_delete.setText("删除");
        }
        if (adapter.getSelectedList().size() != adapter.getCount()) {
            btn_select_all.setText("全选");
        } else {
            btn_select_all.setText("取消全选");
        }
    }

    public void onResume() {
        super.onResume();
    }

    private void getLocalQuestions(int pageNo) {

    }

}
