/*
 * Opens a TCP socket to the address from SDKUrlConfig.getCmAddress and reports the outcome to its
 * listener. a_() takes the host from index 1 and the port from index 2 of the parsed address and
 * connects with a 10-second timeout. It records NORMAL or EXCEPTION in f_3 unless h() has already
 * set INTERRUPT. f() then gives the listener the socket, the error text or the task itself, and
 * drops the listener.
 */
package com.igexin.a.a.b.a.a;

import android.text.TextUtils;

import com.igexin.a.a.c.a;
import com.igexin.push.config.SDKUrlConfig;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONException;

public final class c extends a_2 {

	private com.igexin.a.a.b.a.a.a.d i;
	private Socket j;

	public c(com.igexin.a.a.b.a.a.a.d listener) {
		super(-2037, null, null);
		this.i = listener;
	}

	/**
	 * 执行任务
	 */
	@Override
	public void a_() throws UnsupportedEncodingException, JSONException {
		super.a_();

		String cmAddress = SDKUrlConfig.getCmAddress();
		String host;
		int port;

		// socket 连接
		String [] strs;
		try {
			strs = com.igexin.a.a.b.f.a(cmAddress);
			host = strs[1];
			port = Integer.parseInt(strs[2]);
		} catch (Exception e) {
			a.b("2.8SocketConnectTask|" + "xfr or cm is invalid," + e.toString());
			// An unparseable address rethrows before any connect attempt, and e is left unset.
			throw e;
		}
		
		a.b("SocketConnectTask | tcp start connect :  " + cmAddress);

		if (i != null) {
			i.a(cmAddress);
		}

		j = new Socket();

		try {
			j.connect(new InetSocketAddress(host, port), 10000);
			a.b("SocketConnectTask | tcp connected :  " + cmAddress);
			if (f_3 != b.INTERRUPT) {
				f_3 = b.NORMAL;
			}

		} catch (Exception e) {
			if (f_3 != b.INTERRUPT) {
				f_3 = b.EXCEPTION;
				g = e.toString();
			}
		}
		// e is set whether the connect succeeded or failed; after this, h() no longer closes the
		// socket.
		e = true;
	}

	@Override
	public final int b() {
		return -2037;
	}

	/**
	 * 任务结束
	 */
	@Override
	public void f() {
		super.f();
		if (this.i != null) {
			if (f_3 == b.INTERRUPT) {
				try {
					if (j != null) {
						j.close();
					}
				} catch (Exception ex) {
				}
				// An interrupted connect closes the socket before notifying, so the listener gets
				// the task instead of the socket.
				this.i.a(this);
			} else if (f_3 == b.EXCEPTION) {
				if (!TextUtils.isEmpty(g))
					this.i.a(new Exception(g));
			} else if (f_3 == b.NORMAL) {
				if (j != null)
					this.i.a(j);
			}
		}
		// Clearing the listener makes f() notify at most once.
		i = null;
	}

	/**
	 * 打断连接
	 */
	public void h() {
		f_3 = b.INTERRUPT;
		try {
			if (j != null && !e) {
				j.close();
			}
		} catch (Exception e) {
		}
	}

}
