/*
 * Robolectric tests for the article detail, image article, article comment list and service
 * comment screens, run against a StubServer that starts once before the class and stops after it.
 * Before each test the app is reset as a new process with a saved city, and then signed in. Each
 * test opens its screen with NewsHelp.open, acts on views found by resource name, and uses
 * AppRun.await to wait for asynchronous loads. It then checks the server's own state through
 * NewsHelp.ask, so both what the screen shows and what the server stored are asserted.
 */
package com.zalneno.smw.news;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.business.voice.vo.Comment2FormVo;
import com.zalneno.smw.business.voice.vo.CommentListItem;
import com.zalneno.smw.ui.activity.ServiceCommentPullListActivity;
import com.zalneno.smw.ui.activity.VoiceInfoArticleCommentPullListActivity;
import com.zalneno.smw.ui.activity.VoiceInfoArticleDetailActivity;
import com.zalneno.smw.ui.activity.VoiceInfoImageArticleDetailActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading an article and an image article, and the comments of articles and services. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/**
	 * NewsHelp.city goes first because it starts a fresh app process and saves the city; the login
	 * that follows then lands in that fresh state.
	 */
	@Before
	public void signIn() {
		NewsHelp.city();
		Accounts.login(Accounts.PHONE, Accounts.PASSWORD);
	}

	/**
	 * Reads page 0 of an article's comments, up to 50, straight from the server. The tests treat
	 * index 0 as the most recently posted comment.
	 */
	private static JsonArray comments(String articleId) throws Exception {
		return NewsHelp.ask("center_informationbusiness-CW1002", "{\"articleId\":\"" + articleId + "\",\"pageIndex\":\"0\",\"pageSize\":\"50\"}").getAsJsonArray();
	}

	/** The "确定" of the confirmation the app shows before deleting a comment. */
	private static void confirmDelete() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	@Test
	public void articleTakesACommentWithAFaceAndDeletesIt() throws Exception {
		// The count is read from the server and handed to the screen. At the end the test checks
		// that the screen returns the same count after one post and one delete, a net change of
		// zero.
		String count = NewsHelp.ask("center_informationbusiness-CW1008", "{\"articleId\":\"1001\"}").getAsJsonObject().get("commentCount").getAsString();
		VoiceInfoArticleDetailActivity a = NewsHelp.open(VoiceInfoArticleDetailActivity.class,
				new Intent().putExtra("articleId", "1001").putExtra("commentCount", count));
		ListView list = (ListView) AppRun.view(a, "article_detail_lv");
		// article, three newest comments, footer; then the article's row laid out
		AppRun.await(() -> list.getAdapter().getCount() == 5 && AppRun.texts(a).contains("徐州地铁3号线一期工程全线贯通"), 10000);
		assertTrue(AppRun.texts(a).containsAll(Arrays.asList("徐州日报", "2019-05-20")));

		// a face from the panel goes into the input as its text, shown as its picture
		AppRun.view(a, "btn_face").performClick();
		// A short idle lets the face panel lay out its pager before its first page is read.
		AppRun.idle(100);
		// The pager's first page is a GridView of faces; an item click at position 0 picks the
		// first face.
		GridView faces = (GridView) ((ViewPager) AppRun.view(a, "vp_contains")).getChildAt(0);
		faces.performItemClick(faces.getChildAt(0), 0, 0);
		EditText input = (EditText) AppRun.view(a, "chat_edit_input");
		assertEquals("[微笑]", input.getText().toString());
		// The face text "[微笑]" is four characters long, so the range 0 to 4 covers it. Exactly one
		// ImageSpan there means it is drawn as a picture, not as plain text.
		assertEquals(1, input.getText().getSpans(0, 4, ImageSpan.class).length);
		input.append("说得好");
		AppRun.view(a, "chat_btn_send").performClick();
		// Item 0 is the article itself, so a new comment shows up at item 1.
		AppRun.await(() -> "[微笑]说得好".equals(((Comment2FormVo) list.getAdapter().getItem(1)).getContent()), 10000);
		assertEquals("[微笑]说得好", comments("1001").get(0).getAsJsonObject().get("content").getAsString());

		// tapping one's own comment offers to delete it
		NewsHelp.tapRow(list, 1);
		NewsHelp.tapInPopup("删除");
		// The dialog's confirming button is its BUTTON_NEGATIVE, which is what confirmDelete
		// clicks.
		confirmDelete();
		AppRun.await(() -> !"[微笑]说得好".equals(((Comment2FormVo) list.getAdapter().getItem(1)).getContent()), 10000);
		assertFalse(comments("1001").toString().contains("说得好"));
		AppRun.view(a, "back_ib").performClick();
		// Pressing back sets the result intent, and its commentCount must equal the count fetched
		// at the start.
		assertEquals(count, shadowOf(a).getResultIntent().getStringExtra("commentCount"));
	}

	@Test
	public void imageArticleShowsEachPictureWithItsCaptionAndLeadsToItsComments() {
		// Article 1004 has three pictures. The caption view changes with the pager's current page.
		VoiceInfoImageArticleDetailActivity a = NewsHelp.open(VoiceInfoImageArticleDetailActivity.class,
				new Intent().putExtra("articleId", "1004").putExtra("commentCount", "0"));
		TextView caption = (TextView) AppRun.view(a, "info_description_tv");
		AppRun.await(() -> "汉画像石艺术馆".equals(caption.getText().toString()), 10000);
		ViewPager pictures = (ViewPager) AppRun.view(a, "content_pager");
		assertEquals(3, pictures.getAdapter().getCount());
		pictures.setCurrentItem(1);
		// The idle lets the page change reach the screen's listener, which swaps the caption to
		// the second picture's text.
		AppRun.idle(100);
		assertEquals("水下兵马俑博物馆", caption.getText().toString());

		AppRun.view(a, "more_ib").performClick();
		AppRun.idle(100);
		// The "more" popup belongs to the application, so it is found through the application's
		// shadow. Its comment button is then looked up by resource name.
		shadowOf(NewsHelp.app()).getLatestPopupWindow().getContentView()
				.findViewById(a.getResources().getIdentifier("comment_iv", "id", a.getPackageName())).performClick();
		// The comment list is started for a result, so it is read from the started-for-result
		// queue.
		Intent comments = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(VoiceInfoArticleCommentPullListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("1004", comments.getStringExtra("articleId"));
	}

	@Test
	public void commentListPagesRepliesAndRefusesEmptyOrLongText() throws Exception {
		VoiceInfoArticleCommentPullListActivity a = NewsHelp.open(VoiceInfoArticleCommentPullListActivity.class,
				new Intent().putExtra("articleId", "1001").putExtra("commentCount", "13"));
		PullToRefreshListView pull = (PullToRefreshListView) AppRun.view(a, "pull_refresh_list");
		ListView list = pull.getRefreshableView();
		// The first page shows ten comments, and one of them carries a reply that takes a row of
		// its own, giving 11 rows. A first pull up brings 13 rows, and a second pull up finds no
		// more and shows a toast.
		AppRun.await(() -> NewsHelp.rows(list) == 11, 10000); // ten comments, one with a reply
		NewsHelp.pull(pull, true);
		AppRun.await(() -> NewsHelp.rows(list) == 13, 10000);
		NewsHelp.pull(pull, true);
		AppRun.await(() -> "没有更多的评论了".equals(ShadowToast.getTextOfLatestToast()), 10000);

		EditText input = (EditText) AppRun.view(a, "chat_edit_input");
		// A text made only of a surrogate pair is treated as empty, so sending it shows the
		// empty-input toast.
		input.setText("\uD83D\uDE00");
		AppRun.view(a, "chat_btn_send").performClick();
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		// 1001 characters, one over the 1000 named in the toast.
		char[] longText = new char[1001];
		Arrays.fill(longText, '好');
		input.setText(new String(longText));
		AppRun.view(a, "chat_btn_send").performClick();
		assertEquals("您最多可输入1000字", ShadowToast.getTextOfLatestToast());

		// another citizen's comment (the third row, after the newest comment and its reply) gets a reply
		CommentListItem other = (CommentListItem) list.getAdapter().getItem(list.getHeaderViewsCount() + 2);
		assertEquals("3011", other.getComment().getId());
		NewsHelp.tapRow(list, 2);
		NewsHelp.tapInPopup("回复");
		assertEquals("回复 " + other.getComment().getNickname() + " :", input.getHint().toString());
		input.setText("同意");
		AppRun.view(a, "chat_btn_send").performClick();
		// The reply adds one row: 13 becomes 14.
		AppRun.await(() -> NewsHelp.rows(list) == 14, 10000);
		JsonObject replied = comments("1001").get(1).getAsJsonObject();
		assertEquals("3011", replied.get("id").getAsString());
		JsonObject reply = replied.getAsJsonArray("childList").get(0).getAsJsonObject();
		assertEquals("同意", reply.get("content").getAsString());
		assertEquals(other.getComment().getUserId(), reply.getAsJsonObject("toCommentUser").get("userId").getAsString());
		// The server nests replies in childList, so its top-level list stays at 12. That is the 13
		// rows on screen minus the one reply row, and shows the refused texts added nothing.
		assertEquals(12, comments("1001").size()); // the refused texts were not sent
		// the next text is a comment of its own, not a second reply
		assertEquals("发表您的意见吧", input.getHint().toString());
		input.setText("很好");
		AppRun.view(a, "chat_btn_send").performClick();
		// A plain comment adds a row, 14 becomes 15, and it becomes the server's first comment.
		AppRun.await(() -> NewsHelp.rows(list) == 15, 10000);
		assertEquals("很好", comments("1001").get(0).getAsJsonObject().get("content").getAsString());
	}

	@Test
	public void serviceCommentIsPostedAndDeleted() throws Exception {
		ServiceCommentPullListActivity a = NewsHelp.open(ServiceCommentPullListActivity.class,
				new Intent().putExtra("articleId", "s01").putExtra("serview_title", "公积金查询"));
		ListView list = ((PullToRefreshListView) AppRun.view(a, "pull_refresh_list")).getRefreshableView();
		// The service starts with no comments, so there is no row count to wait for; a fixed idle
		// lets the first load finish.
		AppRun.idle(500);
		((EditText) AppRun.view(a, "chat_edit_input")).setText("查询很方便");
		AppRun.view(a, "chat_btn_send").performClick();
		AppRun.await(() -> NewsHelp.rows(list) == 1 && AppRun.textsOf(list).contains("查询很方便"), 10000);
		String server = NewsHelp.ask("center_cspservice/service/CW0301", "{\"serviceId\":\"s01\"}").toString();
		// The server's reply is passed as the assertion message so that a failure shows what was
		// stored.
		assertTrue(server, server.contains("查询很方便"));

		NewsHelp.tapRow(list, 0);
		NewsHelp.tapInPopup("删除");
		confirmDelete();
		AppRun.await(() -> NewsHelp.rows(list) == 0, 10000);
		// After the delete, the server's comment list for the service is an empty JSON array.
		assertEquals("[]", NewsHelp.ask("center_cspservice/service/CW0301", "{\"serviceId\":\"s01\"}").toString());
	}
}
