/*
 * Base Activity that gives subclasses a lazily created, reused loading dialog, short and long
 * toasts, and a back hook. The back key is routed through back(), so a subclass changes both by
 * overriding that one method.
 */
package com.lornera.elementlib.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lornera.elementlib.model.ServerDataManager;

/**
 * Activity 基类：网络请求、加载框、Toast、返回
 */
public class ElementActivity extends Activity {

	protected ServerDataManager serverDataManager;
	protected Dialog progressDialog;
	protected PopupWindow popupWindow;
	/**
	 * getClass() runs per instance, so each subclass logs under its own simple name.
	 */
	protected String TAG = getClass().getSimpleName();

	/** 显示加载框 */
	public void showProgressDialog(String msg) {
		// Nothing is shown once the Activity is finishing, so no dialog opens over a closing
		// window.
		if (isFinishing()) {
			return;
		}
		// The dialog is created on first use and reused, so repeated calls only update the
		// message.
		if (progressDialog == null) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			progressDialog = dialog;
		}
		// A subclass may assign another Dialog type; only a ProgressDialog gets the message text.
		if (progressDialog instanceof ProgressDialog) {
			((ProgressDialog) progressDialog).setMessage(msg);
		}
		progressDialog.show();
	}

	/** 关闭加载框 */
	public void dismissProgressDialog() {
		// Does nothing when the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void showToastShort(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showToastLong(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/** 返回：关闭当前界面，子类可重写 */
	protected void back() {
		finish();
	}

	/** 返回键走 back() */
	@Override
	public void onBackPressed() {
		back();
	}
}
