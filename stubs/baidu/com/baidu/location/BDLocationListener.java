// Stand-in for Baidu's map SDK (location): receives the fixes sent by LocationClient.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
