/*
 * The fragment collects a nickname and an optional avatar after sign-up, registers the account,
 * logs in, requests points, loads user details and then finishes its activity. A Save click
 * validates the nickname and calls toRegist. The registration callback posts REGIST_SUCESS to
 * mHandler, which calls toLogin. toLogin's point request posts GET_POINT_SUCCESS, which leads to
 * getUserInfo, and both of its outcomes finish the activity. The avatar goes from a popup to the
 * camera or gallery, then to a crop, and onActivityResult scales it, encodes it as JPEG and stores
 * it as base64 in base64headphotostr for the registration call. Any host other than
 * RegistTypeActivity is cast to LoginActivity, which keeps the avatar across fragment instances.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.hce.common.UserSession;
import com.zalneno.hce.http.protocol.IContentReportor;
import com.zalneno.hce.http.protocol.ResponseContentTamplate;
import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.HttpMessageUtils;
import com.zalneno.hce.utils.PreferencesUtils;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.RegistTypeActivity;
import com.zalneno.smw.ui.widget.CircleImageView;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.UpdateUserAvatar;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.FileUtil;
import com.zalneno.smw.utils.ImageUtil;
import com.zalneno.smw.utils.OttoUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.igexin.sdk.PushManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;

/**
 *    昵称选填页面
 */
public class NicknameFragment extends BaseFragment implements IContentReportor, View.OnClickListener{

	/**
	 * Message codes for mHandler. The proxy callbacks only post these codes, and the UI work runs
	 * in handleMessage on the thread that built the handler.
	 */
	private static final int REGIST_SUCESS = 1;
	private static final int LOGIN_SUCCESS = 2;
	private static final int REGIST_FAILED = 3;
	private static final int LOGIN_FAILED = 4;
	private static final int GET_POINT_SUCCESS = 6;
	private static final int ALERT_SUCCESS = 7;
	private static final int GET_LOGIN_POINT_SUCCESS = 8;
	private static final int GET_USERINFO_FAILED = 10;

	private static final String TAG = "NicknameFragment";

	private ClearEditText etNickName;
	public CircleImageView rivHeadPhoto;
	private Button btnSave;

	private LinearLayout ll;
	private LayoutInflater mInflater;

	/**
	 * Base64 JPEG of the chosen avatar. It stays null until an avatar is cropped or restored, and
	 * is passed to registration as it is.
	 */
	private String base64headphotostr ;
	/**
	 * Read from shared preferences in onCreateView.
	 */
	private boolean isPhoneRegist = false;

	/** 从相机中选择图片请求码 */
	private final int REQUEST_CODE_TAKE_PICTURE = 0;
	/** 从图库中选择图片请求码 */
	private final int REQUEST_CODE_CHOOSE_LIB = 1;
	/** 调用截图功能的请求码 */
	private final int REQUEST_CODE_CROP = 2;
	
	/**
	 * Ticket from login verification. toLogin sets it before requesting points, so
	 * GET_POINT_SUCCESS can hand it to getUserInfo.
	 */
	private String accessTickt;
	
	public LinearLayout llMainContainer;
	public LinearLayout llTitlebar;
	public NumButton btn_topleft;
	public TextView tvTitle;
	public NumButton btn_topright;
	private int areaCode;
	/**
	 * Current cropped avatar, also stored in LoginActivity so a new instance of this fragment can
	 * restore it in onResume.
	 */
	private Bitmap mUpdateAvatar;
	private File mStorageFile;
	/**
	 * File URI the camera writes to. The camera result is cropped from this URI, not from the
	 * result intent.
	 */
	private Uri mCaptureFileUri;
	/**
	 * Progress dialog shown during submission. It is dismissed on registration or login failure
	 * and on final success.
	 */
	private Dialog mdialog;
	private ProgressDialog pd;
	private UpdateUserAvatar mUpdateUserAvatar;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		isPhoneRegist = SpUtils.getBooleanToSp(mContext, "isPhoneRegist", false);
		ll = (LinearLayout)mInflater.inflate(ResUtil.getResofR(mContext).getLayout("nickname_fragment"), container, false);
		return ll;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Restores the avatar kept by LoginActivity and re-encodes it with the same JPEG quality
		// 75 as the crop path, so registration still sends it.
		if (!(getActivity() instanceof RegistTypeActivity) && ((LoginActivity) getActivity()).getmRegistAvatar() != null) {
			mUpdateAvatar = ((LoginActivity) getActivity()).getmRegistAvatar();
			rivHeadPhoto.setImageBitmap(mUpdateAvatar);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			mUpdateAvatar.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			base64headphotostr = encodeBase64(baos.toByteArray());
		}

		StatService.onPageStart(getActivity(), "APP_完善个人信息页");
	}

	@Override
	public void onPause() {
		super.onPause();

		StatService.onPageEnd(getActivity(), "APP_完善个人信息页");
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		mUpdateAvatar = null;
		// mUpdateAvatar is already null here, so this clears the avatar held by LoginActivity.
		if (!(getActivity() instanceof RegistTypeActivity)) {
			((LoginActivity)getActivity()).setmRegistAvatar(mUpdateAvatar);
		}
	}

	@Override
	protected void findView() {
		llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
		tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		tvTitle.setText("完善信息");
		btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		btn_topright.setVisibility(View.GONE);
		etNickName = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("etNickName"));
		rivHeadPhoto = (CircleImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("rivHeadPhoto"));
		btnSave = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btnSave"));

		// Hosted by RegistTypeActivity, the fragment shows no title bar of its own.
		if (getActivity() instanceof RegistTypeActivity) {
			llTitlebar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		btnSave.setOnClickListener(this);
		btn_topleft.setOnClickListener(this);
		rivHeadPhoto.setOnClickListener(this);
		etNickName.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		// Any click other than on the nickname field hides the keyboard.
		if (v != etNickName){
			UIUtil.hideSoftInput(mContext, etNickName);
		}
		if (v == btn_topleft){
			UIUtil.hideSoftInput(mContext, etNickName);
			getActivity().getSupportFragmentManager().popBackStack();
		}else if (v==btnSave) {
			Log.i("Nicker","prepare");
			String nicker = etNickName.getText().toString();
			// These checks run on the raw text. toRegist repeats them after trimming and
			// filtering, because the result can be shorter.
			if (TextUtils.isEmpty(nicker)) {
				DialogUtil.toast(mContext, "请填写昵称");
			}else if (getCharNumber(nicker)<2 || getCharNumber(nicker)>30){
				DialogUtil.toast(mContext, "昵称格式为2-30位字符");
			} else if (!((AppContext) getActivity()
					.getApplicationContext()).getNetworkAvailable()) {
				DialogUtil.toast(mContext, "网络未连接，请稍后再试");
			} else {
				UIUtil.hideSoftInput(getActivity(), etNickName);
				toRegist();
			}
		}else if (v==rivHeadPhoto){
			if (!((AppContext) getActivity()
					.getApplicationContext()).getNetworkAvailable()) {
				DialogUtil.toast(mContext, "网络未连接，请稍后再试");
			} else {
				// The popup is created once and reused on later taps.
				if(mUpdateUserAvatar == null){
					mUpdateUserAvatar = new UpdateUserAvatar(mContext, this);
				}
				mUpdateUserAvatar.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
			}
		}else if (mUpdateUserAvatar !=null && v == mUpdateUserAvatar.capture_pic_bt){
			if (!((AppContext) getActivity()
					.getApplicationContext()).getNetworkAvailable()) {
				DialogUtil.toast(mContext, "网络未连接，请稍后再试");
			} else {
				try {
					Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File externalStorageDirectory = Environment.getExternalStorageDirectory();
					// The camera saves the full image to a file in external storage named from
					// registName. Its URI is kept for cropping.
					mStorageFile = new File(externalStorageDirectory, FileUtil.getImageName(AppContext.registName, FileUtil.INDEX_LARGE));
					mCaptureFileUri = Uri.fromFile(mStorageFile);
					captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureFileUri);
					startActivityForResult(captureIntent, REQUEST_CODE_TAKE_PICTURE);
					if(mUpdateUserAvatar !=null && mUpdateUserAvatar.isShowing()){
						mUpdateUserAvatar.dismiss();
					}
				}catch (Exception e) {
					e.printStackTrace();
					DialogUtil.toast(mContext, "无法启动相机");
				}
			}
		}else if (mUpdateUserAvatar !=null && v == mUpdateUserAvatar.select_pic_bt){
			if (!((AppContext) getActivity()
					.getApplicationContext()).getNetworkAvailable()) {
				DialogUtil.toast(mContext, "网络未连接，请稍后再试");
			} else {
				try{
					// Gallery picker; the picked URI returns in the result intent's data.
					Intent selectIntent = new Intent(Intent.ACTION_GET_CONTENT);
					selectIntent.addCategory(Intent.CATEGORY_OPENABLE);
					selectIntent.setType("image/*");
					startActivityForResult(selectIntent, REQUEST_CODE_CHOOSE_LIB);				
					if(mUpdateUserAvatar !=null && mUpdateUserAvatar.isShowing()){
						mUpdateUserAvatar.dismiss();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if (mUpdateUserAvatar !=null && v == mUpdateUserAvatar.close_update_avatar){
			if(mUpdateUserAvatar !=null && mUpdateUserAvatar.isShowing()){
				mUpdateUserAvatar.dismiss();
			}
		}
	}

	/**
	 * Verifies the new account with the SHA1 digest of registPsw. On success it starts the
	 * fast-login HTTP call, whose replies arrive in reportBackContent, stores the ticket and
	 * requests points for the selected city.
	 */
	public void toLogin(){
		final String userName = AppContext.registName;
		UserProxy.getInstance(mContext).vertifyUserLoginInfo(userName, SHA1.getDigestOfString(AppContext.registPsw.getBytes()), "", new UserProxy.VertifyLoginCallback() {

			@Override
			public void onSuccess(String accessTicket) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put(Contants.PROTOCOL_REQ_BODY_DATA.loginName.name(),userName);
				HttpMessageUtils.httpFastLogin(getActivity().getApplicationContext(), LoginFragment.TAG_LOGIN, NicknameFragment.this,params);
				// Stored before the point request, whose callback leads to the handler reading it.
				accessTickt = accessTicket;
				String cityCode = SpUtils.getStringToSp(mContext, "selected_city_code");
				PointProxy.getInstance(mContext).productPoint("PT00000000001002", cityCode, accessTicket, new PointProxy.DefaultRequestPointsCallback(){
					@Override
					public void onSuccess(String data) {
						mHandler.obtainMessage(GET_POINT_SUCCESS, data).sendToTarget();
					}

					@Override
					public void onFail(String errMsg, String errMsgDesc) {
						// A failed point request also posts GET_POINT_SUCCESS, with no data, so
						// the flow still goes on to load user info.
						mHandler.sendEmptyMessage(GET_POINT_SUCCESS);
					}
				});
			}

			@Override
			public void onFailed(String errMsg) {
				mHandler.obtainMessage(LOGIN_FAILED).sendToTarget();
			}
		});
	}

	/**
	 * Both outcomes end in the handler finishing the activity, with a toast only on failure.
	 */
	private final void getUserInfo(String accessTicket){
		UserProxy.getInstance(mContext).getUserDetailInfo(accessTicket, new UserProxy.UserOperationCallback() {
			@Override
			public void onSuccess() {
				SpUtils.getStringToSp(mContext, "selected_city_code");
				mHandler.sendEmptyMessage(GET_LOGIN_POINT_SUCCESS);

			}

			@Override
			public void onFailed(int resultCode) {
				mHandler.obtainMessage(GET_USERINFO_FAILED).sendToTarget();
			}
		});

	}

	/**
	 * Each UTF-16 unit in U+4E00 to U+9FA5 adds 2 and any other unit adds 1. For example, "ab张"
	 * gives 1+1+2=4, and a surrogate pair adds 2. A null string throws.
	 */
	public static int getCharNumber(String s) {
		int count = 0;
		for (int index = 0; index < s.length(); index++){
			String tempStr = s.charAt(index)+"";
			if(tempStr.matches("^[\u4E00-\u9FA5]{1}$")){
				count+=2;
			}else{
				count++;
			}
		}
        return count;
    }

	public void toRegist() {
		Log.i("Nicker","toRegist");
		// Trimming changes the count. For example, "a " counts 2 in onClick but "a" counts 1 here,
		// so it is rejected.
		String nicker = CommonUtil.filterEmoji(etNickName.getText().toString().trim());
		int n = getCharNumber(nicker);
		if (TextUtils.isEmpty(nicker)) {
			DialogUtil.toast(mContext, "请填写昵称");
			return;
		}else if (n<2 || n >30){
			DialogUtil.toast(mContext, "昵称格式为2-30位字符");
			return;
		}

		mdialog= DialogUtil.showProgress(getActivity(), "提交中");

		// Sends the password strength as a string and the password as a SHA1 digest. registName
		// fills both the account and the fourth argument.
		int grade = CommonUtil.getPwdStrength(AppContext.registPsw);
		String level = Integer.toString(grade);
		String psw = SHA1.getDigestOfString(AppContext.registPsw.getBytes());
		String cityCode = SpUtils.getStringToSp(getActivity(), "selected_city_code");
		// The callbacks only post messages and leave all UI work to mHandler.
		UserProxy.getInstance(mContext).UserRegist(AppContext.registName, psw, level, AppContext.registName, cityCode, AppContext.vcode, nicker, base64headphotostr, new UserProxy.VertifyRegistCallback() {

			@Override
			public void onSuccess(Object entity) {
				Log.i("Nicker","onSuccess");
				mHandler.obtainMessage(REGIST_SUCESS).sendToTarget();
			}

			@Override
			public void onFailed(String errMsg) {
				Log.i("Nicker","onFailed: "+errMsg);
				mHandler.obtainMessage(REGIST_FAILED).sendToTarget();
			}
		});
	}

	private void updateLoginStatus(){
		// Sends the "user_login_success" broadcast for receivers of that action.
		mContext.sendBroadcast(new Intent("user_login_success"));
	}

	/**
	 * Returns null for null input. Base64.DEFAULT inserts line breaks into longer output.
	 */
	protected String encodeBase64(byte[] input) {
		if (input == null) {
			return null;
		}
		return Base64.encodeToString(input, Base64.DEFAULT);
	}

	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REGIST_SUCESS:
				toLogin();
				break;

			case LOGIN_SUCCESS:
				// Device info is uploaded only while the "HAVE_UPLOADED_DEVICE_INFO" preference is
				// empty.
				if (SpUtils.getStringToSp(getActivity(), "HAVE_UPLOADED_DEVICE_INFO").isEmpty()) {
					uploadBaseInfo();
				}
				// Looks up a Cordova callback by the key in the activity intent and, if one
				// exists, resolves it with the message payload.
				CallbackContext retriveCallback = DFHPlugin.retriveCallback(getActivity().getIntent().getStringExtra("CallbackContext"));
				if (retriveCallback != null){
					retriveCallback.success((String)msg.obj);
				}
				updateLoginStatus();
				break;
			case REGIST_FAILED:
				if (mdialog != null){
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext, "注册失败 ");
				break;

			case LOGIN_FAILED:
				if (mdialog != null){
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext, "登录失败 ");
				break;

			// Posts a bus event when hosted by RegistTypeActivity, shows the success toast, then
			// loads user details with the saved ticket.
			case GET_POINT_SUCCESS:
				if(getActivity() instanceof RegistTypeActivity) {
					OttoUtil.getBusInstance().post("市民卡注册成功");
				}

				DialogUtil.toast(getActivity(), "注册成功 ");
				
				getUserInfo(accessTickt);
			break;

			case ALERT_SUCCESS:
				break;

			// Final success: closes the progress dialog, reloads the cached user model and closes
			// the activity.
			case GET_LOGIN_POINT_SUCCESS:
				if (mdialog != null){
					mdialog.dismiss();
				}
				UserModelHolder.getInstance().refreshUserModel(mContext);
				getActivity().finish();
				break;
			case GET_USERINFO_FAILED:
				// The activity still closes on failure. msg.obj is null here because the message
				// was sent with no object.
				UserModelHolder.getInstance().refreshUserModel(mContext);
				DialogUtil.imgtoast(mContext, "获取用户信息失败", (String)msg.obj);
				getActivity().finish();
				break;

			default:
				break;
			}
		}
	};

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Save is enabled only when the trimmed text is non-empty, so whitespace alone keeps
			// it disabled.
			if(etNickName.getText().toString().trim().length()>0){
				btnSave.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
				btnSave.setClickable(true);
			}else{
				btnSave.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
				btnSave.setClickable(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Uses the untrimmed length, so spaces alone still show the clear icon.
			etNickName.setClearIconVisible(s.length() > 0);

		}
	};

	/**
	 * From KitKat on, the URI is first turned into a file path by CommonUtil.getPath. The crop
	 * asks for a 1:1 image of 320x320 and sets return-data, so the bitmap comes back in the "data"
	 * extra.
	 */
	private void cropPicture(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	String masterPath = CommonUtil.getPath(mContext, uri);
            intent.setDataAndType(Uri.fromFile(new File(masterPath)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results return early and keep the previous avatar.
		if (resultCode != Activity.RESULT_OK){
			return;
		}
		
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PICTURE:
            	// The saved capture URI is cropped, because the result intent is not read.
            	// Exceptions are ignored.
            	try{
            		cropPicture(mCaptureFileUri);
				}catch(Exception e){
				}
                break;
            case REQUEST_CODE_CHOOSE_LIB:
            	try{
            		if(data!=null){
            			cropPicture(data.getData());
            		}
				}catch(Exception e){
					DialogUtil.toast(mContext, "图片选择失败");
				}
                break;
                
            case REQUEST_CODE_CROP:
            	try{
            		// A null result intent throws here and lands in the catch, leaving the avatar
            		// unchanged.
            		Bundle extras	= data.getExtras();
            		if(extras != null){
						if(pd==null){
							pd = new ProgressDialog(mContext);
							pd.setCanceledOnTouchOutside(false);
						}
						pd.setContentView(ResUtil.getResofR(mContext).getLayout("progress"));
						mUpdateAvatar = extras.getParcelable("data");
						// Wider bitmaps are scaled to 128 using RGB_565, so a 320-wide crop
						// becomes 128.
						if(mUpdateAvatar.getWidth()>128){
							mUpdateAvatar = ImageUtil.scalerBitmapAndReleaseSource(mUpdateAvatar, 128, Bitmap.Config.RGB_565) ;
						}						
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
			            mUpdateAvatar.compress(Bitmap.CompressFormat.JPEG, 75, baos);
						rivHeadPhoto.setImageBitmap(mUpdateAvatar);

						// Kept in LoginActivity so onResume can restore it later.
						if(mUpdateAvatar!=null && !(getActivity() instanceof RegistTypeActivity)){
							((LoginActivity)getActivity()).setmRegistAvatar(mUpdateAvatar);
						}

			            // 提交验证后将base64jpgstr传到后台
			            base64headphotostr = encodeBase64(baos.toByteArray());
    				}
            	}catch (Exception e) {
            	}
            	break;
        }
    }
    
    
    
	/**
	 * Back closes the open avatar popup and consumes the key. Otherwise it returns false and lets
	 * the key go on.
	 */
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		if(mUpdateUserAvatar  !=null && mUpdateUserAvatar.isShowing()){
			mUpdateUserAvatar.dismiss();
			return true;
		}
		return false;
	}

	/**
	 * Binds the push alias to the active user id, or to "" if there is no account. It then uploads
	 * the device id, "1", the WiFi MAC address and the system version.
	 */
	private void uploadBaseInfo() {
		UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
		String user_id = userModel!=null ? userModel.getmUserid() : "";
		PushManager.getInstance().bindAlias(mContext.getApplicationContext(), user_id);

		String device_id = CommonUtil.getDeviceID(mContext);
		String system_version = CommonUtil.getSdkVersion(getActivity());

		WifiManager wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		String mac_address = wifi.getConnectionInfo().getMacAddress();


		UserProxy.getInstance(getActivity()).uploadDeviceData(user_id, device_id, "1", mac_address, system_version);
	}

	@Override
	public void reportBackContent(ResponseContentTamplate retContTamplate) {
		// Ignores replies with a null or empty rtnCode and stops on any code other than "000000".
		// A login reply stores the session id and usn, and a process reply stores cardFaceNo.
		String retcode = (String)retContTamplate.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnCode.name());
		//is normal
		if(!"".equals(retcode)&&null!=retcode){
			if(!"000000".equals(retcode)){
				String errMsg = (String)retContTamplate.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnMsg.name());
				return;
			} else {
				if(retContTamplate.getResponseCode().equals(LoginFragment.TAG_LOGIN)){
					//存设置UserSession全局单例值Sessionjsid
					UserSession.getInstance().setSessionId((String)retContTamplate.getData());
					//存储XM返回值
					String strUsn = (String)retContTamplate.getUserData();
					Log.v("hce-usn",strUsn);
					PreferencesUtils.getInstance().saveString(ll.getContext(), Contants.TAG_SP, Contants.PREFERENCES_KEY.usn.name(), strUsn);
					String strCardFaceNo = PreferencesUtils.getInstance().takeString(ll.getContext(), Contants.ADF_SMK_CODE, Contants.DF_CODE);
					// The process request goes out only while no card face number is cached.
					if("".equals(strCardFaceNo)||null==strCardFaceNo){
						HttpMessageUtils.httpGetProcess(ll.getContext(), LoginFragment.TAG_GET_PREOCESS, this);
					}
				}else if(retContTamplate.getResponseCode().equals(LoginFragment.TAG_GET_PREOCESS)){
					String dfcode = (String)retContTamplate.getInMapData("cardFaceNo");
					PreferencesUtils.getInstance().saveString(ll.getContext(), Contants.ADF_SMK_CODE, Contants.DF_CODE, dfcode);
				}
			}
		}
	}
	//fragment页面统计标识
	@Override
	public String getUmsAgentPageName() {
		// Page name reported for this fragment's statistics.
		return "注册_完善信息";
	}
}
