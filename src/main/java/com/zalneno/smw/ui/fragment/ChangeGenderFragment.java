/*
 * Shows a two-option gender picker for the active account and sends the chosen value to the
 * server. onCreateView loads the active account and inflates the layout, findView marks the stored
 * gender, and a tap on a panel marks the new choice at once before calling refreshToken.
 * refreshToken may renew or re-obtain the access ticket before updateGendarToServer sends the
 * change. On success the account's sex is saved locally and a points request follows, with each
 * outcome reported by a toast; some failures before the update go through restoreGendar, which
 * resets the marks from the stored value.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.HashMap;

public class ChangeGenderFragment extends BaseFragment implements View.OnClickListener
{
	private static final String TAG = ChangeGenderFragment.class.getSimpleName();
	/**
	 * Action code sent with the points request after a successful change.
	 */
	private final static String SET_GENDER = "PT00000000001004";
	public static final String EXTRA_KEY_NICKNAME = "nick_name";

	private UserProxy mUserProxy;
	private LinearLayout ll;
	private AccountsDbAdapter accountsDbAdapter;
	public LinearLayout llTitlebar;// 标题
	public LinearLayout llMainContainer;// 主界面
	public TextView tvTitle;
	public NumButton btn_topleft;// 返回
	public NumButton btn_topright;
	private RelativeLayout mMalePanel;
	private RelativeLayout mFemalePanel;
	private ImageView mSelectedMale;
	private ImageView mSelectedFemale;
	private UserModel userModel;
	private Dialog mdialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// userModel is dereferenced in findView without a null check, so an active account must
		// exist before this fragment is shown.
		accountsDbAdapter = AccountsDbAdapter.getInstance(getActivity());
		userModel = accountsDbAdapter.getActiveAccount();
		mUserProxy = UserProxy.getInstance(mContext);
		// Layouts, ids and drawables are looked up by name through ResUtil, so the names used here
		// must exist in the resources.
		ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("change_gendar_fragment"), container, false);
		return ll;

	}

	@Override
	protected void findView()
	{
		llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
		tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		tvTitle.setText("性别");
		btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		btn_topright.setVisibility(View.GONE);
		mMalePanel = (RelativeLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("male_panel"));
		mFemalePanel = (RelativeLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("female_panel"));
		mSelectedMale = (ImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("male_icon"));
		mSelectedFemale = (ImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("female_icon"));

		// 如果用户没有性别就都不选，如果用户有性别就选用户性别
		if (userModel.getmSex().equalsIgnoreCase("1") || userModel.getmSex().equalsIgnoreCase("01"))
		{
			// Both one- and two-digit codes are accepted: "1" or "01" marks male, "2" or "02"
			// marks female, and anything else, including an empty string, hides both marks.
			showGendar(true);
		}
		else if (userModel.getmSex().equalsIgnoreCase("2") || userModel.getmSex().equalsIgnoreCase("02"))
		{
			showGendar(false);
		}
		else
		{
			noGendar();
		}
	}

	@Override
	protected void setListener()
	{
		btn_topleft.setOnClickListener(this);
		mMalePanel.setOnClickListener(this);
		mFemalePanel.setOnClickListener(this);
	}

	@Override
	public String getUmsAgentPageName()
	{
		return null;
	}

	@Override
	public void onClick(View v)
	{
		// Each id is checked in its own if, and the back button pops this fragment off the back
		// stack.
		if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft"))
		{
			getActivity().getSupportFragmentManager().popBackStack();
		}
		if (v.getId() == ResUtil.getResofR(mContext).getId("male_panel"))
		{
			// The mark changes before the server call, so the screen shows the new choice while
			// the request runs.
			showGendar(true);
			// 更新服务器上的性别信息
			refreshToken(1);

		}
		if (v.getId() == ResUtil.getResofR(mContext).getId("female_panel"))
		{
			showGendar(false);
			// 更新服务器上的性别信息 2: 女
			refreshToken(2);

		}

	}

	/**
	 * Hides both marks. Used when the stored sex matches neither code.
	 */
	private void noGendar()
	{
		mSelectedMale.setVisibility(View.INVISIBLE);
		mSelectedFemale.setVisibility(View.INVISIBLE);

	}

	private void showGendar(boolean isMale)
	{
		if (isMale)
		{
			mSelectedMale.setVisibility(View.VISIBLE);
			mSelectedFemale.setVisibility(View.INVISIBLE);
		}
		else
		{
			mSelectedMale.setVisibility(View.INVISIBLE);
			mSelectedFemale.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	/**
	 * Posts to the UI thread so it can be called from the ticket callbacks. userModel only changes
	 * when the update succeeds, so this puts back the gender shown before the tap.
	 */
	private void restoreGendar()
	{
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				String sex = userModel.getmSex();
				if (sex.equalsIgnoreCase("1") || sex.equalsIgnoreCase("01"))
					showGendar(true);
				else if (sex.equalsIgnoreCase("2") || sex.equalsIgnoreCase("02"))
					showGendar(false);
				else
					noGendar();
				DialogUtil.toast(mContext, "修改性别失败");
			}
		});
	}

	private void refreshToken(final int gender)
	{
		// 更新服务器上的性别信息
		String oldAT = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
		// With no stored ticket, nothing is sent and the mark already shown stays as it is.
		if (oldAT.isEmpty())
			return;
		// When isTicketOutOfTime returns false, the ticket is renewed with reGetaccessTicket and
		// the update runs from its success callback. Otherwise the update is sent directly.
		if (!AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime())
		{

			AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(oldAT, new AccessTicketProxy.reGetaccessTicketCallback()
			{
				@Override
				public void onSuccess(String newAT)
				{
					updateGendarToServer(gender);
				}

				@Override
				public void onFailed(int reason)
				{
					restoreGendar();

				}

				@Override
				public void onFailed(String reason)
				{
					// Only this one reason code is handled. Any other string ends the flow without
					// a toast or a reset of the marks.
					if (reason.equalsIgnoreCase("900902"))
					{
						if (SpUtils.getIntToSp(getActivity(), "user_info03") == 1)// 之前以账号密码登陆的
						{
							// The stored account name and password are verified again, and the
							// update goes ahead only if that verification succeeds.
							UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(SpUtils.getStringToSp(getActivity(), "user_info01"),
							        SpUtils.getStringToSp(getActivity(), "user_info02"), "", new UserProxy.VertifyLoginCallback()
							        {
								        @Override
								        public void onSuccess(String accessTicket)
								        {
									        updateGendarToServer(gender);

								        }

								        @Override
								        public void onFailed(String reason)
								        {
									        restoreGendar();

								        }
							        });

						}
						else// 之前以第三方账号登陆的
						{
							// The active account is marked inactive and the stored ticket removed
							// before the login screen opens. The new choice is not sent.
							UserModel user = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
							if (user != null)
							{
								String userid = user.getmUserid();
								// 设置当前的token信息为无效
								AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userid, false);
							}
							SpUtils.remove(getActivity(), "current_access_ticket");
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
						}
					}

				}
			});

		}
		else
		{
			updateGendarToServer(gender);
		}
	}

	private void updateGendarToServer(final int gender)
	{
		mdialog = DialogUtil.showProgress(getActivity(), "提交中");
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The gender int gets a leading zero, e.g. 2 is sent as "02".
		params.put("sex", "0" + String.valueOf(gender));
		// The ticket is read at call time and passed as the last argument of changeUserInfo.
		String at = SpUtils.getStringToSp(mContext, "current_access_ticket");
		mUserProxy.changeUserInfo(params, new UserProxy.UserOperationCallback()
		{
			@Override
			public void onSuccess()
			{
				if (ChangeGenderFragment.this.userModel != null)
				{
					// The sex is stored without the leading zero, e.g. "2". findView and
					// restoreGendar accept both forms.
					ChangeGenderFragment.this.userModel.setmSex(String.valueOf(gender));
				}
				// The changed profile is written to the account database so later screens read the
				// new value.
				accountsDbAdapter.insertOrUpdateProfile(getActivity().getApplicationContext(), userModel);

				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// The progress dialog is closed before the points request. Its callbacks
						// check the dialog again.
						if (mdialog != null)
						{
							mdialog.dismiss();
						}
						// 更新积分显示
						PointProxy.getInstance(mContext).productPoint(SET_GENDER, 
								SpUtils.getStringToSp(getActivity(), "selected_city_code"),
								SpUtils.getStringToSp(getActivity(), "current_access_ticket")
						, new PointProxy.DefaultRequestPointsCallback() {

						@Override
						public void onSuccess(final String points) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (mdialog != null) {
										mdialog.dismiss();
									}
									Log.d("Point", "changeGenderFragment-points = " + points);
									// The success message is shown together with the points value
									// returned for this action.
									DialogUtil.imgtoast(mContext, "设置性别成功 ",
					        		points);
								}
							});
						}

						@Override
						public void onFail(String rtnCode, String rtnMsg) {
							// A failed points request is only logged and does not undo anything.
							Log.d("Point", "changeGenderFragment-rtnCode = " + rtnCode + " rtnMsg = " + rtnMsg);
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
				        		// The gender change has already succeeded by this point, so a
				        		// points failure still reports success.
				        		DialogUtil.toast(mContext, "修改性别成功");
								}
							});
						}
						});

					}
				});
			}

			@Override
			public void onFailed(int reason)
			{
				// An update failure closes the dialog and toasts a failure. The mark keeps the
				// tapped choice.
				if (mdialog != null)
				{
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext, "修改性别失败");
			}
		}, at);
	}
}
