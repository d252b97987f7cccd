/*
 * Collects a request's URL, form parameters, files and headers, starting with the stored
 * authorization and login id headers. RequestUtils reads these through the getters, which return
 * the live maps.
 */
package com.rallefen.ihpatient.common.httpsutil;

import android.content.Context;
import android.text.TextUtils;

import db.local.dao.PrefsHelper;

import java.io.File;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class ParamsBuild {
	private String url;
	/**
	 * IdentityHashMap compares keys by reference. Two literal "id" keys are the same interned
	 * string, so the second value replaces the first, while a key built at run time with the same
	 * text adds a separate entry.
	 */
	private Map<String, String> params = new IdentityHashMap<>();
	private Map<String, File> files = new IdentityHashMap<>();
	private Map<String, String> headers = new HashMap<>();

	public ParamsBuild(Context context, String url) {
		this.url = url;
		addHeader("authorization", PrefsHelper.getAuthorization(context));
		addHeader("authLoginId", PrefsHelper.getAuthLoginId(context));
	}

	public void addStr(String key, String value) {
		// Null or empty keys and values are dropped silently, so an empty value never reaches the
		// request.
		if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key)) {
			params.put(key, value);
		}
	}

	public void addUri(Object... objects) {
		// Formats the current URL with the arguments, so /user/%s with 42 becomes /user/42, and
		// each call formats the result again.
		url = String.format(url, objects);
	}

	public void addFile(String key, String value) {
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			files.put(key, new File(value));
		}
	}

	public void addHeader(String key, String value) {
		if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key)) {
			headers.put(key, value);
		}
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public Map<String, File> getFiles() {
		return files;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}
}
