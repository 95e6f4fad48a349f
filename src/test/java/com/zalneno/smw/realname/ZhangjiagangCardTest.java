/*
 * Robolectric tests drive the Zhangjiagang citizen-card screens against the stub server: entering
 * a card number, getting an SMS code sent to the card's phone, then binding the card to the
 * logged-in account or registering a new account with it. The bind test pushes the page of ways to
 * verify onto the 我的 page and goes through the card-number and bind pages; the register test
 * builds RegistTypeActivity directly and continues to a page for nickname and password. Each
 * validation message is awaited as a toast, and the end state is read from the server's account
 * and, for registration, from the local active account.
 */
package com.zalneno.smw.realname;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.service.module.ServiceMyselfView;
import com.zalneno.smw.ui.activity.RegistTypeActivity;
import com.zalneno.smw.ui.fragment.BindShiminKaFragment;
import com.zalneno.smw.ui.fragment.MyselfFragment;
import com.zalneno.smw.ui.fragment.ZJGRealNameFragment;
import com.zalneno.smw.ui.fragment.ZhangJiaGangShimiKaFragment;
import com.zalneno.smw.ui.fragment.ZhangjiaGangWanShanFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.RealnameApi;
import stubserver.StubServer;

import static com.zalneno.smw.realname.Screens.awaitToast;
import static com.zalneno.smw.realname.Screens.tap;
import static com.zalneno.smw.realname.Screens.text;
import static com.zalneno.smw.realname.Screens.top;
import static com.zalneno.smw.realname.Screens.type;
import static com.zalneno.smw.realname.Screens.v;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Zhangjiagang citizen card. The Xuzhou build never opens these screens, so they are opened as their callers do:
 * ZJGRealNameFragment as the "我的" page pushes it, RegistTypeActivity as the login page starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhangjiagangCardTest {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void bindACitizenCardWithTheCodeSentToItsPhone() throws Exception {
		FragmentActivity main = Screens.mine("13900000003");
		MyselfFragment mine = Screens.myself(main);
		// Pushed through the 我的 page itself, so the page lands in the container that top watches.
		mine.pushFragment(new ZJGRealNameFragment(ServiceMyselfView.instance));
		ZJGRealNameFragment ways = top(main, ZJGRealNameFragment.class);

		// a card whose phone already has an account cannot get a code; back out with the title's back image
		tap(ways, "zjreal_xinshiminkarenzheng");
		ZhangJiaGangShimiKaFragment number = top(main, ZhangJiaGangShimiKaFragment.class);
		type(number, "shiminka_etv", "H87654321");
		tap(number, "shiminka_next_btn");
		BindShiminKaFragment bind = top(main, BindShiminKaFragment.class);
		tap(bind, "bind_huoqu_yanzhengma_btn");
		awaitToast("该手机号码已被注册，请重新输入 ");
		// Backing out through each page's back image returns to the ways page, which is looked up
		// again before use.
		tap(bind, "zhangjiagang_base_back_iamge");
		tap(top(main, ZhangJiaGangShimiKaFragment.class), "zhangjiagang_base_back_iamge");

		ways = top(main, ZJGRealNameFragment.class);
		tap(ways, "zjreal_shiminkarenzheng");
		number = top(main, ZhangJiaGangShimiKaFragment.class);
		type(number, "shiminka_etv", "H87654321");
		tap(number, "shiminka_next_btn");
		// On this path the same card number is refused outright, though the new-card path let it
		// through to the bind page.
		awaitToast("输入的卡号不正确！");
		type(number, "shiminka_etv", "320582199001011234");
		tap(number, "shiminka_next_btn");
		// A second wrong number gets a different refusal from the server.
		awaitToast("当前卡号已存在或卡号输入错误");
		type(number, "shiminka_etv", "320582198808080043");
		tap(number, "shiminka_next_btn");

		bind = top(main, BindShiminKaFragment.class);
		// The bind page shows the card holder's name and the card's phone masked, 13900000011 as
		// 139****0011; the code goes to that phone, not to the logged-in one.
		assertEquals("李四", text(bind, "bind_chiukaren_shiminka_etv"));
		assertEquals("139****0011", text(bind, "bind_tel_shiminka_etv"));
		tap(bind, "bind_huoqu_yanzhengma_btn");
		awaitToast("发送验证码成功");
		String code = StubServer.start().lastCode("13900000011");
		type(bind, "bind_yanzhengma_shiminka_etv", code);
		tap(bind, "bind_shiminka_btn");
		// A valid code without the agreement ticked is refused, so the box is checked before the
		// code.
		awaitToast("请查看用户协议");
		((CheckBox) v(bind, "bind_checkbox")).setChecked(true);
		// A six-digit wrong code, chosen to differ from the one sent.
		type(bind, "bind_yanzhengma_shiminka_etv", code.equals("000000") ? "000001" : "000000");
		tap(bind, "bind_shiminka_btn");
		awaitToast("验证码不可用");
		type(bind, "bind_yanzhengma_shiminka_etv", code);
		tap(bind, "bind_shiminka_btn");

		// Success is shown as a dialog rather than a toast, so the wait is for a showing dialog
		// whose text contains the success message.
		AppRun.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& AppRun.textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("恭喜！绑定市民卡成功！"), 10000);
		Dialog done = ShadowDialog.getLatestDialog();
		done.findViewById(main.getResources().getIdentifier("positive_bt", "id", main.getPackageName())).performClick();
		AppRun.idle(200);
		// Confirming the dialog also removes the ways page.
		assertFalse(ways.isAdded());
		JsonObject held = RealnameApi.account(StubServer.start(), "13900000003");
		assertEquals("320582198808080043", held.get("cardnum").getAsString());
		assertEquals("李四", held.get("name").getAsString());
		// Binding stores cardnum, name and level 02 on the logged-in account, and the 我的 page
		// drops its real-name link.
		assertEquals("02", held.get("level").getAsString());
		assertNull(Screens.find(main.getWindow().getDecorView(), "去实名认证"));
	}

	@Test
	public void registerWithACitizenCard() throws Exception {
		// No Screens.mine here: registration runs with nobody logged in, so only the process state
		// is reset.
		Screens.newProcess();
		FragmentActivity regist = Robolectric.buildActivity(RegistTypeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegistTypeActivity.class)).setup().get();
		AppRun.idle(100);
		// The second radio button shows the card-number page in the activity's frame, which top
		// finds through regist_type_frame_layout.
		AppRun.view(regist, "regist_type_radio_btn_2").performClick();
		ZhangJiaGangShimiKaFragment number = top(regist, ZhangJiaGangShimiKaFragment.class);
		type(number, "shiminka_etv", "HA1B2C3D4");
		tap(number, "shiminka_next_btn");

		BindShiminKaFragment bind = top(regist, BindShiminKaFragment.class);
		// During registration the bind page hides the agreement row and its button reads 下一步,
		// leading on to the next page instead of binding.
		assertEquals(View.GONE, v(bind, "bind_shiminka_xieyi_rel").getVisibility());
		assertEquals("下一步", text(bind, "bind_shiminka_btn"));
		tap(bind, "bind_huoqu_yanzhengma_btn");
		awaitToast("发送验证码成功");
		// The code is read for the card's phone, which becomes the new account's number.
		type(bind, "bind_yanzhengma_shiminka_etv", StubServer.start().lastCode("13900000012"));
		tap(bind, "bind_shiminka_btn");

		ZhangjiaGangWanShanFragment finish = top(regist, ZhangjiaGangWanShanFragment.class);
		// Emptied so the nickname check fires first; the checks then run password length and
		// password match.
		type(finish, "wanshan_etUsername", "");
		tap(finish, "wanshan_btnRegist");
		awaitToast("请填写昵称");
		type(finish, "wanshan_etUsername", "小王");
		// Five characters is below the six-to-twenty range the message asks for.
		type(finish, "wanshan_shezhimima", "abc12");
		tap(finish, "wanshan_btnRegist");
		awaitToast("请设置6-20位数字或字母的密码");
		type(finish, "wanshan_shezhimima", "abc123");
		type(finish, "wanshan_renrenmima", "abc124");
		tap(finish, "wanshan_btnRegist");
		awaitToast("密码不一致");
		type(finish, "wanshan_renrenmima", "abc123");
		tap(finish, "wanshan_btnRegist");

		// The activity finishes once registration succeeds.
		AppRun.await(regist::isFinishing, 10000);
		JsonObject held = RealnameApi.account(StubServer.start(), "13900000012");
		assertEquals("HA1B2C3D4", held.get("cardnum").getAsString());
		assertEquals("王五", held.get("name").getAsString());
		assertEquals("小王", held.get("nickname").getAsString());
		// The name comes from the card's record and the nickname from the form.
		assertEquals("02", held.get("level").getAsString());
		// the new account is the one logged in
		assertEquals("13900000012", AccountsDbAdapter.getInstance(regist).getActiveAccount().getmMobileNum());
	}
}
