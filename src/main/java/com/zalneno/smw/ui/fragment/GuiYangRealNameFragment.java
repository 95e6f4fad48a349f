/*
 * Collects a name, an 11-digit mobile number and an ID number for real-name verification. It
 * checks them in order and, when all pass and a network is available, pushes a YanZhengMaFragment
 * carrying them as a GuiYangUser. ButterKnife.bind in onCreateView fills the view fields and
 * routes clicks to onViewClicked. The fragment is also the TextWatcher for all three inputs,
 * keeping the submit button's enabled state in step with isAgreed. The back image ends the flow
 * through finish, which either answers the callback stored under the static pluginKey and closes a
 * RealnameActivity host, or pops this fragment.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalneno.hce.utils.NetUtils;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.GuiYangUser;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.ui.activity.RealnameActivity;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.IDCard;
import com.zalneno.smw.utils.ResUtil;
import com.z012.xuzhou.sc.R;

import org.apache.cordova.CallbackContext;

public class GuiYangRealNameFragment extends BaseFragment implements  TextWatcher {



    public GuiYangRealNameFragment() {
    }

    /**
     * pluginKey is static, so each call overwrites the key for every instance, and finish reads
     * whichever key was stored last.
     */
    public GuiYangRealNameFragment(String key) {
        pluginKey = key;
    }

    /**
     * These view fields are assigned by GuiYangRealNameFragment_ViewBinding during
     * ButterKnife.bind and set back to null by its unbind, so they are null before onCreateView
     * runs.
     */
    ImageView guiyangRealNameBackimage;
    TextView guiyangRealNameTitle;
    ClearEditText guiyangRealNameNametv;
    TextView guiyangRealNameTelTvs;
    ClearEditText guiyangRealNameTeltv;
    TextView guiyangRealNameTelTvDelete;
    TextView guiyangRealNameShengenzhengTv;
    ClearEditText guiyangRealNameShenfezhengtv;
    TextView guiyangRealNameShengenzhengTvDelete;
    ImageView guiyangIvAgreement;
    TextView guiyangTvAgreement;
    TextView guiyangTvLink;
    Button guiyangRealNameBtn;

    public static String pluginKey;
    /**
     * Starts true, so a fresh fragment shows the agreement as accepted; only the agreement image
     * in onViewClicked toggles it.
     */
    boolean isAgreed=true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_gui_yang_real_name,container,false);
        // Must run before setViewLisenner and the image update below, because both read fields
        // that stay null until binding.
        ButterKnife.bind(this,view);

        setViewLisenner();

        if(isAgreed){
            guiyangIvAgreement.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_select"));

        }else{
            guiyangIvAgreement.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_unselect"));

        }
        return view;
    }

    private void setViewLisenner(){
        // One watcher serves all three fields; afterTextChanged ignores which field changed and
        // rechecks all of them.
        guiyangRealNameNametv.addTextChangedListener(this);
        guiyangRealNameTeltv.addTextChangedListener(this);
        guiyangRealNameShenfezhengtv.addTextChangedListener(this);

        // The link label is the configured prefix followed by the agreement title, the same text
        // the missing-agreement toast in yanZhengXinGeShi names.
        guiyangTvLink.setText(AppConfig.localProtocolHead+"实名认证服务协议");

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findView() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    void toAgreement(){
        pushFragment(new AgreementFragment(false));
    }



    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    public void onClick(View v) {
        v.getId();
    }



    /**
     * Receives clicks only from the six views whose bindings call it, and the listener then calls
     * onClick as well.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.guiyang_real_name_backimage:
                finish(false);
                break;
            case R.id.guiyang_real_name_tel_tv_delete:
                guiyangRealNameTeltv.setText("");
                break;
            case R.id.guiyang_real_name_shengenzheng_tv_delete:
                guiyangRealNameShenfezhengtv.setText("");
                break;
            case R.id.guiyang_ivAgreement:
                if(!isAgreed) {
                    guiyangIvAgreement.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_select"));
                    isAgreed=true;


                }else{
                    guiyangIvAgreement.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_unselect"));
                    isAgreed=false;

                }
                // After the toggle, the button is enabled only if all three fields are non-empty
                // and the new flag is true, so unticking disables it at once.
                if(guiyangRealNameNametv.getText().length()>0&&guiyangRealNameTeltv.getText().length()>0&&guiyangRealNameShenfezhengtv.getText().length()>0
                        &&isAgreed){

                    guiyangRealNameBtn.setEnabled(true);
                }else{

                    guiyangRealNameBtn.setEnabled(false);
                }
                break;
            case R.id.guiyang_tvLink:

                toAgreement();

                break;
            case R.id.guiyang_real_name_btn:
                yanZhengXinGeShi();
                break;
        }
    }

    /**
     * The only shown call passes false, from the back image. With a RealnameActivity host, the
     * callback stored under pluginKey gets one of two fixed codes chosen by isActive, then the
     * activity closes; any other host just pops this fragment. DFHPlugin must hold a callback for
     * pluginKey whenever the host is RealnameActivity.
     */
    void finish(boolean isActive){
        if(getActivity() instanceof RealnameActivity){
            CallbackContext context =DFHPlugin.retriveCallback(pluginKey);
            context.enable();
            context.success(isActive ? "000000": "999999");
            getActivity().finish();
        }else{
            popBack();
        }
    }

    /**
     * Checks stop at the first failure with a toast, in this order: empty name, empty phone, phone
     * length other than 11, isMobileNO failure, empty ID, ID not validated as "YES", then
     * agreement not accepted. For example, "1381234567" has 10 characters, so it stops at the
     * length check before isMobileNO runs.
     */
    private void yanZhengXinGeShi() {
        String guiyangRname = guiyangRealNameNametv.getText().toString();
        if (TextUtils.isEmpty(guiyangRname)) {
            DialogUtil.toast(mContext, "请输入您的真实姓名");
            return;
        }
        String guiyangRtel = guiyangRealNameTeltv.getText().toString();
        if (TextUtils.isEmpty(guiyangRtel)) {
            DialogUtil.toast(mContext, "请输入您的手机号码");
            return;
        }
        if (guiyangRtel.length()!=11) {
            DialogUtil.toast(mContext, "手机号码应为11位数字");
            return;
        }


        if (!CommonUtil.isMobileNO(guiyangRtel)) {
            DialogUtil.toast(mContext, "请输入正确的手机号码");
            return;
        }
        String guiyangRid = guiyangRealNameShenfezhengtv.getText().toString();
        // Lowercasing happens before validation, and the lowered value is what goes into
        // GuiYangUser, so an ID ending in X is checked and sent as ending in x.
        guiyangRid=guiyangRid.toLowerCase();
        if (TextUtils.isEmpty(guiyangRid)) {
            DialogUtil.toast(mContext, "请输入您的身份证号码");
            return;
        }
        if (!IDCard.idCardValidate(guiyangRid).equals("YES")) {
            DialogUtil.toast(mContext, "身份证号格式不正确");
            return;
        }

        if(!isAgreed){
            DialogUtil.toast(mContext, "请阅读"+AppConfig.localProtocolHead+"实名认证服务协议");
            return;
        }




        GuiYangUser user = new GuiYangUser(guiyangRname, guiyangRtel, guiyangRid);
        gotoYanZhengMaFragment(user);

    }

    /**
     * Network is checked only here, after all field checks pass; with no network a toast is shown
     * and the entered data stays on screen.
     */
    private void gotoYanZhengMaFragment(GuiYangUser bean) {

        //判断是否有网络
        boolean isNet = NetUtils.isNetworkAvailable(getContext());
        if (isNet) {
            pushFragment(new YanZhengMaFragment(bean));
        } else {
            DialogUtil.toast(getContext(), "当前网络异常，稍后再试");
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Any empty field disables the button. When all fields are filled, the button is enabled
        // only while isAgreed is true; with the box unticked its current state is left unchanged.
        if(guiyangRealNameNametv.getText().length()>0&&guiyangRealNameTeltv.getText().length()>0&&guiyangRealNameShenfezhengtv.getText().length()>0
               ){

            if( isAgreed){

                guiyangRealNameBtn.setEnabled(true);

            }
        }else{

            guiyangRealNameBtn.setEnabled(false);
        }
    }
}
