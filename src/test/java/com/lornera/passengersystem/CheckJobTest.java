/*
 * Drives the check and alarm screens end to end. After login, MyService posts a notification whose
 * tap intent opens ChaGangActivity with a question's id and text, and a broadcast raises an answer
 * dialog. Alarm JSON passed as KEY_CONTENT fills a list that closes on its own. Each answer is
 * confirmed by reading its record back from StubServer.state() through check, and only after the
 * success toast appears. waitUntil pumps the main looper so that server replies delivered there
 * get processed.
 */
package com.lornera.passengersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornera.passengersystem.view.activity.ChaGangActivity;
import com.lornera.passengersystem.view.activity.MainActivity;
import com.lornera.passengersystem.view.activity.SettingActivity;
import com.lornera.passengersystem.view.custom.MyService;
import com.lornera.stubserver.StubServer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class CheckJobTest extends AppTestBase {

	/**
	 * Finds the check record with this unique id in the server state. findFirst().get() throws
	 * NoSuchElementException when no record has that id, so a missing record fails the test at
	 * this lookup rather than at a later assertion.
	 */
	static StubServer.CheckMessage check(String id) {
		return StubServer.state().checkMessages.stream().filter(c -> c.uniqueID.equals(id)).findFirst().get();
	}

	/**
	 * Reads the current text of a view by resource id; the cast fails if the id names a view that
	 * is not a TextView.
	 */
	static String text(ChaGangActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void checkNotificationOpensQuestionAndAnswerIsSent() {
		MainActivity m = MainJobTest.main("admin", "123456");
		// MainActivity only records the start of MyService, since Robolectric does not run started
		// services itself; building the service from that recorded intent is what makes it run.
		Robolectric.buildService(MyService.class, shadowOf(m).getNextStartedService()).create();
		NotificationManager nm = (NotificationManager) m.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits for exactly one notification; it appears only after a server reply, so the looper
		// pumping inside waitUntil is required.
		waitUntil(() -> shadowOf(nm).size() == 1);
		// The notification's contentIntent is a PendingIntent; its saved intent is what a tap
		// would start, so the screen is built from it instead of simulating a tap.
		Intent open = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(ChaGangActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("CG0002", open.getStringExtra("KEY_UNIDEID"));
		assertTrue(open.getStringExtra("KEY_CONTENT").contains(check("CG0002").content));
		ChaGangActivity a = Robolectric.buildActivity(ChaGangActivity.class, open).setup().get();
		assertEquals("查岗", text(a, R.id.titetype));
		assertEquals(check("CG0002").content, text(a, R.id.title));
		// With the answer field still empty, the click only toasts and sends nothing; the answer
		// is then typed and the same button is clicked again.
		a.findViewById(R.id.Ok_btn).performClick();
		assertEquals("请填写答案！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.content)).setText("王值班");
		a.findViewById(R.id.Ok_btn).performClick();
		// The success toast marks the end of the reply round trip; the server record's fields are
		// read only after it appears.
		waitUntil(() -> "应答成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(check("CG0002").answered);
		assertEquals("王值班", check("CG0002").reply);
		// replyUserId 1 matches the userId that the admin login hands to MainActivity, as
		// LoginJobTest also asserts.
		assertEquals(1, check("CG0002").replyUserId);
		assertTrue(a.isFinishing());
	}

	@Test
	public void alarmMessageListsRowsAndClosesAfter30s() {
		// A KEY_CONTENT holding this nested message array, with no other extras, puts the screen
		// in alarm mode with one row per array element.
		String json = "{\"message\":{\"message\":{\"message\":[{\"AlarmMessage\":\"超速报警\",\"AlarmTime\":\"2024-05-01 08:00:00\",\"LicensePlate\":\"京A12345\"}]}}}";
		ChaGangActivity a = Robolectric.buildActivity(ChaGangActivity.class, new Intent().putExtra("KEY_CONTENT", json)).setup().get();
		assertEquals("报警", text(a, R.id.titetype));
		LinearLayout lay = a.findViewById(R.id.lay);
		// The array has one element, so exactly one row view is added to lay.
		assertEquals(1, lay.getChildCount());
		assertEquals("车牌号：京A12345", ((TextView) lay.getChildAt(0).findViewById(R.id.alarm_number)).getText().toString());
		assertEquals("报警内容超速报警\n报警时间2024-05-01 08:00:00", ((TextView) lay.getChildAt(0).findViewById(R.id.alarm_time)).getText().toString());
		assertEquals("知道了", text(a, R.id.hulve_btn));
		// In alarm mode the answer button is hidden and the remaining button serves as the
		// acknowledgement.
		assertEquals(View.GONE, a.findViewById(R.id.Ok_btn).getVisibility());
		// Idling 29 s and then 2 s more brackets the auto-close timer: the screen is not finishing
		// at 29 s and is finishing by 31 s, so the delay falls between those two points.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertFalse(a.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(a.isFinishing());
		// With the alarm volume at 0 the ringtone is never prepared; 知道了 and closing still work.
		((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
		// From here on any data source counts as playable media, and any MediaPlayer call made in
		// the wrong state fails the test, so the screen must not misuse a player it never
		// prepared.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((p, s) -> s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		ActivityController<ChaGangActivity> c = Robolectric.buildActivity(ChaGangActivity.class, new Intent().putExtra("KEY_CONTENT", json)).setup();
		// Tapping the acknowledge button finishes the screen at once, without waiting for the
		// timer.
		c.get().findViewById(R.id.hulve_btn).performClick();
		assertTrue(c.get().isFinishing());
		// Destroying through the controller runs onDestroy, so teardown with the unprepared player
		// is exercised as well.
		c.destroy();
	}

	@Test
	public void pushedCheckShowsDialogAndSendsAnswer() {
		// The broadcast is sent while SettingActivity is up; the receiver that shows the answer
		// dialog has to be registered by then.
		Robolectric.buildActivity(SettingActivity.class).setup();
		// The extras carry the question text, its unique id and the user id, and the dialog shows
		// the text as its message.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zlin.broadcast")
				.putExtra("KEY_CONTENT", "请回答值班电话").putExtra("KEY_UNIDEID", "CG0001").putExtra("KEY_USERID", 1));
		// Broadcast delivery is posted to the main looper, so it must be idled before the dialog
		// exists.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请回答值班电话", shadowOf(d).getMessage().toString());
		((EditText) shadowOf(d).getView()).setText("010-12345678");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "应答成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("010-12345678", check("CG0001").reply);
		// Only senders holding the app's signature permission reach it; one without extras still asks.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(w -> w.intentFilter.hasAction("com.zlin.broadcast")
				&& "com.lornera.passengersystem.permission.BROADCAST".equals(w.broadcastPermission)));
		// A bare broadcast with no extras must still raise a new dialog, distinct from the first
		// one, and that dialog must be showing.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zlin.broadcast"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != d && ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
