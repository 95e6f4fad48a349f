/*
 * Maps the active connection to one of four codes and forwards changes to registered observers.
 * The receiver keeps the last code seen and notifies only when a connectivity broadcast yields a
 * different code, so repeated broadcasts for the same state are dropped. Broadcast registration
 * and observer registration are separate: registerReceiver works at any time, while
 * unRegisterReceiver only takes effect once every observer has been removed.
 */
package com.zalneno.smw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态监听：getNetworkType() 给出当前网络类型，网络变化时通知已登记的观察者。
 */
public class NetworkStateReceiver extends BroadcastReceiver {

	/** 无网络 */
	public static final int NETWORK_NONE = 0;
	/** Wi-Fi */
	public static final int NETWORK_WIFI = 1;
	/** 移动网络 */
	public static final int NETWORK_MOBILE = 2;
	/** 其他已连接的网络(以太网等) */
	public static final int NETWORK_OTHER = 3;

	/**
	 * 网络变化的观察者。
	 */
	public interface NetworkObserver {
		/**
		 * @param networkType NETWORK_NONE / NETWORK_WIFI / NETWORK_MOBILE / NETWORK_OTHER
		 */
		void onNetworkStateChanged(int networkType);
	}

	private final Context mContext;
	private final List<NetworkObserver> mObservers = new ArrayList<NetworkObserver>();
	private boolean mRegistered = false;
	private int mLastType;

	public NetworkStateReceiver(Context context) {
		// The application context is kept so a long-lived receiver does not hold a short-lived
		// context; it falls back to the given context when getApplicationContext returns null.
		Context app = context.getApplicationContext();
		mContext = app != null ? app : context;
		// Seeds the last code so the first broadcast notifies only on a real change; for example,
		// built on Wi-Fi, the sticky broadcast delivered at registration while still on Wi-Fi
		// notifies nobody.
		mLastType = getNetworkType();
	}

	/**
	 * 当前网络类型，0 表示没有可用网络。
	 */
	public int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return NETWORK_NONE;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not yet connected counts as none.
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return NETWORK_WIFI;
			case ConnectivityManager.TYPE_MOBILE:
				return NETWORK_MOBILE;
			// Any other connected type, such as Ethernet, maps to NETWORK_OTHER.
			default:
				return NETWORK_OTHER;
		}
	}

	/**
	 * 开始接收网络变化广播；已在接收时不重复注册。
	 */
	public synchronized void registerReceiver() {
		if (!mRegistered) {
			mContext.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			mRegistered = true;
		}
	}

	/**
	 * 没有观察者时停止接收网络变化广播。
	 */
	public synchronized void unRegisterReceiver() {
		// Does nothing while any observer remains, so observers must be removed first or the
		// receiver stays registered.
		if (mRegistered && mObservers.isEmpty()) {
			mContext.unregisterReceiver(this);
			mRegistered = false;
		}
	}

	public synchronized void registerNetworkObserver(NetworkObserver observer) {
		// Null and duplicate observers are ignored, so each observer is called at most once per
		// change.
		if (observer != null && !mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	public synchronized void unregisterNetworkObserver(NetworkObserver observer) {
		mObservers.remove(observer);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		int type = getNetworkType();
		List<NetworkObserver> observers;
		// The last code is checked and updated under the same lock that guards the observer list.
		synchronized (this) {
			if (type == mLastType) {
				return;
			}
			mLastType = type;
			// Observers are called on a copy outside the lock, so a callback may add or remove
			// observers without a ConcurrentModificationException.
			observers = new ArrayList<NetworkObserver>(mObservers);
		}
		for (NetworkObserver observer : observers) {
			observer.onNetworkStateChanged(type);
		}
	}
}
