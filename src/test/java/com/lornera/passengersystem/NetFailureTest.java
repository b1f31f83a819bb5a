/*
 * Checks how the app reacts when the network is off, the server can't be reached or the reply
 * can't be parsed. noNetwork clears the active network in Robolectric's ConnectivityManager
 * shadow, so a test calls it before sending anything. request drives a ServerDataManager directly.
 * Both listeners and the result callback append to one shared list, and each test asserts the
 * order of those entries.
 */
package com.lornera.passengersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.lornera.elementlib.control.listener.NetConnectListener;
import com.lornera.elementlib.control.listener.ProgressDialogListener;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.elementlib.model.ServerDataManager;
import com.lornera.passengersystem.domain.BaseParseBean;
import com.lornera.passengersystem.view.activity.LoginActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NetFailureTest extends AppTestBase {

	static void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Sends one request and returns what the callback saw: parsed, main thread, and the listener events. */
	static List<Object> request(String host, String path) {
		Application app = RuntimeEnvironment.getApplication();
		List<Object> seen = new ArrayList<>();
		// Each listener method records a fixed word, so the list shows which of show/dismiss and
		// online/offline fired, and in what order.
		ServerDataManager m = new ServerDataManager(app, host, new ProgressDialogListener() {
			public void show(String msg) { seen.add("show"); }
			public void dismiss() { seen.add("dismiss"); }
		}, new NetConnectListener() {
			public void onSuccess() { seen.add("online"); }
			public void onFailure() { seen.add("offline"); }
		});
		RequestBean bean = new RequestBean();
		bean.setContext(app);
		bean.setRequestUrl(path);
		bean.setRequestDataMap(new LinkedHashMap<String, Object>());
		bean.setParseClass(BaseParseBean.class);
		// The callback adds three entries: the parsed result as text (a null result becomes
		// "null"), the ok flag, and whether it ran on the main looper.
		m.getDataFromServer(bean, (parsed, raw, ok) -> {
			seen.add(String.valueOf(parsed));
			seen.add(ok);
			seen.add(Looper.myLooper() == Looper.getMainLooper());
		}, false);
		// Four entries is the shortest expected sequence: "offline" plus the three callback
		// values.
		waitUntil(() -> seen.size() >= 4);
		return seen;
	}

	@Test
	public void noNetworkShowsNetFailDialogThatOpensSettings() {
		noNetwork();
		LoginActivity a = LoginJobTest.type("admin", "123456");
		a.findViewById(R.id.login_confirm).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.net_not_connect), ((TextView) d.findViewById(R.id.decribe_tv)).getText().toString());
		assertEquals("取消", ((TextView) d.findViewById(R.id.cancel_btn)).getText().toString());
		assertEquals("网络设置", ((TextView) d.findViewById(R.id.sure_btn)).getText().toString());
		// The server-error toast is expected along with the dialog, not instead of it.
		assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());
		// Pressing the settings button must start the wireless settings screen and close the
		// dialog.
		d.findViewById(R.id.sure_btn).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		assertFalse(d.isShowing());
	}

	@Test
	public void noNetworkCallsBackWithNull() {
		noNetwork();
		// When offline there are no progress events, yet the callback still runs on the main
		// thread with a null result and ok false.
		assertEquals(List.of("offline", "null", false, true), request(RuntimeEnvironment.getApplication().getString(R.string.host_url), "login"));
	}

	@Test
	public void serverDownCallsBackWithNull() {
		// Nothing is expected to listen on port 1 of the loopback address. The network still reads
		// as online, and the progress dialog is shown and dismissed before the null result
		// arrives.
		assertEquals(List.of("online", "show", "dismiss", "null", false, true), request("http://127.0.0.1:1/api/", "login"));
	}

	@Test
	public void unparsableReplyCallsBackWithNull() {
		// The requested page is expected to come back as something that doesn't parse into
		// BaseParseBean; the sequence matches the dead-server case.
		assertEquals(List.of("online", "show", "dismiss", "null", false, true), request(RuntimeEnvironment.getApplication().getString(R.string.banner_host_url), "download.html"));
	}
}
