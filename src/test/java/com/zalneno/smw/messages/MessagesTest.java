/*
 * Follows push messages from arrival to reply: push() has the stub server's MessagesApi send a
 * message and feeds the returned payload to PushManager.deliver, then the tests watch
 * AccountsDbAdapter for the stored MessageModel, the NotificationManager shadow for notifications
 * and the 我的消息 badge for the unread count. Whether a notification appears depends on shared state
 * the helpers set: toBackground() and foreground() replace the processes the ActivityManager
 * reports, and the is_accept_message preference is toggled. The later tests walk the thread list,
 * open each kind's list and detail, and send a reply through the chat popup. Each test begins with
 * a fresh server and a new process from Ui.loginAndOpenMain().
 */
package com.zalneno.smw.messages;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.igexin.sdk.PushManager;
import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.model.MessageThreadModel;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.fragment.BroadcastListFragment;
import com.zalneno.smw.ui.fragment.MessageDetailFragment;
import com.zalneno.smw.ui.fragment.NewMessageListFragment;
import com.zalneno.smw.ui.fragment.PushListFragment;
import com.zalneno.smw.ui.fragment.ServiceMessageListFragment;
import com.zalneno.smw.ui.fragment.VoiceMessageListFragment;
import com.zalneno.smw.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.MessagesApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: arrival through the Getui stand-in, the start's pull, the lists by kind, detail, read and reply. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * A broadcast (msgType 1) with an obligate block; its title and text are what the notification
	 * and detail checks look for.
	 */
	private static final String SYSTEM = "{\"msgType\":\"1\",\"title\":\"端午节放假安排\",\"msg\":\"6月7日至9日放假调休，共3天。\",\"obligate\":{\"category\":\"2\",\"popup\":\"0\"}}";
	/**
	 * A service message (msgType 2) from sender s01, carrying the url that the service list opens.
	 */
	private static final String SERVICE = "{\"msgType\":\"2\",\"title\":\"提取申请已受理\",\"msg\":\"受理编号 20190601\",\"msgSender\":\"公积金查询\",\"senderId\":\"s01\",\"url\":\"http://h5.site01.example/xz/gjj/index.html\"}";
	/**
	 * A reply (msgType 3) whose obligate block names the event, comment and ids; the reply test
	 * answers it in place.
	 */
	private static final String REPLY = "{\"msgType\":\"3\",\"title\":\"淮海路公交站台能否加装遮阳棚\",\"msg\":\"已列入计划\",\"msgSender\":\"徐州市公交集团\",\"senderId\":\"org1\","
			+ "\"obligate\":{\"event\":\"淮海路公交站台能否加装遮阳棚\",\"comment\":\"已列入今年改造计划\",\"eventId\":\"5001\",\"parentId\":\"6001\"}}";

	/** A fresh server for each test. */
	@Before
	public void startServer() {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	private static void push(String mobile, String message) {
		// The server records the message for the mobile and returns the payload a push would
		// carry; delivering its UTF-8 bytes runs the app's push handling.
		String payload = MessagesApi.send(StubServer.start(), mobile, message);
		PushManager.deliver(RuntimeEnvironment.getApplication(), payload.getBytes(StandardCharsets.UTF_8));
		// 100 ms lets the handling start; callers still wait for the stored row.
		AppRun.idle(100);
	}

	private static AccountsDbAdapter db() {
		return AccountsDbAdapter.getInstance(RuntimeEnvironment.getApplication());
	}

	private static MessageModel stored(String title) {
		List<MessageModel> all = db().getAllMessageList();
		// A null list from the database counts as empty, so stored() returns null until the
		// message has been saved.
		for (MessageModel m : all == null ? new ArrayList<MessageModel>() : all) {
			// Returns the first message whose title matches exactly, or null when none does.
			if (title.equals(m.getTitle())) {
				return m;
			}
		}
		return null;
	}

	private static List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The shadow lists the notifications still posted, so a cancelled one drops out, which the
		// last check of the first test relies on.
		return shadowOf(nm).getAllNotifications();
	}

	/** The app is not in the foreground (CommonUtil.getPackageName finds no foreground process of it). */
	private static void toBackground() {
		Application app = RuntimeEnvironment.getApplication();
		// An empty process list means no foreground process of this package, so a push is notified
		// rather than only stored.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
	}

	private static String badge(MainActivity main) {
		// The badge is the tv_count inside the parent of the 我的消息 entry; a hidden badge reads as
		// an empty string, so waits compare it with the expected count as text.
		TextView tv = (TextView) Ui.view((View) Ui.find(main.getWindow().getDecorView(), "我的消息").getParent(), "tv_count");
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
	}

	@Test
	public void pushIsFetchedStoredAndNotifiedAndItsNotificationOpensTheMessage() {
		ActivityController<MainActivity> controller = Ui.loginAndOpenMain();
		MainActivity main = controller.get();
		Ui.openMine(main);
		// The unread count before the push, so the checks can expect exactly one more.
		int unread = db().getThreadUnreadCount();
		toBackground();

		push(Accounts.PHONE, SYSTEM);
		// The longest wait here, 30000 ms, covers fetching and storing the message after the push
		// is delivered.
		AppRun.await(() -> stored("端午节放假安排") != null, 30000);
		AppRun.await(() -> db().getThreadUnreadCount() == unread + 1, 5000);
		AppRun.await(() -> badge(main).equals(String.valueOf(unread + 1)), 5000);
		List<Notification> shown = notifications();
		// Exactly one notification, whose text is the message title.
		assertEquals(1, shown.size());
		Notification n = shown.get(0);
		assertEquals("端午节放假安排", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The notification's PendingIntent is unwrapped to its saved intent and handed to the
		// running activity as a new intent, as a tap on it would.
		Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
		controller.newIntent(tapped);
		AppRun.idle(500);
		Fragment shownPage = Ui.top(main);
		assertTrue(String.valueOf(shownPage), shownPage instanceof MessageDetailFragment);
		List<String> texts = AppRun.textsOf(shownPage.getView());
		assertTrue(texts.toString(), texts.contains("6月7日至9日放假调休，共3天。"));
		// Opening the detail marks the message read, returns the unread count to its earlier value
		// and removes the notification.
		assertEquals(1, stored("端午节放假安排").getIsRead());
		assertEquals(unread, db().getThreadUnreadCount());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void pushRules() {
		ActivityController<MainActivity> controller = Ui.loginAndOpenMain();
		// Background from here on, so each silent case below is caused by its own rule rather than
		// by the app being in front.
		toBackground();
		// a message the server does not hold: nothing is stored or shown
		PushManager.deliver(RuntimeEnvironment.getApplication(), "{\"id\":\"77777\",\"title\":\"假消息\",\"msgType\":\"1\"}".getBytes(StandardCharsets.UTF_8));
		// not for the taskbar: stored, not notified
		push(Accounts.PHONE, "{\"msgType\":\"1\",\"title\":\"静默公告\",\"isTaskbar\":\"0\"}");
		// Waiting for the later push also gives the earlier undeliverable payload time to be
		// handled before its absence is checked.
		AppRun.await(() -> stored("静默公告") != null, 10000);
		assertNull(stored("假消息"));
		assertTrue(notifications().isEmpty());
		// the user turned messages off: stored, not notified
		SpUtils.putValueToSp(controller.get(), "is_accept_message", false);
		push(Accounts.PHONE, "{\"msgType\":\"1\",\"title\":\"关闭提醒后的公告\"}");
		AppRun.await(() -> stored("关闭提醒后的公告") != null, 10000);
		assertTrue(notifications().isEmpty());
		SpUtils.putValueToSp(controller.get(), "is_accept_message", true);
		// in the foreground: stored, not notified
		shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(foreground());
		push(Accounts.PHONE, "{\"msgType\":\"1\",\"title\":\"前台公告\"}");
		AppRun.await(() -> stored("前台公告") != null, 10000);
		assertTrue(notifications().isEmpty());
		// logged out: a service message is dropped, a broadcast to all is kept
		toBackground();
		// With the active account marked inactive, the mobile-addressed service message is dropped
		// while the null-addressed broadcast is stored.
		db().setUserActiveStatus(db().getActiveAccount().getmUserid(), false);
		push(Accounts.PHONE, SERVICE.replace("提取申请已受理", "退出后的服务消息"));
		push(null, "{\"msgType\":\"1\",\"title\":\"全体公告\"}");
		AppRun.await(() -> stored("全体公告") != null, 10000);
		// The extra 500 ms lets the dropped message finish its handling before its absence is
		// asserted.
		AppRun.idle(500);
		assertNull(stored("退出后的服务消息"));
		// One notification in all: the broadcast, since every earlier case posted none.
		assertEquals(1, notifications().size());
	}

	/**
	 * One process named after the package, listing it, at foreground importance: the opposite of
	 * toBackground()'s empty list.
	 */
	private static List<ActivityManager.RunningAppProcessInfo> foreground() {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.processName = RuntimeEnvironment.getApplication().getPackageName();
		info.pkgList = new String[] {info.processName};
		info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		List<ActivityManager.RunningAppProcessInfo> l = new ArrayList<>();
		l.add(info);
		return l;
	}

	@Test
	public void startPullsTheServersMessagesOnceEach() {
		// Sent before the app starts, so only the pull made on start can bring it in.
		String sent = MessagesApi.send(StubServer.start(), Accounts.PHONE, "{\"msgType\":\"1\",\"title\":\"离线期间的公告\"}");
		assertNotNull(sent);
		ActivityController<MainActivity> controller = Ui.loginAndOpenMain();
		AppRun.await(() -> stored("离线期间的公告") != null, 10000);
		// Two messages the server already holds for the user arrive in the same pull.
		assertNotNull(stored("欢迎使用我的徐州"));
		assertNotNull(stored("云龙区部分区域5月25日计划停电"));
		int count = db().getAllMessageList().size();
		// The pull timestamp is kept per user under a key prefixed with the user id; a non-empty
		// value shows the start recorded it.
		String since = SpUtils.getStringToSp(controller.get(), stored("离线期间的公告").getUserId() + "get_message_list_timestamp");
		assertFalse(since.isEmpty());

		// the next start asks for what came after the last pull and stores it once
		MessagesApi.send(StubServer.start(), Accounts.PHONE, "{\"msgType\":\"1\",\"title\":\"再次启动前的公告\"}");
		// The first activity is torn down and a new one built in the same process, so the second
		// start pulls with the stored timestamp.
		controller.pause().stop().destroy();
		org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
		AppRun.await(() -> stored("再次启动前的公告") != null, 10000);
		AppRun.idle(500);
		// Exactly one more row: the new message, with none of the earlier ones stored twice.
		assertEquals(count + 1, db().getAllMessageList().size());
	}

	@Test
	public void messageListsByKindOpenTheirMessagesMarkThemReadAndAReplyReachesTheServer() throws Exception {
		ActivityController<MainActivity> controller = Ui.loginAndOpenMain();
		MainActivity main = controller.get();
		Ui.openMine(main);
		push(Accounts.PHONE, SERVICE);
		push(Accounts.PHONE, REPLY);
		AppRun.await(() -> stored("公积金查询") != null && stored("淮海路公交站台能否加装遮阳棚") != null, 10000);

		Ui.tap(main, "我的消息");
		Fragment threads = Ui.top(main);
		assertTrue(threads instanceof PushListFragment);
		List<String> kinds = new ArrayList<>();
		AbsListView lv = Ui.list(threads);
		// Items that are not MessageThreadModel are skipped, so only thread names are collected.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof MessageThreadModel) {
				kinds.add(((MessageThreadModel) o).getThreadName());
			}
		}
		// These four kinds must be listed; other threads may be listed too.
		assertTrue(kinds.toString(), kinds.containsAll(java.util.Arrays.asList("通知公告", "公积金查询", "资讯推送", "回复我的")));

		// 通知公告: the list, then a message's detail; the thread is read
		Fragment broadcasts = openThread(main, "通知公告");
		assertTrue(broadcasts instanceof BroadcastListFragment);
		// Opening the broadcast thread sets its unread count to 0; its key joins 88888888 and the
		// user id.
		assertEquals(0, db().getSingleMessageThread("88888888" + userId()).getUcount());
		AbsListView bl = Ui.list(broadcasts);
		Ui.tapRow(bl, rowOf(bl, "欢迎使用我的徐州"));
		Fragment detail = Ui.top(main);
		assertTrue(detail instanceof MessageDetailFragment);
		assertTrue(AppRun.textsOf(detail.getView()).contains("“我的徐州”为您提供政务、生活、缴费等一站式城市服务。"));
		// Two pops, the detail then the broadcast list, bring back the thread list that openThread
		// reads.
		back(main, 2);

		// a service's messages open the service
		Fragment service = openThread(main, "公积金查询");
		assertTrue(service instanceof ServiceMessageListFragment);
		AbsListView sl = Ui.list(service);
		Ui.tapRow(sl, rowOf(sl, "受理编号 20190601"));
		// A service message row starts an activity with the service's url.
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals("http://h5.site01.example/xz/gjj/index.html", opened.getStringExtra("url"));
		back(main, 1);

		// an information message opens its article
		Fragment news = openThread(main, "资讯推送");
		assertTrue(news instanceof NewMessageListFragment);
		AbsListView nl = Ui.list(news);
		Ui.tapRow(nl, rowOf(nl, "云龙区部分区域5月25日计划停电"));
		assertEquals("http://h5.site01.example/xz/news/2003.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		back(main, 1);

		// a reply to me: answer it in place; the server takes the answer and the message is marked answered
		Fragment replies = openThread(main, "回复我的");
		assertTrue(replies instanceof VoiceMessageListFragment);
		AbsListView vl = Ui.list(replies);
		// The row is built from the adapter and its voice_reply button clicked, because a reply is
		// answered in place rather than by tapping the row.
		View row = vl.getAdapter().getView(rowOf(vl, "淮海路公交站台能否加装遮阳棚"), null, vl);
		Ui.view(row, "voice_reply").performClick();
		AppRun.idle(300);
		PopupWindow chat = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(chat.isShowing());
		// The dialog count before an empty send; it must stay the same, showing nothing was sent.
		int dialogs = ShadowDialog.getShownDialogs().size();
		Ui.view(chat.getContentView(), "chat_btn_send").performClick(); // nothing typed: nothing is sent
		AppRun.idle(300);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		((TextView) Ui.view(chat.getContentView(), "chat_edit_input")).setText("谢谢，期待早日完工");
		Ui.view(chat.getContentView(), "chat_btn_send").performClick();
		// The 回复成功 toast marks the server's acceptance; after it the popup is closed, the list's
		// pull mode is not DISABLED, the message is flagged replied and no thread has unread
		// messages.
		AppRun.await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertFalse(chat.isShowing()); // the box closed: the list pulls again
		assertNotEquals(PullToRefreshBase.Mode.DISABLED,
				((PullToRefreshBase<?>) Ui.view(replies.getView(), "pull_refresh_question_list")).getMode());
		assertEquals(1, stored("淮海路公交站台能否加装遮阳棚").getIsReplyed());
		assertEquals(0, db().getThreadUnreadCount());
	}

	private static String userId() {
		return db().getActiveAccount().getmUserid();
	}

	/**
	 * Taps the thread row whose name matches and returns the page then on top; a missing thread
	 * fails with its name.
	 */
	private static Fragment openThread(MainActivity main, String name) {
		Fragment threads = Ui.top(main);
		AbsListView lv = Ui.list(threads);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof MessageThreadModel && name.equals(((MessageThreadModel) o).getThreadName())) {
				Ui.tapRow(lv, i);
				return Ui.top(main);
			}
		}
		throw new AssertionError("no thread " + name);
	}

	/** The adapter position of the row showing the text. */
	private static int rowOf(AbsListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (Ui.rowTexts(lv, i).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Pops the given number of pages, then idles 300 ms so the thread list is back before the next
	 * openThread.
	 */
	private static void back(MainActivity main, int pages) {
		for (int i = 0; i < pages; i++) {
			main.getSupportFragmentManager().popBackStackImmediate();
		}
		AppRun.idle(300);
	}
}
