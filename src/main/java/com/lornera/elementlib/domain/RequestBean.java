/*
 * Holds the inputs for one request, filled through setters. ServerDataManager reads the URL path,
 * the data map and the parse class from it.
 */
package com.lornera.elementlib.domain;

import android.content.Context;

import java.util.Map;

/**
 * 一次网络请求的参数
 */
public class RequestBean {

	/**
	 * Kept for the caller; the request path in ServerDataManager does not read it.
	 */
	private Context context;
	/** 接口路径，拼在服务器地址之后 */
	private String requestUrl;
	/** 请求参数，每项一个表单字段 */
	private Map<String, Object> requestDataMap;
	/** 返回 JSON 的解析类 */
	private Class<?> parseClass;
	/** 是否加密（只保存，不加密） */
	private boolean needEncrypting;
	/** 请求类型（只保存） */
	private int httpType;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public Map<String, Object> getRequestDataMap() {
		return requestDataMap;
	}

	public void setRequestDataMap(Map<String, Object> requestDataMap) {
		this.requestDataMap = requestDataMap;
	}

	public Class<?> getParseClass() {
		return parseClass;
	}

	public void setParseClass(Class<?> parseClass) {
		this.parseClass = parseClass;
	}

	public boolean isNeedEncrypting() {
		return needEncrypting;
	}

	public void setNeedEncrypting(boolean needEncrypting) {
		this.needEncrypting = needEncrypting;
	}

	public int getHttpType() {
		return httpType;
	}

	public void setHttpType(int httpType) {
		this.httpType = httpType;
	}
}
