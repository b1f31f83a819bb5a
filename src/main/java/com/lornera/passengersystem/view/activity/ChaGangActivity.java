/*
 * Pops up over the current screen with a looping alarm ringtone for a pushed message passed as
 * JSON in KEY_CONTENT. initView parses that JSON both as an alarm list and as a platform question,
 * then shows either alarm rows or the question with an answer field. It also wires the buttons and
 * starts a 30 second auto-close, after which initData, run next by the base class, starts the
 * ringtone. Answering sends the reply through ChaGangStep3, whose completion hook closes the
 * screen. Dismissing or the timeout also closes it, and onDestroy stops and releases the player.
 */
package com.lornera.passengersystem.view.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lornera.elementlib.common.LogTool;
import com.lornera.passengersystem.R;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.domain.PlatformMsgInfo;
import com.lornera.passengersystem.domain.WarningParseBean;

import java.io.IOException;

public class ChaGangActivity extends BaseActivity {
    private TextView title, titetype;
    private MediaPlayer mMediaPlayer;
    private EditText content;
    private Button hulve_btn, Ok_btn;
    private LinearLayout lay;

    @Override
    protected void initView() {
        // The theme is set before setContentView so the layout is inflated with the transparent
        // style.
        setTheme(R.style.Transparent);
        setContentView(R.layout.activity_chagang);
        String messages = getIntent().getExtras().getString("KEY_CONTENT");
        title = (TextView) findViewById(R.id.title);
        titetype = (TextView) findViewById(R.id.titetype);
        content = (EditText) findViewById(R.id.content);
        hulve_btn = (Button) findViewById(R.id.hulve_btn);
        lay = (LinearLayout) findViewById(R.id.lay);
        Ok_btn = (Button) findViewById(R.id.Ok_btn);
        try {
            // The same JSON is parsed against both shapes. Fields that do not match stay null, so
            // the null checks below decide which form to show.
            WarningParseBean mWarningInfo = new Gson().fromJson(messages, WarningParseBean.class);
            PlatformMsgInfo mPlatformMsgInfo = new Gson().fromJson(messages, PlatformMsgInfo.class);
            // Alarm form: one row per alarm is inflated into lay, and the question, answer field
            // and OK button are hidden, leaving only the dismiss button.
            if (mWarningInfo != null && mWarningInfo.getMessage() != null && mWarningInfo.getMessage().getMessage() != null && mWarningInfo.getMessage().getMessage().getMessage() != null) {
                titetype.setText("报警");
                View view;
                TextView number, result, time, status;
                for (int i = 0; i < mWarningInfo.getMessage().getMessage().getMessage().size(); i++) {
                    view = View.inflate(this, R.layout.alarm_lv_item, null);
                    number = (TextView) view.findViewById(R.id.alarm_number);
                    result = (TextView) view.findViewById(R.id.alarm_result);
                    time = (TextView) view.findViewById(R.id.alarm_time);
                    status = (TextView) view.findViewById(R.id.alarm_status);
                    lay.addView(view);
                    number.setText("车牌号：" + mWarningInfo.getMessage().getMessage().getMessage().get(i).getLicensePlate());
                    number.setTextSize(15);
                    time.setText("报警内容" + mWarningInfo.getMessage().getMessage().getMessage().get(i).getAlarmMessage()
                            + "\n" + "报警时间" + mWarningInfo.getMessage().getMessage().getMessage().get(i).getAlarmTime());
                    // The result field of the shared row layout is not used here.
                    result.setVisibility(View.GONE);
                }
                title.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                Ok_btn.setVisibility(View.GONE);
                hulve_btn.setText("知道了");
            }

            // Question form: it needs non-empty info content. The parsed message is stored as the
            // OK button's tag so the click handler can read its unique id.
            if (mPlatformMsgInfo != null && mPlatformMsgInfo.getMessage() != null && mPlatformMsgInfo.getMessage().getMessage() != null && Utility.isNotNull(mPlatformMsgInfo.getMessage().getMessage().getInfoContent())) {
                titetype.setText("查岗");
                title.setVisibility(View.VISIBLE);
                title.setText(mPlatformMsgInfo.getMessage().getMessage().getInfoContent());
                Ok_btn.setVisibility(View.VISIBLE);
                Ok_btn.setTag(mPlatformMsgInfo);
                lay.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogTool.e(TAG, e);
            // mMediaPlayer is still null here because initData has not run yet. The screen closes
            // before any button listener or timer is set.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            showToastShort("数据格式异常");
            finish();
            return;
        }
        Ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty answer only shows a toast. Nothing is sent and the timer keeps running.
                if (Utility.isNull(content.getText().toString())) {
                    showToastShort("请填写答案！");
                } else {
                    PlatformMsgInfo mPlatformMsgInfo = (PlatformMsgInfo) v.getTag();
                    // -1 is the default when no user id is saved, and it is treated as not logged
                    // in.
                    int userId = Utility.getIntFromMainSP(ChaGangActivity.this, "KEY_USERID", -1);
                    if (userId != -1) {
                        // Cancelling the timeout keeps the screen open until the reply arrives and
                        // onChaGangReplied finishes it.
                        handler.removeMessages(0);
                        ChaGangStep3(mPlatformMsgInfo.getMessage().getMessage().getUniqueID(), content.getText().toString(), userId);
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.stop();
                        }
                    } else {
                        showToastShort("未登录成功！");
                    }
                }
            }
        });
        hulve_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                handler.removeMessages(0);
                back();
            }
        });
        // Message 0, due after 30000 ms, closes the screen if neither button was pressed. Both
        // buttons remove it first.
        handler.sendEmptyMessageDelayed(0, 30000);
    }

    @Override
    protected void initData() {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(this, uri);
            final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // 闹钟音量不为0时才播放
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                // Loops until a button or onDestroy stops it.
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }
        } catch (IllegalArgumentException e) {
            // Errors are printed and ignored, so the screen still shows, just without sound.
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // isPlaying is false when the volume check skipped playback, so stop is called only on a
        // started player before release frees it.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        mMediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    /** 应答发出后关闭本界面 */
    @Override
    protected void onChaGangReplied() {
        // Closes after any reply response, including a server error.
        finish();
    }

    /**
     * Created while the activity is being constructed, so it posts to the main thread's looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                finish();
            }
        }
    };
}
