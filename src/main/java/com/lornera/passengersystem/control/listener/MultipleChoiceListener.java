/*
 * Callback receiving a multiple selection as vehicle IDs and licence plate strings.
 */
package com.lornera.passengersystem.control.listener;

import java.util.List;

public interface MultipleChoiceListener {
	
	void onMultipleChoiceSelect(List<Integer> vehicleIdList,List<String> licencesPlatesNumList);

}
