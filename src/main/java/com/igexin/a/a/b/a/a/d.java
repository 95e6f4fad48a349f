/*
 * Singleton that owns one TCP socket and the tasks around it. Outgoing tasks go into c_3 under the
 * a_4 lock and signal b, which the write task l awaits when the queue is empty. Timed tasks are
 * kept in d, sorted by the comparator p under the m monitor, and a(String) expires them when an
 * alarm arrives. Connect and disconnect requests are posted to the handler n, which calls e,
 * a(Socket), f, g and k on the main looper in message order. A socket adopted through message 2
 * gets a read and a write task that share the configuration e_3 and the instance f.
 */
package com.igexin.a.a.b.a.a;

import android.os.Message;

import com.igexin.a.a.c.a;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class d {

    /**
     * Single ton instance
     */
    private static d l;

    /**
     * Synchronize instance
     */
    private static final Object m = new Object();

    /**
     * Main message handler
     */
    i n;

    /**
     * Socket task list(timer)
     */
    public List d;

    /**
     * 闹钟 delay
     */
    private long o;

    /**
     * Guards c_3 together with the condition b; l's loop awaits b under this lock while the queue
     * is empty.
     */
    public Lock a_4 = new ReentrantLock();

    /**
     * Notify write thread to run
     */
    public Condition b = this.a_4.newCondition();

    /**
     * 待发送的任务队列
     */
    public ConcurrentLinkedQueue c_3;

    /**
     * 连接任务
     */
    c j;

    /**
     * Write task
     */
    l i;

    /**
     * 读任务
     */
    j h;

    private com.igexin.a.a.b.d f;

    private com.igexin.a.a.b.b e_3;

    /**
     * Set by g() so teardown runs once; handler message 1 clears it again.
     */
    boolean k;

    /**
     * Socket 实例
     */
    private Socket g;

    /**
     * Socket manager control construction
     */
    private d() {
        d = new ArrayList<k>();
        c_3 = new ConcurrentLinkedQueue();
        n = new i(this);

    }

    /**
     * 获取实例对象
     */
    public static synchronized d a() {
        // The static synchronized accessor and the private constructor keep a single instance.
        if (l == null) {
            l = new d();
        }
        return l;
    }

    public void a(k socketTask) {
        try {
            // Offering and signalling under the lock wakes a write loop blocked in await, so it
            // polls the new task.
            a_4.lock();
            c_3.offer(socketTask);
            b.signalAll();
        } catch (Exception e) {
            a.b("SocketManager|add socket task : " + e.toString());
        } finally {
            try {
                a_4.unlock();
            } catch (Exception e) {
            }
        }
    }

    public void a(com.igexin.a.a.b.b config) {
        e_3 = config;
        // Pushes a new configuration into read and write tasks that are already running; tasks
        // created later receive it through their constructors.
        if (h != null) {
            h.j = config;
        }
        if (i != null) {
            i.i = config;
        }
    }

    /**
     * Setup read and write streams for the connected socket
     */
    void a(Socket socket) {
        try {
            if (j.g())
                return;
            // create connect channel
            g = socket;
            // Each connection gets a fresh com.igexin.a.a.b.d shared by both tasks; the read task
            // is started before the write task, and any exception posts disconnect message 4
            // through b().
            f = new com.igexin.a.a.b.d();
            b(socket);
            c(socket);
        } catch (Exception e) {
            a.b("2.8SocketManager|" + e.toString());
            b();
        }
    }

    /**
     * 监听定时任务
     */
    public void a(String source) {
        // Scans the timed tasks in sorted order. The first one whose D reports expiry is finished,
        // reported to D, removed, and stops the scan. Before that, o is lowered to the smallest
        // delay D reports.
        long currentTime = System.currentTimeMillis();
        synchronized (m) {
            a.b("2.8SocketManager|class : " + source + " arrive---");
            boolean timedOut = false;
            for (Iterator iterator = d.iterator();
                 iterator.hasNext(); ) {
                k socketTask = (k) iterator.next();
                if (socketTask.D.a(currentTime, socketTask)) {
                    socketTask.o();
                    socketTask.D.a(socketTask);
                    timedOut = true;
                    // 从定时队列中移除超时的 socketTask
                    iterator.remove();
                    break;
                }
                long delayTime = socketTask.D.b(currentTime, socketTask);
                if (o < 0 || o > delayTime)
                    o = delayTime;
            }
            com.igexin.a.a.b.c.c().f();
            if (timedOut) {
                a.b("2.8SocketManager|remove timer task, time out");
                // 发出闹钟超时消息
                d();
                // An expiry posts message 4 through d() and returns without re-arming.
                return;
            }
            // Without an expiry, the head of the list is finished, passed to c().a and removed, so
            // each alarm takes out at most one timed task.
            if (d.size() > 0) {
                k socketTask = (k) d.get(0);
                socketTask.o();
                com.igexin.a.a.b.c.c().a(
                        socketTask);
                d.remove(socketTask);
                a.b("2.8SocketManager|remove : " + socketTask.toString() + " -- "
                        + socketTask.c.getClass().getSimpleName());
            }
            int socketTaskSize = d.size();
            a.b("2.8SocketManagerremove timer task, timerTask size = "
                    + socketTaskSize);
            // The next alarm is set at now + o + com.igexin.a.a.d.e.v only while tasks remain and
            // o is positive; e.g. o 30000 at time T arms T + 30000 + v.
            if (socketTaskSize > 0 && o > 0) {
                a.b("SocketManager|" + "time task list not empty,"
                        + " set alarm delay = " + o);
                com.igexin.a.a.b.c.c()
                        .b(o + currentTime + com.igexin.a.a.d.e.v);
            }
        }
    }

    /**
     * Message 5 carries the flag; the handler passes it on only when every task has finished.
     */
    public synchronized void a(boolean refreshToken) {
        Message msg = Message.obtain();
        msg.obj = refreshToken;
        msg.what = 5;
        n.sendMessage(msg);
    }

    /**
     * 清理所有的socket references, 置空
     */
    private void h() {
        // Nulls the write task's writer stream (i.j) and the h task's i field before dropping
        // every connection reference.
        if (i != null) {
            i.j = null;
            i = null;
        }
        if (h != null) {
            h.i = null;
            h = null;
        }
        j = null;
        g = null;
        f = null;
    }

    /**
     * try to cancel the alarm and all pending tasks
     */
    void k() {
        // 闹钟取消
        com.igexin.a.a.b.c.c().f();
        a.b("SocketManager|cancel alrm +++");
        // 清除定时任务列表及待发送队列
        synchronized (m) {
            // Every timed and queued task gets o() before its collection is cleared; the queue
            // part runs outside m, relying on the concurrent queue.
            if (!d.isEmpty()) {
                for (Iterator it = d.iterator(); it.hasNext(); ) {
                    k socketTask = (k) it.next();
                    socketTask.o();
                }
                d.clear();
            }
        }

        if (!l.c_3.isEmpty()) {
            for (Iterator it = l.c_3.iterator(); it.hasNext(); ) {
                k socketTask = (k) it.next();
                socketTask.o();
            }
            l.c_3.clear();
        }
    }

    /**
     * 断开tcp, 清理读写连接引用
     */
    final void g() {
        // The first call drops the references and calls e.a().b(false); repeated calls do nothing
        // until message 1 resets k.
        if (!k) {
            k = true;
            h();
            com.igexin.push.core.a.e.a().b(false);
        }
    }

    /**
     * 初始化重连
     */
    final void e() {
        a.b("SocketManager | tcp is disconnect, wake up, reconnect tcp");
        // A new c connect task with an e listener on this manager replaces any previous one and is
        // submitted through c().a(task, true).
        j = new c(new e(this));
        com.igexin.a.a.b.c.c().a(j, true);
    }

    public synchronized void d() {
        a.b("SocketManager|alarm timeout, disconnect tcp #########");
        // Posts the same message 4 as b(); only the log line differs.
        n.sendEmptyMessage(4);
    }

    /**
     * 关闭所有的连接Task
     */
    final void f() {
        // Interrupts each live task with h() and calls a() on the write task's stream and on the h
        // task's i field; the socket is closed last.
        if (j != null) {
            j.h();
        }
        if (i != null) {
            i.h();
            if (i.j != null)
                try {
                    i.j.a();
                } catch (Exception e) {
                }
        }
        if (h != null) {
            h.h();
            if (h.i != null) {
                try {
                    h.i.a();
                } catch (Exception e) {
                }
            }
        }
        if (g != null) {
            try {
                if (!g.isClosed())
                    g.close();
            } catch (Exception e) {
            }
        }
    }

    final boolean j() {
        // A socket that was never assigned or has been nulled counts as disconnected.
        return g != null && !g.isClosed();
    }

    /**
     * send connect message
     */
    public void c() {
        n.sendEmptyMessage(0);
    }

    /**
     * close all connections, recovery resources
     */
    public synchronized void b() {
        n.sendEmptyMessage(4);
    }

    final boolean i() {
        // True when every task is absent or has e set; a missing task counts as finished.
        if ((j == null || j.e)
                && (h == null || h.e)
                && (i == null || i.e))
            return true;

        return false;
    }

    /**
     * 启动写入任务
     */
    private void c(Socket socket) throws IOException {
        n writer = new n(socket.getOutputStream());
        // The g callback receives each task the writer sends, and from l.f() the error or the
        // interrupted task.
        i = new l(writer, e_3, f);

        /**
         * 设置socket写入回调
         */
        i.a(new g(this));
        com.igexin.a.a.b.c.c().a(i, true);
    }

    /**
     * 启动读取任务
     */
    private void b(Socket socket) throws IOException {
        m reader = new m(socket.getInputStream());
        // The read task gets the same configuration and the same f instance as the writer, with
        // f(this) as its callback.
        h = new j(reader, e_3, f);

        /**
         * 设置socket读取回调
         */
        h.a(new f(this));
        com.igexin.a.a.b.c.c().a(h, true);
    }

    /**
     * 添加定制任务到指定的任务List中
     */
    void b(k socketTask) {
        // Tasks with a non-positive y or without D are finished at once and never stored.
        if (socketTask.y <= 0 || socketTask.D == null) {
            socketTask.o();
            return;
        }
        long curTime = System.currentTimeMillis();
        socketTask.b(curTime);
        synchronized (m) {
            d.add(socketTask);
            // After sorting, o is the head task's y converted from seconds to milliseconds, e.g. y
            // 30 gives 30000.
            Collections.sort(d, p);
            // 闹钟触发时间，单位毫秒
            o = TimeUnit.SECONDS
                    .toMillis(((k) d.get(0)).y);
            // The alarm is armed here only for the first timed task; when other tasks are already
            // waiting it is not re-armed.
            if (o > 0 && d.size() == 1) {
                a.b("SocketManager|"
                        + "add : "
                        + socketTask.toString()
                        + " --- "
                        + socketTask.c.getClass()
                        .getSimpleName()
                        + " set alarm delay = "
                        + (this.o + com.igexin.a.a.d.e.v));
                // 闹钟超时时间 = 当前时间 + 闹钟时间
                com.igexin.a.a.b.c.c().b(
                        curTime + this.o + com.igexin.a.a.d.e.v);
            }
        }
    }

    /**
     * 定时任务比较器
     */
    private final Comparator p = new h(this);

}
