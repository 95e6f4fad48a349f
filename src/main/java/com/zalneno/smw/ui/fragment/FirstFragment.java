/*
 * Offers four test buttons: one opens the city list, and three handle the access ticket by
 * checking expiry, verifying it with the server and refreshing it. Ticket requests read the stored
 * ticket through SpUtils and go through AccessTicketProxy. Their callbacks post codes to mHandler,
 * which turns each code into a toast. A refresh failure carrying code 900902 also deactivates the
 * active account, deletes the stored ticket and opens LoginActivity.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.model.VertifyAccessTicketRes;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

public class FirstFragment extends BaseFragment implements View.OnClickListener {
    private View ll;
    private LayoutInflater mInflater;
    private Button btn_button;
    private Button btn_button2;
    private Button btn_button3;
    private Button btn_button4;
    /**
     * Message codes for mHandler; the four values differ so each result maps to exactly one toast.
     */
    private static final int VERTIFY_SUCCESS = 1;
    private static final int REGETTICKET_SUCCESS = 4;
    private static final int REGETTICKET_FAILED = 3;
    private static final int VERTIFY_FAILED = 2;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        ll = inflater.inflate(ResUtil.getResofR(mContext).getLayout("second_page_fragment"), container, false);
        return ll;
    }

    public String getUmsAgentPageName() {
        return null;

    }

    @Override
    protected void findView() {
        btn_button = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_button1"));
        btn_button2 = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_button2"));
        btn_button2.setText("是否过期");
        btn_button3 = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_button3"));
        btn_button3.setText("验证票据");
        btn_button4 = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_button4"));
        btn_button4.setText("刷新票据");
    }

    @Override
    protected void setListener() {
        btn_button.setOnClickListener(this);
        btn_button2.setOnClickListener(this);
        btn_button3.setOnClickListener(this);
        btn_button4.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        v.getId();
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_button1")) {
            toCityListFragment();
        }
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_button2")) {
            // The toast is picked by the proxy's boolean: true shows the not-expired message,
            // false the expired one.
            if (isTicketOutOfTime()) {
                DialogUtil.toast(getActivity(), "票据未过期");
            } else {
                DialogUtil.toast(getActivity(), "已经过期");
            }
        }
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_button3")) {
            vertifyAccessticket();
        }
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_button4")) {
            refreshticket();
        }

    }

    private boolean isTicketOutOfTime() {
        return AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime();
    }

    private void refreshticket() {
        String access_ticket = SpUtils.getStringToSp(mContext, "current_access_ticket");
        // Without a stored ticket the user is told to log in and no request is made.
        if (TextUtils.isEmpty(access_ticket)) {
            DialogUtil.toast(mContext, "请先登录");
            return;
        }
        AccessTicketProxy.getInstance(mContext).reGetaccessTicket(access_ticket, new AccessTicketProxy.reGetaccessTicketCallback() {
            @Override
            public void onSuccess(String result) {
                mHandler.obtainMessage(REGETTICKET_SUCCESS, result)
                        .sendToTarget();
            }

            @Override
            public void onFailed(String message) {
                // The failure toast is queued before the code check, so it is posted even when the
                // login screen is opened.
                mHandler.obtainMessage(REGETTICKET_FAILED, message).sendToTarget();
                // Only this exact code, compared without case, takes the logout path; any other
                // message just produces the failure toast.
                if (message.equalsIgnoreCase("900902")) {
                    UserModel account = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                    // With no active account nothing is deactivated, but the stored ticket is
                    // still removed and login still opened.
                    if (account != null) {
                        String userId = account.getmUserid();
                        //票据已过期，设置账户为非活动
                        AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userId, false);
                    }
                    // Removing the ticket makes later refresh and verify calls stop at their
                    // empty-ticket checks.
                    SpUtils.remove(getActivity(), "current_access_ticket");
                    Intent loing_intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loing_intent);
                }
            }

            @Override
            public void onFailed(int status) {
                // Status failures carry a fixed text, but mHandler ignores msg.obj and shows its
                // own message.
                mHandler.obtainMessage(REGETTICKET_FAILED, "失败").sendToTarget();
            }
        });
    }

    private void vertifyAccessticket() {
        String access_ticket = SpUtils.getStringToSp(mContext, "current_access_ticket");
        // Unlike refreshticket, a missing ticket ends here silently with no toast.
        if (TextUtils.isEmpty(access_ticket)) {
            return;
        }
        AccessTicketProxy.getInstance(getActivity()).vertifyAccessTicket(access_ticket, new AccessTicketProxy.vertifyAccessTicketCallback() {
            @Override
            public void onSuccess(VertifyAccessTicketRes info) {
                // The mobile number travels in msg.obj, though the handler only shows a fixed
                // toast.
                mHandler.obtainMessage(VERTIFY_SUCCESS, info.getMobilenum()).sendToTarget();
            }

            @Override
            public void onFailed(String message) {

                mHandler.obtainMessage(VERTIFY_FAILED, message).sendToTarget();
            }

            @Override
            public void onFailed(int status) {
                mHandler.obtainMessage(VERTIFY_FAILED, "失败").sendToTarget();
            }
        });
    }


    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    private void toCityListFragment() {
        CityListFragment cityListFragment = new CityListFragment();
        cityListFragment.setHandler(null);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Added to the back stack so Back returns here; commitAllowingStateLoss lets the commit
        // proceed even after state has been saved.
        transaction.addToBackStack("CityListFragment");
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), cityListFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Built with the no-argument constructor, so toasts for network results run on the looper of
     * the thread that creates the fragment.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case VERTIFY_SUCCESS:
                    DialogUtil.toast(mContext, "验证成功");
                    break;
                case VERTIFY_FAILED:
                    DialogUtil.toast(mContext, "验证错误");
                    break;
                case REGETTICKET_FAILED:
                    DialogUtil.toast(mContext, "获取票据失败");
                    break;
                case REGETTICKET_SUCCESS:
                    DialogUtil.toast(mContext, "获取票据成功");
                    break;	
                // Unknown codes are ignored.
                default:
                    break;
            }
        }
    };

}
