/*
 * Collects request parameters in two concurrent maps, one of text values and one of stream-backed
 * file parts, and turns them into a query string, a URL-encoded form entity or a multipart entity.
 * Every add overload funnels into either the string version or the four-argument stream version,
 * both of which drop null keys and values. One key may sit in both maps at once, and remove clears
 * it from both. The order of every output follows the maps' iteration order, not the order of
 * insertion.
 */
package com.brivezo.net;

import com.brivezo.log.Log;
import com.brivezo.util.TextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
	/**
	 * Static and non-final, so each new instance starts with this value, while setEncoding changes
	 * only the instance it is called on.
	 */
	private static String defaultEncoding = "UTF-8";

	protected String action;
	protected String encoding;

	protected ConcurrentHashMap<String, String> urlParams;
	protected ConcurrentHashMap<String, FileWrapper> fileParams;

	public RequestParams() {
		init();
	}

	public RequestParams(RequestParams params) {
		init();
		// File parts are copied by reference, so both instances share the same wrapper and the
		// same stream.
		this.addAll(params);
	}

	public RequestParams(String action) {
		init();
		this.action = action;
	}

	public RequestParams(String key, String value) {
		init();
		this.add(key, value);
	}

	public RequestParams(Map<String, String> params) {
		init();

		// Entries whose key or value is null are skipped without notice by add.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			this.add(entry.getKey(), entry.getValue());
		}
	}

	private RequestParams putFile(String key, FileWrapper wrapper) {
		if (key != null && wrapper != null)
			fileParams.put(key, wrapper);

		return this;
	}

	private void init() {
		urlParams = new ConcurrentHashMap<String, String>();
		fileParams = new ConcurrentHashMap<String, FileWrapper>();
		encoding = defaultEncoding;
	}

	private List<BasicNameValuePair> toNameValuePairs() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		for (ConcurrentHashMap.Entry<String, String> entry : urlParams
				.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return params;
	}

	public RequestParams add(String key, double value) {
		return this.add(key, String.valueOf(value));
	}

	public RequestParams add(String key, int value) {
		return this.add(key, String.valueOf(value));
	}

	public RequestParams add(String key, long value) {
		return this.add(key, String.valueOf(value));
	}

	public RequestParams add(String key, File file)
			throws FileNotFoundException {
		// The stream is opened here, so a missing or unreadable file fails at once with
		// FileNotFoundException, and the stream stays open until it is consumed.
		return this.add(key, new FileInputStream(file), file.getName());
	}

	public RequestParams add(String key, InputStream inputStream) {
		return this.add(key, inputStream, null);
	}

	public RequestParams add(String key, InputStream inputStream,
			String fileName) {
		return this.add(key, inputStream, fileName, null);
	}

	public RequestParams add(String key, InputStream inputStream,
			String fileName, String contentType) {
		if (key != null && inputStream != null) {
			fileParams.put(key,
					new FileWrapper(inputStream, fileName, contentType));
		}
		return this;
	}

	public RequestParams add(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
		return this;
	}

	public RequestParams add(String key, boolean value) {
		return this.add(key, String.valueOf(value));
	}

	public RequestParams addAll(RequestParams params) {
		for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
			this.add(entry.getKey(), entry.getValue());
		}

		for (Map.Entry<String, FileWrapper> entry : params.fileParams
				.entrySet()) {
			this.putFile(entry.getKey(), entry.getValue());
		}

		return this;
	}

	public void clear() {
		urlParams.clear();
		fileParams.clear();
	}

	/**
	 * Always encodes through TextUtil.encodeUTF8, ignoring the encoding field, and leaves file
	 * parameters out. Two entries a=1 and b=2 give "a=1&b=2" or "b=2&a=1", depending on the map's
	 * order.
	 */
	public String encodeUrlParams() {
		StringBuilder sb = new StringBuilder();
		for (ConcurrentHashMap.Entry<String, String> entry : urlParams
				.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}

			String key = entry.getKey();
			String value = entry.getValue();

			sb.append(TextUtil.encodeUTF8(key));
			sb.append("=");
			sb.append(TextUtil.encodeUTF8(value));
		}

		return sb.toString();
	}

	public int fileSize() {
		return fileParams.size();
	}

	public String getAction() {
		return action;
	}

	public FileWrapper getFileParams(String key) {
		// ConcurrentHashMap throws NullPointerException for a null key, so null is answered with
		// an empty wrapper instead; an unknown key still returns null.
		if (key == null) {
			return new FileWrapper(null, null, null);
		}
		return fileParams.get(key);
	}

	public HttpEntity getGetEntity() {
		HttpEntity entity = null;
		try {
			// Uses the instance encoding; if that encoding is unsupported the error is logged and
			// null is returned, so callers must handle a null entity.
			entity = new UrlEncodedFormEntity(toNameValuePairs(), encoding);
		} catch (UnsupportedEncodingException e) {
			Log.e("net.RequestParams",
					"generate HttpEntity catch exception.", e);
		}

		return entity;
	}

	public List<String> getKeyList() {
		List<String> keyList = new ArrayList<String>();
		for (ConcurrentHashMap.Entry<String, String> entry : urlParams
				.entrySet()) {
			keyList.add(entry.getKey());
		}

		return keyList;
	}

	public HttpEntity getPostEntity() {
		SimpleMultipartEntity entity = new SimpleMultipartEntity();

		for (ConcurrentHashMap.Entry<String, String> entry : urlParams
				.entrySet()) {
			entity.addPart(TextUtil.encodeUTF8(entry.getKey()),
					TextUtil.encodeUTF8(entry.getValue()));
		}

		if (!fileParams.isEmpty()) {
			int currentIndex = 0;
			// isLast is counted over every file entry; with three files lastIndex is 2, so only
			// the entry visited third is flagged as last.
			int lastIndex = fileParams.entrySet().size() - 1;

			for (ConcurrentHashMap.Entry<String, FileWrapper> entry : fileParams
					.entrySet()) {
				FileWrapper file = entry.getValue();
				if (file.inputStream != null) {
					boolean isLast = currentIndex == lastIndex;
					if (file.contentType != null) {
						entity.addPart(TextUtil.encodeUTF8(entry.getKey()),
								file.getFileName(), file.inputStream,
								file.contentType, isLast);
					} else {
						entity.addPart(TextUtil.encodeUTF8(entry.getKey()),
								file.getFileName(), file.inputStream, isLast);
					}
				}

				currentIndex++;
			}
		}

		return entity;
	}

	public String getUrlParams(String key) {
		// Avoids the NullPointerException ConcurrentHashMap throws for a null key; an absent key
		// still yields null.
		if (key == null)
			return "";

		return urlParams.get(key);
	}

	public boolean isFileParam(String key) {
		return key != null && fileParams.containsKey(key);
	}

	public RequestParams remove(String key) {
		urlParams.remove(key);
		fileParams.remove(key);
		return this;
	}

	public RequestParams removeFile(String key) {
		fileParams.remove(key);
		return this;
	}

	public RequestParams setAction(String action) {
		this.action = action;
		return this;
	}

	public RequestParams setEncoding(String encoding) {
		this.encoding = encoding;
		return this;
	}

	public int size() {
		return urlParams.size() + fileParams.size();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		for (ConcurrentHashMap.Entry<String, String> entry : urlParams
				.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}

			sb.append(entry.getKey());
			sb.append("=");
			sb.append(entry.getValue());
		}

		for (ConcurrentHashMap.Entry<String, FileWrapper> entry : fileParams
				.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}

			sb.append(entry.getKey());
			sb.append("=");
			sb.append("FILE");
		}

		return sb.toString();
	}

	protected static class FileWrapper {
		public InputStream inputStream;
		public String fileName;
		public String contentType;

		public FileWrapper(InputStream inputStream, String filename,
				String contentType) {
			this.inputStream = inputStream;
			this.fileName = filename;
			this.contentType = contentType;
		}

		public String getFileName() {
			if (fileName != null) {
				return fileName;
			} else {
				// Fallback for parts added without a file name, for example through add(key,
				// inputStream).
				return "nofilename";
			}
		}
	}
}
