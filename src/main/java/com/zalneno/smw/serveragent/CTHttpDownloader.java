/*
 * Streams an HTTP response body to a caller's callback on a pooled worker thread, through a lazily
 * created singleton. The GET and POST entry points build a request, excuteHttpMethodToDownLoad
 * wraps it in an HttpDownloadRunnable and submits it, and run() sends it, passes headers and
 * chunks to the callback and reports one final code. runningDownloadList is shared by worker
 * threads and abortAllRequests, and every access to it locks on the list itself.
 */
package com.zalneno.smw.serveragent;

import com.zalneno.smw.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public class CTHttpDownloader extends CTHttpBase {
	private static final String TAG = "CTHttpDownloader";
	private static CTHttpDownloader sPaHttpDownloader;
	/**
	 * Every onDownloadProgressUpdated call receives the same reused array of this size, and the
	 * next read overwrites it, so a callback must copy any bytes it wants to keep.
	 */
	private final int mBufferLength = 4096;
	private ArrayList<HttpDownloadRunnable> runningDownloadList = new ArrayList<HttpDownloadRunnable>();

	class HttpDownloadRunnable implements Runnable {
		private HttpRequestBase mRequest;
		private DownloadResponseCallback mCb;
		private int mRetyTimes = 0;
		/**
		 * Set by abortRequest before abort(), so a failure that follows the abort does not trigger
		 * a retry.
		 */
		private boolean mForceStop = false;

		public HttpDownloadRunnable(HttpRequestBase request,
				DownloadResponseCallback cb) {
			mRequest = request;
			mCb = cb;
		}

		public void abortRequest() {
			LogUtil.logD(TAG, "abort download request");
			mForceStop = true;
			mRequest.abort();
		}

		@Override
		public void run() {
			long fileLength = 0L;
			long downloadedLength = 0L;
			int resultCode = REQUEST_EXCEPTION;
			int readSize;
			boolean networkError = false;
			byte[] buf = new byte[mBufferLength];
			HttpEntity httpEntity = null;

			try {
				// add current download request to running list
				addDownloadRequest(this);

				// http get & get response if success.
				HttpResponse response = mHttpClient.execute(mRequest);
				// Taking the entity before the status check lets finally release it even after the
				// non-200 early return.
				httpEntity = response.getEntity();

				// read http status code from response
				resultCode = response.getStatusLine().getStatusCode();

				// check return status code
				if (resultCode != HttpStatus.SC_OK) {
					// A 403 becomes CODE_INVALID_DEVICE_ID and any other non-200 status becomes
					// CODE_SERVER_ERROR; the return still runs finally, which reports that code.
					if (resultCode == HttpStatus.SC_FORBIDDEN) {
						resultCode = ServerAgentStatus.CODE_INVALID_DEVICE_ID;
					} else {
						resultCode = ServerAgentStatus.CODE_SERVER_ERROR;
					}
					return;
				}

				// return http headers to parent
				Header[] httpHeader = response.getAllHeaders();
				mCb.onResponse(httpHeader);

				// open http entity stream
				httpEntity = response.getEntity();
				fileLength = httpEntity.getContentLength();
				InputStream is = httpEntity.getContent();

				// Read sizes vary; a 10000-byte body read in full buffers arrives as chunks of
				// 4096, 4096 and 1808 bytes, each passed with the declared total.
				while ((readSize = is.read(buf)) > 0) {
					mCb.onDownloadProgressUpdated(buf, readSize,
							fileLength);
					downloadedLength += readSize;
				}

				// Any mismatch, including the negative length the entity reports when the size is
				// unknown, turns a 200 into CODE_SERVER_ERROR.
				if (downloadedLength != fileLength) {
					resultCode = ServerAgentStatus.CODE_SERVER_ERROR;
				}

			} catch (ClientProtocolException e) {
				LogUtil.logE(TAG, "ClientProtocolException---" + e.toString());
				resultCode = ServerAgentStatus.CODE_REQUEST_ERROR;
			} catch (IOException e) {
				LogUtil.logE(TAG, "IOException---" + e.toString());
				resultCode = ServerAgentStatus.CODE_NETWORK_ERROR;
				// Only an IOException makes the attempt retryable; protocol and state errors end
				// the task at once.
				networkError = true;
			} catch (IllegalStateException e) {
				LogUtil.logE(TAG, "IllegalStateException---" + e.toString());
				resultCode = ServerAgentStatus.CODE_SERVER_ERROR;
			} finally {
				if (httpEntity != null) {
					try {
						httpEntity.consumeContent();
					} catch (IOException e) {
						LogUtil.logE(TAG, "IOException---" + e.toString());
					}
				}
				mHttpClient.getConnectionManager().closeIdleConnections(IDLE_TIMEOUT,
						TimeUnit.SECONDS);

				LogUtil.logD(TAG, "download complete: downloaded length: ["
						+ downloadedLength + "], file length: [" + fileLength
						+ "];");
				// A retry reruns run() on the same thread with the same request, so one request is
				// tried at most MAX_RETRY_TIMES + 1 times; addDownloadRequest skips the duplicate
				// entry, and only the last attempt removes the task and calls onDownloadCompleted.
				if (networkError && (mRetyTimes < MAX_RETRY_TIMES) && !mForceStop) {
					// retry after a network failure unless aborted
					LogUtil.logD(TAG, "Retry ... ");
					mRetyTimes++;
					mCb.onRetry();
					run();
				} else {
					// remove current download request from running list
					removeDownloadRequest(this);
					mCb.onDownloadCompleted(resultCode);
				}
			}
		}
	}

	protected CTHttpDownloader() {
		super();
	}

	public synchronized static CTHttpDownloader getInstance() {
		if (sPaHttpDownloader == null) {
			sPaHttpDownloader = new CTHttpDownloader();
		}

		return sPaHttpDownloader;
	}

	private void removeDownloadRequest(HttpDownloadRunnable request) {
		// remove current request from running list
		synchronized (runningDownloadList) {
			if (runningDownloadList.contains(request)) {
				runningDownloadList.remove(request);
			}
		}
	}

	private void addDownloadRequest(HttpDownloadRunnable request) {
		// add current request to running list
		synchronized (runningDownloadList) {
			if (!runningDownloadList.contains(request)) {
				runningDownloadList.add(request);
			}
		}
	}

	public void abortAllRequests() {
		synchronized (runningDownloadList) {
			// Aborted tasks are dropped from the list here, so their own removeDownloadRequest
			// later finds nothing, yet they still report completion through their callbacks.
			for (int i = runningDownloadList.size() - 1; i >= 0; i--) {
				HttpDownloadRunnable httpRequest = runningDownloadList.get(i);
				if (httpRequest != null) {
					httpRequest.abortRequest();
				}
			}
			runningDownloadList.clear();
		}
	}

	public Future<?> excuteGetToDownLoad(String urlStr,
			DownloadResponseCallback cb) {
		HttpGet httpGet = createHttpGet(urlStr);
		return excuteHttpMethodToDownLoad(httpGet, cb);
	}

	public Future<?> excutePostToDownLoad(String urlStr, String jsonObj,
			DownloadResponseCallback cb) {
		HttpPost ctHttpPost = createHttpPost(urlStr, jsonObj);
		return excuteHttpMethodToDownLoad(ctHttpPost, cb);
	}

	public Future<?> excuteHttpMethodToDownLoad(HttpRequestBase request,
			DownloadResponseCallback cb) {
		// A null callback yields a null Future and queues no task; a null request is reported as
		// completed with REQUEST_EXCEPTION.
		if (cb == null) {
			LogUtil.logD(TAG, "Download response call back can not be null!");
			return null;
		}
		if (request == null) {
			LogUtil.logD(TAG, "Download request can not be null!");
			cb.onDownloadCompleted(REQUEST_EXCEPTION);
			return null;
		}

		HttpDownloadRunnable httpDownload = new HttpDownloadRunnable(request,
				cb);
		// The Future is also registered through addNewTask before it is returned to the caller.
		Future<?> fTask = mTaskPool.executeDownloadTask(httpDownload);
		addNewTask(fTask);
		return fTask;
	}

	// ////////////////////// download response call back
	// ////////////////////////////
	public interface DownloadResponseCallback {
		/**
		 * Calls arrive on the download thread: onResponse on each attempt that gets a 200,
		 * onDownloadProgressUpdated per chunk, onRetry before each retry, and onDownloadCompleted
		 * once at the end with the final code.
		 */
		public void onRetry();

		public void onResponse(Header[] headerList);

		public void onDownloadProgressUpdated(byte[] buffer, int size,
				long length);

		public void onDownloadCompleted(int code);
	}

	@Override
	public void shutdown() {
		super.shutdown();
		// Clearing the field after the base shutdown makes the next getInstance build a new
		// downloader.
		sPaHttpDownloader = null;
	}

}
