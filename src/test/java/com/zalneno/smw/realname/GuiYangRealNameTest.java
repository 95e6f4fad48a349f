/*
 * Robolectric tests drive the Guiyang real-name flow through the running app against a stub server
 * started once for the class: a form reached from the settings page, an SMS code page, then a done
 * page. Each test starts from Screens.mine with its own seeded phone, so the app is relaunched and
 * logged in before openForm reaches the form. Helpers fill the form's three fields and spread a
 * code over the code widget's boxes. The stub server is queried for the code it last sent and for
 * the account's level, so outcomes are checked on the server as well as on screen.
 */
package com.zalneno.smw.realname;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.smw.AppRun;
import com.zalneno.smw.ui.fragment.GuiYangChengGongFragment;
import com.zalneno.smw.ui.fragment.GuiYangRealNameFragment;
import com.zalneno.smw.ui.fragment.SettingFragment;
import com.zalneno.smw.ui.fragment.YanZhengMaFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.RealnameApi;
import stubserver.StubServer;

import static com.zalneno.smw.realname.Screens.awaitToast;
import static com.zalneno.smw.realname.Screens.tap;
import static com.zalneno.smw.realname.Screens.top;
import static com.zalneno.smw.realname.Screens.type;
import static com.zalneno.smw.realname.Screens.v;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Guiyang real name (the settings page's real-name row): the form, the SMS code, the done page. */
@RunWith(RobolectricTestRunner.class)
public class GuiYangRealNameTest {
	/**
	 * Started once for the whole class; the tests reach it again through StubServer.start() to
	 * read sent codes and stored accounts.
	 */
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void formThenSmsCodeThenDone() throws Exception {
		// The phone is both the login and the key used later to read the sent code and the account
		// level from the server.
		FragmentActivity main = Screens.mine("13900000002");
		GuiYangRealNameFragment form = openForm(main);
		fill(form, "钱明", "13900000002", "520102198001010056");
		tap(form, "guiyang_real_name_btn");

		YanZhengMaFragment first = top(main, YanZhengMaFragment.class);
		// The code page masks the middle four digits of the phone, so 13900000002 shows as
		// 1390****0002.
		assertEquals("1390****0002", Screens.text(first, "yanzhengma_tel"));
		awaitToast("验证码已发送，请注意查收");
		// the phone is turned: the page is made again, still knows the user, and sends a new code
		ShadowToast.reset();
		// The remade page is a new fragment instance, so the code entry and submit after this go
		// to code, not to first.
		YanZhengMaFragment code = (YanZhengMaFragment) AppRun.remade(first);
		assertEquals("1390****0002", Screens.text(code, "yanzhengma_tel"));
		awaitToast("验证码已发送，请注意查收");
		// Reads the last code sent to this phone, which is the one the remade page sent.
		enter(code, StubServer.start().lastCode("13900000002"));
		tap(code, "yanzhengma_submit");

		GuiYangChengGongFragment done = top(main, GuiYangChengGongFragment.class);
		// Level 02 on the server marks success; the failing test below shows a refused check
		// leaves it at 01.
		assertEquals("02", RealnameApi.account(StubServer.start(), "13900000002").get("level").getAsString());
		tap(done, "guiyang_chenggong_btn");
		SettingFragment settings = top(main, SettingFragment.class);
		assertEquals("实名认证√", Screens.text(settings, "tvRealName"));
	}

	@Test
	public void formAndCodeShowTheirMessages() throws Exception {
		FragmentActivity main = Screens.mine("13900000003");
		GuiYangRealNameFragment form = openForm(main);
		fill(form, "孙红", "1390000000", "520102198707070069");
		tap(form, "guiyang_real_name_btn");
		awaitToast("手机号码应为11位数字");
		type(form, "guiyang_real_name_teltv", "12900000003");
		tap(form, "guiyang_real_name_btn");
		awaitToast("请输入正确的手机号码");
		type(form, "guiyang_real_name_teltv", "13900000003");
		type(form, "guiyang_real_name_shenfezhengtv", "520102198707070068");
		tap(form, "guiyang_real_name_btn");
		awaitToast("身份证号格式不正确");
		// without the agreement the button is off
		tap(form, "guiyang_ivAgreement");
		assertFalse(v(form, "guiyang_real_name_btn").isEnabled());
		tap(form, "guiyang_ivAgreement");
		assertTrue(v(form, "guiyang_real_name_btn").isEnabled());

		// the number belongs to a citizen card holder of another name: after the code, the check fails
		type(form, "guiyang_real_name_shenfezhengtv", "320302199001010011");
		tap(form, "guiyang_real_name_btn");
		YanZhengMaFragment code = top(main, YanZhengMaFragment.class);
		awaitToast("验证码已发送，请注意查收");
		// Five digits fill only five of the six boxes, which brings up the length message.
		enter(code, "12345");
		tap(code, "yanzhengma_submit");
		awaitToast("验证码长度不正确");
		String sent = StubServer.start().lastCode("13900000003");
		// Picks a six-digit code sure to differ from the one sent: 000001 if the server happened
		// to send 000000, otherwise 000000.
		enter(code, sent.equals("000000") ? "000001" : "000000");
		tap(code, "yanzhengma_submit");
		awaitToast("验证码不正确，请重新输入");
		enter(code, sent);
		tap(code, "yanzhengma_submit");
		awaitToast("您提交的身份信息不匹配，请重新提交");
		// A mismatch shows a dialog as well as the toast, and the account stays at level 01.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("01", RealnameApi.account(StubServer.start(), "13900000003").get("level").getAsString());
	}

	/** "我的" → settings (the title's right button) → the real-name row. */
	private static GuiYangRealNameFragment openForm(FragmentActivity main) {
		// The title's right button is clicked directly; top then waits for the settings page to be
		// shown.
		v(Screens.myself(main), "btn_topright").performClick();
		SettingFragment settings = top(main, SettingFragment.class);
		tap(settings, "llRealName");
		return top(main, GuiYangRealNameFragment.class);
	}

	private static void fill(GuiYangRealNameFragment form, String name, String tel, String id) {
		type(form, "guiyang_real_name_nametv", name);
		type(form, "guiyang_real_name_teltv", tel);
		type(form, "guiyang_real_name_shenfezhengtv", id);
		// Runs the looper briefly so anything reacting to the typed text has run before the caller
		// taps submit.
		AppRun.idle(50);
	}

	/** Types the code into the six boxes of EditCode. */
	private static void enter(YanZhengMaFragment page, String digits) {
		ViewGroup boxes = (ViewGroup) v(page, "yanzhengma_editcode");
		// Box i gets the i-th digit and boxes past the end are cleared, so a short code like 12345
		// leaves the sixth box empty and no earlier digit lingers.
		for (int i = 0; i < boxes.getChildCount(); i++) {
			((TextView) boxes.getChildAt(i)).setText(i < digits.length() ? String.valueOf(digits.charAt(i)) : "");
		}
	}
}
