/*
 * A background service that looks up alerts for the current user and raises a notification.
 * onCreate builds the ServerDataManager and queues message 1, and the handler runs getChaGang.
 * getChaGang asks GetBusinessLicense for ComParams.userId, and a usable license leads to
 * ChaGangStep2. ChaGangStep2 asks GetPlatformMsgInfo with the user id and license, and a complete
 * nested message leads to showNotifition. Both requests go unencrypted, and each step runs only
 * from the previous step's callback.
 */
package com.lornera.passengersystem.view.custom;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.elementlib.model.ServerDataManager;
import com.lornera.passengersystem.R;
import com.lornera.passengersystem.common.ComParams;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.domain.BusinessLicenseBean;
import com.lornera.passengersystem.domain.PlatformMsgInfo;
import com.lornera.passengersystem.view.activity.ChaGangActivity;

import java.util.LinkedHashMap;

public class MyService extends Service{
	
	private NotificationManager mManager;
	private ServerDataManager serverDataManager;
	private Notification notification;
	/**
	 * Created without a looper, so it is bound to the thread that creates the service. Only
	 * message 1 is acted on, and other codes are ignored.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				getChaGang();
				break;
			}
		};
	};
	@Override
	public void onCreate() {
		super.onCreate();
		serverDataManager = new ServerDataManager(MyService.this,getResources().getString(R.string.host_url),null,null);
		// The message is only queued, so getChaGang runs after onCreate returns, by which point
		// mManager below has been assigned.
		handler.sendEmptyMessage(1);
		mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	private void getChaGang(){
		RequestBean requestBean = new RequestBean();
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("userId", ComParams.userId);
		requestBean.setRequestDataMap(map);
		requestBean.setContext(this);
		requestBean.setRequestUrl("GetBusinessLicense");
		requestBean.setParseClass(BusinessLicenseBean.class);
		requestBean.setNeedEncrypting(false);
		serverDataManager.getDataFromServer(requestBean, new DataCallback<BusinessLicenseBean>() {
			@Override
			public void processData(BusinessLicenseBean result, String rawData, boolean isSuccess) {
				// The chain stops silently when the result is null or the license fails
				// Utility.isNotNull, whatever isSuccess says.
				if(result!=null&&Utility.isNotNull(result.getBusinessLicense())){
					ChaGangStep2(result.getBusinessLicense());
				}
			}
		}, true);
	}
	protected void ChaGangStep2(String businessLicense) {
		RequestBean requestBean = new RequestBean();
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("userId", ComParams.userId);
		map.put("businessLicense", businessLicense);
		requestBean.setRequestDataMap(map);
		requestBean.setContext(this);
		requestBean.setRequestUrl("GetPlatformMsgInfo");
		requestBean.setParseClass(PlatformMsgInfo.class);
		requestBean.setNeedEncrypting(false);
		serverDataManager.getDataFromServer(requestBean, new DataCallback<PlatformMsgInfo>() {
			@Override
			public void processData(PlatformMsgInfo result, String rawData, boolean isSuccess) {
				if (result != null && result.getMessage() != null && result.getMessage().getMessage() != null) {
					// The whole unparsed response body is passed as the notification content,
					// together with the innermost message's unique ID.
					showNotifition(rawData, result.getMessage().getMessage().getUniqueID());
				}
			}
		}, true);
	}
	private void showNotifition(String content,String id){
		notification = new Notification(R.drawable.ic_launcher,getResources().getString(R.string.app_name)+"提醒", System.currentTimeMillis());
		// Auto-cancel removes the notification once it is tapped, and the default sound plays on
		// arrival.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		// ChaGangActivity gets these three extras. The PendingIntent below uses a fixed request
		// code with FLAG_UPDATE_CURRENT, so each new alert overwrites the extras of the earlier
		// one.
		Intent intent = new Intent(this, ChaGangActivity.class)
		 .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		 .putExtra("KEY_CONTENT", content)
		 .putExtra("KEY_USERID", ComParams.userId)
		 .putExtra("KEY_UNIDEID", id);
		                         //使用FLAG_ACTIVITY_NEW_TASK标志，Intent实际上实现了两个目的。
		                             //如果正在运行的例子的属性符合期望不需要启动，这个例子将带进前台。
		                             //此外，如果所需的实例目前并不存在，一个新的实例将被创建。
		                             //在这两种情况下，要启动的活动或任务都将带至调用者的前面。
		
		
		PendingIntent pendingIntent = PendingIntent.getActivity(
		                this, R.string.app_name, intent,
		                PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(this, "警示","您有新查岗信息", pendingIntent);
		// A fixed id of 0 means a new alert replaces any earlier one rather than stacking.
		mManager.notify(0,notification);
	}
}
