/*
 * Edits the logged-in user's profile from the 我的 tab. It changes the avatar twice, first from the
 * camera and then from the gallery. It then changes the nickname, the address and the gender,
 * checking each against both the stored account and the screen. Each picture step answers the
 * intents the app starts, in the order it starts them. The final step makes the server drop the
 * ticket while the app still thinks it is fresh.
 */
package com.zalneno.smw.account;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.zalneno.smw.AppRun;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.fragment.ChangeGenderFragment;
import com.zalneno.smw.ui.fragment.PersonalInfoFragment;
import com.zalneno.smw.ui.fragment.UpdateNicknameFragment;
import com.zalneno.smw.utils.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** PersonalInfoFragment from the 我的 tab: avatar from the camera and the gallery, nickname, address, gender. */
public class ProfileTest extends AccountBaseTest {

	@Test
	public void editTheProfile() throws Exception {
		Activity main = loggedInOnMine();
		click(main, "civHeadPhoto");
		awaitTop(main, PersonalInfoFragment.class);
		assertEquals("徐州市民", text(main, "tvNickName"));
		assertEquals("男", text(main, "tvSex"));

		// avatar: camera, then crop; then the gallery, then crop
		click(main, "llHead");
		clickInPopup(main, "capture_pic_bt");
		// The capture is answered before the crop, because the crop is only started from the
		// capture's result.
		answerPicture(main, MediaStore.ACTION_IMAGE_CAPTURE);
		answerPicture(main, "com.android.camera.action.CROP");
		// The user id is what avatar() looks up, so it is read once the account is available.
		String me = awaitAccount().getmUserid();
		AppRun.await(() -> avatar(me) != null, 10000);
		// The camera picture is kept so that the gallery change can be detected as different
		// bytes.
		byte[] fromCamera = avatar(me);
		click(main, "llHead");
		clickInPopup(main, "select_pic_bt");
		answerPicture(main, Intent.ACTION_GET_CONTENT);
		answerPicture(main, "com.android.camera.action.CROP");
		AppRun.await(() -> !Arrays.equals(fromCamera, avatar(me)), 10000);

		click(main, "llNickName");
		awaitTop(main, UpdateNicknameFragment.class);
		assertEquals("修改昵称", text(main, "tv_toptitle"));
		// Clearing the field proves the save is refused when the nickname is empty.
		type(main, "etNickName", "");
		click(main, "btnSave");
		assertEquals("请填写昵称", toast());
		type(main, "etNickName", "汉文化迷");
		click(main, "btnSave");
		awaitTop(main, PersonalInfoFragment.class);
		assertEquals("汉文化迷", account().getmNickname());
		assertEquals("汉文化迷", text(main, "tvNickName"));

		click(main, "llAddress"); // shown for Zhangjiagang only; the page is the nickname page in address mode
		awaitTop(main, UpdateNicknameFragment.class);
		assertEquals("修改地址", text(main, "tv_toptitle"));
		type(main, "etNickName", "云龙区解放南路1号");
		click(main, "btnSave");
		awaitTop(main, PersonalInfoFragment.class);
		assertEquals("云龙区解放南路1号", account().getAddress());

		click(main, "llSex");
		awaitTop(main, ChangeGenderFragment.class);
		assertTrue(view(main, "male_icon").isShown());
		// Choosing female stores the sex as "2", which the await below checks and which shows as 女
		// on the profile.
		click(main, "female_panel");
		AppRun.await(() -> { // saved from the request thread
			UserModel u = account();
			return u != null && "2".equals(u.getmSex());
		}, 10000);
		// The male mark is hidden once female is chosen.
		assertFalse(view(main, "male_icon").isShown());
		click(main, "btn_topleft");
		awaitTop(main, PersonalInfoFragment.class);
		assertEquals("女", text(main, "tvSex"));

		// the server has dropped the login within the app's one-minute window: the change is refused, and the page waits no more
		post("www.site01.example", "/sso/service/CW6032", "{\"accessTicket\":\"" + ticket() + "\"}");
		// Writing the current time makes the app treat the dropped ticket as fresh, so it sends
		// the change with that ticket instead of checking it first.
		SpUtils.putValueToSp(main, "ticket_get_time", System.currentTimeMillis());
		click(main, "llNickName");
		awaitTop(main, UpdateNicknameFragment.class);
		type(main, "etNickName", "云龙湖");
		click(main, "btnSave");
		// The progress dialog must close even though the change is refused, so the page never
		// waits forever.
		AppRun.await(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
		assertTrue(top(main) instanceof UpdateNicknameFragment);
		// The nickname keeps its earlier value because the server refused the save.
		assertEquals("汉文化迷", account().getmNickname());
	}
}
