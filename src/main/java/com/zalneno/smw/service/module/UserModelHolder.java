/*
 * Holds the UserModel of the active account in a lazily created singleton.
 */
package com.zalneno.smw.service.module;

import android.content.Context;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;

/**
 * 管理userModel
 */
public class UserModelHolder {
	private static UserModelHolder instance;
	private UserModel userModel;

	public static UserModelHolder getInstance() {
		if (instance == null) {
			instance = new UserModelHolder();
			// The first getInstance loads the active account from the accounts database; later
			// calls return the cached model, which stays null after clearUserModel until
			// refreshUserModel runs.
			instance.refreshUserModel(AppContext.appContext);
		}
		return instance;
	}

	private UserModelHolder() {
	}

	public void refreshUserModel(Context context) {
		userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
	}

	public void clearUserModel() {
		userModel = null;
	}

	public UserModel getUserModel() {
		return userModel;
	}
}
