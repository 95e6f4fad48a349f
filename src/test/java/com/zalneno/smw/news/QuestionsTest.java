/*
 * Robolectric tests for the question screens, run against a StubServer: the channel tabs, a
 * question's answers with answering, replying and accepting, and asking a question with a kept
 * draft and a photo. Before each test, external storage is marked as mounted, the process is reset
 * with a saved city, the question page cache is cleared and the user signs in. openQuestions saves
 * the server's question channels before opening the list screen, and pageList waits for a page's
 * view to find its list. question and answers read the server's stored state, and tapDialog clicks
 * a view by resource name in the latest dialog.
 */
package com.zalneno.smw.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.ui.activity.QuestionListActivity;
import com.zalneno.smw.ui.activity.VoiceDetailActivity;
import com.zalneno.smw.ui.fragment.QuestionFragmentFactory;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Questions: the channel lists, a question's answers (answer, reply, accept), asking a question and "my questions". */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Before
	public void signIn() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // draft photos stay in the test's storage
		NewsHelp.city();
		// The cache is cleared after the process reset so that no page from an earlier test's
		// screen is reused.
		QuestionFragmentFactory.clearCache();
		Accounts.login(Accounts.PHONE, Accounts.PASSWORD);
	}

	/** The question module's "more": the channel tabs the server gives, with "我的" first for a signed-in user. */
	private static QuestionListActivity openQuestions() {
		// Fetches and saves the question module's channels so the list screen has tabs to build.
		NewsHelp.moduleChannels(false);
		return NewsHelp.open(QuestionListActivity.class, new Intent().putExtra("HAVE_TITLE_BAR", true).putExtra("TITLE_BAR_NAME", "问政互动"));
	}

	private static ListView pageList(Activity a, int page) {
		Fragment f = ((FragmentPagerAdapter) ((ViewPager) AppRun.view(a, "pager")).getAdapter()).getItem(page);
		AppRun.await(() -> f.getView() != null, 5000);
		int id = a.getResources().getIdentifier("pull_refresh_question_list", "id", a.getPackageName());
		return ((PullToRefreshListView) f.getView().findViewById(id)).getRefreshableView();
	}

	private static JsonObject question(String id) throws Exception {
		return NewsHelp.ask("center_event-CW0021", "{\"EVENT_ID\":\"" + id + "\"}").getAsJsonObject();
	}

	/**
	 * Returns the raw JSON text of up to 50 answers, so the tests search it with contains.
	 */
	private static String answers(String id) throws Exception {
		return NewsHelp.ask("center_event-CW0023", "{\"EVENT_ID\":\"" + id + "\",\"PAGE_NO\":\"1\",\"PAGE_SIZE\":\"50\"}").toString();
	}

	private static void tapDialog(String idName) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName())).performClick();
		AppRun.idle(100);
	}

	@Test
	public void channelTabsListTheirQuestionsAndOpenTheTappedOne() {
		QuestionListActivity a = openQuestions();
		// The signed-in user sees "我的" as the first tab, before the server's channels.
		assertEquals(Arrays.asList("我的", "最新问政", "热点问政"), AppRun.textsOf(AppRun.view(a, "hsv_content")));
		ListView mine = pageList(a, 0);
		AppRun.await(() -> NewsHelp.rowTexts(mine).contains("小区门口的路灯什么时候修"), 10000);
		// The "我的" page lists only the user's own questions, so another citizen's question must
		// not appear there.
		assertTrue(!NewsHelp.rowTexts(mine).contains("云龙湖北岸夜间路灯不亮")); // another citizen's

		((ViewGroup) AppRun.view(a, "hsv_content")).getChildAt(2).performClick();
		ListView hot = pageList(a, 2);
		AppRun.await(() -> NewsHelp.rowTexts(hot).contains("云龙湖北岸夜间路灯不亮"), 10000);
		assertEquals(1, NewsHelp.rows(hot));
		NewsHelp.tapRow(hot, 0);
		Intent detail = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(VoiceDetailActivity.class.getName(), detail.getComponent().getClassName());
		// A question opened from a channel list carries source 0; opening it from "my questions"
		// gives source 1.
		assertEquals("5002", detail.getStringExtra("event_id"));
		assertEquals(0, detail.getIntExtra("source", -1));
		assertEquals(0, detail.getIntExtra("status", -1));
	}

	@Test
	public void questionDetailTakesAnAnswerAndAReplyAndItsAskerAcceptsAnAnswer() throws Exception {
		VoiceDetailActivity v = NewsHelp.open(VoiceDetailActivity.class,
				new Intent().putExtra("event_id", "5001").putExtra("source", 0).putExtra("status", 8));
		ListView list = (ListView) AppRun.view(v, "lv_answers");
		AppRun.await(() -> NewsHelp.rowTexts(list).contains("徐州市公交集团"), 10000);
		assertTrue(AppRun.texts(v).contains("淮海路公交站台能否加装遮阳棚"));

		EditText input = (EditText) AppRun.view(v, "et_answer");
		// Sending with an empty input only shows a toast.
		AppRun.view(v, "btn_send").performClick();
		assertEquals("请输入回答内容", ShadowToast.getTextOfLatestToast());
		input.setText("支持加装");
		AppRun.view(v, "btn_send").performClick();
		AppRun.await(() -> NewsHelp.rowTexts(list).contains("支持加装"), 10000);
		assertTrue(answers("5001").contains("支持加装"));

		NewsHelp.tapRow(list, 0); // the official answer takes no reply
		// A null hint counts as empty: tapping the official answer must not switch the input to
		// reply mode.
		assertEquals("", input.getHint() == null ? "" : input.getHint().toString());

		// from the question list, another citizen's answer gets a reply
		VoiceDetailActivity other = NewsHelp.open(VoiceDetailActivity.class,
				new Intent().putExtra("event_id", "5003").putExtra("source", 0).putExtra("status", 1));
		ListView others = (ListView) AppRun.view(other, "lv_answers");
		AppRun.await(() -> NewsHelp.rowTexts(others).contains("彭城老李"), 10000);
		// Tapping another citizen's answer turns the input into a reply to that person, as the
		// hint shows.
		NewsHelp.tapRow(others, 0);
		EditText replyInput = (EditText) AppRun.view(other, "et_answer");
		assertEquals("回复 彭城老李:", replyInput.getHint().toString());
		replyInput.setText("谢谢指点");
		AppRun.view(other, "btn_send").performClick();
		AppRun.await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// A reply row joins the replier, the target's name and the text without spaces.
		AppRun.await(() -> NewsHelp.rowTexts(others).toString().contains("徐州市民:回复彭城老李谢谢指点"), 10000);
		String all = answers("5003");
		// The server's answer list must hold an entry of answerType 3 along with the reply text.
		assertTrue(all, all.contains("\"answerType\":3") && all.contains("谢谢指点"));

		// the asker (from "my questions") accepts the citizen's answer to their question
		VoiceDetailActivity mine = NewsHelp.open(VoiceDetailActivity.class,
				new Intent().putExtra("event_id", "5003").putExtra("source", 1).putExtra("status", 1));
		ListView answers = (ListView) AppRun.view(mine, "lv_answers");
		AppRun.await(() -> NewsHelp.rowTexts(answers).contains("彭城老李"), 10000);
		NewsHelp.tapRow(answers, 0);
		tapDialog("positive_bt"); // 采纳
		AppRun.await(() -> "已采纳".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// After the acceptance, the server reports status 8 for the question.
		assertEquals(8, question("5003").get("status").getAsInt());
		// Leaving returns a result to the list: one answerer, one acceptance and the accepted
		// replier's name.
		AppRun.view(mine, "btn_topleft").performClick();
		Intent result = shadowOf(mine).getResultIntent();
		assertEquals("5003", result.getStringExtra("eventid"));
		assertEquals(1, result.getIntExtra("usercount", -1));
		assertEquals(1, result.getIntExtra("acceptcount", -1));
		assertEquals("彭城老李", result.getStringExtra("repliername"));
	}

	@Test
	public void askedQuestionKeepsItsDraftThenShowsInMyQuestions() throws Exception {
		QuestionListActivity a = openQuestions();
		// The ask form opens inside the same activity, so its views are found on it.
		AppRun.view(a, "right_imageButton").performClick();
		AppRun.idle(500);
		EditText text = (EditText) AppRun.view(a, "et_description");
		View publish = AppRun.view(a, "btn_topright");
		// 2001 characters, over the limit the form enforces. The checks then run in this order:
		// text length, area, type. Each publish shows the toast for the first one that fails.
		char[] tooLong = new char[2001];
		Arrays.fill(tooLong, '长');
		text.setText(new String(tooLong));
		publish.performClick();
		assertEquals("您输入的文字太多啦，请删除一些吧", ShadowToast.getTextOfLatestToast());
		text.setText("和平路口红绿灯时间太短，老人过马路来不及。");
		((TextView) AppRun.view(a, "et_title")).setText("红绿灯");
		publish.performClick();
		assertEquals("为更好地解决您的问题，请选择您所在的区域", ShadowToast.getTextOfLatestToast());
		AppRun.view(a, "tv_current_location").performClick();
		// The picker's confirm button, pressed without scrolling, takes its first entry.
		NewsHelp.tapInPopupById("btn_sure"); // the picker's first area
		assertEquals("鼓楼区", ((TextView) AppRun.view(a, "tv_current_location")).getText().toString());
		publish.performClick();
		assertEquals("为更好地解决您的问题，请选择分类", ShadowToast.getTextOfLatestToast());
		AppRun.view(a, "tv_question_type").performClick();
		NewsHelp.tapInPopupById("btn_sure");
		assertEquals("城市管理", ((TextView) AppRun.view(a, "tv_question_type")).getText().toString());

		// a photo from the gallery, cropped by the system's crop screen
		AppRun.view(a, "btn_capature").performClick();
		NewsHelp.tapInPopupById("select_pic_bt");
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// A real 60×40 JPEG is written to the cache so that the picked file URI can be read.
		File photo = new File(NewsHelp.app().getCacheDir(), "crossing.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop screen hands back a 39×27 bitmap in its "data" extra.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(39, 27, Bitmap.Config.ARGB_8888)));
		AppRun.idle(200);
		assertEquals(View.VISIBLE, AppRun.view(a, "iv_picture2").getVisibility()); // the next slot offers another photo

		// leaving keeps the draft; coming back shows it again
		AppRun.view(a, "btn_topleft").performClick();
		AppRun.idle(500);
		AppRun.view(a, "right_imageButton").performClick();
		AppRun.idle(500);
		assertEquals("和平路口红绿灯时间太短，老人过马路来不及。", ((TextView) AppRun.view(a, "et_description")).getText().toString());
		assertEquals("鼓楼区", ((TextView) AppRun.view(a, "tv_current_location")).getText().toString());
		assertEquals("城市管理", ((TextView) AppRun.view(a, "tv_question_type")).getText().toString());
		AppRun.await(() -> AppRun.view(a, "iv_picture2").getVisibility() == View.VISIBLE, 10000);

		AppRun.view(a, "btn_topright").performClick();
		// After publishing, a dialog with "去看看" appears once the server accepts the question.
		AppRun.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& AppRun.textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("去看看"), 10000);
		tapDialog("positive_bt"); // 去看看: my questions
		int listId = a.getResources().getIdentifier("pull_refresh_question_list", "id", a.getPackageName());
		// Its list appears inside fragment_container, so the test waits for it.
		AppRun.await(() -> AppRun.view(a, "fragment_container").findViewById(listId) != null, 10000);
		ListView mine = ((PullToRefreshListView) AppRun.view(a, "fragment_container").findViewById(listId)).getRefreshableView();
		AppRun.await(() -> NewsHelp.rowTexts(mine).contains("和平路口红绿灯时间太短，老人过马路来不及。"), 10000);
		// Asks for the user's questions with the saved access ticket and takes the first result,
		// the question just asked.
		JsonObject asked = NewsHelp.ask("center_event-CW0019", "{\"TOKEN\":\"" + com.zalneno.smw.utils.SpUtils.getStringToSp(a, "current_access_ticket")
				+ "\",\"PAGE_NO\":\"1\",\"PAGE_SIZE\":\"10\"}").getAsJsonObject().getAsJsonArray("resultList").get(0).getAsJsonObject();
		assertEquals("和平路口红绿灯时间太短，老人过马路来不及。", asked.get("content").getAsString());
		assertEquals("鼓楼区", asked.get("address").getAsString());
		assertEquals("1", asked.get("type_id").getAsString());
		// An uploaded photo is stored on the server under a path starting with "/event/".
		assertTrue(asked.get("image_url").getAsString(), asked.get("image_url").getAsString().startsWith("/event/"));
		NewsHelp.tapRow(mine, 0);
		Intent detail = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(asked.get("event_id").getAsString(), detail.getStringExtra("event_id"));
		// A question opened from "my questions" carries source 1.
		assertEquals(1, detail.getIntExtra("source", -1));
		// the next question starts empty, without the old title
		AppRun.view(a, "btn_topleft").performClick();
		AppRun.view(a, "right_imageButton").performClick();
		AppRun.idle(500);
		assertEquals("", ((TextView) AppRun.view(a, "et_title")).getText().toString());
	}
}
