// Stand-in for Baidu's map SDK: describes an Overlay to add with BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay createOverlay();
}
