/*
 * Builds MainActivity through its full setup and starts the service from the intent the activity
 * sent. It then saves as PNGs the activity's decor view, each visible service window, and the dock
 * that appears after a long press on the icon.
 */
package com.misatec.aircommand;


import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.misatec.aircommand.layout.DockingLayout2;
import com.misatec.aircommand.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, as the launcher does on a first run, and writes what it shows to
 * target/screens: the main screen, each window that the service shows and the dock that a long
 * press on the icon opens. Not part of the tests:
 * run it with mvn test -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		AppHost.setUpMedia();
		// startService below takes the next started intent, so it depends on MainActivity having
		// started the service during this setup.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.startService();
		File folder = new File("target/screens");
		folder.mkdirs();
		write(main.getWindow().getDecorView(), new File(folder, "main-screen.png"));
		int n = 0;
		for (View window : AppHost.windows()) {
			// Hidden windows are skipped, and the activity's own decor view is already saved as
			// the main screen.
			if (window.getVisibility() == View.VISIBLE
					&& window != main.getWindow().getDecorView()) {
				// n counts only the windows written, giving names like "window-1-" plus the class
				// name.
				write(window, new File(folder, "window-" + (++n) + "-"
						+ window.getClass().getSimpleName() + ".png"));
			}
		}
		AppHost.icon().performLongClick();
		// Runs the posts due within a second, so the dock is fully built before it is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		write(AppHost.window(DockingLayout2.class), new File(folder, "long-press-dock.png"));
		System.out.println("Screens written to " + folder.getAbsolutePath());
	}

	private static void write(View view, File file) throws Exception {
		// A view that is not yet laid out has zero size, which a bitmap cannot have, so each side
		// is at least 1 px.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()),
				Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The stream is closed even if compressing fails.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
