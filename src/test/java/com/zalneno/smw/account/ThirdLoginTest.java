/*
 * Signs in through the iv_weixin, iv_qq and iv_weibo buttons on the login page. For each platform,
 * a first login either binds a phone or creates a new account that then gets a nickname. A later
 * login with the same platform returns the same account without more steps. Between logins, the
 * stored user is set inactive so that each await only passes after a new login.
 */
package com.zalneno.smw.account;

import android.app.Activity;

import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.ui.fragment.BindPhoneNumCaptchaFragment;
import com.zalneno.smw.ui.fragment.UpdateNicknameFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** WeChat, QQ and Weibo login (a platform knows this phone's user again) through the sign-in stand-ins (the Xuzhou build hides their row; the buttons are pressed as they are). */
public class ThirdLoginTest extends AccountBaseTest {

	@Test
	public void weixinLoginBindsAPhoneTheFirstTime() {
		Activity login = openLoginSettled();
		click(login, "iv_weixin");
		// Before the package is installed, the button only offers to install it, and no account is
		// made.
		assertTrue(dialog().contains("您没有安装微信，是否需要安装?"));
		assertNull(account());

		install("com.tencent.mm");
		// A new login page is opened after installing, and that page's button is the one tested.
		login = openLoginSettled();
		click(login, "iv_weixin");
		awaitTop(login, BindPhoneNumCaptchaFragment.class);
		assertEquals("绑定手机号", text(login, "tv_toptitle"));
		// Ten digits, one short of eleven, so it fails locally.
		type(login, "etPhoneNum", "1380000000");
		click(login, "btnGetCaptcha");
		assertEquals("您输入的手机号有误，请重新输入", toast());
		type(login, "etPhoneNum", Accounts.PHONE);
		click(login, "btnGetCaptcha");
		awaitToast("验证码已发送，请注意查收");
		// Always differs from the real code: 111111 if the real one is 000000, otherwise 000000.
		type(login, "etCaptcha", "000000".equals(code(Accounts.PHONE)) ? "111111" : "000000");
		click(login, "btnNext");
		awaitToast("验证码错误");
		type(login, "etCaptcha", code(Accounts.PHONE));
		click(login, "btnNext");
		// login is reassigned above, so the lambda needs this separate copy that is never
		// reassigned.
		Activity bound = login;
		AppRun.await(() -> account() != null && bound.isFinishing(), 10000);
		assertEquals(Accounts.PHONE, account().getmMobileNum());
		// Binding the shared account's phone joins that existing account, so its nickname comes
		// back.
		assertEquals("徐州市民", account().getmNickname());

		// the next WeChat login on this phone goes straight in
		com.zalneno.smw.dbadapter.AccountsDbAdapter.getInstance(login).setUserActiveStatus(account().getmUserid(), false);
		Activity again = openLoginSettled();
		click(again, "iv_weixin");
		AppRun.await(() -> account() != null && again.isFinishing(), 10000);
		assertEquals(Accounts.PHONE, account().getmMobileNum());
	}

	@Test
	public void qqAndWeiboLoginMakeAnAccountThatGetsANickname() {
		install("com.tencent.mobileqq");
		Activity login = openLoginSettled();
		click(login, "iv_qq");
		awaitTop(login, UpdateNicknameFragment.class);
		// The id is kept so that the second login can be checked against the same account.
		String qqUser = account().getmUserid();
		type(login, "etNickName", "QQ用户");
		click(login, "btnSave");
		AppRun.await(login::isFinishing, 10000);
		assertEquals("QQ用户", account().getmNickname());

		// QQ again on this phone: the same account, straight in
		com.zalneno.smw.dbadapter.AccountsDbAdapter.getInstance(login).setUserActiveStatus(qqUser, false);
		Activity again = openLoginSettled();
		click(again, "iv_qq");
		AppRun.await(() -> account() != null && again.isFinishing(), 10000);
		// The same user id proves the second login returned the first account rather than making a
		// new one.
		assertEquals(qqUser, account().getmUserid());
		assertEquals("QQ用户", account().getmNickname());

		com.zalneno.smw.dbadapter.AccountsDbAdapter.getInstance(login).setUserActiveStatus(qqUser, false);
		Activity weibo = openLoginSettled();
		click(weibo, "iv_weibo");
		awaitTop(weibo, UpdateNicknameFragment.class);
		// iv_weibo creates a user distinct from the iv_qq one, and it starts on the new-user
		// nickname page.
		assertTrue(!qqUser.equals(account().getmUserid()));
		assertEquals("设置昵称", text(weibo, "tv_toptitle"));
	}
}
