/*
 * Base class that keeps a context and the dialog it last showed. showNormalDialog builds a
 * two-button alert and stores it, and dismiss closes whatever is stored. Each new call replaces
 * the earlier reference, so dismiss only reaches the latest dialog.
 */
package com.lornera.elementlib.view.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 对话框基类
 */
public class ElementDialog {

	protected Context context;
	protected Dialog dialog;
	protected String TAG = getClass().getSimpleName();

	public ElementDialog(Context context) {
		this.context = context;
	}

	/**
	 * 普通提示框，按钮回调的 View 参数为 null
	 */
	public Dialog showNormalDialog(String msg, String negativeStr, String positiveStr,
			final View.OnClickListener onCancelListener, final View.OnClickListener onSureListener) {
		// The Builder's show() creates and displays the dialog in one step; the result overwrites
		// any earlier stored dialog.
		dialog = new AlertDialog.Builder(context).setMessage(msg)
				.setNegativeButton(negativeStr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (onCancelListener != null) {
							// The View.OnClickListener type is reused for dialog buttons, so null
							// is passed as the view.
							onCancelListener.onClick(null);
						}
					}
				}).setPositiveButton(positiveStr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (onSureListener != null) {
							onSureListener.onClick(null);
						}
					}
				}).show();
		return dialog;
	}

	/** 关闭对话框 */
	public void dismiss() {
		// Does nothing when no dialog was shown or it is already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
