package com.lornera.passengersystem.domain;

/**
 * 报警类型（报警查询界面只引用此类）。
 */
public class AlarmTypeBean {
}
