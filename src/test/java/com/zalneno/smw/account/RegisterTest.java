/*
 * Runs registration from the login page's top-right button. The phone and password are checked
 * first, and the ticked agreement is needed to reach the code page. The SMS code leads to the
 * nickname page, where the avatar and nickname are set. Only saving the nickname finishes the page
 * and creates the account, so the failing test ends with no account.
 */
package com.zalneno.smw.account;

import android.app.Activity;
import android.content.Intent;

import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.ui.fragment.CaptchaFragment;
import com.zalneno.smw.ui.fragment.NicknameFragment;
import com.zalneno.smw.ui.fragment.RegistFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Registration from the login page: phone and password, the SMS code, then nickname and avatar. */
public class RegisterTest extends AccountBaseTest {

	/**
	 * Opens a login page, taps its 注册 button, and waits for the registration form. It returns the
	 * login activity, which hosts each of the following pages.
	 */
	private static Activity openRegister() {
		Activity login = Accounts.openLogin();
		click(login, "btn_topright"); // 注册
		awaitTop(login, RegistFragment.class);
		return login;
	}

	@Test
	public void registerWithCodeNicknameAndAvatar() throws Exception {
		String phone = "13700000011";
		Activity a = openRegister();
		type(a, "etUsername", phone);
		type(a, "etPassword", "xz2024pass");
		// The agreement is ticked before submitting, or the agreement dialog would stop the flow.
		click(a, "ivAgreement");
		click(a, "btnRegist");
		awaitTop(a, CaptchaFragment.class);
		// The phone is masked to its first three and last four digits: 13700000011 becomes
		// 137****0011.
		assertEquals("验证码短信已发送至137****0011，请输入短信中的验证码", text(a, "tvMessage"));
		type(a, "etCaptcha", code(phone));
		click(a, "btnNext");
		awaitTop(a, NicknameFragment.class);

		click(a, "rivHeadPhoto");
		clickInPopup(a, "select_pic_bt");
		// The gallery answer comes before the crop, matching the order the app starts them.
		answerPicture(a, Intent.ACTION_GET_CONTENT);
		answerPicture(a, "com.android.camera.action.CROP");
		type(a, "etNickName", "彭城新人");
		click(a, "btnSave");
		AppRun.await(a::isFinishing, 10000);
		assertEquals(phone, account().getmMobileNum());
		assertEquals("彭城新人", account().getmNickname());
		// A non-empty picture address shows the avatar was uploaded with the registration.
		assertFalse(account().getmHeaderPhotoUrl().isEmpty());
	}

	@Test
	public void registrationChecksItsFields() {
		Activity a = openRegister();
		// Ten digits, one short of eleven.
		type(a, "etUsername", "1370000001");
		type(a, "etPassword", "xz2024pass");
		click(a, "btnRegist");
		assertEquals("手机号码应为11位数字", toast());
		type(a, "etUsername", "13700000012");
		// Five characters, below the 6 to 20 range.
		type(a, "etPassword", "12345");
		click(a, "btnRegist");
		assertEquals("密码应为6-20位字符", toast());
		// Seven characters is a valid length, but the space breaks the character rule.
		type(a, "etPassword", "xz 2024");
		click(a, "btnRegist");
		assertEquals("密码只能包含大小写字母、数字和符号（除空格）", toast());
		type(a, "etPassword", "xz2024pass");
		click(a, "btnRegist");
		assertTrue(dialog().contains("请阅读《注册及隐私协议》后勾选同意方可登录"));
		click(a, "ivAgreement");
		// This phone already has an account, so the server refuses it.
		type(a, "etUsername", Accounts.PHONE);
		click(a, "btnRegist");
		awaitToast("该手机号码已被注册，请重新输入 ");

		type(a, "etUsername", "13700000012");
		click(a, "btnRegist");
		awaitTop(a, CaptchaFragment.class);
		// Always differs from the real code: 111111 if the real one is 000000, otherwise 000000.
		type(a, "etCaptcha", "000000".equals(code("13700000012")) ? "111111" : "000000");
		click(a, "btnNext");
		awaitToast("验证码错误");
		type(a, "etCaptcha", code("13700000012"));
		click(a, "btnNext");
		awaitTop(a, NicknameFragment.class);
		// One character, below the two-character minimum for nicknames.
		type(a, "etNickName", "x");
		click(a, "btnSave");
		assertEquals("昵称格式为2-30位字符", toast());
		assertNull(account());
	}
}
