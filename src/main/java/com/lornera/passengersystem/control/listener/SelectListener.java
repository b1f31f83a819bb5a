/*
 * Callback reporting the single car group item the user picked from a real-time list.
 */
package com.lornera.passengersystem.control.listener;

import com.lornera.passengersystem.domain.CarRealTimeListBean;

public interface SelectListener {

	void onItemSelect(CarRealTimeListBean.CarGroup.CarGroupItem carGroupItem);

}
