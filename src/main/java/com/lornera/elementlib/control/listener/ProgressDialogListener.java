/*
 * Lets request code show and hide a loading indicator it does not own.
 */
package com.lornera.elementlib.control.listener;

/**
 * 加载框的显示与关闭
 */
public interface ProgressDialogListener {

	void show(String msg);

	void dismiss();
}
