/*
 * Checks the points feature against the stub server. A login in a fresh process shows the daily
 * points popup, and openPoints() walks to PointFragment and waits until the total and the task
 * list have loaded. The test then reads totals, task rows and the detail list through small view
 * helpers. It completes the 设置性别 task, checks that the total rose by its 5 points and that the
 * task no longer opens, repeats the change for no points, and finally checks that PointActivity
 * shows the same total.
 */
package com.zalneno.smw.messages;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PointActivity;
import com.zalneno.smw.ui.fragment.ChangeGenderFragment;
import com.zalneno.smw.ui.fragment.PointFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的积分: the daily login points, the total, the tasks and the detail, and the points an action earns (设置性别). */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {
	/** A fresh server for each test. */
	@Before
	public void startServer() {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	private static String total(Fragment f) {
		return ((TextView) Ui.view(f.getView(), "tv_my_score")).getText().toString();
	}

	private static ListView tasks(Fragment f) {
		return (ListView) Ui.view(f.getView(), "point_task_list");
	}

	private static int taskRow(Fragment f, String name) {
		ListView l = tasks(f);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			if (Ui.rowTexts(l, i).contains(name)) {
				return i;
			}
		}
		throw new AssertionError("no task " + name);
	}

	/** A task row takes the tap itself. */
	private static void tapTask(Fragment f, int row) {
		// The row is built fresh from the adapter and clicked directly, so the click reaches the
		// listener on that view; the 300 ms idle lets a page open.
		tasks(f).getAdapter().getView(row, null, tasks(f)).performClick();
		AppRun.idle(300);
	}

	private static PointFragment openPoints(MainActivity main) {
		Ui.openMine(main);
		Ui.tap(main, "我的积分");
		Fragment f = Ui.top(main);
		assertTrue(String.valueOf(f), f instanceof PointFragment);
		// Both the total text and at least one task row must be present; the total is parsed as an
		// int later, so an empty text would fail there.
		AppRun.await(() -> !total(f).isEmpty() && tasks(f).getAdapter().getCount() > 0, 10000);
		return (PointFragment) f;
	}

	@Test
	public void pointsTotalTasksDetailAndThePointsATaskEarns() {
		Ui.newProcess();
		// The new process and the main screen come before the login here, so the popup the login
		// raises is shown over MainActivity.
		MainActivity main = Ui.openMain().get();
		// logging in earns the day's login points: the popup's "do tasks" opens PointActivity
		Accounts.login(Accounts.PHONE, Accounts.PASSWORD);
		Application app = RuntimeEnvironment.getApplication();
		// getLatestPopupWindow stays null until a popup shows, hence the null check before its
		// texts are read.
		AppRun.await(() -> shadowOf(app).getLatestPopupWindow() != null
				&& AppRun.textsOf(shadowOf(app).getLatestPopupWindow().getContentView()).contains("+5"), 10000);
		Ui.view(shadowOf(app).getLatestPopupWindow().getContentView(), "goto_task").performClick();
		Intent tasksPage = shadowOf(app).getNextStartedActivity();
		assertEquals(PointActivity.class.getName(), tasksPage.getComponent().getClassName());
		PointFragment points = openPoints(main);
		// The total before the task, as a number, so later checks can expect before + 5.
		int before = Integer.parseInt(total(points));
		// Eight tasks; the 设置性别 row's first text is its reward, +5.
		assertEquals(8, tasks(points).getAdapter().getCount());
		int gender = taskRow(points, "设置性别");
		assertEquals("+5", Ui.rowTexts(tasks(points), gender).get(0));

		// the task opens its page; doing it earns its points
		tapTask(points, gender);
		Fragment task = Ui.top(main);
		assertTrue(String.valueOf(task), task instanceof ChangeGenderFragment);
		Ui.view(task.getView(), "female_panel").performClick();
		// The reward toast has a custom view, so its texts are read from that view instead of
		// through getTextOfLatestToast.
		AppRun.await(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
				&& AppRun.textsOf(ShadowToast.getLatestToast().getView()).contains("+5"), 10000);
		assertTrue(AppRun.textsOf(ShadowToast.getLatestToast().getView()).contains("设置性别成功"));

		main.getSupportFragmentManager().popBackStackImmediate();
		PointFragment after = (PointFragment) Ui.top(main);
		// Back on PointFragment the page reloads; the wait needs both the new total and a
		// non-empty list.
		AppRun.await(() -> total(after).equals(String.valueOf(before + 5)) && tasks(after).getAdapter().getCount() > 0, 10000);
		// done for today: the task is greyed and no longer opens
		int row = taskRow(after, "设置性别");
		// A task done today hides its iv_next arrow, and tapping it leaves PointFragment on top.
		assertEquals(View.INVISIBLE, Ui.view(tasks(after).getAdapter().getView(row, null, tasks(after)), "iv_next").getVisibility());
		tapTask(after, row);
		assertTrue(Ui.top(main) instanceof PointFragment);
		// the detail lists it
		Ui.view(after.getView(), "rb_point_detail").performClick();
		ListView detail = (ListView) Ui.view(after.getView(), "point_detail_list");
		assertEquals(View.VISIBLE, detail.getVisibility());
		// The first entry follows any header views, so its adapter position is the header count.
		List<String> first = Ui.rowTexts(detail, detail.getHeaderViewsCount());
		assertTrue(first.toString(), first.contains("设置性别") && first.contains("+5"));

		// done again the same day (from the profile page): the change is kept, no points
		main.getSupportFragmentManager().beginTransaction()
				.replace(main.getResources().getIdentifier("fragment_container", "id", main.getPackageName()), new ChangeGenderFragment())
				.addToBackStack(null).commitAllowingStateLoss();
		// A new ChangeGenderFragment was put into fragment_container on the back stack, reaching
		// the same page as the profile does.
		Ui.view(Ui.top(main).getView(), "male_panel").performClick();
		// A second change the same day shows 修改性别成功 instead of a points toast.
		AppRun.await(() -> "修改性别成功".equals(ShadowToast.getTextOfLatestToast()), 10000);

		// PointActivity (the sign-in popup's "do tasks") shows the same total; its back button closes it
		PointActivity activity = Robolectric.buildActivity(PointActivity.class, tasksPage).setup().get();
		Fragment f = Ui.top(activity);
		AppRun.await(() -> total(f).equals(String.valueOf(before + 5)), 10000);
		Ui.view(f.getView(), "btn_topleft").performClick();
		// btn_topleft finishes the activity.
		assertTrue(activity.isFinishing());
	}
}
