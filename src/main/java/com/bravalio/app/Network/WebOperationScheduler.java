/*
 * Runs each WebOperation's network request and response parsing on a shared background pool, then
 * posts the outcome to the main thread. sendOperation builds the URL from the operation, calls
 * request, passes the body text to parseResponseString, and posts either operationExecutedSuccess
 * or operationExecutedFailed. Any exception along the way, including one from buildUrlQuery, goes
 * to the failed callback. The parsers shown here catch their own JSON errors and return a result
 * whose content is null, which still arrives through the success callback.
 */
package com.bravalio.app.Network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends operations off the main thread and calls their callbacks on the main thread.
 */
public class WebOperationScheduler {
	/**
	 * Static, so every scheduler instance shares one pool; a cached pool starts a new thread when
	 * none is idle, so sends can run in parallel and may finish out of order.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Keeps the application context rather than the Context passed in, so the scheduler does not
	 * hold on to that caller's object.
	 */
	private final Context context;
	/**
	 * Bound to the main looper, so both callbacks always run on the main thread whatever thread
	 * sent the operation.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public WebOperationScheduler(Context context) {
		this.context = context.getApplicationContext();
	}

	public void sendOperation(final WebOperation operation) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					// Parsing also runs on the pool thread, so the main thread receives only the
					// finished result.
					final WebOperation.WebOperationRequestResult result = operation.parseResponseString(context,
							request(operation.getMethod(), operation.buildUrlQuery()));
					handler.post(new Runnable() {
						public void run() {
							operation.callback.operationExecutedSuccess(operation, result);
						}
					});
				} catch (final Exception e) {
					// The caught exception is passed on unchanged, so callers can tell a timeout
					// from an HTTP error from a parsing failure.
					handler.post(new Runnable() {
						public void run() {
							operation.callback.operationExecutedFailed(operation, e);
						}
					});
				}
			}
		});
	}

	/**
	 * A Post operation sends the part of its query after '?' as a form body.
	 */
	static String request(WebOperation.HttpMethod method, String query) throws Exception {
		// A Get keeps the whole query, parameters included, in the URL.
		String path = query;
		String body = null;
		// For a Post the query is split at the first '?':
		// "/api/problem/append.do?userid=7&posts=..." gives the path "/api/problem/append.do" and
		// the body "userid=7&posts=...", so values must already be URL-encoded by the operation.
		if (method == WebOperation.HttpMethod.Post && query.contains("?")) {
			path = query.substring(0, query.indexOf('?'));
			body = query.substring(query.indexOf('?') + 1);
		}
		// The server address is read on each request, and the path is appended to it as given.
		HttpURLConnection connection = (HttpURLConnection) new URL(NetworkConfig.getServerAddress() + path).openConnection();
		// The same limit applies to connecting and to each read, so a stalled server fails with an
		// exception after that limit.
		connection.setConnectTimeout(NetworkConfig.TIMEOUT_MS);
		connection.setReadTimeout(NetworkConfig.TIMEOUT_MS);
		try {
			if (method == WebOperation.HttpMethod.Post) {
				// Enabling output makes HttpURLConnection send a POST, since the method is never
				// set explicitly.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				// A Post whose query has no '?' sends an empty body.
				out.write((body == null ? "" : body).getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, redirects and 204 included, fails with an IOException
			// that names the code.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream; the body is gathered as bytes so a UTF-8 character
			// split across two reads is decoded whole at the end.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return bytes.toString("UTF-8");
		} finally {
			// Runs on every path, including failed status codes and read errors.
			connection.disconnect();
		}
	}
}
