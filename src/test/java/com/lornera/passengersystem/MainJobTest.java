/*
 * Covers the main menu reached after login and the screens it leads to. main builds MainActivity
 * from the intent returned by LoginJobTest.login, and started pops the next activity intent an
 * activity launched, so each assertion consumes one start in launch order. The tests cover grid
 * navigation, banner images, the update dialog, the about screen, the notification shown for a
 * second user, double-back exit, and the settings list.
 */
package com.lornera.passengersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornera.passengersystem.view.activity.*;
import com.lornera.passengersystem.view.custom.MyService;
import com.lornera.passengersystem.view.custom.banner.BannerView;

import java.time.Duration;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainJobTest extends AppTestBase {

	static MainActivity main(String name, String password) {
		return Robolectric.buildActivity(MainActivity.class, LoginJobTest.login(name, password)).setup().get();
	}

	static Intent started(android.app.Activity a) {
		// getNextStartedActivity removes the intent from the queue, so successive calls return
		// successive starts, or null once none remain.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void menuCellsBannerUpdateAndExit() {
		MainActivity m = main("admin", "123456");
		// MainActivity starts MyService on creation; this call consumes that service intent.
		assertEquals(MyService.class.getName(), shadowOf(m).getNextStartedService().getComponent().getClassName());
		GridView grid = m.findViewById(R.id.gridview);
		// Grid positions 0 to 2 open these screens in this order, and each screen receives the
		// logged-in userId 1.
		Class<?>[] screens = { CarCorpListActivity.class, AlarmActivity.class, LocationActivity.class };
		for (int i = 0; i < 3; i++) {
			// A null view still reaches the grid's item listener with position and id i.
			grid.performItemClick(null, i, i);
			Intent intent = started(m);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(1, intent.getIntExtra("userId", 0));
		}
		// Position 3 starts nothing here and only shows the toast; position 4 opens
		// LocationAllActivity.
		grid.performItemClick(null, 3, 3);
		assertEquals("未安装", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, 4, 4);
		assertEquals(LocationAllActivity.class.getName(), started(m).getComponent().getClassName());
		BannerView banner = m.findViewById(R.id.home_bannerView);
		assertEquals(3, banner.getChildCount());
		// The three banner images load asynchronously, so the test waits until every one has a
		// drawable.
		waitUntil(() -> IntStream.range(0, 3).allMatch(i -> ((ImageView) banner.getChildAt(i)).getDrawable() != null));
		// The update dialog is recognised by its sure_btn, because some other dialog may be the
		// latest one at first.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn) != null);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("检测到新版本，请立即更新！", ((TextView) update.findViewById(R.id.decribe_tv)).getText().toString());
		update.findViewById(R.id.sure_btn).performClick();
		Intent view = started(m);
		// Confirming the update opens an ACTION_VIEW intent on download_host_url.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(m.getString(R.string.download_host_url), view.getDataString());
		// 3 s of main-looper time lets the banner's timed switch run, after which its second image
		// is visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, banner.getChildAt(1).getVisibility());
		m.findViewById(R.id.right_iv).performClick();
		assertEquals(AboutActivity.class.getName(), started(m).getComponent().getClassName());
		m.findViewById(R.id.back_btn).performClick();
		// The back button returns to LoginActivity and finishes the main screen.
		assertEquals(LoginActivity.class.getName(), started(m).getComponent().getClassName());
		assertTrue(m.isFinishing());
	}

	@Test
	public void noVehicleOnlineNotifiesAndBackTwiceExits() {
		MainActivity m = main("zhangsan", "111111");
		NotificationManager nm = (NotificationManager) m.getSystemService(Context.NOTIFICATION_SERVICE);
		// The zhangsan login leads to exactly one notification with the text checked here; its tap
		// intent is kept to rebuild the main screen later.
		waitUntil(() -> shadowOf(nm).size() == 1);
		assertEquals("报警服务已挂掉", shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence("android.text").toString());
		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		// The first back press only toasts and leaves the activity running; the second one
		// finishes it.
		m.onBackPressed();
		assertEquals(m.getString(R.string.main_exit_toast), ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		m.onBackPressed();
		assertTrue(m.isFinishing());
		// Reopening from the notification carries the same userId and licence extras, and this
		// account shows the 货运版 title with five grid cells.
		MainActivity again = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		assertEquals("货运版", ((TextView) again.findViewById(R.id.title_name)).getText().toString());
		assertEquals(5, ((GridView) again.findViewById(R.id.gridview)).getCount());
		assertEquals(m.getIntent().getIntExtra("userId", 0), tap.getIntExtra("userId", -1));
		assertEquals(m.getIntent().getStringExtra("BUSINESSLICENCE"), tap.getStringExtra("BUSINESSLICENCE"));
	}

	@Test
	public void aboutShowsVersionAndDials() {
		MainActivity m = main("admin", "123456");
		m.findViewById(R.id.right_iv).performClick();
		// AboutActivity is built from the intent that the right icon started.
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class, started(m)).setup().get();
		assertEquals("当前版本号：v1.0", ((TextView) a.findViewById(R.id.about_tv_version)).getText().toString());
		// The number comes from whatever the about screen displays, trimmed, so the dialog and the
		// call are checked against that text.
		String tel = ((TextView) a.findViewById(R.id.about_tv_tel)).getText().toString().trim();
		a.findViewById(R.id.about_tv_tel).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拨打电话：" + tel, shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The call intent is only started once the looper runs after confirming, hence the idle
		// before reading it.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = started(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());
	}

	@Test
	public void settingsListsItemsAndBackCloses() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = s.findViewById(R.id.setting_lv);
		String[] items = s.getResources().getStringArray(R.array.arrays_setting);
		// The list has one row per entry of arrays_setting, and each row shows that entry's text.
		assertEquals(items.length, list.getAdapter().getCount());
		for (int i = 0; i < items.length; i++) {
			assertEquals(items[i], ((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		s.findViewById(R.id.back_btn).performClick();
		assertTrue(s.isFinishing());
	}
}
