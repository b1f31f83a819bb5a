package com.lornera.passengersystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lornera.passengersystem.view.activity.LoginActivity;
import com.lornera.passengersystem.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginJobTest extends AppTestBase {

	@Test
	public void rightPasswordOpensMain() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_edt_username)).setText("admin");
		((EditText) activity.findViewById(R.id.login_edt_password)).setText("123456");
		activity.findViewById(R.id.login_confirm).performClick();
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("userId", 0));
	}
}
