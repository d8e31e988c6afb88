/*
 * Holds settings for network requests: which HTTP methods are rejected and how, the character
 * encoding, retry behaviour, connection limit, timeout and socket buffer size. The nested Builder
 * starts each field at a default, its setters overwrite values and return the builder for
 * chaining, and build copies the current values into a new configuration with final fields, so
 * later setter calls do not change configurations already built.
 */
package com.brivezo.net;

import com.brivezo.net.core.HttpMethod;

/**
 * 可配置的网络请求参数
 *
 */
public class RequestConfiguration {
	/**
	 * Used by every builder that never calls setRejectHttpMethod, so all such configurations refer
	 * to this same one-element array holding only GET.
	 */
	private static final HttpMethod[] defaultHttpMethods = new HttpMethod[] { HttpMethod.GET };
	private static final RejectRegular defaultRejectRegular = RejectRegular.Abort;

	final RejectRegular rejectRegular;
	final HttpMethod[] rejectHttpMethods;
	final String encoding;
	final boolean retryRequest;
	final int maxRetryCount;
	final int maxConnectionCount;
	final int timeout;
	final int socketBufferSize;

	private RequestConfiguration(Builder builder) {
		// The array reference is stored without copying, so later changes to the caller's array
		// are visible through this configuration.
		this.rejectHttpMethods = builder.rejectHttpMethods;
		this.rejectRegular = builder.rejectRegular;
		this.encoding = builder.encoding;
		this.retryRequest = builder.retryRequest;
		this.maxRetryCount = builder.maxRetryCount;
		this.maxConnectionCount = builder.maxConnectionCount;
		this.timeout = builder.timeout;
		this.socketBufferSize = builder.socketBufferSize;
	}

	public static RequestConfiguration createDefault() {
		return new Builder().build();
	}

	public static class Builder {
		private RejectRegular rejectRegular = defaultRejectRegular;
		private HttpMethod[] rejectHttpMethods = defaultHttpMethods;
		private String encoding = "utf-8";
		private boolean retryRequest = false;
		private int maxRetryCount = 5;
		private int maxConnectionCount = 10;
		/**
		 * 10 * 60 * 1000 = 600000, which is ten minutes when read as milliseconds.
		 */
		private int timeout = 10 * 60 * 1000; // 10min
		private int socketBufferSize = 8192;

		public Builder() {

		}

		public RequestConfiguration build() {
			initEmptyFiledsWithDefaultValues();

			return new RequestConfiguration(this);
		}

		public void initEmptyFiledsWithDefaultValues() {

		}

		public Builder setEncoding(String encoding) {
			this.encoding = encoding;
			return this;
		}

		public Builder setMaxConnectionCount(int maxConnections) {
			this.maxConnectionCount = maxConnections;
			return this;
		}

		public Builder setMaxRetryCount(int maxRetryCount) {
			this.maxRetryCount = maxRetryCount;
			return this;
		}

		/**
		 * Called with no arguments, the varargs array is empty rather than null, replacing the GET
		 * default with no methods at all.
		 */
		public Builder setRejectHttpMethod(HttpMethod... rejectHttpMethods) {
			this.rejectHttpMethods = rejectHttpMethods;
			return this;
		}

		public Builder setRejectRegular(RejectRegular rejectRegular) {
			this.rejectRegular = rejectRegular;
			return this;
		}

		public Builder setRetryRequest(boolean retry) {
			this.retryRequest = retry;
			return this;
		}

		public Builder setSocketBufferSize(int sizeBytes) {
			this.socketBufferSize = sizeBytes;
			return this;
		}

		public Builder setTimeout(int timeout) {
			this.timeout = timeout;
			return this;
		}
	}
}
