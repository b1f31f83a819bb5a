package com.lornera.elementlib.control.listener;

/**
 * 网络请求回调，在主线程调用
 * @param <T> 解析类
 */
public interface DataCallback<T> {

	/**
	 * @param result 解析后的对象，失败时为 null
	 * @param rawData 服务器返回的原文，没有时为 null
	 * @param isSuccess 解析成功为 true
	 */
	void processData(T result, String rawData, boolean isSuccess);
}
