/*
 * Covers two ways of replacing a password: the forgot-password flow from the login page and the
 * reset flow from settings. Both need a fresh SMS code, and both are judged by serverTakes, which
 * checks which password the server now accepts. The forgot flow ends logged in, with the new
 * password stored the same way as the login's own copy.
 */
package com.zalneno.smw.account;

import android.app.Activity;

import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.ui.activity.ResetPwdActivity;
import com.zalneno.smw.ui.fragment.ForgetPasswordFragment;
import com.zalneno.smw.ui.fragment.NewPasswordFragment;
import com.zalneno.smw.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A forgotten password (from the login page) and a password reset (from the settings page). */
public class PasswordTest extends AccountBaseTest {

	@Test
	public void forgottenPasswordIsReplacedWithAnSmsCode() throws Exception {
		Activity a = Accounts.openLogin();
		click(a, "tvChange");
		click(a, "tvForgetPassword");
		awaitTop(a, ForgetPasswordFragment.class);
		// Ten digits: the length check runs before any server request.
		type(a, "etPhoneNum", "1370000009");
		click(a, "btnNext");
		// The expected message is compared exactly, including its trailing space.
		assertEquals("手机号码应为11位数字 ", toast());
		AppRun.idle(1000); // the page drops a second tap within 0.8 s
		type(a, "etPhoneNum", "13700000099");
		click(a, "btnNext");
		awaitToast("手机号尚未注册");
		// A second pause is needed for the same reason, because the next tap follows a tap that
		// was just dropped.
		AppRun.idle(1000);
		type(a, "etPhoneNum", Accounts.PHONE);
		click(a, "btnNext");
		awaitTop(a, NewPasswordFragment.class); // it sends the code as it opens
		awaitToast("验证码已发送，请注意查收");
		// The phone is masked so that only its first three and last four digits show: 13800000000
		// becomes 138****0000.
		assertEquals("验证码短信已发送至138****0000，请输入短信中的验证码", text(a, "tvMessage"));

		// Picks a code guaranteed to differ from the real one, so the server's wrong-code message
		// is tested first.
		type(a, "etCaptcha", "000000".equals(code(Accounts.PHONE)) ? "111111" : "000000");
		type(a, "etNewPassword", "pengcheng88");
		click(a, "btnNext");
		awaitToast("短信验证码错误或已失效");
		type(a, "etCaptcha", code(Accounts.PHONE));
		click(a, "btnNext");
		AppRun.await(() -> a.isFinishing() && account() != null, 10000);
		assertEquals(Accounts.PHONE, account().getmMobileNum());
		// the new password is kept as the digest the login sends, not in plain text
		assertEquals(SpUtils.getStringToSp(a, "user_info02"), SpUtils.getStringToSp(a, "password"));
		assertTrue(serverTakes(Accounts.PHONE, "pengcheng88"));
		// The old password must now be refused, which proves it was replaced rather than added.
		assertFalse(serverTakes(Accounts.PHONE, Accounts.PASSWORD));
	}

	@Test
	public void resetPasswordFromTheSettings() throws Exception {
		Activity main = loggedInOnMine();
		openSettings(main);
		click(main, "llResetPassword");
		// The settings row only records an intent to start the reset page, so the test builds that
		// page itself from the recorded intent.
		Activity reset = Robolectric.buildActivity(ResetPwdActivity.class, started(ResetPwdActivity.class.getName())).setup().get();
		assertEquals("重置密码", text(reset, "tv_toptitle"));
		click(reset, "btnGetCaptcha");
		awaitToast("验证码已发送，请注意查收");
		type(reset, "etCaptcha", code(Accounts.PHONE));
		// The length is fine, but the spaces break the character rule, so this message is shown
		// instead of the length one.
		type(reset, "etNewPassword", "12 34 56");
		click(reset, "btnNext");
		assertEquals("密码只能包含大小写字母、数字和符号（除空格）", toast());
		type(reset, "etNewPassword", "yunlonghu6");
		click(reset, "btnNext");
		AppRun.await(reset::isFinishing, 10000);
		assertEquals("密码重置成功", toast());
		assertTrue(serverTakes(Accounts.PHONE, "yunlonghu6"));
	}
}
