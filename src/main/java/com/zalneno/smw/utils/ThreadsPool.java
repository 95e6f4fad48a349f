/*
 * Runs Runnables on three fixed-size pools, for download (4 threads), local (4) and network (3)
 * work, owned by a synchronized lazy singleton. Each pool queues extra work in an unbounded
 * LinkedBlockingQueue, so submission never blocks while the pool is open. Callers keep the
 * returned Futures to cancel running tasks. The cancelNotScheduled methods drop queued tasks by
 * clearing the queues directly.
 */
package com.zalneno.smw.utils;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadsPool {

    private static final String TAG = "ThreadsPool";
    private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;

    /**
     * Idle threads above the core size would exit after 180 s. These pools never grow past core
     * size, and core threads stay alive.
     */
    private static final int KEEP_ALIVE_TIME = 180;
    private static final int DOWNLOAD_CORE_THREAD_SIZE = 4;
    private static final int LOCAL_CORE_THREAD_SIZE = 4;
    private static final int NETWORK_CORE_THREAD_SIZE = 3;

    private static ThreadsPool sInstanse;

    private ThreadPoolExecutor mDownloadPool, mLocalPool, mNetWorkPool;
    private BlockingQueue<Runnable> mLocalQueue, mNetworkQueue;
    private BlockingQueue<Runnable> mDownloadQueue = new LinkedBlockingQueue<>();

    public static synchronized ThreadsPool getInstanse() {
        if (sInstanse == null) {
            sInstanse = new ThreadsPool();
        }
        return sInstanse;
    }

    private ThreadsPool() {
        // Core equals maximum and the queue is unbounded, so a fifth concurrent download waits in
        // mDownloadQueue.
        mDownloadPool = new ThreadPoolExecutor(DOWNLOAD_CORE_THREAD_SIZE, DOWNLOAD_CORE_THREAD_SIZE,
                KEEP_ALIVE_TIME, TIME_UNIT, mDownloadQueue);
        mLocalQueue = new LinkedBlockingQueue<Runnable>();
        mLocalPool = new ThreadPoolExecutor(LOCAL_CORE_THREAD_SIZE, LOCAL_CORE_THREAD_SIZE,
                KEEP_ALIVE_TIME, TIME_UNIT, mLocalQueue);
        mNetworkQueue = new LinkedBlockingQueue<Runnable>();
        mNetWorkPool = new ThreadPoolExecutor(NETWORK_CORE_THREAD_SIZE, NETWORK_CORE_THREAD_SIZE,
                KEEP_ALIVE_TIME, TIME_UNIT, mNetworkQueue);
        LogUtil.logD(TAG, "Thread pool initialized.");
    }

    public Future<?> executeDownloadTask(Runnable runnable) {
        return executeTask(mDownloadPool, runnable);
    }

    public Future<?> executeLocalTask(Runnable runnable) {
        return executeTask(mLocalPool, runnable);
    }

    public Future<?> executeNetWorkTask(Runnable runnable) {
        return executeTask(mNetWorkPool, runnable);
    }

    public Future<?> executeTask(ThreadPoolExecutor executor, Runnable runnable) {
        if (executor != null && !executor.isShutdown()) {
            // The Future's get() returns null once the Runnable completes.
            return executor.submit(runnable);
        }
        // Null means nothing was submitted, so callers must check before using the result.
        return null;
    }

    public void cancel(List<Future<?>> futures) {
        int canceledTasks = 0;
        if (futures == null) {
            return;
        }
        for (final Future<?> taskFuture : futures) {
            // cancel(true) interrupts a running task. It returns false for tasks already finished
            // or cancelled, and those are not counted.
            final boolean isCancelled = taskFuture.cancel(true);
            if (isCancelled) {
                canceledTasks++;
            }
        }
        LogUtil.logD(TAG, "Thread pool cancelled (" + canceledTasks + ") task(s).");
    }

    public void shutdownAll() {
        shutdownPool(mDownloadPool);
        shutdownPool(mLocalPool);
        shutdownPool(mNetWorkPool);
        // shutdown would let queued tasks run, but clearing the queues afterwards discards them,
        // so only running tasks finish.
        cancelAllNotScheduledTasks();
    }

    public void shutdownAllNow() {
        shutdownPoolNow(mDownloadPool);
        shutdownPoolNow(mLocalPool);
        shutdownPoolNow(mNetWorkPool);
        // shutdownNow interrupts running tasks and drains the queues. The list of never-run tasks
        // it returns is discarded.
        cancelAllNotScheduledTasks();
    }

    private void shutdownPool(ThreadPoolExecutor executor) {
        if (executor != null) {
            executor.shutdown();
        }
    }

    private void shutdownPoolNow(ThreadPoolExecutor executor) {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * This method will cancel all waiting task in queue. The task is not
     * running.
     */
    public void cancelAllNotScheduledTasks() {
        cancelNotScheduledLocalTasks();
        cancelNotScheduledNetworkTasks();
        cancelNotScheduledDownloadTasks();
    }

    public void cancelNotScheduledLocalTasks() {
        // Clearing bypasses the executor, so the removed tasks never run and get() on their
        // Futures blocks.
        mLocalQueue.clear();
    }

    public void cancelNotScheduledNetworkTasks() {
        mNetworkQueue.clear();
    }

    public void cancelNotScheduledDownloadTasks() {
        mDownloadQueue.clear();
    }

}
