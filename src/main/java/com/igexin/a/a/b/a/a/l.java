/*
 * Write task that moves tasks from d's shared queue c_3 onto the writer stream n. The loop takes
 * d's lock, awaits b while the queue is empty, polls one task, encodes its c through configuration
 * i with N, writes the bytes and reports the task to callback M. An exception or h() ends the
 * loop, after which f() gives M the error text or the task itself.
 */
package com.igexin.a.a.b.a.a;

import android.text.TextUtils;

import com.igexin.a.a.c.a;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public final class l extends a_2 {

    private com.igexin.a.a.b.a.a.a.c M;

    public com.igexin.a.a.b.b i;
    private com.igexin.a.a.b.d N;

    n j;

    public l(n writer, com.igexin.a.a.b.b config, com.igexin.a.a.b.d buffer) {
        super(-2036, null, config);
        this.i = config;
        this.N = buffer;
        j = writer;
    }

    public void a(com.igexin.a.a.b.a.a.a.c callback) {
        M = callback;
    }

    /**
     * 执行任务
     */
    @Override
    public void a_() throws UnsupportedEncodingException, JSONException {
        super.a_();
        Thread curThread = Thread.currentThread();

        a.b("SocketWriteTask | write thread : " + curThread + " is running");

        d manager = d.a();

        // h() clears h and signals b, so a waiting loop wakes and leaves at this check.
        while (h) {

            if (curThread.isInterrupted() || e)
                break;
            try {

                manager.a_4.lock();

                // await releases the lock while waiting; after a wakeup the queue may still be
                // empty, and the null check below covers that.
                if (manager.c_3.isEmpty())
                    manager.b.await();

                k task = (k) manager.c_3.poll();
                if (task != null) {
                    // N is attached even when the task is then skipped because the buffer or
                    // stream is gone or the run has ended.
                    task.d_3 = N;
                    if (N == null || (j == null) || (e))
                        continue;
                    // a_() does not overwrite an INTERRUPT set by h(), so f() can still report it.
                    if (f_3 != b.INTERRUPT)
                        f_3 = b.NORMAL;
                    byte[] bytes = (byte[]) (byte[]) i
                            .d(null, N, task.c);
                    j.a(bytes);
                    a.b("2.8SocketWriteTask|" + task.toString() + " --> "
                            + task.c.getClass().getSimpleName()
                            + "-- send task success");

                    if (M == null || (e)) {
                        continue;
                    }

                    M.a(task);

                }
            } catch (Exception e) {
                // Any failure, including an interrupted await, stops the loop and records
                // EXCEPTION with its text unless already interrupted.
                h = false;
                if (f_3 != b.INTERRUPT) {
                    f_3 = b.EXCEPTION;
                    g = e.toString();
                }
                break;
            } finally {
                try {
                    manager.a_4.unlock();
                } catch (Exception ex) {
                }
            }
        }
        // d.i() reads e to decide whether teardown may proceed.
        e = true;
        a.b("SocketWriteTask | socket write task break ######");
    }

    @Override
    public final int b() {
        return -2036;
    }

    @Override
    public void f() {
        super.f();
        if (M != null) {
            a.b("SocketWriteTask | socket write task finish ### ");
            // Normal completion is not reported; only errors with text and interruptions reach M.
            if (f_3 == b.EXCEPTION) {
                if (!TextUtils.isEmpty(g))
                    M.a(new Exception(g));
            } else if (f_3 == b.INTERRUPT) {
                M.a(this);
            }
        }
        M = null;
    }

    /**
     * 打断连接
     */
    public void h() {
        h = false;
        f_3 = b.INTERRUPT;
        d manager = d.a();
        try {
            // Signals only while the loop may still run, so a blocked await returns, the loop sees
            // h false and exits.
            if (!e) {
                manager.a_4.lock();
                f_3 = b.INTERRUPT;
                d.a().b
                        .signalAll();
            }
        } catch (Exception ex) {
        } finally {
            try {
                manager.a_4.unlock();
            } catch (Exception ex2) {
            }
        }
    }

}
