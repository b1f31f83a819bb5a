/*
 * Common base for the app's screens. onCreate builds the shared serverDataManager with the host
 * URL, a progress-dialog hook and a no-network dialog, registers a broadcast receiver, and then
 * calls initView and initData in that order for the subclass. The receiver turns each incoming
 * broadcast into a question dialog whose answer is sent by ChaGangStep3. ChaGangStep3 reports the
 * server's reply and then calls the overridable onChaGangReplied hook. Title-bar helpers show the
 * back, right and left controls and set the title text, and the receiver is unregistered in
 * onDestroy.
 */
package com.lornera.passengersystem.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.control.listener.NetConnectListener;
import com.lornera.elementlib.control.listener.ProgressDialogListener;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.elementlib.model.ServerDataManager;
import com.lornera.elementlib.view.activity.ElementActivity;
import com.lornera.passengersystem.R;
import com.lornera.passengersystem.domain.BaseParseBean;
import com.lornera.passengersystem.view.custom.CustomDialog;

import java.util.LinkedHashMap;

public abstract class BaseActivity extends ElementActivity implements View.OnClickListener {
    private Notification notification;
    private NotificationManager mManager;
    /**
     * There is one receiver per activity instance, so every live screen built on this class gets
     * its own copy of each matching broadcast.
     */
    private ReceiverTool receiverTool = new ReceiverTool();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested here, before any subclass calls setContentView in initView, because a window
        // feature must be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress listener sends the manager's loading state to this activity's
        // showProgressDialog and dismissProgressDialog.
        serverDataManager = new ServerDataManager(BaseActivity.this, getResources().getString(R.string.host_url), new ProgressDialogListener() {

            @Override
            public void show(String msg) {
                showProgressDialog(msg);
            }

            @Override
            public void dismiss() {
                dismissProgressDialog();
            }
        }, new NetConnectListener() {

            @Override
            public void onSuccess() {

            }

            // When the connection is lost, a two-button dialog offers either cancel or the system
            // wireless settings page, and both buttons close it.
            @Override
            public void onFailure() {
                CustomDialog customDialog = new CustomDialog(BaseActivity.this);
                customDialog.showNormalDialog(getResources().getString(R.string.net_not_connect), getResources().getString(R.string.btn_str_cancel), getResources().getString(R.string.btn_str_net_setting), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        customDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        customDialog.dismiss();
                    }
                });
            }

        });
        // Order matters here. Subclasses use views in initData that initView looked up, and both
        // methods can start requests that need the serverDataManager built above.
        register();
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void showProgressDialog(String msg) {
        try {
            // The dialog is built once and reused, so later calls only change its message.
            if (!(isFinishing()) && progressDialog == null) {
                progressDialog = new Dialog(this, R.style.dialog_common);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setContentView(R.layout.common_dialog_progress);
            }
            TextView mTextView = (TextView) progressDialog.findViewById(R.id.common_dialog_progress_msg);
            // A null or empty message hides the text view and leaves the rest of the dialog
            // showing.
            if (msg != null && msg.length() > 0) {
                mTextView.setVisibility(View.VISIBLE);
                mTextView.setText(msg);
            } else {
                mTextView.setVisibility(View.GONE);
            }
            if (this != null && progressDialog != null)
                progressDialog.show();
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /** 注册广播 */
    private void register() {
        IntentFilter filter = new IntentFilter();
        // Only this action is received, and the sender must also hold the permission named below.
        filter.addAction("com.zlin.broadcast");
        // 只收持有本应用签名权限的发送方的广播
        registerReceiver(receiverTool, filter, "com.lornera.passengersystem.permission.BROADCAST", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Unregistering a receiver that is not registered
        // would throw.
        unregisterReceiver(receiverTool);
    }

    /** 显示返回键 */
    public void showBack() {
        // Uses the default back icon, and tapping it finishes the activity.
        showBack(R.drawable.icon_back_1);
    }

    /** 显示返回键 
     * @param resImg 图片资源ID
     */
    public void showBack(int resImg) {
        ImageView img = (ImageView) findViewById(R.id.title_back);
        img.setVisibility(View.VISIBLE);
        img.setImageResource(resImg);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** 
     * 显示右边图标
     * @param res 图标资源ID
     */
    public void showRight(int res, View.OnClickListener listener) {
        ImageView img = (ImageView) findViewById(R.id.right_iv);
        img.setVisibility(View.VISIBLE);
        img.setImageResource(res);
        img.setOnClickListener(listener);
    }

    /**
     * 设置标题名
     * @param title 标题
     */
    public void setTitle(String title) {
        // Because the parameter is a String, calls with a String choose this overload over
        // Activity.setTitle(CharSequence), and the text goes into the title_name view instead of
        // the window title.
        TextView tv = (TextView) findViewById(R.id.title_name);
        tv.setText(title);
    }

    /**
     * 显示左边按钮 
     */
    protected void showLeft(String left, View.OnClickListener listener) {
        TextView tv = (TextView) findViewById(R.id.back_btn);
        tv.setText(left);
        tv.setVisibility(View.VISIBLE);
        // A null listener leaves the view's existing click handler in place, such as the
        // subclass's own onClick.
        if (listener != null) {
            tv.setOnClickListener(listener);
        }
    }

    /**
     * 查岗应答，提示服务器返回的信息
     * @param uniqueID 查岗内容这条信息的id
     * @param ReplayConten 答案内容
     * @param userId 用户id
     */
    protected void ChaGangStep3(String uniqueID, String ReplayConten, int userId) {
        try {
            RequestBean mRequestBean = new RequestBean();
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            // Sent to PlatformMsgReply with the question id, the typed answer and the user id.
            map.put("uniqueID", uniqueID);
            map.put("replayContent", ReplayConten);
            map.put("userId", userId);
            mRequestBean.setRequestDataMap(map);
            mRequestBean.setContext(BaseActivity.this);
            mRequestBean.setRequestUrl("PlatformMsgReply");
            mRequestBean.setParseClass(BaseParseBean.class);
            mRequestBean.setNeedEncrypting(false);
            DataCallback<BaseParseBean> mDataCallback = new DataCallback<BaseParseBean>() {

                @Override
                public void processData(BaseParseBean result, String rawData, boolean isSuccess) {
                    try {
                        if (result != null) {
                            // The server's message is shown as it is, whatever the result code.
                            showToastShort(result.getMsg());
                        } else {
                            showToastShort("服务器错误");
                        }
                        // Runs after either toast, including when the result is null, so
                        // subclasses can react once the reply round trip ends.
                        onChaGangReplied();
                    } catch (Exception e) {
                        LogTool.e(TAG, e);
                    }
                }
            };
            serverDataManager.getDataFromServer(mRequestBean, mDataCallback, true);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /** 查岗应答返回后调用 */
    protected void onChaGangReplied() {
    }

    class ReceiverTool extends BroadcastReceiver {
        public ReceiverTool() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            showToastShort("收到广播");
            String content = intent.getStringExtra("KEY_CONTENT");
            final String unideId = intent.getStringExtra("KEY_UNIDEID");
            // A missing user id extra becomes 0 and is sent as it is.
            final int userId = intent.getIntExtra("KEY_USERID", 0);
            // The answer field is built in code and placed in the dialog. The id and user id are
            // final so the button handler can use them.
            final EditText et = new EditText(BaseActivity.this);
            et.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            new AlertDialog.Builder(BaseActivity.this).setTitle("答题验证").setMessage(content).setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Sends the typed text as the answer, even if it is empty.
                    ChaGangStep3(unideId, et.getText().toString(), userId);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                // Cancel only closes the dialog, and no reply is sent.
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
    }
}
