/*
 * Runs the app once under Robolectric against StubServer. The server port comes from the
 * configured host URL. LoginActivity is created and settled, then printTexts walks its view tree
 * and prints the visible texts. Finally the decor view is drawn into a PNG, and the server is
 * stopped in finally whether or not the screen opened.
 */
package com.lornera.passengersystem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornera.passengersystem.view.activity.LoginActivity;
import com.lornera.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the server stand-in on the port of R.string.host_url,
 * opens the launcher screen under Robolectric, prints its texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String hostUrl = RuntimeEnvironment.getApplication().getString(R.string.host_url);
		// URL.getPort returns -1 when host_url has no explicit port, so the URL must name one.
		HttpServer server = StubServer.start(new URL(hostUrl).getPort());
		try {
			Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
			// Runs the tasks still queued on the main looper, so the printed texts and the drawing
			// reflect them.
			shadowOf(Looper.getMainLooper()).idle();
			View root = activity.getWindow().getDecorView();
			printTexts(root);
			// Uses the size the decor view was laid out at by setup(); NATIVE graphics mode makes
			// draw produce real pixels.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// A relative path, so the target directory must already exist in the working
			// directory.
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("画面已保存: target/start.png");
		} finally {
			server.stop(0);
		}
	}

	private static void printTexts(View view) {
		// Returning here skips the whole subtree, so children of a hidden container are never
		// printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty field that has a hint prints the hint in parentheses: an EditText with no
			// text and hint "X" prints "EditText: (X)".
			CharSequence text = tv.getText().length() > 0 || tv.getHint() == null ? tv.getText() : "(" + tv.getHint() + ")";
			System.out.println(view.getClass().getSimpleName() + ": " + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
