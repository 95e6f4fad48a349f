/*
 * Shows the signed-in user's profile card: nickname, avatar, real-name verification badge, stored
 * points and, when the configured city is Guiyang, a credit score fetched from the server.
 * refreshData is the one redraw path, called from fillData, onResume, refreshContent, logout and
 * bus messages. It reads the current UserModel from UserModelHolder and switches between the
 * logged-in region and the login button. initViews registers the view on the Otto bus and
 * publishes it through the static instance field, and onDestroy undoes both, so the two calls must
 * pair. Clicks lead to login, personal info, points, a city-specific real-name fragment or a
 * credit web page.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.model.XinyongResponse;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.fragment.GuiYangRealNameFragment;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.fragment.PersonalInfoFragment;
import com.zalneno.smw.ui.fragment.PointFragment;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.fragment.ZJGRealNameFragment;
import com.zalneno.smw.ui.widget.CircleImageView;
import com.zalneno.smw.utils.OttoUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

/**
 * 「我的个人信息」视图（myself_service_view.xml），显示头像、昵称、实名认证状态、积分及信用分。
 */
public class ServiceMyselfView extends AbsServiceView implements View.OnClickListener,
		PersonalInfoFragment.OnPersonalStateChangedListener, RealNameFragment.OnRealnameStateChangedCallback {

	/**
	 * Set to the most recently constructed view in initViews and cleared in onDestroy, so a second
	 * view replaces the first and the field is null after destruction.
	 */
	public static ServiceMyselfView instance;

	private ImageView ivVertifyStatus;
	private TextView tvCoins;
	private CircleImageView civHeadPhoto;
	private DisplayImageOptions options;
	private TextView tvToVertifyRealName ;
	private View login_region ;
	private Button btnToLogin ;
	private TextView tv_username ;
	private TextView guiyang_xinyong_tx ;
	private LinearLayout guiyang_cred_panel ;
	private ImageView xinyong_ic ;
	private ImageView xinyong_arrow_ic ;
	private ResUtil res;

	private int icon_vertify_doing;
	private int icon_realname;
	private int icon_advance_realname;
	private int icon_default_head;
	/**
	 * Last credit total parsed in ShowUserXinYong; it is written in the network callback and read
	 * inside the UI-thread runnable.
	 */
	private int xinyongscore ;
	public Gson gson= new Gson();

	public ServiceMyselfView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceMyselfView(View root, String from) {
		super(root, from);
		initViews();
	}

	/**
	 * 填充数据。此处不关注input参数，直接按当前用户刷新。
	 */
	@Override
	public void fillData(Object input, int width) {
		refreshData() ;
	}

	@Override
	public void onResume() {
		super.onResume() ;
		refreshData() ;
	}

	@Override
	public void refreshContent(ServiceViewManager taskManager, int viewIndex) {
		refreshData() ;
		// refreshData returns right after starting any credit request, so the manager hears the
		// refresh is done before that network result arrives.
		taskManager.onRefreshDone(viewIndex);
	}

	public void refreshData(){
		UserModel userM = UserModelHolder.getInstance().getUserModel();
		if (userM != null) {
			tv_username.setText(userM.getmNickname());
			// The avatar URL is the avatar base, the user id, ".jpg" and a suffix from
			// MyHomePageFragment.getTag. onHeadChanged repeats the same formula, so change both
			// together.
			String url = ServerConfig.getAvatarUrl() + userM.getmUserid() + ".jpg"
					+ MyHomePageFragment.getTag(getActivity());
			ImageLoader.getInstance().displayImage(url, civHeadPhoto, options, null);
			setVertifyStatus(userM.getmLevel());
			showUserPoints();
			// The credit request only runs for Guiyang, which matches the panel that initViews
			// shows only for that city.
			if(AppConfig.CURRENT_CITY== AppConfig.CITYLIST.GUIYANG) {
				ShowUserXinYong();
			}
		} else {
			// With nobody signed in, the avatar falls back to the default head, the credit text
			// returns to its prompt and the arrow is hidden, undoing what a successful credit
			// fetch set.
			civHeadPhoto.setImageResource(icon_default_head);
			guiyang_xinyong_tx.setText("点击查看信用") ;
			xinyong_arrow_ic.setVisibility(View.GONE);
		}
		// Runs on both branches, so exactly one of login_region and btnToLogin is visible.
		setLoginStatus(userM != null);
	}

	@Override
	protected void initViews() {
		// Matched by the unregister call in onDestroy. Both @Subscribe methods below take a
		// String, so every String posted on the bus reaches both of them.
		OttoUtil.getBusInstance().register(this);
		instance = this;
		res = ResUtil.getResofR(context);
		icon_vertify_doing = ResUtil.getResofR(getActivity()).getDrawable("icon_vertify_doing");
		icon_realname = ResUtil.getResofR(getActivity()).getDrawable("icon_realname");
		icon_advance_realname = ResUtil.getResofR(getActivity()).getDrawable("icon_advance_realname");

		// 加载视图
		if (root == null) {
			// Inflated only when the constructor got no root; a supplied root must already contain
			// every id looked up below.
			root = View.inflate(context, ResUtil.getResofR(getActivity()).getLayout("myself_service_view"), null);
		}

		civHeadPhoto = (CircleImageView) root.findViewById(ResUtil.getResofR(getActivity()).getId("civHeadPhoto"));
		btnToLogin = (Button) root.findViewById(ResUtil.getResofR(getActivity()).getId("btnToLogin"));
		login_region =root.findViewById(ResUtil.getResofR(getActivity()).getId("login_region"));
		tv_username = (TextView) root.findViewById(ResUtil.getResofR(getActivity()).getId("tv_username"));
		ivVertifyStatus = (ImageView) root.findViewById(ResUtil.getResofR(getActivity()).getId("ivVertifyStatus"));
		tvCoins = (TextView) root.findViewById(ResUtil.getResofR(getActivity()).getId("tvCoins"));

		tvToVertifyRealName = (TextView) root.findViewById(ResUtil.getResofR(getActivity()).getId("tvToVertifyRealName"));
		tvToVertifyRealName.setText(Html.fromHtml("<u>去实名认证</u>"));
		guiyang_xinyong_tx =(TextView) root.findViewById(ResUtil.getResofR(getActivity()).getId("guiyang_xinyong_tx")) ;
		xinyong_ic =(ImageView)root.findViewById(ResUtil.getResofR(getActivity()).getId("xinyong_ic"));
		xinyong_arrow_ic =(ImageView)root.findViewById(ResUtil.getResofR(getActivity()).getId("xinyong_arrow_ic"));
		guiyang_cred_panel=(LinearLayout)root.findViewById(ResUtil.getResofR(getActivity()).getId("guiyang_cred_panel"));

		// Panel visibility is fixed once by the configured city; refreshData never changes it
		// afterwards.
		if(AppConfig.CURRENT_CITY== AppConfig.CITYLIST.GUIYANG) {
			guiyang_cred_panel.setVisibility(View.VISIBLE);
		}else{
			guiyang_cred_panel.setVisibility(View.GONE);
		}

		icon_default_head = ResUtil.getResofR(getActivity()).getDrawable("icon_default_head");
		// The default head is the loading, empty-URL and failure image, so the avatar always shows
		// something. Images are cached in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showImageOnLoading(icon_default_head).showImageForEmptyUri(icon_default_head)
				.showImageOnFail(icon_default_head).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		civHeadPhoto.setOnClickListener(this);
		btnToLogin.setOnClickListener(this);
		tvCoins.setOnClickListener(this);
		tvToVertifyRealName.setOnClickListener(this);
		guiyang_cred_panel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored once the view has no activity; this guard also covers toLoginPage and
		// the fragment pushes below.
		if (getActivity() == null) {
			return;
		}
		UserModel user = UserModelHolder.getInstance().getUserModel();
		if (v == civHeadPhoto) {
			if (user != null) {
				toPersonFragment();
			} else {
				toLoginPage();
			}
		} else if (v == btnToLogin) {
			toLoginPage();
		} else if (v == tvCoins) {
			fragment.pushFragment(new PointFragment());
		} else if (v == tvToVertifyRealName) {
			// Enum constants are compared by ordinal, which picks the same branch as comparing the
			// constants. The Zhangjiagang and default fragments get this view as their callback,
			// but the Guiyang fragment does not. Separately, the bus handler
			// shuaxinRenZhengZhuangtai calls onRealnameStateChanged for the Guiyang and
			// Zhangjiagang messages.
			if(AppConfig.CURRENT_CITY.ordinal()==AppConfig.CITYLIST.GUIYANG.ordinal()){
                fragment.pushFragment(new GuiYangRealNameFragment());
            }else if(AppConfig.CURRENT_CITY.ordinal()==AppConfig.CITYLIST.ZHANGJIAGANG.ordinal()){
                fragment.pushFragment(new ZJGRealNameFragment(this));
            }else{
                fragment.pushFragment(new RealNameFragment(this));
            }
		} else if (v == guiyang_cred_panel) {
			// A user who is not signed in is sent to login instead of the credit page.
			if (user !=null) {
				toPulginDetail("http://www.portal.example/ht/gyNewAPP/#/myCreditNotOpened");
			} else {
				toLoginPage();
			}
		}
	}

	/**
	 * 跳登录
	 */
	private void toLoginPage() {
		// Uses the host fragment's activity and does nothing when that activity is null.
		Activity activity = fragment.getActivity();
		if (activity != null) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
		}
	}


	/**
	 * Opens PluginActivity on the given url with the top bar shown and the right-side, collect and
	 * comment controls hidden; it starts the activity from context, not from an activity.
	 */
	public  void toPulginDetail(String url){
		Intent intent = new Intent(context, PluginActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("is_micro_topic", false);
		/*是否显示上面整个条*/
		intent.putExtra("display_top_bar", true) ;
		intent.putExtra("is_hide_right",true) ;
		/*是否不显示收藏*/
		intent.putExtra("is_hide_collect",true) ;
		/*是否不显示评论*/
		intent.putExtra("is_hide_comment",true) ;
		intent.putExtra("shared_tag",false) ;
		context.startActivity(intent);
	}

	/**
	 * 跳用户信息
	 */
	private void toPersonFragment() {
		// The personal-info fragment is pushed only after an access ticket is delivered; if the
		// callback never fires, nothing opens. This view is set as its listener, so head-change
		// and logout events come back here.
		AccessTicketProxy.getAccessTicket(context, new AccessTicketProxy.OnAccessTicketAvaible() {

			@Override
			public void onTakenTicket(String ticket) {
				PersonalInfoFragment personaInfoFragment = new PersonalInfoFragment();
				personaInfoFragment.setOnPersonalStateChangedListener(ServiceMyselfView.this);
				fragment.pushFragment(personaInfoFragment);
			}
		});
	}

	/**
	 * 设置实名认证的图标
	 *
	 * @param userLevel
	 */
	private void setVertifyStatus(String userLevel) {
		// Exactly one of ivVertifyStatus and tvToVertifyRealName ends up visible. The four listed
		// codes share the in-progress icon, and "02" and "03" each get their own icon. Any other
		// value shows the link to start verification. Because equals is called on the literals, a
		// null level reaches the last branch without an exception.
		if ("0201".equals(userLevel) || "0203".equals(userLevel) || "0204".equals(userLevel)
				|| "0205".equals(userLevel)) {
			ivVertifyStatus.setVisibility(View.VISIBLE);
			tvToVertifyRealName.setVisibility(View.GONE);
			ivVertifyStatus.setImageResource(icon_vertify_doing);
		} else if ("02".equals(userLevel)) {
			ivVertifyStatus.setVisibility(View.VISIBLE);
			tvToVertifyRealName.setVisibility(View.GONE);
			ivVertifyStatus.setImageResource(icon_realname);
		} else if ("03".equals(userLevel)) {
			ivVertifyStatus.setVisibility(View.VISIBLE);
			tvToVertifyRealName.setVisibility(View.GONE);
			ivVertifyStatus.setImageResource(icon_advance_realname);
		} else {
			ivVertifyStatus.setVisibility(View.GONE);
			tvToVertifyRealName.setVisibility(View.VISIBLE);
		}
	}

	private void setLoginStatus(boolean isLogin) {
		if (isLogin) {
			login_region.setVisibility(View.VISIBLE);
			btnToLogin.setVisibility(View.GONE);
		} else {
			login_region.setVisibility(View.GONE);
			btnToLogin.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示用户积分
	 */
	private void showUserPoints() {
		// Points come from shared preferences with a default of -1. A missing or negative value
		// leaves the existing text untouched instead of showing -1.
		int userPoints = SpUtils.getIntToSp(getActivity(), "current_user_points", -1);
		if (userPoints >= 0) {
			tvCoins.setText(String.valueOf(userPoints));

		}
	}

	/**
	 * 显示用户信用分
	 */
	private void ShowUserXinYong() {
		// The access ticket is read from shared preferences, not requested, so the call uses
		// whatever ticket was last stored.
		String accessTk = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
		UserProxy.getInstance(getActivity()).getUserXinyong(accessTk, new UserProxy.VertifyLoginCallback() {
			@Override
			public void onSuccess(String result) {
				// The score is stored before the activity check, so it is kept even when no
				// activity is available to show it.
				XinyongResponse xinyongResponse = gson.fromJson(result, XinyongResponse.class);
				xinyongscore = xinyongResponse.userScore.total;
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				// Posted with runOnUiThread, so the label change runs on the UI thread whichever
				// thread delivers the callback.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						guiyang_xinyong_tx.setText("民生信用 " + xinyongscore);
						xinyong_arrow_ic.setVisibility(View.VISIBLE);
					}
				});
			}

			// A failed request leaves the credit text and arrow as they were.
			@Override
			public void onFailed(String msg) {
			}
		});
	}

	@Override
	public void onLogout() {
	}

	@Override
	public void logout() {
		// Redraws from UserModelHolder, which shows the logged-out state once the model is null.
		refreshData();
	}

	@Override
	public void onHeadChanged() {
		UserModel userM = UserModelHolder.getInstance().getUserModel();
		String url = ServerConfig.getAvatarUrl() + userM.getmUserid() + ".jpg"
				+ MyHomePageFragment.getTag(getActivity());
		ImageLoader.getInstance().displayImage(url, civHeadPhoto, options, null);
	}

	@Override
	public void onRealnameStateChanged() {
		if (getActivity() == null) {
			return;
		}
		// The holder's model is reloaded first, so the level read below reflects the new
		// verification state. Only the login toggle and badge are redrawn, not the avatar or
		// points.
		UserModelHolder.getInstance().refreshUserModel(getActivity());

		UserModel user = UserModelHolder.getInstance().getUserModel();
		setLoginStatus(user != null);
		if (user != null) {
			setVertifyStatus(user.getmLevel());
		}
	}
	/**
	 * 接收实名认证状态变更的消息
	 */
	@Subscribe
	public void shuaxinRenZhengZhuangtai(String name) {
		// Only these two messages trigger a verification refresh; other Strings are left to
		// serviceOnCLick.
		if (name.equals("贵阳认证") || name.equals("张家港认证")) {
			onRealnameStateChanged();
		}
	}

	@Override
	public void onDestroy() {
		OttoUtil.getBusInstance().unregister(this);
		instance = null;
	}

	@Override
	public void onRefreshContent() {
		this.refreshData() ;
	}

	@Subscribe
	public void serviceOnCLick(String name) {
		// Dispatches bus messages by name, and unmatched names do nothing. "onLogout" reaches the
		// empty onLogout, while the redraw on logout happens through logout.
		switch (name) {
			case "onRefreshContent":
				onRefreshContent();
				break;
			case "onLogout":
				onLogout();
				break;
			case "onHeadChanged":
				onHeadChanged();
				break;
		}
	}
}
