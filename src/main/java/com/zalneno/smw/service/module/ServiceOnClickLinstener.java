/*
 * Routes a tap on a service entry to the page it should open. handleClickedListener checks the
 * entry's isGroup code first, then matches its contentUrl against the fixed pseudo-URLs of
 * built-in pages, and otherwise uses accessAuthority to decide whether login or real-name level is
 * needed before toPluginActivity builds a PluginActivity intent. Pages are pushed through the
 * owning BaseFragment, so a detached fragment turns every click into a no-op. The url field is
 * rewritten on each click and read afterwards by isSharedURL and isMessageURL. The static
 * gotoArticleDetail and gotoNotification build similar PluginActivity intents for articles without
 * needing an instance.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.listener.CallbackContext;
import com.zalneno.smw.listener.CallbackManager;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.FeedbackFragment;
import com.zalneno.smw.ui.fragment.GuiYangRealNameFragment;
import com.zalneno.smw.ui.fragment.MyCollectionFragment;
import com.zalneno.smw.ui.fragment.MyQuestionListFragment;
import com.zalneno.smw.ui.fragment.PersonalInfoFragment;
import com.zalneno.smw.ui.fragment.PointFragment;
import com.zalneno.smw.ui.fragment.PushListFragment;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.CustomShareBoard;
import com.zalneno.smw.utils.AppUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.OttoUtil;
import com.zalneno.smw.utils.SharedCommon;
import com.zalneno.smw.utils.SpUtils;

import java.util.Arrays;

/**
 * 服务点击复用的逻辑
 */
public class ServiceOnClickLinstener implements View.OnClickListener {
	/**
	 * Title passed to setTitleName on each built-in page this listener pushes, such as the
	 * message, collection, point, feedback and question lists.
	 */
	private String title;
	BaseFragment fragment;
	/**
	 * Entry that onClick hands to handleClickedListener, so one listener instance always opens the
	 * same entry.
	 */
	QueryServiceGroupResponse.GroupResponse entity;
	String from;
	boolean fromSelf = false;
	boolean fromGroup = false;
	/**
	 * contentUrl of the entry being handled; reassigned at the start of handleClickedListener and
	 * again in toPluginActivity, where a query string may be appended before it is sent to
	 * PluginActivity.
	 */
	String url;
	/**
	 * Request code for the plugin page: 0 means startActivity, any other value means
	 * startActivityForResult. Only the four-argument int constructor sets it; the other
	 * constructors leave it 0.
	 */
	int requestCode;

	/**
	 * Kept so destroy() can dismiss a share board opened by the FRIEND_SHARE branch.
	 */
	private CustomShareBoard shareBoard;
	private String signData;
	private String signCert;

	/**
	 * These pseudo-URLs are never loaded; handleClickedListener compares contentUrl to them with
	 * equals to choose a built-in page instead of a web page.
	 */
	public final static String MY_MSG = "http://xiaoxi.con";
	public final static String MY_COLLECTIONS =
		"http://shoucang.con";
	public final static String MY_FOOT = "http://zuji.con";
	public final static String MY_ANSWERS = "http://wenda.con";
	public final static String MY_POINTS = "http://jifen.con";
	public final static String FEED_BACK =
		"http://jianyifankui.con";
	public final static String FRIEND_SHARE =
		"http://haoyoufenxiang.con";
	public final static String GHUIYANG_BANK =
		"http://gybank.con";
	public final static String NJ_BANK = "http://xzbank.con";
	public final static String BUILDING_URL =
		"http://jianshezhong.con";
	public final static String HANDER = "http://personinfo.con";
	/**
	 * Sorted copy of most of the pseudo-URLs, searched by isUserDefineUrl; NJ_BANK and
	 * BUILDING_URL are not in it.
	 */
	private static final String[] USER_DEFINE_USERLS;

	static {
		USER_DEFINE_USERLS =
			new String[] {MY_MSG,
						  MY_COLLECTIONS,
						  MY_FOOT,
						  MY_ANSWERS,
						  MY_POINTS,
						  FEED_BACK,
						  FRIEND_SHARE,
						  GHUIYANG_BANK,
						  HANDER};
		// Arrays.binarySearch needs a sorted array; the constants are listed in declaration order,
		// so without this sort lookups could miss entries that are present.
		Arrays.sort(USER_DEFINE_USERLS);
	}

	/**
	 * Variant whose click result is delivered through onActivityResult when rCode is non-zero; url
	 * is taken from the response up front so isSharedURL works before any click.
	 */
	public ServiceOnClickLinstener(BaseFragment fragment,
								   QueryServiceGroupResponse.GroupResponse response,
								   String activityName, int rCode) {
		this.fragment = fragment;
		this.entity = response;
		this.from = activityName;
		this.requestCode = rCode;
		if (null != response) {
			this.url = response.contentUrl;
		}
	}

	/**
	 * Same as the int variant but with requestCode left 0, so the plugin page is started without a
	 * result.
	 */
	public ServiceOnClickLinstener(BaseFragment fragment,
								   QueryServiceGroupResponse.GroupResponse response,
								   String activityName) {
		this.fragment = fragment;
		this.entity = response;
		this.from = activityName;
		fromSelf = false;
		if (null != response) {
			this.url = response.contentUrl;
		}
	}

	/**
	 * self is forwarded to PluginActivity as the from_self_view extra for every plugin launch made
	 * by this instance.
	 */
	public ServiceOnClickLinstener(BaseFragment fragment,
								   QueryServiceGroupResponse.GroupResponse response,
								   String activityName, boolean self) {
		this.fragment = fragment;
		this.entity = response;
		this.from = activityName;
		this.fromSelf = self;
		if (null != response) {
			this.url = response.contentUrl;
		}
	}

	/**
	 * Group name stored only by the String-name constructor below.
	 */
	String groupname;

	/**
	 * Marks the listener as coming from a group; unlike the other constructors it does not copy
	 * contentUrl into url, which is filled in only when handleClickedListener runs.
	 */
	public ServiceOnClickLinstener(BaseFragment fragment,
								   QueryServiceGroupResponse.GroupResponse response,
								   String activityName, String name) {
		this.fragment = fragment;
		this.entity = response;
		this.from = activityName;
		fromSelf = false;
		this.groupname = name;
		this.fromGroup = true;
	}

	/**
	 * Shorthand for the boolean overload with self false.
	 */
	public static View.OnClickListener create(BaseFragment fragment,
											  QueryServiceGroupResponse.GroupResponse response,
											  String from) {
		return create(fragment, response, from, false);
	}

	/**
	 * binarySearch returns the index when found and a negative insertion point otherwise, e.g.
	 * FEED_BACK gives true while NJ_BANK gives false because it was never added to the array.
	 */
	public static boolean isUserDefineUrl(String url) {
		return Arrays.binarySearch(USER_DEFINE_USERLS, url) >= 0;
	}

	public static View.OnClickListener create(BaseFragment fragment,
											  QueryServiceGroupResponse.GroupResponse response,
											  String from, String name) {
		return new ServiceOnClickLinstener(fragment, response, from, name);
	}

	public static View.OnClickListener create(BaseFragment fragment,
											  QueryServiceGroupResponse.GroupResponse response,
											  String from, boolean self) {
		return new ServiceOnClickLinstener(fragment, response, from, self);
	}

	/**
	 * Replays the stored entity with the stored request code.
	 */
	@Override
	public void onClick(View v) {
		handleClickedListener(entity, requestCode);
	}

	/**
	 * Entry point for callers that have no request code; 0 makes toPluginActivity use
	 * startActivity.
	 */
	public void handleClickedListener(
		QueryServiceGroupResponse.GroupResponse response) {
		handleClickedListener(response, 0);
	}

	/**
	 * Held in a field so the dialog's own button listeners can dismiss it; confirm's return value
	 * is assigned before any button can be tapped.
	 */
	Dialog sDialog;

	/**
	 * Order of checks matters: isGroup codes win over URL matching, and URL matching wins over
	 * accessAuthority, so a built-in pseudo-URL never reaches the plugin page.
	 */
	public void handleClickedListener(
		QueryServiceGroupResponse.GroupResponse response, int requestCode) {
		// Without an attached activity there is no context to start pages from, so the click is
		// dropped.
		if (fragment == null) {
			return;
		}
		if (fragment.getActivity() == null) {
			return;
		}
		final Activity context = fragment.getActivity();
		// A null user model means nobody is logged in; every branch that needs an account checks
		// this and goes to toLoginActivity instead.
		final UserModel userModel =
			UserModelHolder.getInstance().getUserModel();
		// Updated before the equals checks below so they test this response's URL, not one left
		// from an earlier click.
		this.url = response.contentUrl;
		if (response.isGroup.equals("02")) {
			// This special content id switches MainActivity to page 1 instead of opening a detail
			// list; outside MainActivity it does nothing.
			if ("multiline_all".equalsIgnoreCase(response.contentId)) {
				if (fragment.getActivity() != null &&
					fragment.getActivity() instanceof MainActivity) {
					((MainActivity)fragment.getActivity()).toPage(1);
				}
				return;
			}
			// A quarter of the display width is passed to ServiceDetailFragment, e.g. a
			// 1080-pixel-wide screen gives 270.
			int width =
				context.getWindowManager().getDefaultDisplay().getWidth() / 4;
			ServiceDetailFragment childFragment = new ServiceDetailFragment(
				response.contents, response.contentName, width,
				response.contentId, from);
			fragment.pushFragment(childFragment);
		} else if (response.isGroup.equals("03")) {
			// Code 03 opens the plugin page with no login check; toPluginActivity also hides the
			// collect button for this code.
			toPluginActivity(response, userModel, requestCode, fromSelf);
		} else if (response.isGroup.equals("04")) {
			if (null != response) {
				// Code 04 opens PluginActivity with a blank service id, the content image as
				// shared_url and the top bar, right button and collect button all turned off.
				Intent intent = new Intent(context, PluginActivity.class);
				intent.putExtra("url",
								response.contentUrl);
				intent.putExtra("title",
								response.contentName);
				intent.putExtra("is_micro_topic", false);
				intent.putExtra("display_top_bar", false);
				intent.putExtra("is_hide_right", true);
				intent.putExtra("is_hide_collect", true);
				intent.putExtra("serviceid", "");
				intent.putExtra("shared_url", response.contentImage);
				intent.putExtra("shared_content", response.contentDesc);
				intent.putExtra("shared_title", response.contentName);
				intent.putExtra("superState", false);
				intent.putExtra("shared_image", response.contentImage);
				context.startActivity(intent);
			}

			// After that launch, a logged-out user is also sent to login, while a logged-in user
			// gets the personal-info page pushed once an access ticket arrives.
			if (userModel == null) {
				toLoginActivity(response);
			} else {
				AccessTicketProxy.getAccessTicket(
					context, new AccessTicketProxy.OnAccessTicketAvaible() {
						@Override
						public void onTakenTicket(String ticket) {
							// The fragment is created inside the ticket callback, so nothing is
							// pushed if AccessTicketProxy never delivers a ticket.
							PersonalInfoFragment personalInfoFragment =
								new PersonalInfoFragment();
							personalInfoFragment.setOnPersonalStateChangedListener(
								new PersonalInfoFragment
									.OnPersonalStateChangedListener() {

										// Each state change is re-posted as a plain string event
										// on the OttoUtil bus, so subscribers elsewhere must
										// listen for these exact strings.
										@Override
										public void onLogout() {
											OttoUtil.getBusInstance().post(
												"onLogout");
										}

										@Override
										public void onRefreshContent() {
											OttoUtil.getBusInstance().post(
												"onRefreshContent");
										}

										@Override
										public void onHeadChanged() {
											OttoUtil.getBusInstance().post(
												"onHeadChanged");
										}
									});
							fragment.pushFragment(personalInfoFragment);
						}
					});
			}
		} else if (MY_MSG.equals(url)) {
			// Messages, collections, answers and points share one pattern: login first when logged
			// out, otherwise push the page and, inside MainActivity only, report the entry name
			// through setYouMentShiJianTongJi.
			if (userModel == null) {
				toLoginActivity(response);
			} else {
				PushListFragment pushListFragment = new PushListFragment(
					fragment);
				pushListFragment.setTitleName(title);
				fragment.pushFragment(pushListFragment);
				if (fragment.getActivity() instanceof MainActivity) {
					((MainActivity)fragment.getActivity())
						.getYouMengInstance()
						.setYouMentShiJianTongJi(fragment.getContext(),
												 response.contentName);
				}
			}
		} else if (MY_COLLECTIONS.equals(url)) {
			if (userModel == null) {
				toLoginActivity(response);
			} else {
				MyCollectionFragment myCollectionFragment =
					new MyCollectionFragment();
				myCollectionFragment.setTitleName(title);
				fragment.pushFragment(myCollectionFragment);
				if (fragment.getActivity() instanceof MainActivity) {
					((MainActivity)fragment.getActivity())
						.getYouMengInstance()
						.setYouMentShiJianTongJi(fragment.getContext(),
												 response.contentName);
				}
			}
		} else if (MY_FOOT.equals(url)) {
		} else if (MY_ANSWERS.equals(url)) {
			if (userModel == null) {
				toLoginActivity(response);
			} else {
				toMyQuestionListFragment();
				if (fragment.getActivity() instanceof MainActivity) {
					((MainActivity)fragment.getActivity())
						.getYouMengInstance()
						.setYouMentShiJianTongJi(fragment.getContext(),
												 response.contentName);
				}
			}
		} else if (MY_POINTS.equals(url)) {
			if (userModel == null) {
				toLoginActivity(response);
			} else {
				PointFragment pointFragment = new PointFragment();
				pointFragment.setTitleName(title);
				fragment.pushFragment(pointFragment);
				if (fragment.getActivity() instanceof MainActivity) {
					((MainActivity)fragment.getActivity())
						.getYouMengInstance()
						.setYouMentShiJianTongJi(fragment.getContext(),
												 response.contentName);
				}
			}
		} else if (FEED_BACK.equals(url)) {
			// Feedback needs no login, unlike the pages above.
			FeedbackFragment fragmentFeedback = new FeedbackFragment();
			fragmentFeedback.setTitleName(title);
			fragment.pushFragment(fragmentFeedback);
		} else if (FRIEND_SHARE.equals(url)) {
			// The returned board is stored for destroy().
			shareBoard =
				SharedCommon.getInstance(fragment.getActivity()).showShareBoard();
		} else {
			// accessAuthority decides the gate: 1 opens directly, 2 needs login, 3 and 4 need
			// login plus one of the listed real-name levels; any other value does nothing.
			switch (response.accessAuthority) {
			case 1:
				toPluginActivity(response, userModel, requestCode, fromSelf);
				break;
			case 2:
				if (userModel == null) {
					toLoginActivity(response);
				} else {
					toPluginActivity(response, userModel, requestCode, fromSelf);
				}
				break;
			case 3:
			case 4:
				if (userModel == null) {
					// Only these level codes count as verified, compared case-insensitively; a
					// logged-in user with any other level is offered the real-name prompt instead.
					toLoginActivity(response);
				} else if (userModel.getmLevel().equalsIgnoreCase("0201") ||
						   userModel.getmLevel().equalsIgnoreCase("02") ||
						   userModel.getmLevel().equalsIgnoreCase("0203") ||
						   userModel.getmLevel().equalsIgnoreCase("0204") ||
						   userModel.getmLevel().equalsIgnoreCase("0205") ||
						   userModel.getmLevel().equalsIgnoreCase("03")) {
					toPluginActivity(response, userModel, requestCode, fromSelf);
				} else {
					// The first listener opens the real-name page, the second only reads values
					// and dismisses; both close the dialog through sDialog.
					sDialog = DialogUtil.confirm(
						context, "", "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？", "放弃",
						"立即去", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								toRealNameFragment();
								if (sDialog != null) {
									sDialog.dismiss();
								}
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (userModel != null) {
									userModel.getmUserid();
								}
								SpUtils.getStringToSp(
										context, "selected_city_code");
								if (sDialog != null) {
									sDialog.dismiss();
								}
							}
						});
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Picks the real-name page by comparing the configured city's ordinal with GUIYANG's.
	 */
	private void toRealNameFragment() {
		if (AppConfig.CURRENT_CITY.ordinal() ==
			AppConfig.CITYLIST.GUIYANG.ordinal()) {// 如果是贵阳，则跳到贵阳实名制认证
			fragment.pushFragment(new GuiYangRealNameFragment());
		} else {// 否则跳到实名制认证
			fragment.pushFragment(new RealNameFragment());
		}
	}

	/**
	 * The response and this listener are stored with CallbackManager, and the key it returns
	 * travels to LoginActivity in the LOGIN_CALLBACK_KEY extra.
	 */
	private void toLoginActivity(
		QueryServiceGroupResponse.GroupResponse response) {
		Activity context = fragment.getActivity();
		// Key is hex of current time plus a random 0 to 9999, e.g. 1000 ms plus 500 gives 1500,
		// which is "5dc".
		String callbackKey = Long.toHexString(
			System.currentTimeMillis() + (long)(Math.random() * 10000));
		CallbackContext callbackContext =
			new CallbackContext(callbackKey, response, this);
		Intent intent = new Intent(context, LoginActivity.class);
		// 注册回调
		intent.putExtra("LOGIN_CALLBACK_KEY",
						CallbackManager.getInstance().saveCallbackContext(
							callbackContext));
		context.startActivity(intent);
	}

	private void toNjBankActivity() {
		UserModel userModel = UserModelHolder.getInstance().getUserModel();
	}

	/**
	 * Builds the PluginActivity intent from the response, after special entry names may divert to
	 * another app or activity or change the URL.
	 */
	private void toPluginActivity(
		QueryServiceGroupResponse.GroupResponse response,
		final UserModel userModel, int rqCode, boolean self) {
		// A missing or empty URL means there is nothing to open, so no page is started.
		if (null == response || null == response.contentUrl ||
			response.contentUrl.isEmpty()) {
			return;
		}
		final Activity context = fragment.getActivity();
		// rightTopBar starts true and is cleared for content type 02; it later feeds
		// is_hide_right.
		boolean rightTopBar = true;
		if (null != response.contentType &&
			"02".equalsIgnoreCase(response.contentType)) {
			rightTopBar = false;
		}
		Log.i("Adapter", "Enter the toPluginActivity method!");

		String userId = userModel == null ? "" : userModel.getmUserid();
		String cityCode =
			SpUtils.getStringToSp(context, "selected_city_code");
		String contentName = response.contentName;

		boolean isMicroTopic = false, hideComment = false, hideCollect = false;
		if (!TextUtils.isEmpty(response.contentUrl)) {
			// Pages whose URL contains myDetail.html always hide comments and collect and set
			// rightTopBar back to true.
			if (response.contentUrl.contains("myDetail.html")) {
				rightTopBar = true;
				hideComment = true;
				hideCollect = true;
			}
		}
		// Copied into the field here because the branches below may append a query before it is
		// sent.
		url = response.contentUrl;

		if (null != contentName) {
			// These named entries open as micro topics with comments, collect and the right button
			// hidden.
			if (contentName.equals("我的退换货") || contentName.equals("百城优惠券") ||
				contentName.equals("收货地址")) {
				isMicroTopic = true;
				hideComment = true;
				hideCollect = true;
				rightTopBar = true;
			} else if ("北京交警".equals(contentName)) {
				// This entry hands a package name and a store link to AppUtil.openApp and returns
				// without starting PluginActivity.
				AppUtil.openApp(context, "com.zcbl.bjjj_driving",
								"http://a.app.qq.com/o/simple.jsp?" +
									"pkgname=com.zcbl.bjjj_driving");
				return;
			} else if ("药品快送".equals(contentName)) {
				url = url + "?from=12";
				if (userModel != null &&
					!TextUtils.isEmpty(userModel.getmMobileNum())) {
					url = url + "&phone=" + userModel.getmMobileNum();
				}
			} else if ("充值".equals(contentName)) {
				// The recharge entry opens LoadActivity and skips the plugin page.
				context.startActivity(new Intent(context, LoadActivity.class));
				return;
			}
		}

		// Code 03 entries, which reach here without a login check, always hide the collect button.
		if (null != response.isGroup && response.isGroup.equals("03")) {
			hideCollect = true;
		}

		Intent intent = new Intent(context, PluginActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("from_self_view", self);
		intent.putExtra("title",
						response.contentName);
		intent.putExtra("is_micro_topic", isMicroTopic);
		intent.putExtra("is_hide_comment", hideComment);
		intent.putExtra("display_top_bar",
						response.navigation == 1);// 是否显示原生顶部导航 1 显示 0 不显示
		// 服务商家的电话
		intent.putExtra("service_tel", response.serviceTel);
		intent.putExtra("service_provider",
						response.serviceProvider);
		intent.putExtra("serviceid", response.contentId);
		// The right button is hidden in the XUZHOU build or whenever rightTopBar is still true.
		intent.putExtra("is_hide_right",
						AppConfig.CURRENT_CITY == AppConfig.CITYLIST.XUZHOU ||
							rightTopBar);

		intent.putExtra("is_hide_collect", hideCollect);

		intent.putExtra("shared_tag", true);

		intent.putExtra("shared_url", url);
		intent.putExtra("shared_content", response.contentDesc);
		intent.putExtra("shared_title", response.contentName);
		intent.putExtra("page_index", "服务");
		intent.putExtra("superState",
						"1".equals(response.superState));
		intent.putExtra("serviceSuperUrl",
						response.serviceSuperUrl);
		intent.putExtra("serviceSuperImage",
						response.contentImage);
		intent.putExtra("serviceSuperNav",
						response.serviceSuperNav);
		intent.putExtra("serviceSuperShareDes",
						response.serviceSuperShareDes);
		// The shared image is the production image server base, then image/get, then the entry's
		// contentImage path joined directly.
		intent.putExtra("shared_image", ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + response.contentImage);
		// rqCode 0 means no result is expected; any other value makes the host's onActivityResult
		// receive it.
		if (0 == rqCode) {
			context.startActivity(intent);
		} else {
			context.startActivityForResult(intent, rqCode);
		}

		Log.i("Adapter", "toPluginActivity done!");
	}

	public static void gotoArticleDetail(Activity context,
										 ArticleBasicVo articleBasicVo) {
		// Reads the active account from AccountsDbAdapter rather than UserModelHolder, so it works
		// without an instance of this listener.
		AccountsDbAdapter accountsDbAdapter =
			AccountsDbAdapter.getInstance(context);
		UserModel userModelnewInstance = accountsDbAdapter.getActiveAccount();

		String userId =
			userModelnewInstance == null ? "" : userModelnewInstance.getmUserid();

		// Starts from the outer URL; special names are handled the same way as in
		// toPluginActivity.
		String url = articleBasicVo.getOuterUrl();
		if ("北京交警".equals(articleBasicVo.getName())) {
			AppUtil.openApp(context, "com.zcbl.bjjj_driving",
							"http://a.app.qq.com/o/simple.jsp?" +
								"pkgname=com.zcbl.bjjj_driving");
			return;
		} else if ("药品快送".equals(articleBasicVo.getName())) {
			url = url + "?from=12";
			if (userModelnewInstance != null &&
				!TextUtils.isEmpty(userModelnewInstance.getmMobileNum())) {
				url = url + "&phone=" + userModelnewInstance.getmMobileNum();
			}
		} else if ("充值".equals(articleBasicVo.getName())) {
			context.startActivity(new Intent(context, LoadActivity.class));
			return;
		}

		// Outer articles open their outer URL; all other articles fall through to the pubPath
		// intent below.
		if (articleBasicVo.isOuter()) {
			// An outer article with no URL opens nothing, yet still returns so the pubPath intent
			// is not used.
			if (url != null) {
				SpUtils.getStringToSp(context, "selected_city_code");

				Intent intent = new Intent(context, PluginActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title",
								articleBasicVo.getName());
				intent.putExtra("is_micro_topic", true);
				intent.putExtra("display_top_bar", false);// 是否显示原生顶部导航
																	   // 1
																	   // 显示
																	   // 0
																	   // 不显示
				intent.putExtra("serviceid", "");

				intent.putExtra("shared_url",
								articleBasicVo.getPubPath());
				intent.putExtra("shared_content",
								articleBasicVo.getSummary());
				intent.putExtra("shared_title",
								articleBasicVo.getName());

				intent.putExtra("superState",
								"1".equals(articleBasicVo.superState));
				intent.putExtra("serviceSuperUrl",
								articleBasicVo.serviceSuperUrl);
				// imgUrl is a comma-separated list and only the first item is sent, e.g.
				// "a.jpg,b.jpg" gives "a.jpg"; a value with no comma is sent whole.
				String imgUrl = articleBasicVo.getImgUrl();
				if (null != imgUrl) {
					String imgUrls[] = imgUrl.split(",");
					intent.putExtra("serviceSuperImage",
									imgUrls[0]);
				}

				intent.putExtra("serviceSuperNav",
								articleBasicVo.serviceSuperNav);
				intent.putExtra("serviceSuperShareDes",
								articleBasicVo.serviceSuperShareDes);

				if (null != imgUrl) {
					String imgUrls[] = imgUrl.split(",");
					intent.putExtra("shared_image", imgUrls[0]);
				}
				context.startActivity(intent);
			}
			// Stops here so an outer article never also opens its pubPath page.
			return;
		}

		String cityCode1 =
			SpUtils.getStringToSp(context, "selected_city_code");

		// Non-outer articles use pubPath as both the page URL and the shared URL.
		Intent intent = new Intent(context, PluginActivity.class);

		intent.putExtra("url",
						articleBasicVo.getPubPath());
		intent.putExtra("title",
						articleBasicVo.getName());
		intent.putExtra("is_micro_topic", true);
		intent.putExtra("display_top_bar", false);// 是否显示原生顶部导航 1
															   // 显示
															   // 0
															   // 不显示
		intent.putExtra("serviceid", "");

		intent.putExtra("shared_url", articleBasicVo.getPubPath());
		intent.putExtra("shared_content",
						articleBasicVo.getSummary());
		intent.putExtra("shared_title", articleBasicVo.getName());

		intent.putExtra("superState",
						"1".equals(articleBasicVo.superState));
		intent.putExtra("serviceSuperUrl",
						articleBasicVo.serviceSuperUrl);
		String imgUrl = articleBasicVo.getImgUrl();
		if (null != imgUrl) {
			String imgUrls[] = imgUrl.split(",");
			intent.putExtra("serviceSuperImage", imgUrls[0]);
		}

		intent.putExtra("serviceSuperNav",
						articleBasicVo.serviceSuperNav);
		intent.putExtra("serviceSuperShareDes",
						articleBasicVo.serviceSuperShareDes);

		if (null != imgUrl) {
			String imgUrls[] = imgUrl.split(",");
			intent.putExtra("shared_image", imgUrls[0]);
		}

		context.startActivity(intent);
	}

	/**
	 * 消息页面跳转
	 */
	public static void gotoNotification(Activity context,
										ArticleBasicVo articleBasicVo) {
		// Same routing as gotoArticleDetail, but both branches also hide the collect button, and
		// the outer branch tests the raw outer URL rather than the adjusted url.
		AccountsDbAdapter accountsDbAdapter =
			AccountsDbAdapter.getInstance(context);
		UserModel userModelnewInstance = accountsDbAdapter.getActiveAccount();

		String userId =
			userModelnewInstance == null ? "" : userModelnewInstance.getmUserid();

		String url = articleBasicVo.getOuterUrl();
		if ("北京交警".equals(articleBasicVo.getName())) {
			AppUtil.openApp(context, "com.zcbl.bjjj_driving",
							"http://a.app.qq.com/o/simple.jsp?" +
								"pkgname=com.zcbl.bjjj_driving");
			return;
		} else if ("药品快送".equals(articleBasicVo.getName())) {
			url = url + "?from=12";
			if (userModelnewInstance != null &&
				!TextUtils.isEmpty(userModelnewInstance.getmMobileNum())) {
				url = url + "&phone=" + userModelnewInstance.getmMobileNum();
			}
		} else if ("充值".equals(articleBasicVo.getName())) {
			context.startActivity(new Intent(context, LoadActivity.class));
			return;
		}

		if (articleBasicVo.isOuter()) {
			// Checks getOuterUrl itself; url may already carry the appended query but is non-null
			// whenever this is.
			if (articleBasicVo.getOuterUrl() != null) {
				String cityCode =
					SpUtils.getStringToSp(context, "selected_city_code");

				Intent intent = new Intent(context, PluginActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title",
								articleBasicVo.getName());
				intent.putExtra("is_micro_topic", true);
				intent.putExtra("display_top_bar", false);// 是否显示原生顶部导航
																	   // 1
																	   // 显示
																	   // 0
																	   // 不显示
				intent.putExtra("is_hide_collect", true);
				intent.putExtra("serviceid", "");

				intent.putExtra("shared_url",
								articleBasicVo.getPubPath());
				intent.putExtra("shared_content",
								articleBasicVo.getSummary());
				intent.putExtra("shared_title",
								articleBasicVo.getName());

				intent.putExtra("superState",
								"1".equals(articleBasicVo.superState));
				intent.putExtra("serviceSuperUrl",
								articleBasicVo.serviceSuperUrl);
				String imgUrl = articleBasicVo.getImgUrl();
				if (null != imgUrl) {
					String imgUrls[] = imgUrl.split(",");
					intent.putExtra("serviceSuperImage",
									imgUrls[0]);
				}

				intent.putExtra("serviceSuperNav",
								articleBasicVo.serviceSuperNav);
				intent.putExtra("serviceSuperShareDes",
								articleBasicVo.serviceSuperShareDes);

				if (null != imgUrl) {
					String imgUrls[] = imgUrl.split(",");
					intent.putExtra("shared_image", imgUrls[0]);
				}

				context.startActivity(intent);
			}
		} else {
			SpUtils.getStringToSp(context, "selected_city_code");

			Intent intent = new Intent(context, PluginActivity.class);

			intent.putExtra("url",
							articleBasicVo.getPubPath());
			intent.putExtra("title",
							articleBasicVo.getName());
			intent.putExtra("is_micro_topic", true);
			intent.putExtra("display_top_bar", false);// 是否显示原生顶部导航
																   // 1 显示
																   // 0
																   // 不显示
			intent.putExtra("is_hide_collect", true);
			intent.putExtra("serviceid", "");

			intent.putExtra("shared_url",
							articleBasicVo.getPubPath());
			intent.putExtra("shared_content",
							articleBasicVo.getSummary());
			intent.putExtra("shared_title",
							articleBasicVo.getName());

			intent.putExtra("superState",
							"1".equals(articleBasicVo.superState));
			intent.putExtra("serviceSuperUrl",
							articleBasicVo.serviceSuperUrl);
			String imgUrl = articleBasicVo.getImgUrl();
			if (null != imgUrl) {
				String imgUrls[] = imgUrl.split(",");
				intent.putExtra("serviceSuperImage", imgUrls[0]);
			}

			intent.putExtra("serviceSuperNav",
							articleBasicVo.serviceSuperNav);
			intent.putExtra("serviceSuperShareDes",
							articleBasicVo.serviceSuperShareDes);

			if (null != imgUrl) {
				String imgUrls[] = imgUrl.split(",");
				intent.putExtra("shared_image", imgUrls[0]);
			}

			context.startActivity(intent);
		}
	}

	/**
	 * The question list is pushed only after AccessTicketProxy supplies a ticket, matching the
	 * personal-info flow above.
	 */
	private void toMyQuestionListFragment() {
		AccessTicketProxy.getAccessTicket(
			fragment.getActivity(), new AccessTicketProxy.OnAccessTicketAvaible() {
				@Override
				public void onTakenTicket(String ticket) {
					MyQuestionListFragment questionListFragment =
						new MyQuestionListFragment();
					questionListFragment.setTitleName(title);
					fragment.pushFragment(questionListFragment);
				}
			});
	}

	/**
	 * Compares the url left by the most recent construction or click with the share pseudo-URL.
	 */
	public boolean isSharedURL() { return url.equals(FRIEND_SHARE); }

	public boolean isMessageURL() { return url.equals(MY_MSG); }

	/**
	 * Call when the host goes away so a share board left open is dismissed.
	 */
	public void destroy() {
		if (shareBoard != null) {
			shareBoard.dismiss();
		}
	}
}
