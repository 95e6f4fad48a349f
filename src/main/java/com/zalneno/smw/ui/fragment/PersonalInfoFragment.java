/*
 * Shows the active account's profile (avatar, nickname, sex and, under one city configuration,
 * name, mobile and address) and lets the user change the avatar, open editors for nickname,
 * address or gender, or log out. A tap on the head row opens an UpdateUserAvatar popup whose
 * buttons are routed back into onClick to launch the camera or an image picker. Both results go to
 * cropPicture, whose 320x320 crop is decoded in onActivityResult and then passed through
 * refreshToken, which may renew the access ticket before updateUserInfo uploads the image as
 * base64 JPEG. The upload outcome is posted to mRefreshHandler, which updates the view, notifies
 * the listener and requests points. mStorageFile and mCaptureFileUri are shared by the camera,
 * crop and decode steps.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.widget.CircleImageView;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.UpdateUserAvatar;
import com.zalneno.smw.utils.AlarmUtil;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.apache.cordova.LOG;

/**
 * Serves as the click listener for its own rows, the back and logout buttons, and the buttons of
 * the avatar popup.
 */
public class PersonalInfoFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Message codes posted to mRefreshHandler by the upload callbacks and by onActivityResult on
	 * any exception.
	 */
	public static final int MSG_UPDATE_AVATAR_SUCCESS = 1;
	public static final int MSG_UPDATE_AVATAR_FAIL = 2;
	private ImageView sex_more_ic;
	private LinearLayout llHead, llNickName,llSex,llName,llEmail,llMobile,llAddress;
	private TextView tvNickName,tvSex,tvName,tvEmail,tvMobile,tvAddress; // 昵称信息
	private TextView logout_button;//登出
	private RelativeLayout rl;
	private LayoutInflater mInflater;
	public NumButton btn_topright, btn_topleft;
	public TextView tvTitle;//顶部标题
	
	private ProgressDialog pd;
	private AccountsDbAdapter accountsDbAdapter;
	private UserModel userModel;
	private CircleImageView rcivHead;
	private OnPersonalStateChangedListener listener;
	private UpdateUserAvatar mUpdateUserAvatar;
	/**
	 * Request codes that tell apart the three activity results handled in onActivityResult.
	 */
	private static final int REQUEST_CODE_TAKE_PICTURE = 0;
	private static final int REQUEST_CODE_CHOOSE_LIB = 1;
	private static final int REQUEST_CODE_CROP = 2;
	/**
	 * One file, named "temp" plus the creation time in milliseconds, receives both the camera
	 * photo and the crop output, so the crop overwrites the photo. It stays null when no account
	 * was active at view creation.
	 */
	private File mStorageFile;
	/**
	 * Set to mStorageFile's Uri before the camera starts and again before the crop starts; the
	 * crop result is read back from it.
	 */
	private Uri mCaptureFileUri;
	/**
	 * When true, setViewData opens the avatar popup once and then clears the flag.
	 */
	private boolean alertPopwindow;
	/**
	 * Last bitmap sent for upload; on success it is shown directly instead of reloading the avatar
	 * URL.
	 */
	private Bitmap mUpdateAvatar;
	/**
	 * Point product code passed to PointProxy after the avatar is set successfully.
	 */
	private static final String SET_AVATAR = "PT00000000001003";

	private DisplayImageOptions options;

	public PersonalInfoFragment(){}
	
	public PersonalInfoFragment(boolean alertpopwindow){
		this.alertPopwindow = alertpopwindow;
	}
	
	@Override
	public String getUmsAgentPageName() {
		return "我_设置_个人信息";
	}
	
	/**
	 * Callbacks for the owner: onHeadChanged after a successful upload, onLogout after logout,
	 * onRefreshContent on every back action.
	 */
	public interface OnPersonalStateChangedListener {

		public void onHeadChanged();

		public void onLogout();
		
		public void onRefreshContent();
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		// The same default head drawable covers loading, empty URL and failure; RGB_565 uses 2
		// bytes per pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(mContext).getDrawable("icon_default_head")) // resource or
				// drawable
				.showImageForEmptyUri(ResUtil.getResofR(mContext).getDrawable("icon_default_head")) // resource or
				// drawable
				.showImageOnFail(ResUtil.getResofR(mContext).getDrawable("icon_default_head")) // resource or
				// drawable
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		mInflater = inflater;

		// Inflated without a parent, so the inflated root itself is held in rl and every later
		// view lookup goes through it.
		rl = (RelativeLayout) mInflater.inflate(ResUtil.getResofR(this.getActivity()).getLayout("persional_info_activity"), null);

		accountsDbAdapter = AccountsDbAdapter.getInstance(mContext);
		// Snapshot of the active account; when it is null, setViewData fills no fields and
		// mStorageFile is never created.
		userModel = accountsDbAdapter.getActiveAccount();
		if (null != userModel) {
			mStorageFile = new File(Environment.getExternalStorageDirectory(), "temp" + System.currentTimeMillis() + ".jpg");
		}
		return rl;
	}

	/*从数据库读取用户信息显示在用户在画面中*/
	@Override
	protected void findView() {
		rcivHead =  (CircleImageView) rl.findViewById(ResUtil.getResofR(mContext).getId("rcivHead"));
		// Only checks that a header photo URL exists; the image URL itself is built from the
		// avatar base, the user id, ".jpg" and a tag, so user id 42 gives base + "42.jpg" + tag.
		if (null != userModel && !userModel.getmHeaderPhotoUrl().isEmpty()) {
			String imgUrl=ServerConfig.getAvatarUrl()+userModel.getmUserid()+".jpg"+ MyHomePageFragment.getTag(mContext);

			showUserHead(rcivHead, imgUrl);
		} 
		tvNickName =  (TextView) rl.findViewById(ResUtil.getResofR(mContext).getId("tvNickName"));
		logout_button = (TextView) rl.findViewById(ResUtil.getResofR(mContext).getId("logout_button"));
		tvSex=  (TextView) rl.findViewById(ResUtil.getResofR(mContext).getId("tvSex"));

		llHead = (LinearLayout) rl.findViewById(ResUtil.getResofR(mContext).getId("llHead"));
		llNickName = (LinearLayout) rl.findViewById(ResUtil.getResofR(mContext).getId("llNickName"));
		llSex = (LinearLayout) rl.findViewById(ResUtil.getResofR(mContext).getId("llSex"));
		llName = (LinearLayout) rl.findViewById(ResUtil.getResofR(mContext).getId("llName"));
		llEmail = (LinearLayout) rl.findViewById(ResUtil.getResofR(mContext).getId("llEmail"));
		llMobile = (LinearLayout) rl.findViewById(ResUtil.getResofR(mContext).getId("llMobile"));
		llAddress = (LinearLayout) rl.findViewById(ResUtil.getResofR(mContext).getId("llAddress"));
		sex_more_ic = (ImageView) rl.findViewById(ResUtil.getResofR(mContext).getId("sex_more_ic"));


		tvTitle=  (TextView) rl.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		tvName=  (TextView) rl.findViewById(ResUtil.getResofR(mContext).getId("tvName"));
		tvEmail =  (TextView) rl.findViewById(ResUtil.getResofR(mContext).getId("tvEmail"));
		tvMobile=  (TextView) rl.findViewById(ResUtil.getResofR(mContext).getId("tvMobile"));
		tvAddress= (TextView) rl.findViewById(ResUtil.getResofR(mContext).getId("tvAddress"));

		btn_topleft = (NumButton) rl.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		tvTitle.setText("个人信息");

		// Must run after every lookup above, because it writes those views and may call
		// onClick(llHead), which needs rl.
		setViewData();

	}

	//用ImageLoader显示头像
	private void showUserHead(ImageView userHead, String avater){
		Log.i("Person","showUserHead: url = " +avater);
		// Loads asynchronously with the placeholder options; no progress listener is attached.
		ImageLoader.getInstance().displayImage(avater, userHead, options,null);
	}

	/*设置多个组件的监听*/
	@Override
	protected void setListener() {
		// The name, email and mobile rows get no listener, so they are display-only.
		llHead.setOnClickListener(this);
		llSex.setOnClickListener(this);
		llNickName.setOnClickListener(this);
		llHead.setOnClickListener(this);
		llAddress.setOnClickListener(this);
		logout_button.setOnClickListener(this);
		btn_topleft.setOnClickListener(this);
		rl.setOnClickListener(this);
	}

	/**
	 * 设置界面的数据
	 */
	private void setViewData() {
		// Sex codes "1" or "01" show male, "2" or "02" show female, and any other value shows
		// unset.
		if (null != userModel) {
			//设置男女
			if(userModel.getmSex().equalsIgnoreCase("1") || userModel.getmSex().equalsIgnoreCase("01")){
				tvSex.setText("男");
			}else if(userModel.getmSex().equalsIgnoreCase("2") || userModel.getmSex().equalsIgnoreCase("02")){
				tvSex.setText("女");
			}else{
				tvSex.setText("未设置");
			}

			/* 这些level的用户不能修改性别，隐藏箭头图标*/
			String level = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount().getmLevel();
			if("0201".equals(level) || "0203".equals(level)||"0204".equals(level)||"0205".equals(level)||"02".equals(level)||"03".equals(level)) {
				sex_more_ic.setVisibility(View.INVISIBLE);
			}
		    
			String nickName;
			nickName = userModel.getmNickname();
			// Names over 11 characters become the first 10 plus "...", so a 12-character name
			// shows as 13 characters, while an 11-character name is unchanged.
			if(nickName.length()>11){
				nickName = nickName.substring(0,10)+"...";
			}			
			tvNickName.setText(nickName);
			//只有张家港版本做个人信息
			if(AppConfig.CURRENT_CITY== AppConfig.CITYLIST.ZHANGJIAGANG){

				llName.setVisibility(View.VISIBLE);
				llEmail.setVisibility(View.GONE);
				llMobile.setVisibility(View.VISIBLE);
				llAddress.setVisibility(View.VISIBLE);

				// The literal text "null" is shown as blank for name, email and address; mobile is
				// set as is.
				if("null".equals((userModel.getmName()))){
					tvName.setText("");
				}else{
					tvName.setText(userModel.getmName());
				}
				if("null".equals((userModel.getmEmail()))){
					tvEmail.setText("");
				}else{
					tvEmail.setText(userModel.getmEmail());
				}
				tvMobile.setText(userModel.getmMobileNum());
				if("null".equals((userModel.getAddress()))){
					tvAddress.setText("");
				}else{
					tvAddress.setText(userModel.getAddress());
				}
			}


		}
		/**需要时直接弹出更改头像框*/
		if(alertPopwindow){
			// Cleared before the click so that a later setViewData call does not reopen the popup.
			alertPopwindow = false;
			onClick(llHead);
		}
	}
	
	/**
	 * Always consumes back; dismisses the avatar popup if it is showing.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mUpdateUserAvatar.isShowing()) {
				mUpdateUserAvatar.dismiss();
			}
			return true;
		}
		return false;
	}

	public void setOnPersonalStateChangedListener(
			OnPersonalStateChangedListener listener) {
		this.listener = listener;
	}
	
	
	
		@Override
		public void onClick(View v) {
			if (v == btn_topleft) {
				// The listener is told to refresh before the fragment pops itself.
				if (listener!=null) {
					listener.onRefreshContent();
				}
				popBack();//退出页面
			}else if(v ==logout_button){
				// Under the GUIYANG configuration, alarms are cancelled before the activity logs
				// out; the listener is notified afterwards.
				if (AppConfig.CURRENT_CITY==AppConfig.CITYLIST.GUIYANG){
					new AlarmUtil().canceAlarmMannger(getContext().getApplicationContext());//贵阳版本取消闹钟
			}
				((BaseActivity) getActivity()).logout();

				if (listener!=null) {
					listener.onLogout();
				}
			} else if (v == llHead) {
				//检测当前的网络状况
				if (!((AppContext) this.getActivity().getApplicationContext()).getNetworkAvailable()) {
					DialogUtil.toast(this.mContext, "网络未连接，请稍后再试");
					return;
				}
				// A new popup is built on each tap and given this fragment; its capture, select
				// and close buttons are matched in the branches below.
				mUpdateUserAvatar = new UpdateUserAvatar(mContext, PersonalInfoFragment.this);
				mUpdateUserAvatar.showAtLocation(rl, Gravity.BOTTOM, 0, 0);
			} else if (null != mUpdateUserAvatar && v == mUpdateUserAvatar.capture_pic_bt) {
				if (!((AppContext) this.getActivity().getApplicationContext()).getNetworkAvailable()) {
					DialogUtil.toast(this.mContext, "网络未连接，请稍后再试");
					return;
				}
					try {
						// The camera writes the full image into mStorageFile. The popup is
						// dismissed only if the launch did not throw; a throw shows a toast
						// instead.
						Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						mCaptureFileUri = Uri.fromFile(mStorageFile);
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureFileUri);
						startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PICTURE);
						if (null != mUpdateUserAvatar && mUpdateUserAvatar.isShowing()) {
							mUpdateUserAvatar.dismiss();
						}
					} catch (Exception e) {
						DialogUtil.toast(this.mContext, "无法启动相机");
					}
			} else if (null != mUpdateUserAvatar && v == mUpdateUserAvatar.select_pic_bt) {
				if (!((AppContext) this.getActivity().getApplicationContext()).getNetworkAvailable()) {
					DialogUtil.toast(this.mContext, "网络未连接，请稍后再试");
					return;
				}
					try {
						// Lets the user pick any openable image; the chosen Uri arrives in the
						// result intent. Launch failures are silently ignored.
						Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
						pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
						pickIntent.setType("image/*");
						startActivityForResult(pickIntent, REQUEST_CODE_CHOOSE_LIB);
						if (null != mUpdateUserAvatar && mUpdateUserAvatar.isShowing()) {
							mUpdateUserAvatar.dismiss();
						}
					} catch (Exception e) {
						// 忽略
					}
			} else if (null != mUpdateUserAvatar && v == mUpdateUserAvatar.close_update_avatar) {

				if (null != mUpdateUserAvatar && mUpdateUserAvatar.isShowing()) {
					mUpdateUserAvatar.dismiss();
				}
			}else if(v == llNickName){
				if (!((AppContext) this.getActivity().getApplicationContext()).getNetworkAvailable()) {
					DialogUtil.toast(this.mContext, "网络未连接，请稍后再试");
					return;
				}
				// Nickname and address both open UpdateNicknameFragment, told apart by source 1 or
				// 2.
				startUpdateNickName(1);
			} else if (v == llAddress) {
				if (!((AppContext) this.getActivity().getApplicationContext()).getNetworkAvailable()) {
					DialogUtil.toast(this.mContext, "网络未连接，请稍后再试");
					return;
				}
				startUpdateNickName(2);
			} else if (v == llSex) {
				if (!((AppContext) this.getActivity().getApplicationContext()).getNetworkAvailable()) {
					DialogUtil.toast(this.mContext, "网络未连接，请稍后再试");
					return;
				}

				/*这些level的用户禁止操作性别*/
				String level = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount().getmLevel();
				if("0201".equals(level) || "0203".equals(level)||"0204".equals(level)||"0205".equals(level)||"02".equals(level)||"03".equals(level)) {
					DialogUtil.toast(this.mContext, "性别不能修改");
				}else{
					startChangeGender();
				}

			}
		}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Cancelled or failed results do nothing, and no failure message is posted.
			if (resultCode != Activity.RESULT_OK) {
				return;
			}
			switch (requestCode) {
			// 拍照
			case REQUEST_CODE_TAKE_PICTURE:
				// Crops the photo just written to mStorageFile; the crop then writes back into the
				// same file.
				cropPicture(mCaptureFileUri);
				break;
			// 相册
			case REQUEST_CODE_CHOOSE_LIB:
				if (data != null) {
					// A picker result without data is dropped silently.
					cropPicture(data.getData());
				}

				break;
			// 裁切照片
			case REQUEST_CODE_CROP:
				// The crop was asked not to return data, so the result is read from the output
				// file. The stream is closed even if decoding throws.
				InputStream cropStream = mContext.getContentResolver().openInputStream(mCaptureFileUri);
				Bitmap cropbitmap;
				try {
					cropbitmap = BitmapFactory.decodeStream(cropStream);
				} finally {
					cropStream.close();
				}

				// Wrapped under "data", the key updateUserInfo reads the bitmap from.
				Bundle bunder = new Bundle();
				bunder.putParcelable("data", cropbitmap);

				refreshToken(bunder);

				break;

			default:
				break;
			}
		} catch (Exception e) {
			// Any exception here, such as a missing file or a null Uri, ends in the failure toast
			// via the handler.
			mRefreshHandler.sendEmptyMessage(MSG_UPDATE_AVATAR_FAIL);
		}
	}

	/**
	 * With no stored ticket, nothing happens at all: no upload and no message. When
	 * isTicketOutOfTime returns false, the ticket is renewed first; otherwise the upload starts at
	 * once with the stored ticket.
	 */
	private void refreshToken(final Bundle bunder){
		String mytoken = SpUtils.getStringToSp(getActivity(),"current_access_ticket");
		if(!mytoken.isEmpty()){
			if(!AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime()){
				AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(mytoken, new AccessTicketProxy.reGetaccessTicketCallback() {
					@Override
					public void onSuccess( String tickvalue) {
						Log.i("Person","onSucess");
						// The upload shows a ProgressDialog, so it is moved onto the UI thread.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateUserInfo(bunder);
							}
						});
					}

					@Override
					public void onFailed(String errinfo){
						// Only error "900902" gets special handling. With stored login type 1, the
						// saved user name and password are verified again and the upload is
						// retried; any other login type deactivates the account, removes the
						// ticket and opens LoginActivity.
						if(errinfo.equalsIgnoreCase("900902")){
							int loginType = SpUtils.getIntToSp(getActivity(),"user_info03");
							//当前是复用账号密码登录的，重新请求新的token
							if(loginType ==1){
								String userName = SpUtils.getStringToSp(getActivity(),"user_info01");
								String passWord = SpUtils.getStringToSp(getActivity(),"user_info02");
								UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(userName, passWord, "", new UserProxy.VertifyLoginCallback() {

									@Override
									public void onSuccess(String s) {
										updateUserInfo(bunder);
									}

									@Override
									public void onFailed(String s) {
										mRefreshHandler.sendEmptyMessage(MSG_UPDATE_AVATAR_FAIL);
									}
								});
							}else{
								// The account is marked inactive before the ticket is removed, so
								// the login screen starts with no active user.
								UserModel currentUser = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
								if(null != currentUser){
									String currentUserId = currentUser.getmUserid();
									AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(currentUserId, false);
								}
								//退出登陆前删除token
								SpUtils.remove(getActivity(),"current_access_ticket");
								//跳转到登陆界面
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								PersonalInfoFragment.this.startActivity(intent);
							}
						}else{
							// Every other error string, and the numeric overload below, ends in
							// the failure toast.
							mRefreshHandler.sendEmptyMessage(MSG_UPDATE_AVATAR_FAIL);
						}
					}

					@Override
					public void onFailed(int errCode) {
						mRefreshHandler.sendEmptyMessage(MSG_UPDATE_AVATAR_FAIL);
					}
				});
			}
			else{
				updateUserInfo(bunder);
			}
		}
	}

	/**
	 * Created without a Looper, so it is bound to the thread that builds the fragment. Upload and
	 * token callbacks post here so that the UI work runs on that thread.
	 */
	private Handler mRefreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_AVATAR_SUCCESS:
				// Records the upload time in milliseconds under CURRENT_PIC_TIME.
				SpUtils.putValueToSp(mContext,"CURRENT_PIC_TIME",Long.toString(System.currentTimeMillis()));
				Log.i("Person","MSG_UPDATE_AVATAR_SUCCESS");
				if (pd != null) {
					pd.dismiss();
				}

				// Reloads the account before redrawing. The uploaded bitmap is shown if present;
				// otherwise the avatar URL is loaded again.
				userModel = accountsDbAdapter.getActiveAccount();
				if (null != userModel && !userModel.getmHeaderPhotoUrl().isEmpty()) {
					if(mUpdateAvatar!=null){
						rcivHead.setImageBitmap(mUpdateAvatar);
					}else{
						String imgUrl=ServerConfig.getAvatarUrl()+userModel.getmUserid()+".jpg"+ MyHomePageFragment.getTag(mContext);
						showUserHead(rcivHead, imgUrl);
					}
				} else {
					LOG.i("Person", "header photo url is empty");
				}

				/**
				 * 修改头像后其他调用改接口地方中的头像需更新
				 */
				if (null != listener) {
					listener.onHeadChanged();
				}

				// 设置头像成功后获取积分并弹出提示
				PointProxy.getInstance(mContext).productPoint(SET_AVATAR,
						SpUtils.getStringToSp(PersonalInfoFragment.this.getActivity(), "selected_city_code"),
						SpUtils.getStringToSp(PersonalInfoFragment.this.getActivity(), "current_access_ticket"),
						new PointProxy.DefaultRequestPointsCallback() {
							@Override
							public void onSuccess(final String points) {
								Log.d("Point", "PersonalInfoFragment-points = " + points);
								PersonalInfoFragment.this.getActivity().runOnUiThread(new Runnable() {
									public void run() {
										DialogUtil.imgtoast(mContext, "设置头像成功 ", points);
										UserModelHolder.getInstance().refreshUserModel(PersonalInfoFragment.this.getActivity());
									}
								});
							}

							@Override
							public void onFail(String rtnCode, String rtnMsg) {
								Log.d("Point", "PersonalInfoFragment-rtnCode = " + rtnCode + " rtnMsg = " + rtnMsg);
								PersonalInfoFragment.this.getActivity().runOnUiThread(new Runnable() {
									public void run() {

									}
								});
							}
						});

				FragmentActivity activity = getActivity();
				// Lets MainActivity refresh its own fragment's data after the avatar changes.
				if (activity instanceof MainActivity) {
					((MainActivity)activity).refreshSelfFragmentData(true);
				}
				
				break;

			case MSG_UPDATE_AVATAR_FAIL:
				if (pd != null) {
					pd.dismiss();
				}
				DialogUtil.toast(mContext, "更新头像失败");

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Update user info
	 * 
	 * @param bunder
	 */
	private void updateUserInfo(Bundle bunder) {
		Log.i("Person","updateUserInof");
		// The dialog is created once and reused. Its content is replaced after show so the custom
		// progress layout takes the place of the dialog's own content.
		if (pd == null) {
			Log.i("Person","Create dialog.");
			pd = new ProgressDialog(mContext);
			pd.setCanceledOnTouchOutside(false);
		}
		pd.show();
		pd.setContentView(ResUtil.getResofR(mContext).getLayout("progress"));
		// Requires a bitmap under "data"; a null bitmap fails at compress.
		Bitmap image = bunder.getParcelable("data");
		mUpdateAvatar = image;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 75. Base64.DEFAULT inserts line breaks every 76 output characters, and
		// the uploaded string keeps them.
		image.compress(Bitmap.CompressFormat.JPEG, 75, baos);// 把数据写入baos中
		String base64 = encodeBase64(baos.toByteArray());
		String accessToken=SpUtils.getStringToSp(getActivity(), "current_access_ticket");
		Log.i("Person","Prepare to upload the image.");
		UserProxy.getInstance(mContext).updatePhotoByBase64(userModel.getmUserid(), base64,
				new UserProxy.UserOperationCallback() {
					@Override
					public void onSuccess() {
						Log.i("Person","Upload image success.");
						// Outside production, both image caches are cleared so that the new avatar
						// at the same URL is fetched again.
						if (ServerConfig.CURRENT_TYPE != ServerConfig.PROTYPE.PRODUCTION) {
							ImageLoader.getInstance().clearMemoryCache();
							ImageLoader.getInstance().clearDiskCache();
						}
						mRefreshHandler.sendEmptyMessage(MSG_UPDATE_AVATAR_SUCCESS);
					}
					
					@Override
					public void onFailed(int statusCode) {
						Log.i("Person","Upload image fail.");
						mRefreshHandler.sendEmptyMessage(MSG_UPDATE_AVATAR_FAIL);
					}
		}, accessToken);
	}

	/**
	 * 修改nickName界面跳转
	 */
	private void startUpdateNickName(int source) {
		// Replaces the container's content and adds the change to the back stack, so back returns
		// here. commitAllowingStateLoss lets the commit happen even after the activity has saved
		// its state.
		UpdateNicknameFragment updateNicknameFragment = new UpdateNicknameFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("SET_OR_CHANGE_NICKNAME", 1);
        bundle.putInt("SOURCE", source);
		updateNicknameFragment.setArguments(bundle);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.addToBackStack("updateNickFragment");
		transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), updateNicknameFragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * @Description 跳转修改性别界面
	 */
	private void startChangeGender(){
		ChangeGenderFragment changeGenderFragment = new ChangeGenderFragment();
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.addToBackStack("changeGenderFragment");
		transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), changeGenderFragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Returns null for null input, otherwise the Base64.DEFAULT text.
	 */
	protected String encodeBase64(byte[] input){
		if (input == null)
			return null;
		return Base64.encodeToString(input, Base64.DEFAULT);
	}

	/**
	 * 图片裁剪
	 * 
	 * @param uri
	 */
	private void cropPicture(Uri uri) {
		// On KitKat and later, the Uri is resolved to a file path through CommonUtil.getPath and
		// wrapped as a file Uri; older versions pass it unchanged. On N and later, read and write
		// grants are added. The output always goes to mStorageFile as a 320x320 square JPEG, with
		// return-data false so that the result arrives as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");

		// Android 4.4之后图片裁剪方法
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String realPath = CommonUtil.getPath(mContext, uri);
			intent.setDataAndType(Uri.fromFile(new File(realPath)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}

		// 适配android 7.0 图片裁剪功能
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}

		mCaptureFileUri = Uri.fromFile(mStorageFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureFileUri);
		intent.putExtra("crop", "true");
		// outputX,outputY是剪切图片的宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (listener!=null) {
				listener.onRefreshContent();
			}
			if(mUpdateUserAvatar!=null && mUpdateUserAvatar.isShowing()){
				mUpdateUserAvatar.dismiss();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();

		// Page start and end use the same page name so that the statistics service pairs them.
		StatService.onPageStart(this.getActivity(), "APP_个人账户");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this.getActivity(), "APP_个人账户");
	}

}
