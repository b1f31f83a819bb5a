/*
 * Builds and shows a two-button confirmation dialog from a fixed layout, overriding the parent's
 * showNormalDialog. The caller supplies the message, both button labels and both click listeners.
 * The dialog is kept in the inherited dialog field and returned, or null is returned if building
 * it throws.
 */
package com.lornera.passengersystem.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.view.custom.ElementDialog;
import com.lornera.passengersystem.R;

/**
 * 说明：自定义dialog
 */
public class CustomDialog extends ElementDialog {

    public CustomDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog showNormalDialog(String msg, String negativeStr,
                                   String positiveStr, android.view.View.OnClickListener onCancelListener,
                                   android.view.View.OnClickListener onSureListener) {
        try {
            //弹出窗实例化
            dialog = new Dialog(context, R.style.custom_dialog);
            dialog.setContentView(R.layout.net_fail_dialog);
            // Tapping outside closes the dialog without calling either listener.
            dialog.setCanceledOnTouchOutside(true);

            //修改弹出窗宽高
            WindowManager.LayoutParams lParams = dialog.getWindow().getAttributes();
            lParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The attributes are written back so the wrap-content width and height take effect.
            dialog.getWindow().setAttributes(lParams);

            //文字描述
            TextView describeTv = (TextView) dialog
                    .findViewById(R.id.decribe_tv);
            describeTv.setText(msg);
            //确定事件
            Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
            Button sureBtn = (Button) dialog.findViewById(R.id.sure_btn);

            sureBtn.setText(positiveStr);
            cancelBtn.setText(negativeStr);
            // Neither button closes the dialog here, so a listener that should close it must
            // dismiss the returned dialog.
            sureBtn.setOnClickListener(onSureListener);

            //取消事件
            cancelBtn.setOnClickListener(onCancelListener);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            // Any exception is logged, and the method then returns null, so callers must check for
            // null.
            LogTool.e(TAG, e);
        }
        return null;
    }

}
