/*
 * Exercises the install report form, the chart screen, and Utility's date, number and text helpers
 * under Robolectric. The helpers drive the UI. menu picks an item from a button's popup list.
 * pickDateTime sets a date through AlarmJobTest.pickDate and then the time dialog that follows it.
 * chart opens ChartActivity with a ChartParseBean built from licence/mileage pairs, and js fetches
 * the objects the chart page sees through its WebView. The report test reads the stored form back
 * from StubServer's shared state.
 */
package com.lornera.passengersystem;

import static com.lornera.passengersystem.AlarmJobTest.open;
import static com.lornera.passengersystem.AlarmJobTest.pickDate;
import static com.lornera.passengersystem.AlarmJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.domain.ChartParseBean;
import com.lornera.passengersystem.domain.chart.Chart;
import com.lornera.passengersystem.domain.chart.ChartItem;
import com.lornera.passengersystem.domain.chart.Coordinate;
import com.lornera.passengersystem.view.activity.ChartActivity;
import com.lornera.passengersystem.view.activity.InstallReportActivity;
import com.lornera.stubserver.StubServer;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReportChartJobTest extends AppTestBase {

	private static void menu(Activity a, int id, int which) {
		// The popup is taken as the application's latest one, so the button must open a popup
		// whose content is a ListView; the item is clicked by position, with its id set to the
		// same number.
		a.findViewById(id).performClick();
		((ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, which, which);
	}

	private static void pickDateTime(Activity a, int id, int y, int mo, int d, int h, int mi) {
		pickDate(a.findViewById(id), y, mo, d);
		// pickDate is expected to leave a TimePickerDialog as the latest dialog. Idling the main
		// looper afterwards lets posted updates of the field run before the caller reads it.
		TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
		t.updateTime(h, mi);
		t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ChartActivity chart(String... rows) {
		List<ChartParseBean.ChartData> data = new ArrayList<>();
		// Arguments are read as licence, mileage pairs, so their count must be even.
		for (int i = 0; i < rows.length; i += 2) {
			ChartParseBean.ChartData d = new ChartParseBean.ChartData();
			d.setVehicleLicence(rows[i]);
			d.setMileage(rows[i + 1]);
			data.add(d);
		}
		ChartParseBean b = new ChartParseBean();
		b.setData(data);
		return open(ChartActivity.class, new Intent().putExtra("KEY_OBJECT", b));
	}

	private static Object js(ChartActivity c, String name) {
		return shadowOf((WebView) c.findViewById(R.id.chart_wv)).getJavascriptInterface(name);
	}

	// Each report with fields filled in order names the next missing one; the complete form is stored.
	@Test
	public void installReportNamesFirstMissingThenSends() {
		InstallReportActivity a = open(InstallReportActivity.class, 1);
		int[] fields = {R.id.LicensePlate_et, R.id.VehicleUnits_et, R.id.VehicleNationality_et, R.id.TerminalId_et,
				R.id.SimNumber_et, R.id.TerminalVendor_et, R.id.Brand_et, R.id.NuclearLoad_et};
		String[] want = {"请输入车牌号", "请选择车牌颜色", "请输入所属单位", "请输入所属区县", "请输入终端ID", "请输入SIM卡号", "请输入终端厂商",
				"请输入厂牌", "请输入核载"};
		// The colour menu takes step 1, so the text filled at step i goes into fields[i - 1]. Step
		// 0 puts 京E00001 in the plate field, step 2 puts "v2" in fields[1], and step 8 puts "v8"
		// in the load field.
		for (int i = 0; i < want.length; i++) {
			a.findViewById(R.id.report_btn).performClick();
			assertEquals(want[i], ShadowToast.getTextOfLatestToast());
			if (i == 1) {
				menu(a, R.id.LicensePlateColor_btn, 1);
			} else {
				((EditText) a.findViewById(fields[Math.max(i - 1, 0)])).setText(i == 0 ? "京E00001" : "v" + i);
			}
		}
		menu(a, R.id.ProvincialPlatform_btn, 1);
		menu(a, R.id.HazardsPlatform_btn, 1);
		// Months are zero-based as in Calendar: 4 gives May, shown as 2024-05-06.
		pickDateTime(a, R.id.InstallDate_et, 2024, 4, 6, 9, 7);
		pickDateTime(a, R.id.ReportDate_et, 2024, 4, 7, 18, 30);
		assertEquals("黄色 上报 2024-05-06 09:07:00", text(a, R.id.LicensePlateColor_btn) + " "
				+ text(a, R.id.ProvincialPlatform_btn) + " " + text(a, R.id.InstallDate_et));
		a.findViewById(R.id.report_btn).performClick();
		// Submitting is asynchronous, so the test waits for the activity to finish before checking
		// the toast and the stored report.
		waitUntil(a::isFinishing);
		assertEquals("上报成功！", ShadowToast.getTextOfLatestToast());
		Map<String, String> r = StubServer.state().reports.get(0);
		// The colour menu's second item is stored as "2", while each platform menu's second item
		// is stored as "1".
		assertEquals("1 京E00001 2 v8 1 1", r.get("userId") + " " + r.get("licensePlate") + " " + r.get("licensePlateColor")
				+ " " + r.get("nuclearLoad") + " " + r.get("provincialPlatform") + " " + r.get("hazardsPlatform"));
		// Dates are stored as epoch milliseconds of the picked local time.
		assertEquals(new GregorianCalendar(2024, 4, 6, 9, 7).getTimeInMillis(), Long.parseLong(r.get("installDate")));
		assertEquals(new GregorianCalendar(2024, 4, 7, 18, 30).getTimeInMillis(), Long.parseLong(r.get("reportDate")));
	}

	@Test
	public void chartShowsMileageOrEmptyView() {
		ChartActivity c = chart("京A12345", "120.5", "京A23456", "80");
		assertEquals("file:///android_asset/column_chart.html", shadowOf((WebView) c.findViewById(R.id.chart_wv)).getLastLoadedUrl());
		ChartItem[] bars = new Gson().fromJson(((Chart) js(c, "chart")).getData(), ChartItem[].class);
		assertEquals("京A12345 120.5 京A23456 80.0", bars[0].getName() + " " + bars[0].getValue() + " " + bars[1].getName() + " " + bars[1].getValue());
		// With mileages 120.5 and 80, the axis is expected to end at 130.
		assertEquals(130, ((Coordinate) js(c, "coordinate")).getEnd_scale());
		assertEquals(View.GONE, c.findViewById(R.id.chart_none_tv).getVisibility());
		// Eleven vehicles: the colours start over, and the chart is still shown.
		String[] rows = new String[22];
		for (int i = 0; i < 22; i += 2) {
			rows[i] = "京B" + i;
			rows[i + 1] = "" + i;
		}
		ChartActivity many = chart(rows);
		assertEquals(View.GONE, many.findViewById(R.id.chart_none_tv).getVisibility());
		bars = new Gson().fromJson(((Chart) js(many, "chart")).getData(), ChartItem[].class);
		assertEquals(11, bars.length);
		// With eleven bars, the first and the last share a colour.
		assertEquals(bars[0].getColor(), bars[10].getColor());
		ChartActivity none = chart();
		assertEquals(View.VISIBLE, none.findViewById(R.id.chart_none_tv).getVisibility());
		// With no rows, the empty view shows and the WebView never loads a page.
		assertNull(shadowOf((WebView) none.findViewById(R.id.chart_wv)).getLastLoadedUrl());
	}

	// Axis end and step for maxima 7, 137 and 1234; one row's licence "10,20,30" gives three bars.
	@Test
	public void chartAxisScaleAndSingleRowSplit() {
		// Each triple is the largest mileage, the expected axis end and the expected step: 7 gives
		// 8 and 1, 137 gives 140 and 20, and 1234 gives 1300 and 200.
		for (int[] w : new int[][] {{7, 8, 1}, {137, 140, 20}, {1234, 1300, 200}}) {
			Coordinate co = (Coordinate) js(chart("a", "" + w[0], "b", "1"), "coordinate");
			assertEquals(w[1] + "/" + w[2], co.getEnd_scale() + "/" + co.getScale_space());
		}
		// A single row whose licence holds commas is expected to become one bar per part, each
		// named and valued by that part; the row's mileage 0 appears in no value.
		ChartItem[] bars = new Gson().fromJson(((Chart) js(chart("10,20,30", "0"), "chart")).getData(), ChartItem[].class);
		assertEquals(3, bars.length);
		assertEquals(40, ((Coordinate) js(chart("10,20,30", "0"), "coordinate")).getEnd_scale());
		assertEquals("10 10.0 30 30.0", bars[0].getName() + " " + bars[0].getValue() + " " + bars[2].getName() + " " + bars[2].getValue());
	}

	// Date text and ms round trip, midnight of a bare date, the AM/PM reformat, number fallbacks and the 16-char split.
	@Test
	public void utilityDatesAndTexts() {
		long t = new GregorianCalendar(2024, 4, 6, 9, 7, 5).getTimeInMillis();
		assertEquals(t, Utility.getdaytime("2024-05-06 09:07:05"));
		assertEquals("2024-05-06 09:07:05", Utility.getdayDate(t));
		assertEquals(new GregorianCalendar(2024, 4, 6).getTimeInMillis(), Utility.getdaytimeEasy("2024-05-06"));
		// "12/31/2026 03:04:05 " is expected back as "2026/12/31 03:04:05 ", keeping its trailing
		// space, so appending "PM" completes the expected text.
		assertEquals("2026/12/31 03:04:05 PM", Utility.formateDate("12/31/2026 03:04:05 ", Utility.sp_formate_1, Utility.sp_formate_2) + "PM");
		assertEquals("2027/12/31", Utility.formateDate("12/31/2027", Utility.sp_formate, Utility.sp_formate1));
		// Blank input gives an empty string.
		assertEquals("", Utility.formateDate(" ", Utility.sp_formate, Utility.sp_formate1));
		// Null, empty and non-numeric text fall back to the given default, while " 1.5 " still
		// parses to 1.5.
		assertEquals("-1.0 2.0 3.0 1.5", Utility.StringToDouble(null, -1) + " " + Utility.StringToDouble("", 2) + " "
				+ Utility.StringToDouble("abc", 3) + " " + Utility.StringToDouble(" 1.5 ", 0));
		assertEquals("0123456789abcdef", Utility.StringChange("0123456789abcdef"));
		// Sixteen characters pass unchanged; seventeen get a line break after the eighth.
		assertEquals("01234567\n89abcdefg", Utility.StringChange("0123456789abcdefg"));
	}
}
