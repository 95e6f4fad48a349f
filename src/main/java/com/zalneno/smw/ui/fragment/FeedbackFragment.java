/*
 * Lets the user write feedback of up to 200 characters and a contact of up to 50, then submit it
 * through UserProxy. findView looks up the views by resource name through ResUtil, and setListener
 * attaches the listeners. The description's TextWatcher keeps a character counter and the publish
 * button's clickable state in step with the text. A publish click checks the input, shows a
 * progress dialog and starts the request. The callback only posts a message to identifyHandler,
 * which dismisses the dialog, shows the result toast and, on success, pops this fragment off the
 * back stack.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

    EditText et_description;
    EditText et_email;
    Button btn_publish;
    TextView tvTitle;
    NumButton btn_topleft;
    NumButton btn_topright;
    View root;
    TextView tv_number;
    /**
     * Progress dialog created by publish and dismissed by identifyHandler; it stays null until the
     * first submit, which is why the handler checks it before dismissing.
     */
    private Dialog mdialog;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("feedback_fragment"), container, false);

        return root;
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    @Override
    protected void findView() {
        et_description = (EditText) root.findViewById(ResUtil.getResofR(mContext).getId("et_description"));
        et_email = (EditText) root.findViewById(ResUtil.getResofR(mContext).getId("et_email"));
        btn_publish = (Button) root.findViewById(ResUtil.getResofR(mContext).getId("btn_publish"));
        tv_number = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_number"));

        // Falls back to the default feedback title when no title was supplied before the views
        // were bound.
        if (TextUtils.isEmpty(titleName)) {
            titleName = "意见反馈";
        }
        tvTitle = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        tvTitle.setText(titleName);
        tvTitle.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("black")));
        btn_topleft = (NumButton) root.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        btn_topleft.setText("");
        btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        btn_topright = (NumButton) root.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
        btn_topright.setText("");
        btn_topright.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));
        btn_topright.setVisibility(View.VISIBLE);
        // Receives the title just set, so the default title is used when none was given.
        setFragmentYouMengTongJi(tvTitle.getText().toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Publish is made not clickable on each resume even if the description already holds text,
        // so it stays disabled until the next edit passes through the TextWatcher.
        btn_publish.setClickable(false);
        btn_publish.invalidate();
        StatService.onPageStart(getActivity(),"APP_意见反馈页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(),"APP_意见反馈页面");
    }

    @Override
    protected void setListener() {
        btn_publish.setOnClickListener(this);
        btn_topleft.setOnClickListener(this);
        //设置et_description监听
        et_description.addTextChangedListener(new TextWatcher() {
            // Remaining characters out of 200, written by onTextChanged and read by
            // afterTextChanged, which Android calls afterwards for the same edit.
            private int num;

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the used count: after typing 15 characters num is 185 and the label reads
                // 15/200.
                tv_number.setText((200 - num) + "/200");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Editable editable = et_description.getText();
                // Reads the whole field rather than the changed range, so num always reflects the
                // full length.
                num = 200 - editable.length();
                // num is below 200 whenever the field holds at least one character; only an empty
                // field takes the else branch.
                if (num < 200) {
                    // Enabling also requires non-blank content, so whitespace-only text leaves a
                    // disabled button disabled.
                    if (!btn_publish.isClickable()) {
                        //发表btn设置可点击
                        if (CommonUtil.isNotBlank(editable)) {
                            btn_publish.setClickable(true);
                            btn_publish.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
                        }
                    }
                } else {
                    // Only clearing the field disables the button again and swaps in the disabled
                    // background.
                    if (btn_publish.isClickable()) {
                        btn_publish.setClickable(false);
                        btn_publish.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
                    }
                }
            }

        });
    }

    public void onClick(View v) {
        // Both keyboards are hidden first, whichever view was clicked.
        UIUtil.hideSoftInput(mContext, et_description);
        UIUtil.hideSoftInput(mContext, et_email);
        // Views are matched against ids resolved by name at click time rather than compile-time
        // constants.
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_publish")) {
            publish();
        }
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    void publish() {
        //验证评论内容
        String description = et_description.getText().toString();
        // The emptiness check runs on the filtered text, and the filtered text is what gets sent.
        String description_filter = CommonUtil.filterEmoji(description);
        if (description_filter.length() == 0) {
            // An empty raw field gets one message; text that the filter emptied gets the other.
            if (description.length() == 0) {
                DialogUtil.toast(mContext, "反馈内容不能为空");
            } else
                DialogUtil.toast(mContext, "输入内容不能为空");
            return;
        }
        // The 200 limit is checked on the raw text, so characters the filter removes still count
        // toward it.
        if (description.length() > 200) {
            DialogUtil.toast(mContext, "评论内容超过200字，请重新编辑。");
            return;
        }
        //验证评论邮箱
        String email = et_email.getText().toString();
        String email_filter = CommonUtil.filterEmoji(email);
        // The contact field may be empty; only its raw length is limited, to 50.
        if (email.length() > 50) {
            DialogUtil.toast(mContext, "联系方式超过50字，请重新编辑。");
            return;
        }
        // Kept in mdialog so identifyHandler can dismiss it whichever way the request ends.
        mdialog = DialogUtil.showProgress(getActivity(), "提交中");
        String city_code = SpUtils.getStringToSp(getActivity(), "selected_city_code");
        String access_ticket = SpUtils.getStringToSp(mContext, "current_access_ticket");
        UserProxy.getInstance(mContext).publishFeedback(
                description_filter,
                email_filter,
                city_code,
                access_ticket,
                new UserProxy.VertifyLoginCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Callbacks only post a message code, leaving dialog and view work to
                        // identifyHandler's thread.
                        identifyHandler.obtainMessage(FEED_BACK_SUCCESS).sendToTarget();
                    }

                    @Override
                    public void onFailed(String message) {
                        identifyHandler.obtainMessage(FEED_BACK_FAIL).sendToTarget();
                    }
                }
        );
    }

    /**
     * Always returns false, leaving every key event unhandled here.
     */
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    private static final int FEED_BACK_SUCCESS = 1;
    private static final int FEED_BACK_FAIL = 2;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the fragment.
     */
    public Handler identifyHandler  = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case (FEED_BACK_SUCCESS):
                    if(mdialog!=null){
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "意见发表成功，感谢您的反馈。");
                    // The activity is checked before popping, since the fragment may no longer be
                    // attached when the request finishes.
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    break;
                case FEED_BACK_FAIL:
                    if(mdialog!=null){
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
                    break;
            }
        }
    };
}
