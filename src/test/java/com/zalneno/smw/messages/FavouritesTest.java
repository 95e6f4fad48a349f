/*
 * Drives the favourites page against the stub server: collect() saves services through UserProxy,
 * open() walks from the 我的 tab to MyCollectionFragment, and the tests read the grid through
 * shown() and load more through pullUp(). Each test logs in first, because collect() reads the
 * access ticket that login stored. Favourites are collected before the page opens, so its first
 * load already sees them. The edit bar is the application's latest popup window, so editBar() only
 * finds it after the top-right edit button has been tapped.
 */
package com.zalneno.smw.messages;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.fragment.MyCollectionFragment;
import com.zalneno.smw.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的收藏: the list from the server, its pages, edit, select all, delete and open. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	/** A fresh server for each test: the user starts with no favourites. */
	@Before
	public void startServer() {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	/** Collects the services, one after another, as the service pages' collect button does. */
	private static void collect(MainActivity main, String... ids) {
		// The ticket is read once and every call in the loop sends the same one, so a login must
		// have stored it before this runs.
		String ticket = SpUtils.getStringToSp(main, "current_access_ticket");
		for (String id : ids) {
			// A one-slot array lets the anonymous callback write the outcome; null means no answer
			// yet, which is what the wait below polls for.
			String[] result = {null};
			UserProxy.getInstance(main).collectionService(id, "320300", ticket, new UserProxy.VertifyLoginCallback() {
				@Override
				public void onSuccess(String s) {
					result[0] = "ok";
				}

				@Override
				public void onFailed(String code) {
					// The failure code becomes the result, so the assertion below prints it when
					// the call did not succeed.
					result[0] = code;
				}
			});
			// Waits up to 10000 ms for either callback; the ids are collected one at a time in
			// array order, so the last id is the newest favourite.
			AppRun.await(() -> result[0] != null, 10000);
			assertEquals("ok", result[0]);
		}
	}

	private static MyCollectionFragment open(MainActivity main) {
		Ui.openMine(main);
		Ui.tap(main, "我的收藏");
		Fragment f = Ui.top(main);
		// Fails with the fragment's string form if tapping 我的收藏 put any other page on top.
		assertTrue(String.valueOf(f), f instanceof MyCollectionFragment);
		return (MyCollectionFragment) f;
	}

	private static int shown(MyCollectionFragment f) {
		AbsListView grid = Ui.list(f);
		// A grid without an adapter yet counts as 0 rows, so the waits on shown() can poll before
		// the first load finishes.
		return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
	}

	/** The user pulls the grid up at its end. */
	private static void pullUp(MyCollectionFragment f) throws Exception {
		PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) Ui.view(f.getView(), "pull_refresh_collection_list");
		assertTrue(ptr.getMode().showFooterLoadingLayout()); // the grid can be pulled up
		// The listener is read by reflection and called directly instead of simulating a drag; the
		// field name must match the pull-to-refresh library's private field or getDeclaredField
		// throws.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		@SuppressWarnings("unchecked")
		PullToRefreshBase.OnRefreshListener2<View> l = (PullToRefreshBase.OnRefreshListener2<View>) listener.get(ptr);
		l.onPullUpToRefresh((PullToRefreshBase<View>) ptr);
		// Gives the load started by the pull 300 ms to run before callers begin their own wait.
		AppRun.idle(300);
	}

	private static PopupWindow editBar() {
		// Robolectric keeps the last popup shown in the application, so this is the edit bar only
		// if nothing else popped up after it.
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void favouritesListPageEditSelectAllDeleteAndOpen() throws Exception {
		MainActivity main = Ui.loginAndOpenMain().get();
		// Seventeen ids, s01 to s17 through %02d, so a first page of 15 leaves exactly 2 for one
		// pull-up.
		String[] ids = new String[17];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = String.format("s%02d", i + 1);
		}
		collect(main, ids);

		MyCollectionFragment f = open(main);
		AppRun.await(() -> shown(f) == 15, 10000);
		AbsListView grid = Ui.list(f);
		// Row 0 is the last collected id, s17, whose title 家政服务 the open check below ties to its
		// service id.
		assertTrue(Ui.rowTexts(grid, 0).toString(), Ui.rowTexts(grid, 0).contains("家政服务")); // newest first
		pullUp(f);
		AppRun.await(() -> shown(f) == 17, 10000);

		// open one
		Ui.tapRow(grid, 0);
		// A row tap starts an activity whose extras carry the service's url and id;
		// getNextStartedActivity takes it off Robolectric's queue.
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals("http://h5.site01.example/xz/life/jiazheng.html", opened.getStringExtra("url"));
		assertEquals("s17", opened.getStringExtra("serviceid"));

		// edit: pick two, select all and back, delete the two
		TextView edit = (TextView) Ui.view(f.getView(), "btn_topright");
		edit.performClick();
		// In edit mode the button reads 取消 and the edit bar popup is showing.
		assertEquals("取消", edit.getText().toString());
		View bar = editBar().getContentView();
		TextView all = (TextView) Ui.view(bar, "btn_select_all");
		TextView delete = (TextView) Ui.view(bar, "btn_delete");
		Ui.tapRow(grid, 0);
		Ui.tapRow(grid, 1);
		// The delete label counts the selection: two taps give 删除(2), select all gives 删除(17)
		// across both loaded pages, and unselecting all drops the count from the label.
		assertEquals("删除(2)", delete.getText().toString());
		all.performClick();
		assertEquals("删除(17)", delete.getText().toString());
		assertEquals("取消全选", all.getText().toString());
		all.performClick();
		assertEquals("删除", delete.getText().toString());
		// The same two rows are picked again after the select-all round trip, so exactly these two
		// are deleted.
		Ui.tapRow(grid, 0);
		Ui.tapRow(grid, 1);
		delete.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm dialog's positive_bt sends the delete; the 删除成功 toast marks the server's
		// reply.
		Ui.view(confirm.findViewById(android.R.id.content), "positive_bt").performClick();
		AppRun.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// 17 minus the 2 deleted leaves 15, and the newest, 家政服务, is gone from the grid.
		assertEquals(15, shown(f));
		assertFalse(AppRun.textsOf(grid).contains("家政服务"));

		// the server holds the rest: a new visit shows them on one page, and there is no other page
		main.getSupportFragmentManager().popBackStackImmediate();
		// The page is left and its edit bar dismissed before 我的收藏 is tapped again, so the new
		// fragment loads from the server afresh.
		editBar().dismiss();
		Ui.tap(main, "我的收藏");
		MyCollectionFragment again = (MyCollectionFragment) Ui.top(main);
		AppRun.await(() -> shown(again) == 15, 10000);
		assertFalse(AppRun.textsOf(Ui.list(again)).contains("家政服务"));
		pullUp(again);
		// With 15 left, one page holds them all, so a pull-up only shows the 没有更多数据 toast and the
		// count stays 15.
		AppRun.await(() -> "不好意思，没有更多数据了".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(15, shown(again));
	}

	@Test
	public void favouritesRules() throws Exception {
		MainActivity main = Ui.loginAndOpenMain().get();
		// A single favourite, s01, which the tap below shows is a service that requires a verified
		// name.
		collect(main, "s01");
		MyCollectionFragment f = open(main);
		AppRun.await(() -> shown(f) == 1, 10000);
		AbsListView grid = Ui.list(f);

		// 公积金查询 needs a verified name: the user is asked to verify first
		Ui.tapRow(grid, 0);
		// No activity starts; a dialog asks the user to verify instead.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(AppRun.textsOf(ask.findViewById(android.R.id.content)).contains("只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？"));
		ask.dismiss();

		// delete needs a selection
		Ui.view(f.getView(), "btn_topright").performClick();
		View bar = editBar().getContentView();
		Ui.view(bar, "btn_delete").performClick();
		assertEquals("请先选择服务", ShadowToast.getTextOfLatestToast());

		// deleting the last one leaves the empty page
		Ui.view(bar, "btn_select_all").performClick();
		Ui.view(bar, "btn_delete").performClick();
		Ui.view(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), "positive_bt").performClick();
		AppRun.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// After the only favourite is deleted the empty panel shows and the edit button is no
		// longer visible.
		assertEquals(View.VISIBLE, Ui.view(f.getView(), "no_more_data_panel").getVisibility());
		assertFalse(Ui.view(f.getView(), "btn_topright").getVisibility() == View.VISIBLE);
	}
}
