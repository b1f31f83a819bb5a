// Stand-in for Baidu's map SDK: gesture switches (the stand-in has no gestures; it keeps the flag).
package com.baidu.mapapi.map;

public class UiSettings {
	boolean allGesturesEnabled = true;

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}
}
