package com.misatec.aircommand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.misatec.aircommand.operation.GlobalTouchService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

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
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/** Creates GlobalTouchService from the next intent the app started it with, as a device does. */
	public static ServiceController<GlobalTouchService> startService() {
		Intent intent = shadowOf(app()).getNextStartedService();
		ServiceController<GlobalTouchService> service = Robolectric.buildService(
				GlobalTouchService.class, intent).create().startCommand(0, 1);
		idle();
		return service;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The views of the windows that the app added, in the order they were added. */
	public static List<View> windows() {
		WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
		return new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
	}

	public static <T extends View> T window(Class<T> type) {
		for (View view : windows()) {
			if (type.isInstance(view)) {
				return type.cast(view);
			}
		}
		return null;
	}

	/** One finger event at raw screen point (x, y) and view point (vx, vy). */
	public static MotionEvent event(int action, float x, float y, float vx, float vy, long downTime, long time) {
		MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
		event.offsetLocation(vx - x, vy - y);
		return event;
	}

	/** A tap at a view's point (x, y), raw point equal. */
	public static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y, x, y, now, now));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y, x, y, now, now + 50));
	}
}
