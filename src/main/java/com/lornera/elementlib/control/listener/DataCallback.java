package com.lornera.elementlib.control.listener;

/**
 * 网络请求回调，在主线程调用
 * @param <T> 解析类
 */
public interface DataCallback<T> {

	/**
	 * @param paramObject 解析后的对象，失败时为 null
	 * @param paramString 服务器返回的原文，没有时为 null
	 * @param paramBoolean 解析成功为 true
	 */
	void processData(T paramObject, String paramString, boolean paramBoolean);
}
