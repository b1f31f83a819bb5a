/*
 * Robolectric tests for handling an alarm, checked against StubServer's stored state. detail opens
 * the alarm list, finds an alarm by id and opens its detail screen. handle drives the handling
 * screen and hands its result back by hand, because separately built activities do not pass
 * results to each other. The tests then compare screen texts with the alarm that StubServer
 * stored.
 */
package com.lornera.passengersystem;

import static com.lornera.passengersystem.AlarmJobTest.next;
import static com.lornera.passengersystem.AlarmJobTest.open;
import static com.lornera.passengersystem.AlarmJobTest.rows;
import static com.lornera.passengersystem.AlarmJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lornera.passengersystem.domain.AlarmParseBean;
import com.lornera.passengersystem.view.activity.AlarmActivity;
import com.lornera.passengersystem.view.activity.AlarmDetailResultActivity;
import com.lornera.passengersystem.view.activity.AlarmResultActivity;
import com.lornera.passengersystem.view.activity.AlarmSearchActivity;
import com.lornera.passengersystem.view.activity.AlarmSearchResultActivity;
import com.lornera.stubserver.StubServer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AlarmHandleJobTest extends AppTestBase {
	/**
	 * Kept so a test can later hand the detail's result back to the list that opened it.
	 */
	private AlarmActivity list;

	private AlarmDetailResultActivity detail(String id) {
		list = open(AlarmActivity.class, 1);
		ListView lv = list.findViewById(R.id.alarm_lv);
		// Waits for the first page of 20 rows before scanning, so the id must be among those rows.
		waitUntil(() -> rows(lv) == 20);
		int row = 0;
		// Walks the rows until a row's DataContentVo has the wanted id.
		while (!id.equals(((AlarmParseBean.DataContentVo) lv.getItemAtPosition(row)).getId())) {
			row++;
		}
		lv.performItemClick(null, row, row);
		AlarmDetailResultActivity d = next(list, AlarmDetailResultActivity.class);
		// The address text ends in 附近 once it has loaded, so this waits for that lookup rather
		// than just the detail.
		waitUntil(() -> text(d, R.id.location1).endsWith("附近"));
		return d;
	}

	/** Confirms the handling screen opened by 处理 and hands its result back to the detail. */
	private static void handle(AlarmDetailResultActivity d, String remark) {
		d.findViewById(R.id.right_btn).performClick();
		AlarmResultActivity r = next(d, AlarmResultActivity.class);
		((EditText) r.findViewById(R.id.value_content_edit)).setText(remark);
		r.findViewById(R.id.alarm_result_confirm).performClick();
		// waitUntil lets the server response arrive and the screen finish before the toast is
		// read.
		waitUntil(r::isFinishing);
		assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
		// Forwards the handling screen's result code to the detail; without it, the detail never
		// learns the alarm was handled.
		shadowOf(d).receiveResult(r.getIntent(), shadowOf(r).getResultCode(), null);
	}

	@Test
	public void detailShowsAlarmAndAddress() {
		AlarmDetailResultActivity d = detail("A002");
		// A002 is the second stored alarm, so its time is formatted from alarms.get(1) with the
		// same pattern the screen uses.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(StubServer.state().alarms.get(1).time));
		// Joining every field into one string makes a failure show all of them at once.
		assertEquals(time + " 京A23456 超速报警 终端报警 黄色 未处理 北京市东城区王府井附近 暂无 处理", text(d, R.id.time1) + " "
				+ text(d, R.id.number1) + " " + text(d, R.id.type1) + " " + text(d, R.id.from1) + " " + text(d, R.id.color1) + " "
				+ text(d, R.id.status1) + " " + text(d, R.id.location1) + " " + text(d, R.id.alarm_content_tv) + " " + text(d, R.id.right_btn));
		assertEquals(View.VISIBLE, d.findViewById(R.id.right_btn).getVisibility());
	}

	@Test
	public void handlingMarksTheAlarmTreated() {
		AlarmDetailResultActivity d = detail("A001");
		handle(d, "已通知司机");
		StubServer.Alarm a = StubServer.state().alarms.get(0);
		// StubServer now stores status 1 and the remark typed on the handling screen.
		assertEquals("A001 1 已通知司机", a.id + " " + a.status + " " + a.remark);
		// The detail reloads after the result, so this waits for the handle time to appear.
		waitUntil(() -> d.findViewById(R.id.handleTime1).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, d.findViewById(R.id.right_btn).getVisibility());
		assertEquals("已处理 " + a.handleTime + " 已通知司机",
				text(d, R.id.status1) + " " + text(d, R.id.handleTime1) + " " + text(d, R.id.alarm_content_tv));
		shadowOf(list).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), null);
		// Receiving the detail's result makes the list finish.
		assertTrue(list.isFinishing());
	}

	@Test
	public void searchResultsOpenAndReloadAfterHandling() {
		AlarmSearchActivity s = open(AlarmSearchActivity.class, 1);
		((EditText) s.findViewById(R.id.alarm_search_numberEt)).setText("京A34567");
		// Chooses the second entry of the first picker before searching.
		AlarmJobTest.item(s, R.id.alarm_search_pw1, 1);
		s.findViewById(R.id.right_btn).performClick();
		AlarmSearchResultActivity res = next(s, AlarmSearchResultActivity.class);
		ListView lv = res.findViewById(R.id.alarm_search_result_lv);
		// Four alarms match the plate; the first of them is A003.
		waitUntil(() -> rows(lv) == 4);
		lv.performItemClick(null, 0, 0);
		AlarmDetailResultActivity d = next(res, AlarmDetailResultActivity.class);
		assertEquals("A003", d.getIntent().getStringExtra("id"));
		waitUntil(() -> text(d, R.id.number1).equals("京A34567"));
		// An empty remark is still accepted.
		handle(d, "");
		shadowOf(res).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), null);
		// After the result the list reloads with 3 rows, and the results screen stays open.
		waitUntil(() -> rows(lv) == 3);
		assertFalse(res.isFinishing());
		AlarmSearchResultActivity none = open(AlarmSearchResultActivity.class,
				new Intent().putExtra("userId", 1).putExtra("licensePlate", "京Z"));
		// A plate with no matches makes the results screen close itself with a toast.
		waitUntil(none::isFinishing);
		assertEquals("没有相关数据", ShadowToast.getTextOfLatestToast());
	}
}
