package com.zalneno.smw;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.ui.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Logs a user in as a person would: LoginActivity, password login, phone and password, the login button. */
public final class Accounts {
	/** The stub server's seeded user. */
	public static final String PHONE = "13800000000";
	public static final String PASSWORD = "123456";

	private Accounts() {
	}

	public static Activity openLogin() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		AppRun.idle(100);
		return login;
	}

	/** Logs in and returns once the app holds the user; fails if it does not within ten seconds. */
	public static void login(String phone, String password) {
		login(openLogin(), phone, password);
	}

	/** Logs in on a login page the app opened. */
	public static void login(Activity login, String phone, String password) {
		AppRun.view(login, "tvChange").performClick(); // Xuzhou opens on SMS login: switch to the password
		((TextView) AppRun.view(login, "et_username")).setText(phone);
		((TextView) AppRun.view(login, "et_password")).setText(password);
		AppRun.view(login, "btn_login").performClick();
		AppRun.await(() -> AccountsDbAdapter.getInstance(login).getActiveAccount() != null, 10000);
	}
}
