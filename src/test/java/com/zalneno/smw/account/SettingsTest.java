/*
 * Covers the logged-in settings page and the pages it leads to: the about page, the update check
 * and the address link. It also covers log out, cancelling an account, feedback, and the agreement
 * page reached from the login page. The cancel test creates its own throwaway account by SMS login
 * so that cancelling it leaves the shared account intact. The agreement test holds back the
 * agreement read so that it finishes after its page is gone.
 */
package com.zalneno.smw.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.fragment.AboutFragment;
import com.zalneno.smw.ui.fragment.AgreementFragment;
import com.zalneno.smw.ui.fragment.FeedbackFragment;
import com.zalneno.smw.ui.fragment.PersonalInfoFragment;
import com.zalneno.smw.ui.fragment.SettingFragment;
import com.zalneno.smw.ui.fragment.UpdateNicknameFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The settings page, log out and cancelling the account, feedback, and the agreement pages. */
public class SettingsTest extends AccountBaseTest {

	@Test
	public void settingsPage() throws Exception {
		Activity main = loggedInOnMine();
		openSettings(main);
		CompoundButton notice = (CompoundButton) view(main, "swNotice");
		// Notices start switched on for a fresh login.
		assertTrue(notice.isChecked());
		notice.performClick(); // no more messages

		click(main, "llAbout");
		awaitTop(main, AboutFragment.class);
		assertEquals("12345", text(main, "tv_tel")); // no city list fetched in this build: the app's own number
		click(main, "tv_tel");
		// Tapping the number starts a call intent to that number.
		assertEquals("tel:12345", started(Intent.ACTION_CALL).getDataString());
		click(main, "btn_topleft");
		awaitTop(main, SettingFragment.class);

		click(main, "llUpdate");
		awaitToast("当前版本已经是最新版本");
		click(main, "lladdress"); // the shop's address page; its row shows in the default build only
		Intent address = started(PluginActivity.class.getName());
		// The address is passed as the failure message, so a mismatch shows the address that was
		// actually started.
		assertTrue(address.getStringExtra("url"), address.getStringExtra("url").endsWith("/m/authc/buyer/address?pkc=320300"));

		click(main, "btn_topleft");
		openSettings(main);
		// Leaving settings and opening them again shows the switch stayed off, so the choice was
		// kept rather than redrawn from a default.
		assertFalse(((CompoundButton) view(main, "swNotice")).isChecked());
	}

	@Test
	public void logOutThenCancelAnAccount() throws Exception {
		Activity main = loggedInOnMine();
		// The ticket is copied before log out clears it, so the server can still be asked about
		// it.
		String ticket = ticket();
		click(main, "civHeadPhoto");
		awaitTop(main, PersonalInfoFragment.class);
		click(main, "logout_button");
		assertNull(account());
		assertEquals("", ticket());
		// Polls the server about the old ticket until its answer contains that code; the checked
		// exception is wrapped because the await lambda cannot throw it.
		AppRun.await(() -> {
			try {
				return post("www.site01.example", "/sso/service/CW6031", "{\"accessTicket\":\"" + ticket + "\"}").contains("900902");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 10000);

		// a new account by SMS login, cancelled from the settings
		String phone = "13700000031";
		Activity login = Accounts.openLogin();
		type(login, "et_username", phone);
		click(login, "btnGetCaptcha");
		awaitToast("验证码已发送，请注意查收");
		type(login, "et_password", code(phone));
		// The agreement can be ticked at any point before the login tap.
		click(login, "ivAgreement");
		click(login, "btn_login");
		awaitTop(login, UpdateNicknameFragment.class);
		type(login, "etNickName", "过客");
		click(login, "btnSave");
		AppRun.await(login::isFinishing, 10000);
		main = onMine();
		openSettings(main);
		click(main, "cancel_button");
		assertTrue(dialog().contains("注销后，您将无法使用当前账号，相关数据也将被删除，确认注销账号吗？"));
		// Only the dialog's confirm button cancels the account; the row's tap alone just asks.
		clickInDialog("注销");
		AppRun.await(() -> account() == null, 10000);

		Activity again = Accounts.openLogin();
		type(again, "et_username", phone);
		click(again, "btnGetCaptcha");
		awaitToast("验证码已发送，请注意查收");
		type(again, "et_password", code(phone));
		click(again, "ivAgreement");
		click(again, "btn_login");
		// The same phone can still request a code, but the login is refused with the
		// cancelled-account dialog.
		AppRun.await(() -> dialog().contains("您的账号已被注销，请联系管理员"), 10000);
		assertNull(account());
	}

	@Test
	public void feedbackAndTheAgreements() throws Exception {
		Activity main = loggedInOnMine();
		clickText(main, null, "意见反馈");
		awaitTop(main, FeedbackFragment.class);
		// An empty description is refused before anything is sent.
		click(main, "btn_publish");
		assertEquals("反馈内容不能为空", toast());
		type(main, "et_description", "希望增加公交到站提醒。");
		// The counter shows the characters typed out of the 200 allowed: 希望增加公交到站提醒。 is 11
		// characters.
		assertEquals("11/200", text(main, "tv_number"));
		type(main, "et_email", Accounts.PHONE);
		click(main, "btn_publish");
		awaitToast("意见发表成功，感谢您的反馈。");
		// The page closes itself after a successful post, so the test waits for it to leave the
		// top.
		AppRun.await(() -> !(top(main) instanceof FeedbackFragment), 10000);

		Activity login = Accounts.openLogin();
		click(login, "tvLink");
		awaitTop(login, AgreementFragment.class);
		assertEquals("徐州市民服务注册及隐私协议", text(login, "tv_toptitle"));
		// The text loads after the page opens, so the test waits for it rather than reading it at
		// once.
		AppRun.await(() -> text(login, "tv_content").startsWith("徐州市民服务用户注册及隐私协议"), 10000);

		// the user leaves the agreement before its text is read: the read ends without a crash
		int back = login.getResources().getIdentifier("btn_topleft", "id", login.getPackageName());
		top(login).getView().findViewById(back).performClick();
		AppRun.idle(100);
		List<Runnable> reads = new ArrayList<>();
		// From here on, AsyncTask work is collected instead of run, so the second agreement read
		// is held back.
		ShadowPausedAsyncTask.overrideExecutor(reads::add);
		click(login, "tvLink");
		awaitTop(login, AgreementFragment.class);
		top(login).getView().findViewById(back).performClick();
		AppRun.idle(100);
		// The held reads run only after back was pressed, so each one finishes with its page
		// already gone.
		reads.forEach(Runnable::run);
		AppRun.idle(100);
		assertFalse(top(login) instanceof AgreementFragment);
	}
}
