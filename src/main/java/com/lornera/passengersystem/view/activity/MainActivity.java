/*
 * Home screen shown after login, with a rotating image banner, a grid of feature entries, and
 * background checks started as soon as the views are built. initView reads the userId extra,
 * publishes it in ComParams.userId and starts MyService. It then fires two asynchronous requests:
 * versionCheck, which may open an update dialog, and onlineCount, which posts a status-bar
 * notification when the server reports a count of zero. initData wires grid positions to other
 * screens and passes userId along. The banner follows the activity's onStart and onStop, and back
 * needs two presses within two seconds to leave.
 */
package com.lornera.passengersystem.view.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.passengersystem.R;
import com.lornera.passengersystem.common.ComParams;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.control.adapter.GridViewAdapter;
import com.lornera.passengersystem.domain.CountOnlineBean;
import com.lornera.passengersystem.view.custom.CustomDialog;
import com.lornera.passengersystem.view.custom.MyService;
import com.lornera.passengersystem.view.custom.banner.BannerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

	private GridView gridview;
	private List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
	private Intent intent;
	// android系统内置服务，用于发送数据
	private NotificationManager mManager;
	// 创建报警通知
	private Notification notification;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_main);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		initBannerView();
		title_name.setText("货运版");
		gridview = (GridView) findViewById(R.id.gridview);
		showRight(R.drawable.icon_about, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, AboutActivity.class));
			}
		});	

		// userId must be read before CheckUpdateVersion and getCountOnLine below, since both put
		// it in their request maps; getExtras() must be non-null, so this screen has to be opened
		// with a userId extra as LoginActivity does.
		userId = getIntent().getExtras().getInt("userId");
		ComParams.userId = userId;
		startService(new Intent(this, MyService.class));
		// Holds the license text, or the "-1" marker that LoginActivity sends when there is no
		// license.
		String BUSINESSLICENCE = getIntent().getStringExtra("BUSINESSLICENCE");
		GridViewAdapter gridViewAdapter = new GridViewAdapter(this);
		gridview.setAdapter(gridViewAdapter);

		// mManager has to be set before getCountOnLine, because that callback can call
		// showNotifition, which posts through it.
		mManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		// 检查版本更新
		CheckUpdateVersion();
		getCountOnLine();
		List<String> list = new ArrayList<String>();
		StringBuffer devid = new StringBuffer();
		String username_from_sp = Utility.getStringFromMainSP(this, "SP_MAIN_USERNAME");

		list.add(username_from_sp);
		devid.append(username_from_sp);
		// The license is appended only when it is not the "-1" marker; e.g. username "abc" with
		// license "X1" gives devid "abc,X1", and with "-1" just "abc".
		if(!"-1".equals(BUSINESSLICENCE)){
			list.add(BUSINESSLICENCE);
			devid.append("," + BUSINESSLICENCE);
		}
		
		
		// The left title button logs out by reopening LoginActivity and finishing this screen,
		// without going through back() and its double-press check.
		showLeft("退出", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				finish();
			}
		});	

	}
	
	private List<BannerView.Banner> banners;
	private int bannerHeight = 0;
	private BannerView mBannerView;
	private void initBannerView() {
		mBannerView = (BannerView) findViewById(R.id.home_bannerView);
		// The banner takes a quarter of the screen height, e.g. 1920 px gives 480 px, and spans
		// the full width.
		bannerHeight = Utility.getScreenHeight(this)/4;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
		mBannerView.setLayoutParams(layoutParams);
		
		String host = getResources().getString(R.string.banner_host_url);
		// Each URL is the banner_host_url resource followed by Mobile1.jpg to Mobile3.jpg, and
		// each becomes one BannerView.Banner in that order.
		String[] urls = new String[]{host + "Mobile1.jpg", host + "Mobile2.jpg", host + "Mobile3.jpg"};
		banners = new ArrayList<BannerView.Banner>();
		for (int i = 0; i < urls.length; i++) {
			BannerView.Banner banner = new BannerView.Banner(urls[i]);
			banners.add(banner);
		}
		mBannerView.setUpData(banners, null);
		mBannerView.onStart();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// mBannerView is assigned only in initBannerView, so the lifecycle callbacks check for
		// null before starting or stopping it.
		if(mBannerView != null) {
			mBannerView.onStart();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(mBannerView != null) {
			mBannerView.onStop();
		}
	}
	
	private int userId;
	/**
	 * Sends the installed versionName and userId to versionCheck and reads the answer with
	 * CountOnlineBean. A count of 1 opens UpdateDialog, any other count does nothing, and a null
	 * result shows a server error toast.
	 */
	private void CheckUpdateVersion() {
		try {
			RequestBean requestBean = new RequestBean();
			LinkedHashMap<String, Object> hashMap = new LinkedHashMap<String, Object>();
			hashMap.put("version", getVersionName());
			hashMap.put("userId", userId);
			requestBean.setRequestDataMap(hashMap);
			requestBean.setContext(this);
			requestBean.setRequestUrl("versionCheck");
			requestBean.setParseClass(CountOnlineBean.class);
			requestBean.setNeedEncrypting(false);
			serverDataManager.getDataFromServer(requestBean, new DataCallback<CountOnlineBean>() {
				@Override
				public void processData(CountOnlineBean result, String rawData, boolean isSuccess) {
					try {
						if ((result != null)) {
							if (result.getCount() == 1) {
								UpdateDialog();
							}
						} else {
							showToastShort("服务器错误");
						}
					} catch (Exception e) {
						LogTool.e(TAG, e);
					}
				}
			},true);

		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	/**
	 * Cancel only dismisses the dialog; confirm also opens the download_host_url resource with an
	 * ACTION_VIEW intent, leaving it to whatever app handles that URI.
	 */
	private void UpdateDialog() {
		final CustomDialog dialog = new CustomDialog(this);
		dialog.showNormalDialog("检测到新版本，请立即更新！", "取消", "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(getResources().getString(R.string.download_host_url));
				intent.setData(content_url);
				startActivity(intent);
			}
		});
	}

	/**
	 * A thrown NameNotFoundException ends up in CheckUpdateVersion's catch, which logs it and
	 * skips the version request.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}

	@Override
	protected void initData() {
		// Grid positions map to screens: 0 the vehicle company list with KEY_CONTENT 0, 1 alarms,
		// 2 location, 3 the external wuliubaodriver app, 4 location records. Other positions, and
		// position 3 when that app is missing, leave intent null, so nothing is started.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = null;
				switch (arg2) {
				case 0:
					intent = new Intent(MainActivity.this, CarCorpListActivity.class);
					intent.putExtra("userId", userId).putExtra("KEY_CONTENT", 0);
					break;
				case 1:
					intent = new Intent(MainActivity.this, AlarmActivity.class);
					intent.putExtra("userId", userId);
					break;
				case 2:
					intent = new Intent(MainActivity.this, LocationActivity.class);
					intent.putExtra("userId", userId);
					break;
				case 3:// 进入货运app
					// Launches the other app's SplashActivity by explicit component name, but only
					// after Utility.isAvilible reports the package as installed.
					if (Utility.isAvilible(MainActivity.this,"com.lornera.wuliubaodriver")) {
						intent = new Intent();
						ComponentName comp = new ComponentName("com.lornera.wuliubaodriver", "com.lornera.wuliubaodriver.view.activity.SplashActivity");
						intent.setComponent(comp);
					} else {
						showToastShort("未安装");
					}
					break;
				case 4:// 定位记录
					intent = new Intent(MainActivity.this, LocationAllActivity.class);
					break;
				default:
					break;
				}
				if (intent != null) {
					startActivity(intent);
				}
			}
		});
	}
	
	//通知--notification+pendingintent
	private void showNotifition(){
		// Tapping the notification reopens MainActivity with the same userId and BUSINESSLICENCE
		// extras; FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the
		// same request code. It is posted with id 0, so a later one replaces the earlier one.
		notification = new Notification(R.drawable.ic_launcher, getResources().getString(R.string.app_name) + "提醒您", System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 设置通知默认属性
		notification.defaults = Notification.DEFAULT_SOUND;
		// 在通知栏添加信息
		PendingIntent pending = PendingIntent.getActivity(this, R.string.app_name,new Intent(this, MainActivity.class).putExtra("userId", userId).putExtra("BUSINESSLICENCE", getIntent().getStringExtra("BUSINESSLICENCE")),PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(this, "警示：", "报警服务已挂掉", pending);	
		// 显示
		mManager.notify(0, notification);
	}
	
	/**
	 * Time of the last back press that showed the exit toast; the starting value 0 makes the first
	 * press always show it.
	 */
	private long exitTime = 0;
	@Override
	protected void back() {
		// Two presses within 2000 ms exit. For example, presses at t and t+1500 ms clear all
		// notifications and call super.back(), while a second press at t+2500 ms only shows the
		// toast again and restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), R.string.main_exit_toast, Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			mManager.cancelAll();
			super.back();
			Log.i(TAG, TAG + "===> exit from main...");
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	
	
	
	private boolean Flag = true;
	/**
	 * Asks onlineCount for this user's count. Code 0 with count 0 posts the notification saying
	 * the alarm service is down, a non-zero code shows the server message, and a null result shows
	 * a server error toast.
	 */
	private void getCountOnLine() {
		try {
			RequestBean requestBean = new RequestBean();
			LinkedHashMap<String, Object> hashMap = new LinkedHashMap<String, Object>();
			hashMap.put("userId", userId);
			requestBean.setRequestDataMap(hashMap);
			requestBean.setContext(this);
			requestBean.setRequestUrl("onlineCount");
			requestBean.setParseClass(CountOnlineBean.class);
			requestBean.setNeedEncrypting(false);
			serverDataManager.getDataFromServer(requestBean, new DataCallback<CountOnlineBean>() {
				@Override
				public void processData(CountOnlineBean result,
						String rawData, boolean isSuccess) {
					try {
						if ((result != null)) {
							if (result.getCode()==0){
								 if (result.getCount()==0) {
										showNotifition();
									}
								} else {
								showToastShort(result.getMsg());
							}
						}else{
							showToastShort("服务器错误");
						}
					} catch (Exception e) {
						LogTool.e(TAG, e);
					}
				}
			},true);

		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}
}
