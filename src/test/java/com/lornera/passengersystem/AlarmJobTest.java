/*
 * Robolectric tests for the alarm list and search screens, plus the helpers that
 * AlarmHandleJobTest imports. open builds an activity through setup(). next checks which activity
 * an earlier one started and opens it with that same Intent. pages drives paging by faking a
 * scroll to the footer. The tests cover paging by total count, tab switches, picker choices and
 * the rule that the search start date may not come after the end date.
 */
package com.lornera.passengersystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornera.passengersystem.domain.AlarmParseBean;
import com.lornera.passengersystem.view.activity.AlarmActivity;
import com.lornera.passengersystem.view.activity.AlarmDetailResultActivity;
import com.lornera.passengersystem.view.activity.AlarmSearchActivity;
import com.lornera.passengersystem.view.activity.AlarmSearchResultActivity;
import com.lornera.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AlarmJobTest extends AppTestBase {

	static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup() runs create, start, resume and visible, so the views exist when this returns.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static <T extends Activity> T open(Class<T> c, int userId) {
		return open(c, new Intent().putExtra("userId", userId));
	}

	static <T extends Activity> T next(Activity from, Class<T> c) {
		// The class check runs before the screen is built, and the same Intent is reused, so its
		// extras reach the new screen unchanged.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int rows(ListView lv) {
		// Leaves out the loading footer, so a list showing 20 items plus a footer counts 20.
		return lv.getCount() - lv.getFooterViewsCount();
	}

	static void item(Activity a, int id, int which) {
		a.findViewById(id).performClick();
		// Takes the options from the most recent AlertDialog, which must be the one opened by this
		// click.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	static void pickDate(View field, int y, int m, int d) {
		field.performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based here, so a month argument of 2 is shown as 3 in the field.
		dialog.updateDate(y, m, d);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the date listener and any toast have run before the caller
		// checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the footer into view for each page after the first; the footer stays until the last. */
	static void pages(ListView lv, int... sizes) {
		for (int i = 0; i < sizes.length; i++) {
			if (i > 0) {
				AbsListView.OnScrollListener l = shadowOf(lv).getOnScrollListener();
				// Reports all items as visible, starting from the first, to simulate a scroll to
				// the bottom; the idle scroll state that follows asks for the next page.
				l.onScroll(lv, 0, lv.getCount(), lv.getCount());
				l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			}
			int size = sizes[i];
			waitUntil(() -> rows(lv) == size);
			// The footer stays while more pages remain and is gone once the last size has arrived.
			assertEquals(i < sizes.length - 1 ? 1 : 0, lv.getFooterViewsCount());
		}
	}

	@Test
	public void alarmListPagesTabsAndOpens() {
		AlarmActivity a = open(AlarmActivity.class, 1);
		ListView lv = a.findViewById(R.id.alarm_lv);
		// User 1 has 27 untreated alarms: a full page of 20, then 7 more.
		pages(lv, 20, 27);
		lv.performItemClick(null, 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(AlarmDetailResultActivity.class.getName(), i.getComponent().getClassName());
		// The first row is A001, and the userId is passed on to the detail.
		assertEquals("A001 1", i.getStringExtra("id") + " " + i.getIntExtra("userId", 0));
		a.findViewById(R.id.right_btn).performClick();
		assertEquals(AlarmSearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The treated page that comes back after a switch back to the untreated tab stays off it.
		a.findViewById(R.id.bottom_menu_treated).performClick();
		// Switching back at once means the treated response arrives while the untreated tab is
		// showing; waiting for the loading dialog to close lets it arrive before the count is
		// checked.
		a.findViewById(R.id.bottom_menu_untreated).performClick();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(27, rows(lv));
		a.findViewById(R.id.bottom_menu_treated).performClick();
		// The treated tab holds 6 alarms, and the first is A028.
		waitUntil(() -> rows(lv) == 6);
		assertEquals("A028", ((AlarmParseBean.DataContentVo) lv.getItemAtPosition(0)).getId());
	}

	@Test
	public void searchPicksFiltersAndOpensResults() {
		AlarmSearchActivity s = open(AlarmSearchActivity.class, 1);
		item(s, R.id.alarm_search_pw1, 0);
		item(s, R.id.alarm_search_pw2, 0);
		item(s, R.id.alarm_search_pw3, 1);
		pickDate(s.findViewById(R.id.alarm_search_start_time), 2024, 2, 10);
		// An end date before the start date is refused with a toast.
		pickDate(s.findViewById(R.id.alarm_search_end_time), 2024, 2, 9);
		assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
		pickDate(s.findViewById(R.id.alarm_search_end_time), 2024, 2, 12);
		s.findViewById(R.id.right_btn).performClick();
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(AlarmSearchResultActivity.class.getName(), i.getComponent().getClassName());
		// Dates go out as year-month-day without leading zeros, and the three picker choices
		// become the processStatus, description and alarmSource extras.
		assertEquals("1 ALARM_EMERGENCYALARM -1 2024-3-10 2024-3-12 1", i.getStringExtra("processStatus") + " "
				+ i.getStringExtra("description") + " " + i.getStringExtra("alarmSource") + " "
				+ i.getStringExtra("createdTime") + " " + i.getStringExtra("lastModifiedTime") + " " + i.getIntExtra("userId", 0));
	}

	// Same day is accepted both ways; an end before the start (or a start after the end) is refused by year, month and day.
	@Test
	public void searchDatesKeepStartNotAfterEnd() {
		AlarmSearchActivity s = open(AlarmSearchActivity.class, 1);
		View st = s.findViewById(R.id.alarm_search_start_time), en = s.findViewById(R.id.alarm_search_end_time);
		pickDate(st, 2024, 2, 10);
		pickDate(en, 2024, 2, 10);
		// Refused: same year, earlier month.
		pickDate(en, 2024, 1, 28);
		// Refused: earlier year, even though the month and day are later.
		pickDate(en, 2023, 3, 11);
		assertEquals("2024-3-10", text(s, R.id.alarm_search_end_time));
		pickDate(st, 2024, 2, 11);
		assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
		// Refused: a later year counts even with an earlier month and day.
		pickDate(st, 2025, 0, 1);
		assertEquals("2024-3-10", text(s, R.id.alarm_search_start_time));
		// Accepted: the start moves back before the end.
		pickDate(st, 2023, 11, 31);
		// Accepted across the year boundary.
		pickDate(en, 2024, 0, 1);
		assertEquals("2023-12-31", text(s, R.id.alarm_search_start_time));
		// Accepted: start and end on the same day.
		pickDate(st, 2024, 0, 1);
		assertEquals("2024-1-1 2024-1-1", text(s, R.id.alarm_search_start_time) + " " + text(s, R.id.alarm_search_end_time));
	}

	// User 2's alarms: 40 make two pages, 45 three, in the list and in the search results.
	@Test
	public void pageCountsFollowTheTotal() throws Exception {
		// 38 added alarms bring user 2 to 40, exactly two pages, and the footer is gone after the
		// second page.
		addAlarms(38);
		pages(open(AlarmActivity.class, 2).findViewById(R.id.alarm_lv), 20, 40);
		pages(open(AlarmSearchResultActivity.class, 2).findViewById(R.id.alarm_search_result_lv), 20, 40);
		// Five more make 45, so a third page of 5 follows.
		addAlarms(5);
		pages(open(AlarmActivity.class, 2).findViewById(R.id.alarm_lv), 20, 40, 45);
		// A second scroll to the footer while a page is on its way asks for nothing more.
		ListView lv = open(AlarmActivity.class, 2).findViewById(R.id.alarm_lv);
		waitUntil(() -> rows(lv) == 20);
		AbsListView.OnScrollListener l = shadowOf(lv).getOnScrollListener();
		l.onScroll(lv, 0, lv.getCount(), lv.getCount());
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A second idle event while the first page request is still outstanding.
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> rows(lv) >= 40);
		// Gives any extra request time to return; a second page request would have raised the
		// count to 45.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(40, rows(lv));
		pages(open(AlarmSearchResultActivity.class, 2).findViewById(R.id.alarm_search_result_lv), 20, 40, 45);
	}

	private static void addAlarms(int n) {
		for (int i = 0; i < n; i++) {
			StubServer.Alarm a = new StubServer.Alarm();
			// Ids come from the current list size, so repeated calls within one test give new ids.
			a.id = "X" + StubServer.state().alarms.size();
			// Vehicle 2001 is the one whose alarms appear for user 2.
			a.vehicleId = "2001";
			a.code = "ALARM_OFFLINE";
			a.source = "0";
			StubServer.state().alarms.add(a);
		}
	}
}
