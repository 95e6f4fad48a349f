/*
 * Tests the app update from the settings page. openSettings() mounts external storage and opens
 * SettingFragment from the 我的 tab, UpdateApi.release puts a newer version on the stub server, and
 * a tap on llUpdate runs the check. awaitDialog() and awaitStarted() poll Robolectric's latest
 * dialog and started-activity queue, and assertApk() opens the downloaded file as a zip. A forced
 * release downloads inside a progress dialog, while an optional one starts UpdateService, which
 * the test runs itself; both end in an ACTION_VIEW install intent for a content URI from the file
 * provider.
 */
package com.zalneno.smw.messages;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalneno.smw.AppRun;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.fragment.SettingFragment;
import com.zalneno.smw.update.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubserver.StubServer;
import stubserver.UpdateApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App update from 设置 → 检查更新: the check, the download with its progress, the install intent. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * The MIME type the install intent must carry for a package file.
	 */
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	/** A fresh server for each test: nothing released beyond the installed version. */
	@Before
	public void startServer() {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	/** The phone has its storage card mounted; the settings page is open. */
	private static Fragment openSettings(MainActivity main) {
		// Storage must read as mounted before the check, since the download is written under
		// external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Ui.openMine(main);
		// activeFragment is read directly as the 我的 page, whose top-right button opens settings.
		Ui.view(main.activeFragment.getView(), "btn_topright").performClick();
		AppRun.idle(300);
		Fragment f = Ui.top(main);
		assertTrue(String.valueOf(f), f instanceof SettingFragment);
		return f;
	}

	/** The content of the shown dialog with the title. */
	private static View awaitDialog(String title) {
		// Only a showing dialog whose texts include the title counts, so an older or dismissed
		// dialog does not end the wait.
		AppRun.await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && AppRun.textsOf(d.findViewById(android.R.id.content)).contains(title);
		}, 10000);
		return ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
	}

	private static Intent awaitStarted(String action) {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] found = {null};
		AppRun.await(() -> {
			// Each poll drains the whole started-activity queue and keeps the last intent with the
			// action; intents with other actions are consumed along the way.
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
				if (action.equals(i.getAction())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		}, 20000);
		return found[0];
	}

	/** The installer's view of the package: a zip holding classes.dex. */
	private static void assertApk(InputStream in) throws Exception {
		try (ZipInputStream zip = new ZipInputStream(in)) {
			boolean dex = false;
			for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
				// Passes only if classes.dex holds exactly 256 * 1024 bytes; readAllBytes reads
				// just the current entry.
				dex |= e.getName().equals("classes.dex") && zip.readAllBytes().length == 256 * 1024;
			}
			assertTrue(dex);
		}
	}

	@Test
	public void aForcedUpdateIsDownloadedWithProgressAndInstalledThroughTheFileProvider() throws Exception {
		MainActivity main = Ui.loginAndOpenMain().get();
		Fragment settings = openSettings(main);
		Ui.view(settings.getView(), "llUpdate").performClick();
		// Before any release the check only toasts that the version is current.
		AppRun.await(() -> "当前版本已经是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000);

		// true releases a forced update, so the dialog says the app can only be used after
		// upgrading.
		UpdateApi.release(StubServer.start(), true);
		Ui.view(settings.getView(), "llUpdate").performClick();
		View askView = awaitDialog("版本提示");
		assertTrue(AppRun.textsOf(askView).toString(), AppRun.textsOf(askView).contains("检测到有新版本，只有升级后才可正常使用，现在就升级么？\n1.新增积分任务；2.修复消息列表显示问题。"));
		Ui.view(askView, "positive_bt").performClick();

		// After confirming, the latest dialog is the download progress.
		Dialog progress = ShadowDialog.getLatestDialog();
		View progressView = progress.findViewById(android.R.id.content);
		ProgressBar bar = (ProgressBar) Ui.view(progressView, "pbDownload");
		Intent install = awaitStarted(Intent.ACTION_VIEW);
		// Once the install intent appears the bar is full, its max exceeds the 256 KiB dex so it
		// counts the whole file, the label reads 100% and the dialog is closed.
		assertEquals(bar.getMax(), bar.getProgress());
		assertTrue(bar.getMax() > 256 * 1024);
		assertEquals("已下载100%", ((TextView) Ui.view(progressView, "tvProcess")).getText().toString());
		assertTrue(!progress.isShowing());

		Uri apk = install.getData();
		assertEquals("content", apk.getScheme());
		assertEquals("com.z012.xuzhou.sc.updateFileProvider", apk.getAuthority());
		assertEquals(APK_TYPE, install.getType());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals("/download/smw.apk", apk.getPath()); // update_file_paths: external goutong/download
		// The file lies at goutong/download/smw.apk on external storage, the place the content
		// URI's path maps to.
		assertApk(new FileInputStream(new File(Environment.getExternalStorageDirectory(), "goutong/download/smw.apk")));
	}

	@Test
	public void anOptionalUpdateIsDownloadedByTheUpdateService() throws Exception {
		MainActivity main = Ui.loginAndOpenMain().get();
		// false releases an optional update, so confirming hands the download to UpdateService
		// instead of a progress dialog.
		UpdateApi.release(StubServer.start(), false);
		Fragment settings = openSettings(main);
		Ui.view(settings.getView(), "llUpdate").performClick();
		View askView = awaitDialog("版本提示");
		assertTrue(AppRun.textsOf(askView).contains("1.新增积分任务；2.修复消息列表显示问题。"));
		Ui.view(askView, "positive_bt").performClick();

		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(service);
		assertEquals("http://www.site01.example/file/xuzhou/smw_xuzhou_181.apk", service.getStringExtra(UpdateService.DOWNLOAD_URL));
		// Robolectric does not run started services, so the service is built from the captured
		// intent and its command run here.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		Intent install = awaitStarted(Intent.ACTION_VIEW);
		assertEquals(APK_TYPE, install.getType());
		assertEquals("content://com.z012.xuzhou.sc.updateFileProvider/download/smw.apk", install.getData().toString());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertApk(new FileInputStream(new File(Environment.getExternalStorageDirectory(), "goutong/download/smw.apk")));

		// restarted by the system after its process died, the service gets no intent: it stops
		UpdateService restarted = Robolectric.buildService(UpdateService.class).create().get();
		// A null intent with start id 2 must make the service stop itself.
		restarted.onStartCommand(null, 0, 2);
		assertTrue(shadowOf(restarted).isStoppedBySelf());
	}
}
