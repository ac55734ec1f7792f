package com.quarolor.lock.screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, run by `mvn -q test -Dtest=Launch`. It does the host's part, which Robolectric
 * stands in for: launches MainActivity, creates the services that the app starts, sends a screen-off
 * event, and writes screenshots of the settings screen and of the lock-screen overlay to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class Launch {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ServiceController<LockBroadcast> watcher = Robolectric
				.buildService(LockBroadcast.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		ServiceController<LockService> lock = Robolectric
				.buildService(LockService.class, shadowOf(app).getNextStartedService()).create();
		shadowOf(Looper.getMainLooper()).idle();
		screenshot(main.get().getWindow().getDecorView(), "settings.png");
		screenshot(lock.get().mainLayout, "lockscreen.png");
		lock.destroy();
		watcher.destroy();
		main.pause().stop().destroy();
	}

	static void screenshot(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + file.getAbsolutePath());
	}
}
