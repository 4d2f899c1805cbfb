/*
 * Static test helpers that play the device's part for the app under Robolectric. They set up the
 * media and build shadows, start GlobalTouchService from the intent the app recorded, list the
 * windows the app added, and send synthetic touches. Views are also found by drawing their
 * backgrounds and comparing pixel colours. Call setUpMedia before the service starts. The
 * no-argument startService only works once the app has started a service.
 */
package com.misatec.aircommand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.misatec.aircommand.layout.DockingLayout2;
import com.misatec.aircommand.operation.GlobalTouchService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * The host's part that a device does for the app: sounds, starting the service from the intent
 * the app sent, and touches and windows.
 */
public class AppHost {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Every sound of the app is a short clip. */
	public static void setUpMedia() {
		// Every data source reports a duration of 100 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/** A pen phone of the app's: the service gives it NoteEditorLayout and the pen's main dock. */
	public static void penDevice() {
		ShadowBuild.setManufacturer("samsung");
		// The model starts with "SM-N" and the manufacturer is samsung, which is what isSupportPen
		// checks for.
		ShadowBuild.setModel("SM-N9005");
	}

	/** Creates GlobalTouchService from the next intent the app started it with, as a device does. */
	public static ServiceController<GlobalTouchService> startService() {
		// Takes the next recorded start, so each call uses a different intent.
		return startService(shadowOf(app()).getNextStartedService());
	}

	public static ServiceController<GlobalTouchService> startService(Intent intent) {
		ServiceController<GlobalTouchService> service = Robolectric.buildService(
				GlobalTouchService.class, intent).create().startCommand(0, 1);
		idle();
		return service;
	}

	/** A long press on the floating icon, then a tap at (x, y) on the dock it opened. */
	public static void dockTap(int x, int y) {
		icon().performLongClick();
		// The tap point is in the dock button's own coordinates. The final idle lets the chosen
		// action finish.
		tap(window(DockingLayout2.class).findViewById(DockingLayout2.ID_DOCKING_BUTTON), x, y);
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The views of the windows that the app added, in the order they were added. */
	public static List<View> windows() {
		WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
		// A copy, so windows added or removed later do not change the caller's list.
		return new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
	}

	public static <T extends View> T window(Class<T> type) {
		for (View view : windows()) {
			// Returns the first window of that type in the order added, or null.
			if (type.isInstance(view)) {
				return type.cast(view);
			}
		}
		return null;
	}

	/** One finger event at raw screen point (x, y) and view point (vx, vy). */
	public static MotionEvent event(int action, float x, float y, float vx, float vy, long downTime, long time) {
		MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
		// obtain sets both the raw and the local point to (x, y). The offset then moves only the
		// local point, so with x = 100 and vx = 10 the raw x stays 100 and the local x is 10.
		event.offsetLocation(vx - x, vy - y);
		return event;
	}

	/** The floating icon's window. */
	public static ImageButton icon() {
		for (View view : windows()) {
			// The first window whose id is 1009.
			if (view.getId() == 1009) {
				return (ImageButton) view;
			}
		}
		return null;
	}

	public static WindowManager.LayoutParams params(View window) {
		return (WindowManager.LayoutParams) window.getLayoutParams();
	}

	/** A finger put down at raw screen point from, moved to and lifted at raw point to. */
	public static void drag(View view, int fromX, int fromY, int toX, int toY) {
		long now = SystemClock.uptimeMillis();
		// The local point stays at (10, 10) while the raw point moves, so anything that follows
		// the raw coordinates sees the whole move.
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, fromX, fromY, 10, 10, now, now));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, toX, toY, 10, 10, now, now + 20));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, toX, toY, 10, 10, now, now + 40));
		idle();
	}

	/**
	 * Lets the icon's slide, which a timer thread steps, run to its end: the icon has moved and
	 * then stays put for 200 ms.
	 */
	public static void settle() throws InterruptedException {
		WindowManager.LayoutParams params = params(icon());
		int startX = params.x, startY = params.y, still = 0;
		// At most 1000 rounds of 5 ms. still counts rounds in a row with no change, but only after
		// the icon has left its start, so 40 still rounds make 200 ms at rest.
		for (int i = 0; i < 1000 && still < 40; i++) {
			int x = params.x, y = params.y;
			Thread.sleep(5);
			idle();
			boolean moved = params.x != startX || params.y != startY;
			still = moved && x == params.x && y == params.y ? still + 1 : 0;
		}
	}

	/** The colour of a drawable, drawn at 40 x 40, near the middle of its top edge (words stand in the middle). */
	public static int colorOf(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// The old bounds are saved and put back, so sampling does not resize a drawable in use by
		// a view.
		android.graphics.Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, 40, 40);
		drawable.draw(new Canvas(bitmap));
		drawable.setBounds(bounds);
		// Column 20 is the middle of the 40 px bitmap, and row 6 is near the top.
		return bitmap.getPixel(20, 6);
	}

	/** The colour of the app's image of that name, as colorOf(Drawable). */
	public static int colorOf(String image) {
		return colorOf(app().getResources().getDrawable(app().getResources().getIdentifier(
				image, "drawable", app().getPackageName())));
	}

	/** A folder of the app's under external storage. */
	public static File folder(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** The names of the files in that folder, sorted. */
	public static String[] fileNames(String path) {
		String[] names = folder(path).list();
		Arrays.sort(names);
		return names;
	}

	/** The first view in the tree that matches, depth first. */
	public static View find(View root, Predicate<View> match) {
		if (match.test(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static <T extends View> T find(View root, Class<T> type) {
		// Casting null gives null, so a failed search returns null.
		return type.cast(find(root, type::isInstance));
	}

	/** The first view in the tree whose background shows the app's image of that name. */
	public static View showing(View root, String image) {
		int color = colorOf(image);
		// Matches on one sampled pixel. If two images share that colour, the first view found
		// depth first wins.
		return find(root, view -> view.getBackground() != null && colorOf(view.getBackground()) == color);
	}

	/** A finger stroke across a view, from (x1, y) to (x2, y) in its own points. */
	public static void stroke(View view, int x1, int x2, int y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x1, y, x1, y, t, t));
		// Moves every 10 points, with the event time growing by x. From 50 to 150 this sends moves
		// at 60 to 150 and the up at t + 160.
		for (int x = x1 + 10; x <= x2; x += 10) {
			view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, y, x, y, t, t + x));
		}
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x2, y, x2, y, t, t + x2 + 10));
	}

	/** What the screen shows of a view: it drawn into a bitmap of its size, as a frame does. */
	public static Bitmap frame(View view) {
		// The view must already be laid out, because a bitmap with zero width or height cannot be
		// created.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** A tap at a view's point (x, y), raw point equal. */
	public static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y, x, y, now, now));
		// The up comes 50 ms after the down, well under the long-press timeout, so the view sees a
		// tap.
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y, x, y, now, now + 50));
	}
}
