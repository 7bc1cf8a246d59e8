package com.bravalio.app.Network;

import android.content.Context;

/**
 * One request to the consultation API: its method, its path with query, and how its answer is
 * parsed. A scheduler sends it and hands the parsed result to the callback.
 */
public abstract class WebOperation {
	public enum HttpMethod {
		Get, Post
	}

	public interface WebOperationCallback {
		void operationExecutedSuccess(WebOperation operation, WebOperationRequestResult result);

		void operationExecutedFailed(WebOperation operation, Exception exception);
	}

	public static class WebOperationRequestResult {
		private final Object responseContent;

		public WebOperationRequestResult(Object responseContent) {
			this.responseContent = responseContent;
		}

		public Object getResponseContent() {
			return responseContent;
		}
	}

	final WebOperationCallback callback;

	public WebOperation(WebOperationCallback callback) {
		this.callback = callback;
	}

	public abstract HttpMethod getMethod();

	public abstract String buildUrlQuery();

	protected abstract WebOperationRequestResult parseResponseString(Context context, String responseString);
}
