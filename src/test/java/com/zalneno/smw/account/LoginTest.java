/*
 * Drives the login page by view id and checks the outcome through the base-class helpers for the
 * stored account, ticket, toast and dialog. Each test opens its own login page. The page starts in
 * SMS mode, so password login needs the tvChange tap first. An SMS login goes through only after
 * ivAgreement is ticked.
 */
package com.zalneno.smw.account;

import android.app.Activity;

import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.ui.fragment.UpdateNicknameFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** LoginFragment in LoginActivity: password login, SMS-code login with the agreement box, and their error messages. */
public class LoginTest extends AccountBaseTest {

	@Test
	public void passwordLogin() {
		Activity login = Accounts.openLogin();
		click(login, "tvChange"); // Xuzhou opens on SMS login
		type(login, "et_username", Accounts.PHONE);
		type(login, "et_password", Accounts.PASSWORD);
		click(login, "btn_login");
		// Both conditions are needed: the account is saved before the page finishes, so waiting on
		// only one could read a half-finished login.
		AppRun.await(() -> account() != null && login.isFinishing(), 10000);
		assertEquals("徐州市民", account().getmNickname());
		assertEquals(Accounts.PHONE, account().getmMobileNum());
		// A non-empty ticket shows the server session was stored along with the local user.
		assertFalse(ticket().isEmpty());
		assertEquals("登录成功", toast());
	}

	@Test
	public void smsLoginWithTheAgreement() {
		String phone = "13700000001";
		Activity login = Accounts.openLogin();
		assertEquals("验证并登录", text(login, "btn_login"));
		type(login, "et_username", phone);
		click(login, "btnGetCaptcha");
		awaitToast("验证码已发送，请注意查收");
		assertTrue(text(login, "btnGetCaptcha").startsWith("已发送("));
		type(login, "et_password", code(phone));
		click(login, "btn_login");
		// Without the agreement ticked, the login is stopped by a dialog, and no account is
		// created even though the code is right.
		assertTrue(dialog().contains("请阅读《注册及隐私协议》后勾选同意方可登录"));
		assertNull(account());

		click(login, "ivAgreement");
		click(login, "btn_login");
		// a new user gets an account and is asked for a nickname first
		awaitTop(login, UpdateNicknameFragment.class);
		// The account exists before the nickname is saved, so the phone check passes while the
		// nickname page is still open.
		assertEquals(phone, account().getmMobileNum());
		assertEquals("设置昵称", text(login, "tv_toptitle"));
		click(login, "btnSave");
		assertEquals("请填写昵称", toast());
		type(login, "etNickName", "云龙湖");
		click(login, "btnSave");
		AppRun.await(login::isFinishing, 10000);
		assertEquals("云龙湖", account().getmNickname());
	}

	@Test
	public void loginErrorsShowTheirMessages() {
		Activity login = Accounts.openLogin();
		// Ten digits, one short of eleven, so the check fails before any code is requested.
		type(login, "et_username", "1370000000");
		click(login, "btnGetCaptcha");
		assertEquals("手机号码输入有误哦", toast());

		type(login, "et_username", "13700000002");
		click(login, "ivAgreement");
		click(login, "btnGetCaptcha");
		awaitToast("验证码已发送，请注意查收");
		// This always types a code that differs from the real one: if the real code is 000000, it
		// types 111111, otherwise 000000.
		type(login, "et_password", "000000".equals(code("13700000002")) ? "111111" : "000000");
		click(login, "btn_login");
		awaitToast("验证码不正确哦");

		click(login, "tvChange");
		type(login, "et_username", Accounts.PHONE);
		// The password field is still empty after the switch to password mode, which triggers the
		// empty-password message.
		click(login, "btn_login");
		assertEquals("请输入密码", toast());
		type(login, "et_password", "wrong-password");
		click(login, "btn_login");
		awaitToast("手机号或密码不正确，请重新输入");
		assertNull(account());
		// A refused password leaves the page open, so the user can try again.
		assertFalse(login.isFinishing());
	}
}
