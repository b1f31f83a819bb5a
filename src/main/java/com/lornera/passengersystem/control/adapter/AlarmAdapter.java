/*
 * Reuses AlarmTreatedAdapter unchanged, so query results show the same row layout, texts and
 * status mapping.
 */
package com.lornera.passengersystem.control.adapter;

import android.content.Context;

import com.lornera.passengersystem.domain.AlarmParseBean;

import java.util.List;

/**
 * 报警查询结果适配器，行与报警列表相同。
 */
public class AlarmAdapter extends AlarmTreatedAdapter {

	public AlarmAdapter(Context context, List<AlarmParseBean.DataContentVo> list) {
		super(context, list);
	}
}
