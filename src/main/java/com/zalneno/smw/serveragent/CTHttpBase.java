/*
 * Sets up a shared Apache HttpClient and builds the requests that subclasses run on a thread pool.
 * The constructor configures a thread-safe pool of five connections, timeouts, and HTTP/1.1 with
 * UTF-8. It registers http on port 80, and https on port 443 through the nested socket factory.
 * The create methods turn a URL, plus a JSON string for POST and DELETE, into request objects, or
 * return null when the URL is missing. Futures of submitted work are kept in mTasks, pruned on
 * each addNewTask and handed to the pool by cancelAllTasks; shutdown closes the connections and
 * then drops the list and the pool.
 */
package com.zalneno.smw.serveragent;

import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ThreadsPool;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.concurrent.Future;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public abstract class CTHttpBase {
	/**
	 * Retry limit and base delay for the 503 retry loop in CTHttpClient, where the delay is
	 * multiplied by the number of 503s seen so far.
	 */
	protected final static int MAX_RETRY_TIMES = 3;
	protected final static int RETRY_INTERVAL = 5000; // ms
	protected final static int IDLE_TIMEOUT = 180; // 超过3分钟空闲的连接将会被回收掉 单位秒
	/**
	 * Status code left in place when a request fails before a status line is read, unless the
	 * failure is an IOException other than ClientProtocolException.
	 */
	public static final int REQUEST_EXCEPTION = -1;

	protected HttpClient mHttpClient;
	protected ThreadsPool mTaskPool;

	/* Http client connection pool parameters */
	private static final int GET_CONNECTION_TIMEOUT = 150 * 1000; // 连接池连接不够用，在此设置等待操作池一端连接可结束等待，如没有超过此值没有回掉则抛异常
	/**
	 * With both limits at 5, a single host may use every pooled connection.
	 */
	private static final int MAX_TOTAL_CONNECTIONS = 5; // 最大连接数
	private static final int MAX_ROUTE_CONNECTIONS = 5; // 并发连接数

	/* Connection and Socket parameters */
	private static final int REQUEST_TIMEOUT = 30 * 1000;
	/**
	 * Connect timeout of 10 s; REQUEST_TIMEOUT above is applied in the constructor as the 30 s
	 * socket read timeout.
	 */
	private static final int CONNECT_SERVER_TIMEOUT = 10 * 1000;

	private static final String PROTOCOL_STRING = "TLS";
	private static final int PORT = 80;
	private static final int HTTPS_PORT = 443;

	private static final String CONTENT_TYPE_JSON = "application/json";
	private static final String HTTP_TYPE = "http";
	private static final String HTTPS_TYPE = "https";

    private final String TAG = "CTHttpBase";

	protected CTHttpBase() {
		HttpParams httpParams = new BasicHttpParams();
		ConnManagerParams.setTimeout(httpParams, GET_CONNECTION_TIMEOUT);
		// 设置最大连接数
		ConnManagerParams.setMaxTotalConnections(httpParams, MAX_TOTAL_CONNECTIONS);
		// 设置主机链接数
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(MAX_ROUTE_CONNECTIONS));
		// 设置使用协议
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		
		HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
		
		// With expect-continue on, requests that carry a body send their headers first and wait
		// for the server's 100 Continue before sending the body.
		HttpProtocolParams.setUseExpectContinue(httpParams, true);
		
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_SERVER_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, REQUEST_TIMEOUT);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		try {
			// Loading with a null stream creates an empty key store that only feeds the
			// SSLSocketFactory constructor; the sockets this factory creates come from its own
			// sslContext, not from this store.
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = new NoVerificationFactory(trustStore);
			// Strict matching checks the host against the certificate names, and createSocket
			// below applies it to layered sockets.
			sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			
			// If any step above throws, the error is only logged and https stays unregistered,
			// while http is still registered below.
			schemeRegistry.register(new Scheme(HTTPS_TYPE, sf, HTTPS_PORT));				
		} catch (KeyManagementException e) {
			LogUtil.logD(TAG, "Register scheme error: " + e);
		} catch (UnrecoverableKeyException e) {
			LogUtil.logD(TAG, "Register scheme error: " + e);
		} catch (KeyStoreException e) {
			LogUtil.logD(TAG, "Register scheme error: " + e);
		} catch (NoSuchAlgorithmException e) {
			LogUtil.logD(TAG, "Register scheme error: " + e);
		} catch (CertificateException e) {
			LogUtil.logD(TAG, "Register scheme error: " + e);
		} catch (IOException e) {
			LogUtil.logD(TAG, "Register scheme error: " + e);
		} 
		
		schemeRegistry.register(new Scheme(HTTP_TYPE, PlainSocketFactory.getSocketFactory(), PORT));
		
		// A thread-safe manager lets the one client be shared by the pool threads that run
		// requests.
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
		mHttpClient = new DefaultHttpClient(cm, httpParams);
		// addNewTask and cancelAllTasks treat a null list or pool, as left by shutdown, as nothing
		// to do.
		mTaskPool = ThreadsPool.getInstanse();
		mTasks = new ArrayList<Future<?>>();
	}
	
	/**
	 * SSL socket factory whose sockets come from its own TLS context, initialised with the
	 * platform default key managers, trust managers and random source; the inherited hostname
	 * verifier is applied to layered sockets.
	 */
	public class NoVerificationFactory extends SSLSocketFactory {
		  /**
		   * Field initialisers run after super(truststore) returns, so the context exists before
		   * init below; getInstance may throw NoSuchAlgorithmException, which the constructor
		   * declares.
		   */
		  SSLContext sslContext = SSLContext.getInstance(PROTOCOL_STRING);

		  public NoVerificationFactory(KeyStore truststore)
		      throws NoSuchAlgorithmException, KeyManagementException,
		      KeyStoreException, UnrecoverableKeyException {
		    super(truststore);

		    // platform default trust managers verify the server certificate chain
		    sslContext.init(null, null, null);
		  }

		  @Override
		  public Socket createSocket(Socket socket, String host, int port,
		      boolean autoClose) throws IOException, UnknownHostException {
		    // Wraps an already connected socket in TLS; verify throws an IOException when the
		    // certificate does not match host, so the socket is returned only after the check
		    // passes.
		    Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port,
		        autoClose);
		    getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
		    return sslSocket;
		  }

		  @Override
		  public Socket createSocket() throws IOException {
		    // Unconnected sockets come from the same context, so both paths share its trust
		    // settings.
		    return sslContext.getSocketFactory().createSocket();
		  }
		}

	private boolean isHttpsServer(String url){
		if (!url.startsWith(HTTPS_TYPE)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Futures of submitted requests, guarded by synchronizing on the list itself and set to null
	 * by shutdown.
	 */
	protected ArrayList<Future<?>> mTasks;

	protected HttpDeleteWithEntity createHttpDelete(String url, String requestEntity) {
		if (null == url || "".equals(url)) {		
			LogUtil.logD(TAG, "The request url is empty!");
			
			return null;
		}
		
		// Only spaces are escaped, so "a b" becomes "a%20b"; other characters pass through as
		// given.
		String newUrl = url.replaceAll(" ", "%20");
		HttpDeleteWithEntity httpDelete = new HttpDeleteWithEntity(newUrl);
		StringEntity entity = null;
		// If encoding fails, the error is logged and the DELETE is returned without a body.
		try {
			entity = new StringEntity(requestEntity, HTTP.UTF_8);
		}catch (UnsupportedEncodingException e) {
			LogUtil.logD(TAG, "Delete failed: "+ e);
			e.printStackTrace();
		}	
		if(entity!=null){
			entity.setContentEncoding(HTTP.UTF_8);
			entity.setContentType(CONTENT_TYPE_JSON);
			httpDelete.setEntity(entity);
		}
		return httpDelete;
	}
	
	protected HttpPost createHttpPost(String url, String requestEntity) {
		if (null == url || "".equals(url)) {
			LogUtil.logD(TAG, "The request url is empty!");
			
			return null;
		}	
		
		// Unlike DELETE, POST returns null for a null body; an empty string is still accepted and
		// sent as an empty JSON body.
		if (null == requestEntity) {
			LogUtil.logD(TAG, "The request entity is empty!");
			
			return null;
		}
		
		String newUrl = url.replaceAll(" ", "%20");
		
		HttpPost httpPost = new HttpPost(newUrl);
		StringEntity entity = null;
		try {
			entity = new StringEntity(requestEntity, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (null != entity) {
			entity.setContentEncoding(HTTP.UTF_8);
			entity.setContentType(CONTENT_TYPE_JSON);
			httpPost.setEntity(entity);
		}
		return httpPost;
	}
	
	protected HttpGet createHttpGet(String url) {
		if (null == url || "".equals(url)) {
			LogUtil.logD(TAG, "The request url is empty!");
			return null;
		}
		
		String newUrl = url.replaceAll(" ", "%20");	
		return new HttpGet(newUrl);
	}
	
	/**
	 * Builds a POST with no body; only the URL is checked.
	 */
	protected HttpPost createSimpleHttpPost(String url) {
		if (null == url || "".equals(url)) {
			LogUtil.logD(TAG,"The request url is empty!");
			
			return null;
		}
		
		String newUrl = url.replaceAll(" ", "%20");

		return new HttpPost(newUrl);
	}
	
	protected void addNewTask(Future<?> task) {
		// The list is read once into a local, so a concurrent shutdown nulling mTasks cannot cause
		// a null dereference between the check and the use.
		ArrayList<Future<?>> tasks = mTasks;
		if (null != tasks) {	
			synchronized(tasks){
				// A null task still triggers the pruning below.
				if (null != task) {
					tasks.add(task);
				}
				
				for (int i = 0; i < tasks.size(); i++) {
					Future<?> f = tasks.get(i);
					
					if (f.isCancelled() || f.isDone()) {
						// Stepping i back after a removal keeps the next element from being
						// skipped: for [done, running], index 0 is removed, i goes to -1 and then
						// 0, and the running future is checked.
						tasks.remove(i);
						i--;
					}
				}
				LogUtil.logD(TAG, "cache size: " + tasks.size());
			}
		}
	}
	
	protected void shutdown() {
		// Connections close first, then pending tasks are cancelled; nulling the fields afterwards
		// makes later addNewTask and cancelAllTasks calls do nothing.
		mHttpClient.getConnectionManager().shutdown();
		
		cancelAllTasks();
		mTasks = null;
		mTaskPool = null;
	}

	public void cancelAllTasks() {		
		ArrayList<Future<?>> tasks = mTasks;
		ThreadsPool pool = mTaskPool;
		if ((null != tasks) && (null != pool)) {
			synchronized(tasks){
				// The pool's cancel receives the whole list while its lock is held, and the list
				// is then emptied.
				pool.cancel(tasks);
				tasks.clear();
			}
		}
	}
}
