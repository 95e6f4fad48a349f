/*
 * Builds the settings screen. onCreateView inflates a layout looked up by name through ResUtil.
 * findView binds the rows and sets their first state from shared preferences and AppConfig, and
 * setListener sends the rows' taps to onClick. Each onResume re-reads the active account through
 * fillData to refresh the real-name and phone labels. A tap opens a fragment in the activity's
 * fragment_container with a back-stack entry, starts an activity, or runs an account request.
 * cityListHandler reacts to a city switch by aborting pending network work, clearing per-city
 * cached preferences and refreshing the city label.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.proxy.UserProxy.UserOperationCallback;
import com.zalneno.smw.serveragent.CTHttpClient;
import com.zalneno.smw.serveragent.CTHttpDownloader;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.ResetPwdActivity;
import com.zalneno.smw.ui.activity.SplashActivity;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.Switch;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.ThreadsPool;
import com.zalneno.smw.utils.UpdateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;

public class SettingFragment extends BaseFragment implements OnClickListener{

	/**
	 * Held at false, so the goto_realname entry can be hidden by fillData, and toRealName opens
	 * the form only when fillData has set allowRealname.
	 */
	private static final boolean gotoRealNameDirect = false;
	
	/**
	 * Inflated in onCreateView; every view lookup in this class goes through it, so findView,
	 * setListener and fillData need onCreateView to have run first.
	 */
	View root;
	public TextView tvTitle;
	public NumButton btn_topleft;
	public NumButton btn_topright;
	public LinearLayout llTelephoneBind;
	public LinearLayout lladdress;
	public LinearLayout address_panel;
	public LinearLayout llUpdate;
	public LinearLayout llAbout;
	public LinearLayout llResetPassword;
	//切换城市
	public LinearLayout llchangecity;
	public LinearLayout llsettag;
	public LinearLayout citypanel;
	private TextView current_city;
	private TextView cancel_button;
	private ImageView settag_bottom;

	private UpdateUtil updateUtil=new UpdateUtil();
	/**
	 * Set to true by fillData when an active account exists and false when none does, so it
	 * reflects the account as of the latest resume.
	 */
	private boolean loginning;

	private ImageView ivVersion;
	private TextView tvUpdate;

	private UserModel activeUser;
	/**
	 * Set to true only when the active account's level is "01" or null; fillData clears it first
	 * on every call, and toRealName reads it to decide whether to open the real-name form.
	 */
	private boolean allowRealname;
	public LinearLayout llReceivMsg;
	/**
	 * 是否接收信息的switch
	 */
	private Switch swNotice;
	private MyHomePageFragment homeFragment;
	/**
	 * Holds whichever dialog the account-cancel flow is showing: first the confirmation, then the
	 * progress dialog. Each callback dismisses it only if it is non-null.
	 */
	Dialog sDialog;
	
	public SettingFragment(){
	}
	
	public SettingFragment(MyHomePageFragment instance){
		// Only this constructor sets homeFragment; the no-argument constructor leaves it null.
		this.homeFragment = instance;
	} 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		root = inflater.inflate( 
				ResUtil.getResofR(mContext).getLayout("setting_fragment"),
				container, false);
		setFragmentYouMengTongJi("设置");
		return root;
	}
	
	/**
	 * Maps the account level to the real-name label. For example, "02" and "03" show the two
	 * verified texts; "0201", "0203", "0204" and "0205" show the in-progress text in grey; "01" or
	 * a null level allows the form. Any other level leaves the label unchanged and the entry
	 * disallowed.
	 */
	void fillData() {
		//设置最新的登录手机号
		TextView tvRealName = (TextView)root.findViewById(ResUtil.getResofR(mContext).getId("tvRealName"));
		TextView tvTelephoneBind = (TextView)root.findViewById(ResUtil.getResofR(mContext).getId("tvTelephoneBind"));
		AccountsDbAdapter dbHelper = AccountsDbAdapter.getInstance(mContext);
		// Both flags are reset on every call, so a state left over from an earlier resume cannot
		// keep the real-name entry enabled.
		boolean showRealNameBtn = false;
		allowRealname = false;
		final UserModel user = dbHelper.getActiveAccount();
		if (user != null) {
			String level = user.getmLevel();
			if (level != null) {
				if (level.equals("02")) {
					tvRealName.setText("实名认证√");
				} else if (level.equals("03")) {
					tvRealName.setText("高级实名认证√");
				} else if (level.equals("0201") || level.equals("0203")
						|| level.equals("0204") || level.equals("0205")) {
					tvRealName.setText("认证中");
					tvRealName.setTextColor(Color.parseColor("#AAAAAA"));
				}else if (level.equals("01")){
					showRealNameBtn = true;
					allowRealname = true;
				}
			} else  {
				showRealNameBtn = true;
				allowRealname = true;
				tvRealName.setText("");
			}

			String bound = user.getmMobilesBound();
			// The phone label is written only when the bound flag equals "01", ignoring case;
			// otherwise it keeps whatever text it already had.
			if (bound != null && bound.equalsIgnoreCase("01")) {
				String phone = user.getmMobileNum();
				if (phone != null)
					tvTelephoneBind.setText(hideTel(phone));
			}
			
			loginning = true;
		} else {
			// not logged in: keep the entry so a tap leads to the login page
			showRealNameBtn = true;
			tvRealName.setText("");
			tvTelephoneBind.setText("");
			allowRealname = false;
			loginning = false;
		}

		// INVISIBLE rather than GONE keeps the entry's space in the layout.
		if (!gotoRealNameDirect && !showRealNameBtn) {
			root.findViewById(ResUtil.getResofR(mContext).getId("goto_realname"))
					.setVisibility(View.INVISIBLE);
		}
	}	
		
	@Override
	protected void findView() {
		tvTitle = (TextView)root.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		tvTitle.setText("设置");
		btn_topleft = (NumButton)root.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		btn_topright = (NumButton)root.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		btn_topright.setVisibility(View.INVISIBLE);
		llTelephoneBind = (LinearLayout)root.findViewById(ResUtil.getResofR(mContext).getId("llTelephoneBind"));
	    citypanel = (LinearLayout)root.findViewById(ResUtil.getResofR(mContext).getId("citypanel"));
		llReceivMsg = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("llReceivMsg"));
		llchangecity=(LinearLayout)root.findViewById(ResUtil.getResofR(mContext).getId("llchangecity"));
		address_panel=(LinearLayout)root.findViewById(ResUtil.getResofR(mContext).getId("address_panel"));
		lladdress = (LinearLayout)root.findViewById(ResUtil.getResofR(mContext).getId("lladdress"));
		llUpdate = (LinearLayout)root.findViewById(ResUtil.getResofR(mContext).getId("llUpdate"));
		llAbout = (LinearLayout)root.findViewById(ResUtil.getResofR(mContext).getId("llAbout")); 
		// The about row is removed entirely for this city build, and its click listener is never
		// reached.
		if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.ZHANGJIAGANG){
			llAbout.setVisibility(View.GONE);
		}
		swNotice = (Switch) root.findViewById(ResUtil.getResofR(mContext).getId("swNotice"));
		// A missing preference counts as true, so notices are accepted until the user turns the
		// switch off.
		boolean isAcceptMessage = SpUtils.getBooleanToSp(getActivity(), "is_accept_message", true);
		swNotice.setChecked(isAcceptMessage);
		ivVersion = (ImageView)root.findViewById(ResUtil.getResofR(mContext).getId("ivVersion"));
		tvUpdate = (TextView)root.findViewById(ResUtil.getResofR(mContext).getId("tvUpdate"));
		llResetPassword = (LinearLayout)root.findViewById(ResUtil.getResofR(mContext).getId("llResetPassword"));
		llsettag=(LinearLayout)root.findViewById(ResUtil.getResofR(mContext).getId("llsettag"));
		current_city=(TextView)root.findViewById(ResUtil.getResofR(mContext).getId("current_city"));
		cancel_button=(TextView)root.findViewById(ResUtil.getResofR(mContext).getId("cancel_button"));
		String access_tiket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
		// The cancel-account button appears only while an access ticket is stored, that is, only
		// for a signed-in session.
		if(access_tiket.isEmpty()){
			cancel_button.setVisibility(View.GONE);
		}else{
			cancel_button.setVisibility(View.VISIBLE);
		}
		settag_bottom=(ImageView)root.findViewById(ResUtil.getResofR(mContext).getId("settag_bottom"));
		String cityname = SpUtils.getStringToSp(getActivity(), "selected_city_name");
		cityname = "当前城市：" + cityname;
		current_city.setText(cityname);
		// A newer remote version shows the version badge in place of the update text; otherwise
		// the update text is shown.
		if(haveNewVersion()){
			ivVersion.setVisibility(View.VISIBLE);
			tvUpdate.setVisibility(View.INVISIBLE);
		}else{
			ivVersion.setVisibility(View.INVISIBLE);
			tvUpdate.setVisibility(View.VISIBLE);
		}
		// Builds for any city other than DEFAULT hide the address, city, and tag rows along with
		// the tag row's bottom image.
		if(AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT){
			address_panel.setVisibility(View.GONE);
			citypanel.setVisibility(View.GONE);
			llsettag.setVisibility(View.GONE);
			settag_bottom.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads the installed versionCode as a string, falling back to "0" if the package lookup
	 * fails. It passes that with the cached "remote_version_id" to UpdateUtil.compareVersion and
	 * returns the result as is.
	 */
	private boolean haveNewVersion(){
		String old_version_id = "0";
		try {
			old_version_id= String.valueOf(getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String remote_version_id = SpUtils.getStringToSp(getActivity(), "remote_version_id");
		return UpdateUtil.compareVersion(old_version_id, remote_version_id);
	}
	@Override
	protected void setListener() {
		btn_topleft.setOnClickListener(this);
		llTelephoneBind.setOnClickListener(this);
		llAbout.setOnClickListener(this);
		llUpdate.setOnClickListener(this);
		llReceivMsg.setOnClickListener(this);
		llResetPassword.setOnClickListener(this);
		llchangecity.setOnClickListener(this);
		lladdress.setOnClickListener(this);
		llsettag.setOnClickListener(this);
		cancel_button.setOnClickListener(this);
		root.findViewById(ResUtil.getResofR(mContext).getId("llRealName")).setOnClickListener(this);
		root.findViewById(ResUtil.getResofR(mContext).getId("goto_realname")).setOnClickListener(this);
		// The switch saves its state at once on every change. Tapping the llReceivMsg row itself
		// does nothing in onClick.
		swNotice.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SpUtils.putValueToSp(getActivity(), "is_accept_message", isChecked);
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Rows held in fields are matched by identity. The two real-name views are not stored, so
		// they are matched by their resolved ids.
		if(v == btn_topleft) {
			getActivity().getSupportFragmentManager().popBackStack();
		} else if(v == llTelephoneBind) {
			toUpdatePhoneNum();
		} else if(v.getId() == ResUtil.getResofR(mContext).getId("goto_realname")
				|| v.getId() == ResUtil.getResofR(mContext).getId("llRealName")) {
			toRealName();
		} else if(v == llAbout) {
			toAbout();
		} else if(v == llUpdate) {
			updateUtil.checkVersion(getActivity(),true);
		} else if(v == llReceivMsg) {
		} else if(v == llchangecity){
			((MainActivity)getActivity()).activeFragment.toCityListFragment();
		} else if(v==lladdress){
			// Appends the selected city code as the pkc query parameter. For example, code "001"
			// gives the address URL followed by "?pkc=001".
			String city = SpUtils.getStringToSp(mContext, "selected_city_code");
			String url = ServerConfig.getAddressUrl() + "?pkc=" + city;
			toPluginActivity(url);
		}else if(v==llResetPassword){
			// Resetting the password needs a signed-in account; without one, the tap opens the
			// login screen instead.
			if (AccountsDbAdapter.getInstance(mContext).getActiveAccount() != null) {
				startActivity(new Intent(mContext, ResetPwdActivity.class));
			} else {
				startActivity(new Intent(mContext, LoginActivity.class));
			}
		}else if(v==llsettag){
			toSetTagPage();
		}else if(v==cancel_button){
			// The first listener sends the cancel request and the second only dismisses the
			// confirmation.
			sDialog=DialogUtil.confirm(mContext, "", "注销后，您将无法使用当前账号，相关数据也将被删除，确认注销账号吗？",  "放弃" ,"注销", new OnClickListener(){
                @Override
				public void onClick(View v) {
                	if(sDialog != null){
                		sDialog.dismiss();
                	}
                	// sDialog is replaced by the progress dialog here, so the request callbacks
                	// below dismiss the progress dialog rather than the confirmation.
                	sDialog = DialogUtil.showProgress(getActivity(), "注销中");
                	HashMap<String, Object> inputParam = new HashMap<String, Object>();
                	// The request sends state "3" together with the stored access ticket through
                	// UserProxy.changeUserInfo.
                	inputParam.put("state", "3");
                	
                	String ticket = SpUtils.getStringToSp(mContext, "current_access_ticket");
                	UserProxy.getInstance(mContext).changeUserInfo(inputParam, new UserOperationCallback(){

						@Override
						public void onSuccess() {
							// The success path moves to the UI thread before dismissing and
							// calling logout, which requires the host to be a BaseActivity.
							getActivity().runOnUiThread(new Runnable(){

								@Override
								public void run() {
									if(sDialog != null){
										sDialog.dismiss();
									}
									((BaseActivity)getActivity()).logout();
								}});
							
						}

						@Override
						public void onFailed(int erroCode) {
							// The failure path dismisses the dialog and shows a toast directly
							// from the callback.
							if(sDialog != null){
		                		sDialog.dismiss();
		                	}
							DialogUtil.toast(mContext, "注销账号失败");
						}}, ticket);
			}}, new OnClickListener(){

				@Override
				public void onClick(View v) {
					if(sDialog != null){
               		   sDialog.dismiss();
               	    }}}
			);
		}
	}
	/**
	 * Swaps in the tag page with a back-stack entry, so the back button returns here.
	 * commitAllowingStateLoss lets the commit go through even after the activity has saved its
	 * state.
	 */
	private void toSetTagPage(){
		SetLikeTagFragment f = new SetLikeTagFragment();
		f.setSource(true);
		android.support.v4.app.FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		int id = ResUtil.getResofR(mContext).getId("fragment_container");
		ft.replace(id,f);
		ft.addToBackStack("SetLikeTagFragment");
		ft.commitAllowingStateLoss();
	}
	/**
	 * Starts PluginActivity with a fixed set of display extras and an empty serviceid, varying
	 * only the URL.
	 */
	private void toPluginActivity(String url){
		Intent intent = new Intent(getActivity(),PluginActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("is_micro_topic", false);
		intent.putExtra("display_top_bar", true);
		intent.putExtra("is_hide_right", true);
		intent.putExtra("is_hide_collect", true);
		intent.putExtra("superState", false);
		intent.putExtra("HIDE_STATU_PANEL", true);
		intent.putExtra("serviceid", "");
		startActivity(intent);
	}
	private void toCityListFragment() {
		CityListFragment f = new CityListFragment();
		// Passes cityListHandler to the list fragment, so picking a city can post STARTMAIN back
		// to this fragment.
		f.setHandler(cityListHandler);
		android.support.v4.app.FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.addToBackStack("CityListFragment");
		int id = ResUtil.getResofR(mContext).getId("fragment_container");
		ft.replace(id,f);
		ft.commitAllowingStateLoss();
	}
	
	private Handler cityListHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Image loading and network work are stopped before any cache is cleared, so requests
			// for the previous city are cut off before its cached data is removed.
			if(msg.what==SplashActivity.STARTMAIN){
				Log.e("Picker", "SplashActivity.STARTMAIN called!");
				ImageLoader.getInstance().stop();
				clearNetWorkTask();
				// These keys live in a separate preferences file. commit writes them
				// synchronously, before the new city's requests start.
				SharedPreferences sp = getActivity().getSharedPreferences(
						"VOICE_INFORMATION_SP_KEY", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor;
				editor=sp.edit();
				editor.remove("VOICE_INFORMATION_CAROUSEL_KEY");
				editor.remove("VOICE_INFORMATION_ECOMMEND_KEY");
				editor.remove("VOICE_INFORMATION_PLAIN_KEY");
				editor.remove("CURRENT_VEHICLE_LIMIT");
				editor.remove("_WEATHER_DATA_TIME_");
				editor.commit();
				SpUtils.remove(getActivity(), "five_day_weather_datetime");
				SpUtils.remove(getActivity(), "five_day_weather_data");
				SpUtils.remove(getActivity(), "current_user_points");
				String access_tiket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
				String pkc = SpUtils.getStringToSp(getActivity(), "selected_city_code");
				// The points for the new city code are re-requested only while a ticket is stored,
				// with a null callback.
				if(!access_tiket.isEmpty()){
					PointProxy.getInstance(getActivity()).getPointBySiteid(pkc, access_tiket, null);
				}
				SpUtils.remove(getActivity(), "govern_carousel_list_key");
                SpUtils.remove(getActivity(), "govern_service_list_key");
                SpUtils.remove(getActivity(), "life_carousel_list_key");
                SpUtils.remove(getActivity(), "life_service_list_key");
                SpUtils.remove(getActivity(), "payment_carousel_list_key");
                SpUtils.remove(getActivity(), "payment_service_list_key");
                SpUtils.remove(getActivity(), "question_list_cache_data");
                //通知首页重置内环境为空
                SpUtils.remove(getActivity(), "home_ad_pic_url");
                SpUtils.remove(getActivity(), "last_head_datetime");
                
                SpUtils.remove(getActivity(), "sp_channel_name_new");
                SpUtils.remove(getActivity(), "govern_more_service_list_key");
                SpUtils.remove(getActivity(), "life_more_service_list_key");
                
                SpUtils.remove(getActivity(), "StrengthView_m01");
                SpUtils.remove(getActivity(), "StrengthView_m02");
                SpUtils.remove(getActivity(), "StrengthView_m03");
                SpUtils.remove(getActivity(), "StrengthView_m04");
                SpUtils.remove(getActivity(), "CURRENT_WEATHER");
                SpUtils.remove(getActivity(), "CURRENT_WEATHER_ICON");
                SpUtils.remove(getActivity(), "CURRENT_TEMPERATURE");
				// The label and MainActivity.changeNewCity are updated only while the fragment is
				// still attached to an activity.
				if(getActivity() != null){
					String current_city_name = SpUtils.getStringToSp(getActivity(), "selected_city_name");
					String current_name = "当前城市：" + current_city_name;
					current_city.setText(current_name);
					((MainActivity)getActivity()).changeNewCity();
				}
				String pk = SpUtils.getStringToSp(getActivity(), "selected_city_code");
				// The flag key joins the name with the city code; for example, code "001" checks
				// "opened_set_tag_page001". The tag page therefore opens automatically the first
				// time each city is chosen.
				boolean opened = SpUtils.getBooleanToSp(getActivity(), "opened_set_tag_page" + pk, false);
				if(!opened){
					toSetTagPage();
				}
			}
		}
		
	};
	
	/**
	 * Cancellation runs on the calling handler thread, so it is done before new requests start.
	 */
	private void clearNetWorkTask(){
		Runnable task = new Runnable(){

			@Override
			public void run() {
				// Queued pool tasks are cancelled first, so none of them can start a new request
				// after the two clients have aborted theirs.
				ThreadsPool.getInstanse().cancelAllNotScheduledTasks();
                CTHttpDownloader.getInstance().abortAllRequests();
                CTHttpClient.getInstance().abortAllRequests();
				
			}};
		task.run();
	}
	
	/**
	 * Opens the about page in the shared container with a back-stack entry.
	 */
	private void toAbout() {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
	    FragmentTransaction ft = fragmentManager.beginTransaction();
	    ft.addToBackStack("aboutfragment");
	    AboutFragment f = new AboutFragment();
	    int id = ResUtil.getResofR(mContext).getId("fragment_container");
	    ft.replace(id, f);
	    ft.commitAllowingStateLoss();
	}

	/**
	 * Requires a signed-in account. When neither gotoRealNameDirect nor allowRealname is true, the
	 * tap does nothing.
	 */
	private void toRealName() {
		activeUser = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
		if (activeUser == null) {
			startActivity(new Intent(mContext, LoginActivity.class));
			return;
		}
		if(gotoRealNameDirect || allowRealname) {

			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.addToBackStack("GuiYangRealNameFragment");
			GuiYangRealNameFragment mRealName = new GuiYangRealNameFragment();
			int id = ResUtil.getResofR(mContext).getId("fragment_container");
			ft.replace(id, mRealName);
			ft.commitAllowingStateLoss();
		}
	}

	private void toUpdatePhoneNum() {
		activeUser = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
		if (activeUser == null) {
			startActivity(new Intent(mContext, LoginActivity.class));
			return;
		}

		// The login type is read from the "user_info03" preference. Type 2 with an empty bound
		// flag opens the captcha phone-binding page; every other case, such as type 2 with flag
		// "01", opens identity verification.
		int loginType = SpUtils.getIntToSp(getActivity(), "user_info03");
		
		Log.i("Setting", "loginType: "+loginType);
		Log.i("Setting", "mobileBound: "+activeUser.getmMobilesBound());

		if(2 == loginType && TextUtils.isEmpty(activeUser.getmMobilesBound())) {
			pushFragment(new BindPhoneNumCaptchaFragment());
		} else {
			
			pushFragment(new IdentifyVertifyFragment());
		}
	}
	 
	private String hideTel(String tel) {
			// fillData checks for null before calling, so tel is always non-null here.
			String newTel = tel;
			if(newTel.length()>=11) {
				// Masks the middle digits of an 11-digit number, e.g. "13812345678" becomes
				// "138****5678". Anything shorter than 11 characters is returned unchanged, and a
				// longer value keeps everything from index 7 on.
				newTel = newTel.substring(0, 3) + "****" + newTel.substring(7);
			}
			
			return newTel;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// fillData runs on every resume, so returning from the login, real-name or binding screens
		// refreshes the labels. The page-start event is paired with the page-end event in onPause.
		fillData();
		StatService.onPageStart(getActivity(), "APP_设置");
	};
	
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "APP_设置");
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, so this fragment never consumes a key press.
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		// Returns null; this fragment supplies no page name.
		return null;
	}

}
