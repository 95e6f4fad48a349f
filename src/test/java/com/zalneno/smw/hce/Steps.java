package com.zalneno.smw.hce;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.z012.xuzhou.sc.wxapi.WXPayEntryActivity;
import com.zalneno.smw.AppRun;
import com.zalneno.smw.model.PayModel;
import com.zalneno.smw.ui.activity.PayActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** What the HCE tests do in the app: a new start, following the screens it opens, paying. */
final class Steps {
	private Steps() {
	}

	/**
	 * Each test is a new start of the app: the singletons an earlier test's app left in memory (holding its
	 * dead context, or its HCE session) are dropped, as a new process would.
	 */
	static void newProcess() throws Exception {
		AppRun.newProcess();
	}

	/** Runs the app until it starts the given activity (passing over others it started before); null if it does not. */
	static Intent started(Class<?> activity, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		do {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
				if (i.getComponent() != null && activity.getName().equals(i.getComponent().getClassName())) {
					return i;
				}
			}
			AppRun.idle(100);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/**
	 * Pays in PayActivity with the way it offers first (WeChat) and hands WeChat's answer to the app. The
	 * stand-ins answer unpaid; to show the paid path the test sets them: WeChat pays, and the platform
	 * receives the money for the order.
	 */
	static void pay(Intent payActivity, boolean wechatPays, boolean platformReceives) {
		Activity cashier = Robolectric.buildActivity(PayActivity.class, payActivity).setup().get();
		AppRun.await(() -> ((ListView) AppRun.view(cashier, "lv_payway")).getCount() > 0, 10000);
		WXAPIFactory.payAnswer = wechatPays ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM;
		try {
			AppRun.view(cashier, "btn_pay").performClick();
			Intent wx = started(WXPayEntryActivity.class, 10000);
			if (platformReceives) {
				StubServer.start().receivePayment(((PayModel) payActivity.getSerializableExtra("model")).getOrder_no());
			}
			Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup();
		} finally {
			WXAPIFactory.payAnswer = BaseResp.ErrCode.ERR_COMM;
		}
	}
}
