/*
 * Walks through changing the account's bound phone from settings. First the current password is
 * checked, then a free number is chosen, then that number's SMS code is entered. It also binds a
 * phone and a password to an account made through the iv_qq button, which starts out with no
 * phone. Each change is confirmed both on the settings row and with serverTakes against the
 * server.
 */
package com.zalneno.smw.account;

import android.app.Activity;

import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.ui.fragment.BindPhoneNumCaptchaFragment;
import com.zalneno.smw.ui.fragment.IdentifyVertifyFragment;
import com.zalneno.smw.ui.fragment.SettingFragment;
import com.zalneno.smw.ui.fragment.SettingpasswordFragment;
import com.zalneno.smw.ui.fragment.UpdateNicknameFragment;
import com.zalneno.smw.ui.fragment.UpdatePhoneCaptchaFragment;
import com.zalneno.smw.ui.fragment.UpdatePhoneNumFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The phone of an account, from the settings page: changing the bound phone, and binding one to a QQ account. */
public class PhoneTest extends AccountBaseTest {

	@Test
	public void changeTheBoundPhone() throws Exception {
		Activity main = loggedInOnMine();
		openSettings(main);
		// The settings row shows the bound phone masked to its first three and last four digits.
		assertEquals("138****0000", text(main, "tvTelephoneBind"));
		click(main, "llTelephoneBind");
		awaitTop(main, IdentifyVertifyFragment.class);
		assertEquals("您当前绑定的手机号码是138****0000", text(main, "tvMessage"));
		// Five characters, below the 6 to 20 range, so this fails locally.
		type(main, "etPassword", "12345");
		click(main, "btnNext");
		assertEquals("密码应为6-20位字符", toast());
		// The length is valid, so this one reaches the server, which refuses it as the wrong
		// password.
		type(main, "etPassword", "not-my-password");
		click(main, "btnNext");
		awaitToast("您输入的登录密码不正确");
		type(main, "etPassword", Accounts.PASSWORD);
		click(main, "btnNext");
		awaitTop(main, UpdatePhoneNumFragment.class);

		type(main, "etPhoneNum", "13900000001"); // another account's phone
		click(main, "btnNext");
		awaitToast("该手机号已经被绑定，请选择其他手机号");
		type(main, "etPhoneNum", "13700000021");
		click(main, "btnNext");
		awaitTop(main, UpdatePhoneCaptchaFragment.class); // it sends the code as it opens
		awaitToast("验证码已发送，请注意查收");
		type(main, "etCaptcha", code("13700000021"));
		click(main, "btnNext");
		awaitTop(main, SettingFragment.class);
		assertEquals("已成功绑定手机号", toast());
		// The row now shows the new number, masked the same way: 13700000021 becomes 137****0021.
		assertEquals("137****0021", text(main, "tvTelephoneBind"));
		// The server logs in with the new phone and the unchanged password.
		assertTrue(serverTakes("13700000021", Accounts.PASSWORD));
	}

	@Test
	public void bindAPhoneAndPasswordToAQqAccount() throws Exception {
		// The iv_qq button only goes ahead when this package is present.
		install("com.tencent.mobileqq");
		Activity login = openLoginSettled();
		click(login, "iv_qq");
		awaitTop(login, UpdateNicknameFragment.class);
		type(login, "etNickName", "QQ市民");
		click(login, "btnSave");
		AppRun.await(login::isFinishing, 10000);

		Activity main = onMine();
		openSettings(main);
		// An account made this way has no phone, so the row is empty.
		assertEquals("", text(main, "tvTelephoneBind"));
		click(main, "llTelephoneBind");
		awaitTop(main, BindPhoneNumCaptchaFragment.class);
		// back before the code is sent: the answer finds the page gone, and the settings show
		type(main, "etPhoneNum", "13700000022");
		// Both taps call performClick directly, one after the other with no idle in between, so
		// the page is gone before any answer to the code request is handled.
		view(main, "btnGetCaptcha").performClick();
		view(main, "btn_topleft").performClick();
		AppRun.idle(1000);
		awaitTop(main, SettingFragment.class);
		click(main, "llTelephoneBind");
		awaitTop(main, BindPhoneNumCaptchaFragment.class);
		type(main, "etPhoneNum", Accounts.PHONE);
		click(main, "btnGetCaptcha");
		awaitToast("该手机号已经被绑定，请选择其他手机号");
		type(main, "etPhoneNum", "13700000022");
		click(main, "btnGetCaptcha");
		awaitToast("验证码已发送，请注意查收");
		// the user reads the SMS in another app and comes back after the countdown: the code can be sent again
		AppRun.controller(main).pause().stop();
		AppRun.idle(100000);
		AppRun.controller(main).restart().resume();
		AppRun.idle(1000);
		// The button being enabled again, with the resend label, shows the countdown ran out while
		// the page was stopped.
		assertTrue(view(main, "btnGetCaptcha").isEnabled());
		assertEquals("重新发送", text(main, "btnGetCaptcha"));
		type(main, "etCaptcha", code("13700000022"));
		click(main, "btnNext");
		awaitTop(main, SettingpasswordFragment.class);
		assertEquals("设置登录密码", text(main, "tv_toptitle"));
		// Three characters, below the 6 to 20 range.
		type(main, "etPassword", "abc");
		click(main, "btnNext");
		assertEquals("密码应为6-20位字符", toast());
		type(main, "etPassword", "qqbind2024");
		click(main, "btnNext");
		awaitTop(main, SettingFragment.class);
		assertEquals("已成功绑定手机号", toast());
		// The server accepts the new phone together with the password set in this flow.
		assertTrue(serverTakes("13700000022", "qqbind2024"));
	}
}
