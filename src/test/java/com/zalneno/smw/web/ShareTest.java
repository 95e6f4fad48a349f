/*
 * Checks that shares reach the Umeng share service from two entry points. One is ShareActivity,
 * started with a page's title, link, text and image. The other is the CustomShareBoard that
 * SharedCommon shows over any activity. Results are read through a private field of the service
 * object. WeChat counts as installed only after installWeChat registers its package, QQ never is,
 * and Sina shares go through an edit dialog that confirmSina fills and confirms.
 */
package com.zalneno.smw.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.zalneno.smw.AppRun;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.ui.activity.ShareActivity;
import com.zalneno.smw.ui.widget.CustomShareBoard;
import com.zalneno.smw.utils.SharedCommon;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing through the Umeng share stand-in: ShareActivity (pages) and CustomShareBoard (the app). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Before
	public void freshProcess() {
		WebPage.freshProcess();
	}

	/** What the share service posted last, and how many so far. */
	private static SocializeEntity shares() throws Exception {
		// Reads the private entity field by reflection; the service for com.umeng.share keeps the
		// last share and the count there.
		Field f = UMServiceFactory.getUMSocialService("com.umeng.share").getClass().getDeclaredField("entity");
		f.setAccessible(true);
		return (SocializeEntity) f.get(UMServiceFactory.getUMSocialService("com.umeng.share"));
	}

	private static BaseShareContent last() throws Exception {
		return (BaseShareContent) shares().getLastShare();
	}

	private static void click(Activity a, String id) {
		AppRun.view(a, id).performClick();
		AppRun.idle(100);
	}

	private static void installWeChat() {
		PackageInfo wechat = new PackageInfo();
		// The app's WeChat checks pass once a package with this name is known to the package
		// manager.
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
	}

	private static ShareActivity shareActivity() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
		i.putExtra("title", "公积金查询");
		i.putExtra("url", "http://h5.site01.example/xz/gjj/index.html");
		i.putExtra("content", "查余额");
		i.putExtra("image", "http://www.site01.example/image/get/system/service/xz_gjj.png");
		// setup() runs create, start and resume, so the share buttons can be clicked at once.
		return Robolectric.buildActivity(ShareActivity.class, i).setup().get();
	}

	/** Confirms the Sina text dialog as it is (or with text). */
	private static void confirmSina(String text) {
		Dialog edit = ShadowDialog.getLatestDialog();
		EditText message = (EditText) edit.findViewById(edit.getContext().getResources()
				.getIdentifier("dialog_message", "id", edit.getContext().getPackageName()));
		// A null text keeps what the dialog was filled with, which the board test relies on; an
		// empty string replaces it and is refused.
		if (text != null) {
			message.setText(text);
		}
		edit.findViewById(edit.getContext().getResources()
				.getIdentifier("positive_bt", "id", edit.getContext().getPackageName())).performClick();
		AppRun.idle(100);
	}

	@Test
	public void pageContentIsSharedToWeChatAndSina() throws Exception {
		// Compared below to show that the click without WeChat posted nothing.
		int before = shares().getShareCount();
		ShareActivity share = shareActivity();
		click(share, "wechat");
		assertEquals("您的设备尚未安装微信", ShadowToast.getTextOfLatestToast());
		assertEquals(before, shares().getShareCount());

		installWeChat();
		click(share, "wechat");
		assertEquals("WEIXIN", last().getTargetPlatform().name());
		assertEquals("公积金查询", last().getTitle());
		assertEquals("查余额", last().getShareContent());
		assertEquals("http://h5.site01.example/xz/gjj/index.html", last().getTargetUrl());
		assertTrue(share.isFinishing());

		// Sina: the text the user confirms, titled, with the link
		share = shareActivity();
		click(share, "sina");
		// An empty text is refused with a toast before the second confirm, with words.
		confirmSina("");
		assertEquals("分享内容不能为空", ShadowToast.getTextOfLatestToast());
		confirmSina("一起来查公积金");
		// Sina takes one text: the title in 【】, two spaces, the typed words, then the url with no
		// space before it.
		assertEquals("【公积金查询】  一起来查公积金http://h5.site01.example/xz/gjj/index.html", last().getShareContent());
		assertTrue(share.isFinishing());

		share = shareActivity();
		click(share, "btn_cancel");
		assertTrue(share.isFinishing());
	}

	@Test
	public void friendShareBoardSharesTheAppLink() throws Exception {
		Activity host = WebPage.open().activity;
		CustomShareBoard board = SharedCommon.getInstance(host).showShareBoard();
		assertTrue(board.isShowing());
		// No QQ package is ever installed here, so this click only shows the toast.
		board.getContentView().findViewById(host.getResources().getIdentifier("qq", "id", host.getPackageName())).performClick();
		assertEquals("您的设备尚未安装QQ", ShadowToast.getTextOfLatestToast());

		installWeChat();
		// The board shares the app's own text and link from AppConfig, not a page's, and dismisses
		// itself once the share is posted.
		board.getContentView().findViewById(host.getResources().getIdentifier("wechat_circle", "id", host.getPackageName())).performClick();
		AppRun.idle(100);
		assertEquals("WEIXIN_CIRCLE", last().getTargetPlatform().name());
		assertEquals(AppConfig.localShare, last().getShareContent());
		assertEquals(AppConfig.localShareUrl, last().getTargetUrl());
		assertFalse(board.isShowing());

		// The first board was dismissed, so a new one is shown for Sina.
		board = SharedCommon.getInstance(host).showShareBoard();
		board.getContentView().findViewById(host.getResources().getIdentifier("sina", "id", host.getPackageName())).performClick();
		// The Sina dialog comes filled in and is confirmed unchanged.
		confirmSina(null);
		assertEquals(AppConfig.localShare, last().getShareContent()); // the text before its link, then the link
		assertEquals(AppConfig.localShareUrl, last().getTargetUrl());
	}
}
