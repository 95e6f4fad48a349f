/*
 * Hosts a web page in a CordovaWebView, with an optional native title bar and a right-hand menu,
 * both configured from launch extras. onCreate first reads the extras into fields and sets up the
 * title bar. It then builds the web view from config.xml and only then loads the url. The menu
 * button is shown only when hasMenuItems finds an entry that showMenu would list. isCollected is
 * refreshed on each resume and changes only after the server confirms a toggle. Plugins reach the
 * activity through cordovaInterface, which tracks one plugin awaiting an activity result;
 * onActivityResult sends the result back to it, finding it again by class name after recreation.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.Whitelist;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * H5页面容器：在CordovaWebView中打开"url"，页面可通过config.xml中的插件（DFHPlugin等）调用原生功能。
 * 标题栏按启动参数显示，右上角菜单按参数提供分享、收藏、评价和联系商家。
 * 页面可用插件CLOSE_WINDOW以RESULT_OK和"url"返回。
 *
 * 启动参数：url、title；display_top_bar（是否显示原生标题栏，页面也可通过displayTopBar切换）、
 * is_hide_titlebar（始终不显示标题栏）、HIDE_STATU_PANEL（隐藏状态栏）；
 * is_hide_right（隐藏右上角菜单）、is_hide_collect、is_hide_comment、serviceid（收藏和评价的服务id）；
 * shared_tag、is_micro_topic（可分享）、shared_url/_title/_content/_image；
 * superState为true时分享和标题用serviceSuperUrl/ShareDes/Image/Nav；
 * service_tel、service_provider（联系商家）；from_self_view（来自我的服务，收藏变化时返回RESULT_OK）；
 * page_index（页面统计名）。
 */
public class PluginActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "PluginActivity";

	// 启动参数
	private String url;
	private String title;
	private boolean isHideTitlebar;
	private boolean isHideRight;
	private boolean isHideCollect;
	private boolean isHideComment;
	/**
	 * True when either shared_tag or is_micro_topic is set; the share entry still needs a
	 * non-empty sharedUrl.
	 */
	private boolean canShare;
	private boolean fromSelfView;
	private String serviceId;
	private String serviceTel;
	private String serviceProvider;
	private String sharedUrl;
	private String sharedTitle;
	private String sharedContent;
	private String sharedImage;
	private String pageName;

	/** 当前服务是否已收藏 */
	private boolean isCollected = false;

	// Cordova
	protected CordovaWebView appView;
	protected ArrayList<PluginEntry> pluginEntries;
	protected Whitelist internalWhitelist;
	protected Whitelist externalWhitelist;
	protected CordovaPreferences preferences;
	/**
	 * Passed to handlePause and handleResume; it starts from the KeepRunning preference and is
	 * forced to false while a plugin waits for an activity result.
	 */
	protected boolean keepRunning = true;
	/**
	 * The keepRunning value saved when a plugin launched an activity for a result; when true,
	 * onResume restores keepRunning to true and clears this flag.
	 */
	protected boolean activityResultKeepRunning;
	/**
	 * Request code of the pending result, reused when a superseded plugin is sent RESULT_CANCELED.
	 */
	protected int activityResultRequestCode;
	/** 等待Activity结果的插件 */
	public CordovaPlugin activityResultCallback;
	/** 重建前等待结果的插件类名 */
	public String initCallbackClass;
	/**
	 * Handed to plugins through cordovaInterface.getThreadPool and shut down in onDestroy.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation only the waiting plugin's class name survives, kept so onActivityResult
		// can look the plugin up again.
		if (savedInstanceState != null) {
			initCallbackClass = savedInstanceState.getString("callbackClass");
		}
		// Extras must be read before initTitleBar, which uses title and the menu flags.
		readExtras();
		if (getIntent().getBooleanExtra("HIDE_STATU_PANEL", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		initTitleBar();
		// The web view is created before the url check, so on an empty url the activity finishes
		// with appView already set, and onDestroy still calls handleDestroy on it.
		initWebView();
		if (TextUtils.isEmpty(url)) {
			DialogUtil.toast(this, "页面地址为空");
			finish();
			return;
		}
		String userAgent = appView.getSettings().getUserAgentString();
		// Appends the app version to the existing agent: a base agent X becomes X; dfhapp/
		// followed by the version from CommonUtil.getVersion.
		appView.getSettings().setUserAgentString(userAgent + "; dfhapp/" + CommonUtil.getVersion(this));
		appView.loadUrlIntoView(url, true);
	}

	private void readExtras() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		isHideTitlebar = intent.getBooleanExtra("is_hide_titlebar", false);
		isHideRight = intent.getBooleanExtra("is_hide_right", false);
		isHideCollect = intent.getBooleanExtra("is_hide_collect", false);
		isHideComment = intent.getBooleanExtra("is_hide_comment", false);
		canShare = intent.getBooleanExtra("shared_tag", false) || intent.getBooleanExtra("is_micro_topic", false);
		fromSelfView = intent.getBooleanExtra("from_self_view", false);
		serviceId = intent.getStringExtra("serviceid");
		serviceTel = intent.getStringExtra("service_tel");
		serviceProvider = intent.getStringExtra("service_provider");
		sharedUrl = intent.getStringExtra("shared_url");
		sharedTitle = intent.getStringExtra("shared_title");
		sharedContent = intent.getStringExtra("shared_content");
		sharedImage = intent.getStringExtra("shared_image");
		// With superState set, each non-empty serviceSuper extra overrides its counterpart: the
		// url and description used for sharing, the share image, and the nav text as the title.
		if (intent.getBooleanExtra("superState", false)) {
			String superUrl = intent.getStringExtra("serviceSuperUrl");
			String superDes = intent.getStringExtra("serviceSuperShareDes");
			String superImage = intent.getStringExtra("serviceSuperImage");
			String superNav = intent.getStringExtra("serviceSuperNav");
			if (!TextUtils.isEmpty(superUrl)) {
				sharedUrl = superUrl;
			}
			if (!TextUtils.isEmpty(superDes)) {
				sharedContent = superDes;
			}
			if (!TextUtils.isEmpty(superImage)) {
				// An image that does not start with http is treated as a path on the image server
				// and prefixed with its image/get address.
				sharedImage = superImage.startsWith("http") ? superImage
						: ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + superImage;
			}
			if (!TextUtils.isEmpty(superNav)) {
				title = superNav;
			}
		}
		// Only when shared_title is empty does the share title fall back to title_name, and then
		// to title, which superState may already have replaced.
		if (TextUtils.isEmpty(sharedTitle)) {
			sharedTitle = TextUtils.isEmpty(intent.getStringExtra("title_name")) ? title : intent.getStringExtra("title_name");
		}
		String pageIndex = intent.getStringExtra("page_index");
		// Example: page_index home and title News give APP_home_News; with no page_index and a
		// null title the result is APP_H5_.
		pageName = "APP_" + (TextUtils.isEmpty(pageIndex) ? "H5" : pageIndex) + "_" + (title == null ? "" : title);
	}

	private void initTitleBar() {
		// An absent title shows as empty, and onReceivedTitle later fills it with the page's own
		// title.
		setTitle(title == null ? "" : title);
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(this).getDrawable("btn_back"));
		btn_topleft.setVisibility(View.VISIBLE);
		setTopLeftClickListener(this);
		btn_topright.setText("");
		btn_topright.setBackgroundResource(ResUtil.getResofR(this).getDrawable("icon_more"));
		// Hidden when is_hide_right is set or no menu entry qualifies, so the menu never opens
		// empty.
		btn_topright.setVisibility(isHideRight || !hasMenuItems() ? View.GONE : View.VISIBLE);
		setTopRightClickListener(this);
		// display_top_bar defaults to true; showTitleBar still keeps the bar hidden when
		// is_hide_titlebar is set.
		showTitleBar(getIntent().getBooleanExtra("display_top_bar", true));
	}

	private void showTitleBar(boolean display) {
		// is_hide_titlebar overrides any display request, including ones the page sends later.
		llTitlebar.setVisibility(display && !isHideTitlebar ? View.VISIBLE : View.GONE);
	}

	/**
	 * 页面通过CordovaWebView.displayTopBar切换原生标题栏
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 of 1 shows the bar; any other value hides it.
			if (msg.what == CordovaWebView.MSG_DISPLAY_TOP_BAR) {
				showTitleBar(msg.arg1 == 1);
			}
		}
	};

	private void initWebView() {
		// loadConfig must run first, because init needs the plugin entries, whitelists and
		// preferences it fills in.
		loadConfig();
		appView = new CordovaWebView(this);
		// Fills the main container, and weight 1 gives it any spare space in that linear layout.
		appView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
		appView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		llMainContainer.addView(appView);
		appView.init(cordovaInterface, appView.makeWebViewClient(cordovaInterface),
				new CordovaChromeClient(cordovaInterface, appView) {
					@Override
					public void onReceivedTitle(WebView view, String pageTitle) {
						super.onReceivedTitle(view, pageTitle);
						// 未指定标题时显示页面标题
						if (TextUtils.isEmpty(title) && pageTitle != null) {
							setTitle(pageTitle);
						}
					}
				}, pluginEntries, internalWhitelist, externalWhitelist, preferences);
		// Page requests to toggle the title bar arrive as messages on mHandler.
		appView.setHandler(mHandler);
		// KeepRunning comes from config.xml or a same-named extra, because loadConfig attaches the
		// extras to preferences; it decides what handlePause does.
		keepRunning = preferences.getBoolean("KeepRunning", true);
		// The check ignores case, so Media or MEDIA also sends the volume keys to the music
		// stream; an absent preference yields an empty string and changes nothing.
		if ("media".equals(preferences.getString("DefaultVolumeStream", "").toLowerCase(Locale.ENGLISH))) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
	}

	/**
	 * Reads res/xml/config.xml; the launching intent's extras serve as preferences too.
	 */
	protected void loadConfig() {
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(this);
		preferences = parser.getPreferences();
		preferences.setPreferencesBundle(getIntent().getExtras());
		preferences.copyIntoIntentExtras(this);
		internalWhitelist = parser.getInternalWhitelist();
		externalWhitelist = parser.getExternalWhitelist();
		pluginEntries = parser.getPluginEntries();
	}

	// ------------------------- 右上角菜单 -------------------------

	private boolean canCollect() {
		// Collecting and commenting both need a serviceid; without one these entries are off
		// whatever the hide flags say.
		return !isHideCollect && !TextUtils.isEmpty(serviceId);
	}

	private boolean canComment() {
		return !isHideComment && !TextUtils.isEmpty(serviceId);
	}

	private boolean hasMenuItems() {
		// Mirrors the conditions showMenu uses for its four entries, so a change to one must be
		// made in both.
		return (canShare && !TextUtils.isEmpty(sharedUrl)) || canCollect() || canComment() || !TextUtils.isEmpty(serviceTel);
	}

	private void showMenu() {
		// items and actions are appended in step, so the clicked index in items picks the matching
		// Runnable in actions.
		final List<String> items = new ArrayList<String>();
		final List<Runnable> actions = new ArrayList<Runnable>();
		if (canShare && !TextUtils.isEmpty(sharedUrl)) {
			items.add("分享");
			actions.add(new Runnable() {
				public void run() {
					toShare();
				}
			});
		}
		if (canCollect()) {
			// The label follows isCollected as last reported by the server; after a successful
			// collect it shows the cancel label.
			items.add(isCollected ? "取消收藏" : "收藏");
			actions.add(new Runnable() {
				public void run() {
					toggleCollect();
				}
			});
		}
		if (canComment()) {
			items.add("评价");
			actions.add(new Runnable() {
				public void run() {
					toComment();
				}
			});
		}
		if (!TextUtils.isEmpty(serviceTel)) {
			// A provider name, when present, goes into the label: provider X gives 联系X.
			items.add(TextUtils.isEmpty(serviceProvider) ? "联系商家" : "联系" + serviceProvider);
			actions.add(new Runnable() {
				public void run() {
					// Opens the dialer with the number filled in rather than placing the call.
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceTel)));
				}
			});
		}
		new AlertDialog.Builder(this)
				.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						actions.get(which).run();
					}
				})
				.show();
	}

	private void toShare() {
		// ShareActivity receives the fields that readExtras settled, including any superState
		// overrides.
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("title", sharedTitle);
		intent.putExtra("url", sharedUrl);
		intent.putExtra("content", sharedContent);
		intent.putExtra("image", sharedImage);
		startActivity(intent);
	}

	private void toComment() {
		Intent intent = new Intent(this, ServiceCommentPullListActivity.class);
		// Comments are keyed by the service id, passed as articleId.
		intent.putExtra("articleId", serviceId);
		intent.putExtra("serview_title", title);
		startActivity(intent);
	}

	private boolean isLogin() {
		// Logged in means the accounts store has an active account.
		return AccountsDbAdapter.getInstance(this).getActiveAccount() != null;
	}

	/**
	 * 查询收藏状态（登录后）
	 */
	private void refreshCollectState() {
		// Skipped when collecting is unavailable or no one is logged in; isCollected then keeps
		// its last value.
		if (!canCollect() || !isLogin()) {
			return;
		}
		String siteId = SpUtils.getStringToSp(this, "selected_city_code");
		String ticket = SpUtils.getStringToSp(this, "current_access_ticket");
		UserProxy.getInstance(this).isServiceCollected(serviceId, siteId, ticket, new UserProxy.VertifyLoginCallback() {
			@Override
			public void onSuccess(final String result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A result of true in any case, or 1, counts as collected; anything else,
						// null included, clears the flag. It is set on the UI thread, where
						// showMenu reads it.
						isCollected = "true".equalsIgnoreCase(result) || "1".equals(result);
					}
				});
			}

			@Override
			public void onFailed(String rtnCode) {
			}
		});
	}

	private void toggleCollect() {
		if (!isLogin()) {
			// Without a login the login screen opens and nothing is toggled; on return, onResume
			// refreshes isCollected.
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		String siteId = SpUtils.getStringToSp(this, "selected_city_code");
		String ticket = SpUtils.getStringToSp(this, "current_access_ticket");
		// The target state is fixed here, so the callbacks report on the request actually sent.
		final boolean collect = !isCollected;
		UserProxy.VertifyLoginCallback cb = new UserProxy.VertifyLoginCallback() {
			@Override
			public void onSuccess(String result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// isCollected changes only after the server confirms.
						isCollected = collect;
						DialogUtil.toast(PluginActivity.this, collect ? "收藏成功" : "已取消收藏");
						// Callers from the my-services view get RESULT_OK on every successful
						// toggle, including an undo.
						if (fromSelfView) {
							setResult(RESULT_OK);
						}
					}
				});
			}

			@Override
			public void onFailed(String rtnCode) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtil.toast(PluginActivity.this, collect ? "收藏失败，请稍后再试" : "取消收藏失败，请稍后再试");
					}
				});
			}
		};
		// collect picks the endpoint, true adding the collection and false cancelling it; both
		// calls share cb.
		if (collect) {
			UserProxy.getInstance(this).collectionService(serviceId, siteId, ticket, cb);
		} else {
			UserProxy.getInstance(this).cancelCollection(serviceId, siteId, ticket, cb);
		}
	}

	@Override
	public void onClick(View v) {
		// The title bar's back button behaves like the hardware back key.
		if (v == btn_topleft) {
			goBack();
		} else if (v == btn_topright) {
			showMenu();
		}
	}

	/**
	 * 页面可后退时后退，否则关闭
	 */
	private void goBack() {
		// Steps back through the web history first, and closes the activity only when no history
		// is left.
		if (appView != null && appView.canGoBack()) {
			appView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed here, so the default key handling never runs for it.
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// ------------------------- 生命周期 -------------------------

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing starts before the appView check, matching onPageEnd in onPause, which also
		// runs when appView is null.
		StatService.onPageStart(this, pageName);
		if (appView == null) {
			return;
		}
		// The flags are passed before the restore below, so handleResume still sees the values
		// from while the result was pending.
		appView.handleResume(keepRunning, activityResultKeepRunning);
		// 恢复startActivityForResult时关闭的多任务状态
		if (activityResultKeepRunning) {
			// keepRunning returns to true only if it was true before the plugin's
			// startActivityForResult turned it off.
			keepRunning = true;
			activityResultKeepRunning = false;
		}
		// Each resume, for example a return from login, asks the server for the collect state
		// again.
		refreshCollectState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, pageName);
		if (appView != null) {
			appView.handlePause(keepRunning);
		}
	}

	@Override
	protected void onDestroy() {
		if (appView != null) {
			// handleDestroy runs before super.onDestroy; after shutdown the pool takes no new
			// tasks, but tasks already submitted still run.
			appView.handleDestroy();
		}
		threadPool.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the class name fits in the bundle; onCreate restores it into initCallbackClass.
		if (activityResultCallback != null) {
			outState.putString("callbackClass", activityResultCallback.getClass().getName());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		CordovaPlugin callback = activityResultCallback;
		// 重建后只剩插件类名，从插件管理器中找回
		if (callback == null && initCallbackClass != null && appView != null && appView.pluginManager != null) {
			callback = appView.pluginManager.getPlugin(initCallbackClass);
		}
		// Both are cleared before dispatch, so each result reaches at most one plugin, once.
		initCallbackClass = null;
		activityResultCallback = null;
		if (callback != null) {
			callback.onActivityResult(requestCode, resultCode, intent);
		} else {
			// A result with no waiting plugin is only logged.
			LOG.w(TAG, "Got an activity result, but no plugin was registered to receive it.");
		}
	}

	/**
	 * Gives plugins the activity, the thread pool and result routing; startActivityForResult
	 * records the calling plugin before launching.
	 */
	public CordovaInterface cordovaInterface = new CordovaInterface() {

		public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
			// Any plugin still waiting is cancelled first by setActivityResultCallback.
			setActivityResultCallback(command);
			activityResultKeepRunning = keepRunning;
			activityResultRequestCode = requestCode;
			// 等待结果期间关闭多任务
			if (command != null) {
				keepRunning = false;
			}
			try {
				PluginActivity.this.startActivityForResult(intent, requestCode);
			} catch (RuntimeException e) {
				activityResultCallback = null;
				throw e;
			}
		}

		public void setActivityResultCallback(CordovaPlugin plugin) {
			// 仍在等待的插件先收到取消
			if (activityResultCallback != null) {
				activityResultCallback.onActivityResult(activityResultRequestCode, Activity.RESULT_CANCELED, null);
			}
			activityResultCallback = plugin;
		}

		public Activity getActivity() {
			return PluginActivity.this;
		}

		public Object onMessage(String id, Object data) {
			// Only onReceivedError messages are acted on, by logging them; every message returns
			// null.
			if ("onReceivedError".equals(id)) {
				LOG.w(TAG, "page error: " + data);
			}
			return null;
		}

		public ExecutorService getThreadPool() {
			return threadPool;
		}
	};
}
