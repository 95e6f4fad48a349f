/*
 * Shows a tab with three controls: one shows a confirmation alert, one launches PluginActivity on
 * a bundled HTML page, and one pushes H5AppListFragment. The views are looked up by name through
 * ResUtil in findView, and setListener then routes clicks to onClick, which dispatches by view id.
 * The class also has navigation helpers that swap either the frContent or the fragment_container
 * container for another fragment. Only some of these helpers add a back-stack entry, and that
 * decides whether back returns here.
 */
package com.zalneno.smw.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.utils.ResUtil;

public class FourthFragment extends BaseFragment implements View.OnClickListener {

    private View ll;
    private TextView titleTv = null;
    private TextView descriptionTv = null;
    private Button h5Button = null;
    private Button h5listButton = null;
    private TextView btn_button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root is kept in ll because findView searches it for every child view.
        ll = inflater.inflate(ResUtil.getResofR(mContext).getLayout("subfragment_layout"), container, false);
        return ll;
    }

    @Override
    protected void findView() {
        btn_button = (TextView) ll.findViewById(ResUtil.getResofR(mContext)
                .getId("btn_button"));
        btn_button.setText("原生点击事件统计");
        // The id string "titiel_tv" must match the layout resource exactly as spelled.
        titleTv = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("titiel_tv"));
        titleTv.setVisibility(View.VISIBLE);
        descriptionTv = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("description_tv"));
        descriptionTv.setVisibility(View.VISIBLE);
        // Unlike the other views, the list button's visibility is left as the layout defines it.
        h5listButton = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("go_h5_list_button"));
        h5Button = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("go_h5_button"));
        h5Button.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        btn_button.setOnClickListener(this);
        h5Button.setOnClickListener(this);
        h5listButton.setOnClickListener(this);
    }

    /**
     * Replaces frContent and records the entry as "loginfragment", so back returns to this
     * container's previous content.
     */
    void toForgetPassword() {
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack("loginfragment");
        transaction.replace(ResUtil.getResofR(mContext).getId("frContent"), fragment);
        transaction.commitAllowingStateLoss();
    }

    void toSetting() {
        //根据不同的城市加载具体的fragment
        if (AppConfig.CURRENT_CITY.ordinal() == AppConfig.CITYLIST.GUIYANG.ordinal()) {
            GuiYangRealNameFragment fragment = new GuiYangRealNameFragment();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(ResUtil.getResofR(mContext).getId("frContent"), fragment);
            transaction.commitAllowingStateLoss();
        } else {
            RealNameFragment fragment = new RealNameFragment();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(ResUtil.getResofR(mContext).getId("frContent"), fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * There is no back-stack entry, so back cannot return to the replaced fragment through the
     * stack.
     */
    void toPulishView() {
        FeedbackFragment fragment = new FeedbackFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(ResUtil.getResofR(mContext).getId("frContent"), fragment);
        transaction.commitAllowingStateLoss();
    }

    void toVoicePublicView() {
        // Uses VoicePublicFragment.getInstance() instead of constructing a new fragment, and
        // replaces fragment_container rather than frContent.
        VoicePublicFragment fragment = VoicePublicFragment.getInstance();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack("VoiceFragment");
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
        transaction.commitAllowingStateLoss();
    }

    void toWeatherFragment() {
        WeatherFragment fragment = new WeatherFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack("Weather");
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
        transaction.commitAllowingStateLoss();
    }

    void toPlugin(){
        Intent intent = new Intent(mContext, PluginActivity.class);
        // The "url" extra points PluginActivity at a page bundled in the app's assets.
        intent.putExtra("url", "file:///android_asset/jqmobi/index.html");
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtil.getResofR(mContext).getId("btn_button")) {
            // Builds and shows a dialog with one dismiss button and the message text; the returned
            // dialog is not kept.
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setNegativeButton("确定", null).setMessage("原生点击事件统计数据已发送").show();
        }

        if (view.getId() == ResUtil.getResofR(mContext).getId("go_h5_button")) {
            toPlugin();
        }

        if (view.getId() == ResUtil.getResofR(mContext).getId("go_h5_list_button")) {
            toH5List();
        }

    }

    /**
     * Pushes the H5 app list into fragment_container with a named back-stack entry, so back
     * returns here.
     */
    void toH5List() {
        H5AppListFragment fragment = new H5AppListFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack("H5AppListFragment");
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public String getUmsAgentPageName() {
        // Returns null as this page's name for the statistics agent.
        return null;
    }

    // 返回键监听事件
    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returns false, so back-key handling is left to the caller.
        return false;
    }

}
