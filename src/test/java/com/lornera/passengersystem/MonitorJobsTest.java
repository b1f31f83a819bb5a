/*
 * Drives the vehicle-monitoring tree and the track screens. open builds CarCorpListActivity for
 * user 1 and waits for its company list. clickCompany loads a company's teams, team returns the
 * nested ExpandableListView drawn for one team, and row reads a node's label, so the tests walk
 * company, team and car in that order. popup types a search term and returns the popup's list.
 * track reaches TrackActivity by tapping the first car, and play opens the range dialog whose
 * result drives playback.
 */
package com.lornera.passengersystem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.google.gson.Gson;
import com.lornera.passengersystem.control.adapter.MonitorListAdapter;
import com.lornera.passengersystem.domain.CarRealTimeListBean;
import com.lornera.passengersystem.view.activity.CarCorpListActivity;
import com.lornera.passengersystem.view.activity.TrackActivity;
import com.lornera.passengersystem.view.activity.TrackDialogActivity;
import com.lornera.stubserver.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MonitorJobsTest extends AppTestBase {

	static CarCorpListActivity open() {
		Intent i = new Intent().putExtra("userId", 1).putExtra("KEY_CONTENT", 0);
		CarCorpListActivity a = Robolectric.buildActivity(CarCorpListActivity.class, i).setup().get();
		// The adapter is set only after the server reply, so a null adapter means the company list
		// has not loaded yet.
		waitUntil(() -> tree(a).getExpandableListAdapter() != null);
		return a;
	}

	static ExpandableListView tree(CarCorpListActivity a) {
		return a.findViewById(R.id.expandablelistview);
	}

	static void clickCompany(CarCorpListActivity a, int g) {
		ExpandableListView lv = tree(a);
		ExpandableListAdapter sa = lv.getExpandableListAdapter();
		// Clicks a group the way the list itself would, passing the group view, the flat position
		// derived from the packed group position, and the group index as id. It then waits for the
		// company's teams to arrive as children.
		lv.performItemClick(sa.getGroupView(g, false, null, lv), lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
		waitUntil(() -> sa.getChildrenCount(g) > 0);
	}

	static ExpandableListView team(CarCorpListActivity a, int g, int t) {
		// Child t of company g is itself an ExpandableListView for one team. It is asked for with
		// no convertView and is not attached to the list, whereas lv.getChildAt returns the row
		// actually on screen.
		return (ExpandableListView) tree(a).getExpandableListAdapter().getChildView(g, t, false, null, tree(a));
	}

	static TextView row(View v) {
		return v.findViewById(R.id.associate_list_group_tv);
	}

	static Intent started(Activity a) {
		// As in LoginJobTest.login, the wait uses peek and the following get consumes the intent
		// once.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	static ListView popup(Activity a, String plate) {
		((EditText) a.findViewById(R.id.search_bar_single_et)).setText(plate);
		// The previous popup is remembered because getLatestPopupWindow keeps returning it until a
		// new one is shown; the wait watches for the change.
		PopupWindow old = shadowOf(a.getApplication()).getLatestPopupWindow();
		a.findViewById(R.id.search_bar_single_btn).performClick();
		waitUntil(() -> shadowOf(a.getApplication()).getLatestPopupWindow() != old);
		return shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.station_choose_window_list_view);
	}

	/** Job 5 to the tap on 京A12345, then TrackActivity from the intent it started. */
	static TrackActivity track() {
		CarCorpListActivity a = open();
		clickCompany(a, 0);
		ExpandableListView t = team(a, 0, 0);
		// Clicks car 0 in team 0's nested list, which starts TrackActivity; that intent is then
		// consumed to build the screen.
		t.getExpandableListAdapter().getChildView(0, 0, false, null, t).performClick();
		return Robolectric.buildActivity(TrackActivity.class, started(a)).setup().get();
	}

	static Intent play(TrackActivity t) {
		t.findViewById(R.id.track_play_btn).performClick();
		// The play button starts TrackDialogActivity for a result; reading the request consumes it
		// from the queue.
		return shadowOf(t).getNextStartedActivityForResult().intent;
	}

	@Test
	public void monitoringTreeSearchAndCarOpenTrack() {
		CarCorpListActivity a = open();
		ExpandableListView lv = tree(a);
		ExpandableListAdapter sa = lv.getExpandableListAdapter();
		// Group 1 carries the second company's name, which checks the order of companies from the
		// server.
		assertEquals("北京通达旅游客运公司", ((TextView) sa.getGroupView(1, false, null, lv).findViewById(R.id.associate_list_item_tv)).getText().toString());
		// Searching with an empty field only shows the plate-prompt toast and opens no popup.
		a.findViewById(R.id.search_bar_single_btn).performClick();
		assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
		ListView p = popup(a, "顺达");
		// The name fragment returns three results, the third being the full company name.
		assertEquals(3, p.getCount());
		assertEquals("北京顺达客运有限公司", p.getAdapter().getItem(2));
		// Picking result 1 loads company 0's two teams and expands the company; 300 ms of looper
		// time lets the delayed expansion of the team row run before it is checked.
		shadowOf(p).performItemClick(1);
		waitUntil(() -> sa.getChildrenCount(0) == 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(lv.isGroupExpanded(0));
		// On screen, child 0 is company 0's header and children 1 and 2 are its two teams; the
		// picked team is the second one, and its nested list is expanded.
		ExpandableListView shown = (ExpandableListView) lv.getChildAt(2);
		assertTrue(shown.isGroupExpanded(0));
		// A team label joins the team name, its online count and its offline count; this team has
		// 1 of each.
		assertEquals("顺达二车队  在线 1 离线 1", row(shown.getExpandableListAdapter().getGroupView(0, false, null, shown)).getText().toString());
		shadowOf(popup(a, "车队")).performItemClick(2);
		waitUntil(() -> sa.getChildrenCount(1) == 1);
		assertTrue(lv.isGroupExpanded(1));
		ExpandableListView t = team(a, 0, 0);
		assertEquals("顺达一车队  在线 3 离线 0", row(t.getExpandableListAdapter().getGroupView(0, false, null, t)).getText().toString());
		View car = t.getExpandableListAdapter().getChildView(0, 0, false, null, t);
		assertEquals("京A12345", row(car).getText().toString());
		// A running car's row shows the run_mark icon as its left compound drawable.
		assertEquals(R.drawable.run_mark, shadowOf(row(car).getCompoundDrawables()[0]).getCreatedFromResId());
		car.performClick();
		Intent i = started(a);
		assertEquals(TrackActivity.class.getName(), i.getComponent().getClassName());
		// The track intent carries the car's id as a string, the user id, type 1, the number
		// field, the position and a summary text that starts with the plate and address.
		assertEquals("1001", i.getStringExtra("verchiId"));
		assertEquals(1, i.getIntExtra("userId", 0));
		assertEquals(1, i.getIntExtra("KEY_Type", -1));
		assertEquals("90", i.getStringExtra("number"));
		assertEquals(39.9077, i.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(116.4428, i.getDoubleExtra("lon", 0), 1e-9);
		String sum = i.getStringExtra("carNum");
		assertTrue(sum, sum.startsWith("车牌：京A12345\n地址：北京市朝阳区国贸附近\n") && sum.contains("\nACC开关：开\n"));
		// Searching the plate and picking it starts the same track screen directly, with the same
		// car id.
		shadowOf(popup(a, "a12345")).performItemClick(0);
		assertEquals("1001", started(a).getStringExtra("verchiId"));
		// Picking an already expanded company again leaves it expanded instead of collapsing it.
		shadowOf(popup(a, "顺达")).performItemClick(2);
		assertTrue(lv.isGroupExpanded(0));
		// The team of a loaded company opens in the row on screen, not in one drawn before it.
		shadowOf(popup(a, "顺达")).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(((ExpandableListView) lv.getChildAt(2)).isGroupExpanded(0));
		// A car with one coordinate missing has no position.
		StubServer.Vehicle v = StubServer.state().vehicles.get(0);
		String lon = v.lon;
		v.lon = "";
		shadowOf(popup(a, "a12345")).performItemClick(0);
		// With one coordinate empty, picking the car shows only the no-position toast.
		waitUntil(() -> "无位置信息".equals(ShadowToast.getTextOfLatestToast()));
		v.lon = lon;
	}

	@Test
	public void loadingCarsReplacesTheCompanyNode() {
		CarCorpListActivity a = open();
		clickCompany(a, 0);
		clickCompany(a, 1);
		ExpandableListAdapter sa = tree(a).getExpandableListAdapter();
		// After both companies load, company 0 holds two teams and company 1 holds one, and the
		// first team lists three cars.
		assertEquals(2, sa.getGroupCount());
		assertEquals(2, sa.getChildrenCount(0));
		assertEquals(1, sa.getChildrenCount(1));
		assertEquals(3, team(a, 0, 0).getExpandableListAdapter().getChildrenCount(0));
		// The nested team adapters build group views without a parent, so null is passed for it.
		assertEquals("顺达二车队  在线 1 离线 1", row(team(a, 0, 1).getExpandableListAdapter().getGroupView(0, false, null, null)).getText().toString());
		assertEquals("通达旅游车队  在线 2 离线 1", row(team(a, 1, 0).getExpandableListAdapter().getGroupView(0, false, null, null)).getText().toString());
	}

	static CheckBox box(View table, int row, int cell) {
		// Walks the table layout to the given 0-based row and cell, then finds the checkbox inside
		// that cell.
		return ((ViewGroup) ((ViewGroup) ((ViewGroup) table.findViewById(R.id.live_tablelayout)).getChildAt(row)).getChildAt(cell)).findViewById(R.id.ischeck_cb);
	}

	// Multi-select: a rebuilt table keeps the ticked car, and the empty cell of an odd group has no box.
	@Test
	public void multiSelectTableKeepsSelection() {
		// The adapter is fed JSON directly: one team with three cars, laid out as two rows of two
		// cells, so cell (1,1) is the empty fourth cell and its box is invisible.
		MonitorListAdapter ad = new MonitorListAdapter();
		ad.setList(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"data\":[{\"name\":\"t\",\"cars\":[{\"pkId\":1,\"number\":\"京A1\"},"
				+ "{\"pkId\":2,\"number\":\"京A2\"},{\"pkId\":3,\"number\":\"京A3\"}]}]}", CarRealTimeListBean.class), 1);
		List<Integer> picked = new ArrayList<>();
		// The listener receives the ids of the selected cars; ticking the second cell reports car
		// id 2.
		ad.setOnMultipleChoiceListener((ids, numbers) -> picked.addAll(ids));
		View table = ad.getChildView(0, 0, true, null, null);
		assertEquals(View.INVISIBLE, box(table, 1, 1).getVisibility());
		box(table, 0, 1).performClick();
		assertEquals(Integer.valueOf(2), picked.get(0));
		// Rebuilding the child view keeps car 2 ticked and car 1 unticked, so the selection is
		// held by the adapter rather than by the old view.
		table = ad.getChildView(0, 0, true, null, null);
		assertTrue(box(table, 0, 1).isChecked());
		assertFalse(box(table, 0, 0).isChecked());
	}

	@Test
	public void trackShowsCarAndPlaysBackRange() {
		TrackActivity t = track();
		BaiduMap map = ((MapView) t.findViewById(R.id.track_map_view)).getMap();
		Marker m = (Marker) map.getOverlays().get(0);
		// The map is centred on the car's marker when the track screen opens.
		assertEquals(m.getPosition(), map.getMapStatus().target);
		assertNotNull(m.getIcon().getBitmap());
		assertTrue(((TextView) map.getInfoWindow().getView().findViewById(R.id.pop_tv)).getText().toString().startsWith("车牌：京A12345\n地址：北京市朝阳区国贸附近"));
		Intent play = play(t);
		assertEquals(TrackDialogActivity.class.getName(), play.getComponent().getClassName());
		// The dialog's default start time is midnight of some day.
		assertTrue(play.getStringExtra("track_back_time_from").endsWith(" 00:00:00"));
		assertEquals("1001", play.getStringExtra("verchiId"));
		// Ranges are passed as epoch milliseconds, with h being one hour. The last 6 hours hold 15
		// track points, drawn as a single polyline and listed as 15 rows, while the window from 20
		// to 10 hours ago holds none and only shows the toast.
		long now = System.currentTimeMillis(), h = 3600000;
		shadowOf(t).receiveResult(play, Activity.RESULT_OK, new Intent().putExtra("track_back_time_from", now - 6 * h).putExtra("track_back_time_to", now));
		waitUntil(() -> map.getOverlays().get(0) instanceof Polyline);
		assertEquals(15, ((Polyline) map.getOverlays().get(0)).getPoints().size());
		assertEquals(15, ((ListView) t.findViewById(R.id.track_lv)).getCount());
		shadowOf(t).receiveResult(play, Activity.RESULT_OK, new Intent().putExtra("track_back_time_from", now - 20 * h).putExtra("track_back_time_to", now - 10 * h));
		waitUntil(() -> "该时间段内没有轨迹数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void trackRangePickersReturnRange() {
		Intent play = play(track());
		TrackDialogActivity d = Robolectric.buildActivity(TrackDialogActivity.class, play).setup().get();
		Button start = d.findViewById(R.id.start_time_spinner_btn), end = d.findViewById(R.id.end_time_spinner_btn);
		// The initial end text is kept to show that a rejected end time leaves the button
		// unchanged, and to compute the expected returned end time.
		String to = end.getText().toString();
		// Backing out of the time picker leaves the next date its time picker.
		start.performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// After the cancelled picker, a full pick on start still works; an end time earlier than
		// that start is then rejected with a toast.
		pick(start, 2020, 0, 5, 8, 30);
		assertEquals("2020-01-05 08:30:00", start.getText().toString());
		pick(end, 2020, 0, 4, 10, 0);
		assertEquals("设置的时间错误，起始时间应早于结束时间", ShadowToast.getTextOfLatestToast());
		assertEquals(to, end.getText().toString());
		d.findViewById(R.id.diver_time_spinner).performClick();
		// Popup item 2 selects a 6-minute interval, which the result returns as the int 6.
		shadowOf((ListView) shadowOf(d.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(2);
		assertEquals("6分钟", ((Button) d.findViewById(R.id.diver_time_spinner)).getText().toString());
		d.findViewById(R.id.sure_btn).performClick();
		Intent r = shadowOf(d).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		// The returned times are epoch milliseconds of the text shown on the buttons, parsed in
		// the default time zone just as Timestamp.valueOf does.
		assertEquals(java.sql.Timestamp.valueOf("2020-01-05 08:30:00").getTime(), r.getLongExtra("track_back_time_from", 0));
		assertEquals(java.sql.Timestamp.valueOf(to).getTime(), r.getLongExtra("track_back_time_to", 0));
		assertEquals(6, r.getIntExtra("track_back_interval", 0));
		TrackDialogActivity c = Robolectric.buildActivity(TrackDialogActivity.class, play).setup().get();
		// Cancelling finishes the dialog with RESULT_CANCELED and no result intent.
		c.findViewById(R.id.cancel_btn).performClick();
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
		assertNull(shadowOf(c).getResultIntent());
	}

	/**
	 * Opens the button's date dialog, sets and confirms the date, then idles so the time dialog
	 * appears, and sets and confirms the time. The month is 0-based as in DatePickerDialog, so 0
	 * means January.
	 */
	static void pick(Button b, int y, int mo, int day, int hr, int min) {
		b.performClick();
		DatePickerDialog dd = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dd.updateDate(y, mo, day);
		dd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog td = (TimePickerDialog) ShadowDialog.getLatestDialog();
		td.updateTime(hr, min);
		td.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
