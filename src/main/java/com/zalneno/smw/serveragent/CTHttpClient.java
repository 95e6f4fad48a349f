/*
 * Runs HTTP requests on a shared pool and reports each result once to a callback. A single lazily
 * created instance inherits the pooled client. Each execute method builds a request through the
 * base class, wraps it in a runnable, submits it to the task pool and returns its Future, or
 * returns null when the request or callback is null. The runnable executes the request on a pool
 * thread and retries up to three times with a growing delay on 503. It then removes itself from
 * the running list and calls back with the status and body. abortAllRequests aborts every running
 * request, and shutdown also discards the singleton.
 */
package com.zalneno.smw.serveragent;

import com.zalneno.smw.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class CTHttpClient extends CTHttpBase {

	private static CTHttpClient sPaHttpClient;
	private static final String TAG = "CTHttpClient";

	/**
	 * Runnables currently executing, guarded by the list's own lock; abortAllRequests walks it to
	 * abort them.
	 */
	private ArrayList<HttpRequestRunnable> runningRequestList = new ArrayList<HttpRequestRunnable>();

	/**
	 * All client setup happens in the CTHttpBase constructor, which runs implicitly here.
	 */
	private CTHttpClient() {

	}

	/**
	 * Called on the pool thread with the HTTP status, REQUEST_EXCEPTION or
	 * ServerAgentStatus.CODE_NETWORK_ERROR, and with the body text or null.
	 */
	public interface ResponseCallback {
		public void onResponse(int statusCode, String responseBody);
	}

	class HttpRequestRunnable implements Runnable {

		private int mRetryTimesByIO = 0;// 网络异常重做次数
		private int mRetryTimesBy503 = 0;// 503重做次数
		private int mWaitTimeToTry = 0;
		private boolean mForceStop = false;
		private HttpRequestBase mHttpRequest;

		/**
		 * Sets the stop flag, aborts the request so a blocked execute ends with an exception, and
		 * notifies this runnable's monitor to cut short any retry wait; run still delivers the
		 * callback afterwards.
		 */
		public void abortRequest() {
			LogUtil.logD(TAG, "abort http request");
			mForceStop = true;
			mHttpRequest.abort();
			synchronized(this){
				notify();
			}
		}

		public HttpRequestRunnable(HttpRequestBase request,
				ResponseCallback cb) {
			mHttpRequest = request;
			mCb = cb;
		}

		private ResponseCallback mCb = null;

		@Override
		public void run() {
			// On a retry run calls itself, and the contains check in addRequest keeps the runnable
			// listed only once.
			addRequest(this);
			mWaitTimeToTry = 0;
			HttpResponse mResponse = null;
			String responseText = null;
			int responseCode = REQUEST_EXCEPTION;
			try {
				LogUtil.logD(TAG, "Begin request");

				mResponse = mHttpClient.execute(mHttpRequest);// 该方法一直等待数据返回或者请求异常结束，该方法直接被线程池中的线程执行。
				responseCode = mResponse.getStatusLine().getStatusCode();
				HttpEntity entity = mResponse.getEntity();
				responseText = EntityUtils.toString(entity, HTTP.UTF_8);

			} catch (ClientProtocolException localClientProtocolException) {
				// a protocol exception
				LogUtil.logD(TAG, "ClientProtocolException---"+ localClientProtocolException.toString());
			} catch (ParseException e) {
				// When raised while reading the body, the real status is kept and the body stays
				// null.
				LogUtil.logD(TAG, "ParseException---"+ e.toString());

			} catch (IOException localIOException) {
				// network exception IO异常 编号为600 即无网络等异常
				LogUtil.logD(TAG, "IOException---"+ localIOException.toString());
				// Only other IOExceptions reach here; ClientProtocolException is caught first and
				// keeps REQUEST_EXCEPTION.
				responseCode = ServerAgentStatus.CODE_NETWORK_ERROR;
			} finally {
				LogUtil.logD(TAG, "Response status: " + responseCode);

				LogUtil.logD(TAG, "Response: " + responseText);

				boolean needRetry = false; // 遇到503标志重做
				// 重复请求主要是跟503有关，三次以内重做
				if (responseCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {
					needRetry = true;
					mRetryTimesBy503++;
					// The delay grows linearly: 5000, 10000 and 15000 ms after the first three
					// 503s; a fourth 503 makes the count 4, which exceeds MAX_RETRY_TIMES and is
					// passed to the callback, so at most four attempts are made.
					mWaitTimeToTry = mRetryTimesBy503 * RETRY_INTERVAL;
				}

				mHttpClient.getConnectionManager().closeIdleConnections(
						IDLE_TIMEOUT, TimeUnit.SECONDS);
				// 关闭连接池中所有超时连接 （空闲时间超过IDLE_TIMEOUT的连接就会被回收掉） 每次请求关闭一次
				needRetry = needRetry
						&& (mRetryTimesBy503 <= MAX_RETRY_TIMES && mRetryTimesByIO <= MAX_RETRY_TIMES);
				if (needRetry && !mForceStop) {
					LogUtil.logD(TAG, "Retry ... ");
					if (mWaitTimeToTry > 0) {
						LogUtil.logD(TAG, "Retry  after  "
								+ mWaitTimeToTry / 1000 + " seconds");
						try {
							synchronized (this) {
								// Waiting on this runnable's monitor lets the notify in
								// abortRequest end the delay early.
								wait(mWaitTimeToTry);
							}
						} catch (InterruptedException e) {
							// wait异常被唤醒的异常
							LogUtil.logD(TAG, e.toString());
						}
					}
					if (!mForceStop) {
						// Retries by recursion on the same pool thread with the same request
						// object; run resets mWaitTimeToTry, while the 503 counter keeps growing.
						run();
					} else {
						removeRequest(this);
						mCb.onResponse(responseCode, responseText);
					}
				} else {
					// The runnable is removed before the callback, so an abortAllRequests during
					// the callback no longer sees it.
					removeRequest(this);
					mCb.onResponse(responseCode, responseText);
				}
			}
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static CTHttpClient getInstance() {
		if (sPaHttpClient == null) {
			sPaHttpClient = new CTHttpClient();
		}
		return sPaHttpClient;
	}

	public Future<?> executeDeleteRequest(String url, String reqEntity,
			ResponseCallback cb) {
		HttpDeleteWithEntity httpDelete = this.createHttpDelete(url, reqEntity);

		// A null from the builder, such as for an empty URL, reaches executeHttpRequest, which
		// returns null without calling cb.
		return executeHttpRequest(httpDelete, cb);
	}

	public Future<?> executePostRequest(String url, String reqEntity,
			ResponseCallback cb) {
		LogUtil.logD(TAG, "url:" + url);

		HttpPost httpPost = this.createHttpPost(url, reqEntity);

		return executeHttpRequest(httpPost, cb);
	}

	public Future<?> executeGetRequest(String url, ResponseCallback cb) {
		LogUtil.logD(TAG, "url:" + url);

		HttpGet httpGet = this.createHttpGet(url);

		return executeHttpRequest(httpGet, cb);
	}

	public Future<?> executeSimplePostRequest(String url, ResponseCallback cb) {
		LogUtil.logD(TAG, "url:" + url);

		HttpPost httpPost = this.createSimpleHttpPost(url);

		return executeHttpRequest(httpPost, cb);
	}

	private Future<?> executeHttpRequest(HttpRequestBase request,
			ResponseCallback cb) {
		if ((null == request) || (null == cb)) {
			LogUtil.logD(TAG, "HttpRequest and ResponseCallback can not be null");

			return null;
		}
		HttpRequestRunnable httpRequestRunnable = new HttpRequestRunnable(
				request, cb);
		// The future is also kept in mTasks so cancelAllTasks can cancel it.
		Future<?> httpFuture = this.mTaskPool.executeNetWorkTask(httpRequestRunnable);
		addNewTask(httpFuture);

		return httpFuture;
	}

	private void removeRequest(HttpRequestRunnable req) {
		synchronized (runningRequestList) {
			if (runningRequestList.contains(req)) {
				runningRequestList.remove(req);
			}

		}
	}

	private void addRequest(HttpRequestRunnable req) {
		synchronized (runningRequestList) {
			if (!runningRequestList.contains(req)) {
				runningRequestList.add(req);
			}
		}
	}

	public void abortAllRequests() {
		synchronized (runningRequestList) {
			// Run threads that call removeRequest block on this lock, so each listed runnable is
			// aborted once before the list is cleared.
			for (int i = runningRequestList.size() - 1; i >= 0; i--) {
				HttpRequestRunnable httpRequestRunnable = runningRequestList.get(i);
				if (null != httpRequestRunnable) {
					httpRequestRunnable.abortRequest();
				}
			}

			runningRequestList.clear();
		}
	}

	@Override
	public void shutdown() {
		super.shutdown();
		// Clearing the singleton makes the next getInstance build a new client with a fresh
		// connection pool.
		sPaHttpClient = null;
	}
}
