/*
 * Main-looper handler that runs d's connection steps one message at a time. Message 0 connects
 * when no open socket exists, 1 clears the teardown flag, 2 adopts a socket and 3 tears down once
 * every task has finished. Message 4 cancels timed and queued tasks, then interrupts running
 * tasks, tears down, or calls the push core when no task exists. Message 5 passes the reconnect
 * flag on only once the tasks are finished.
 */
package com.igexin.a.a.b.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.igexin.a.a.c.a;

import java.net.Socket;

class i extends Handler {

	final d a_4;

	public i(d manager) {
		super(Looper.getMainLooper());
		this.a_4 = manager;
	}

	/**
	 * handle msg
	 */
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0: // 未连接时发起连接
			if (!a_4.j()) {
				a_4.e();
			}
			break;
		case 1:
			a_4.k = false;
			break;
		case 2:
			Socket socket = (Socket) message.obj;
			a_4.a(socket);
			break;
		case 3:
			if (!a_4.i()) {
				break;
			}
			a_4.g();
			break;
		case 4: // 检测断线
			a_4.k();
			// With any task still unfinished, f() only interrupts them; g() is reached here only
			// when every task has already finished.
			if (a_4.j != null || a_4.i != null || a_4.h != null) {
				if (!a_4.i()) {
					a_4.f();
					break;
				}

			} else {
				com.igexin.push.core.a.e.a().e(false);
				break;
			}
			a_4.g();
			break;
		case 5: // tcp 已关闭则立即重连，否则等 tcp 关闭后再重连
			if (a_4.i()) {
				a.b("SocketManager|tcp is already close,"
						+ " auto reconnect immediately ########");
				com.igexin.push.core.a.e.a().e((Boolean) message.obj);
			} else {
				a.b("SocketManager|auto reconnect "
						+ "will run after tcp close ########");
			}
			break;
		}
	}
}
