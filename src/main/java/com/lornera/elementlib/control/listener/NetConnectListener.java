package com.lornera.elementlib.control.listener;

/**
 * 网络状态监听：请求前检查网络
 */
public interface NetConnectListener {

	/** 有网络 */
	void onSuccess();

	/** 无网络 */
	void onFailure();
}
