/*
 * Exercises the login screen. type fills the two fields of a freshly set-up LoginActivity without
 * submitting, and login also clicks confirm and returns the activity intent that login starts,
 * which MainJobTest uses to open MainActivity. Empty fields are rejected with an immediate toast.
 * The password check and the user data come from the server reply, which is why those paths wait.
 */
package com.lornera.passengersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lornera.passengersystem.view.activity.LoginActivity;
import com.lornera.passengersystem.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginJobTest extends AppTestBase {

	static LoginActivity type(String name, String password) {
		// setup() takes the activity through create, start and resume, so its views and any saved
		// fields are already loaded before typing.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.login_edt_username)).setText(name);
		((EditText) a.findViewById(R.id.login_edt_password)).setText(password);
		return a;
	}

	/** Logs in from the launcher screen and returns the intent that opens MainActivity. */
	static Intent login(String name, String password) {
		LoginActivity a = type(name, password);
		a.findViewById(R.id.login_confirm).performClick();
		// The wait uses peek so the intent stays queued; the getNextStartedActivity call that
		// follows then consumes it exactly once.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Reads the toast right after the click with no wait, which works only for the checks made
	 * before any request is sent.
	 */
	static String toastAfterClick(LoginActivity a) {
		a.findViewById(R.id.login_confirm).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void emptyFieldsAndWrongPasswordToast() {
		assertEquals("用户名不能为空", toastAfterClick(type("", "123456")));
		assertEquals("密码为空", toastAfterClick(type("admin", "")));
		LoginActivity a = type("admin", "654321");
		a.findViewById(R.id.login_confirm).performClick();
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The wrong-password reply starts no activity, so the queue is still empty after the
		// toast.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void rightPasswordOpensMainAndIsRemembered() {
		LoginActivity a = type("admin", "123456");
		((CheckBox) a.findViewById(R.id.remember_password)).setChecked(true);
		a.findViewById(R.id.login_confirm).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// userId 1 and the licence string come from the server's login reply for admin and are
		// passed on as extras.
		assertEquals(1, intent.getIntExtra("userId", 0));
		assertEquals("110108000123456", intent.getStringExtra("BUSINESSLICENCE"));
		assertTrue(a.isFinishing());
		// A second LoginActivity starts with both fields and the box filled in, showing that
		// ticking the box saved both credentials and the box state.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("admin", ((EditText) next.findViewById(R.id.login_edt_username)).getText().toString());
		assertEquals("123456", ((EditText) next.findViewById(R.id.login_edt_password)).getText().toString());
		assertTrue(((CheckBox) next.findViewById(R.id.remember_password)).isChecked());
	}
}
