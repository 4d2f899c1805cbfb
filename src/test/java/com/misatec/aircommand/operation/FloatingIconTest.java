/*
 * Drives GlobalTouchService's floating icon with synthetic touches, stylus hovers and
 * pen-detachment broadcasts, then checks the windows AppHost reports: the long-press
 * DockingLayout2, the pen's DockingLayout, CloseDock, HoverLayout and the fling strip. Two clocks
 * matter here. wait() advances the main looper's fake time for animations and delayed work, while
 * Thread.sleep spends real time, which the tests need to get past the icon's double-tap window.
 * Positions come from the WindowManager.LayoutParams of the icon and the docks, and sectors are
 * checked both by taps and by sampling colours 80 px from a dock's origin.
 */
package com.misatec.aircommand.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.misatec.aircommand.AppHost;
import com.misatec.aircommand.layout.CloseDock;
import com.misatec.aircommand.layout.DockingLayout2;
import com.misatec.aircommand.layout.HoverLayout;
import com.misatec.aircommand.layout.NoteEditorAbstractLayout;
import com.misatec.aircommand.layout.QuickAppsLayout;
import com.samsung.spen.lib.input.SPenEventLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The floating icon and its docks, through GlobalTouchService as its host creates it. The screen
 * is 320 x 470 px at density 1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatingIconTest {

	/**
	 * Both fields are set by start(); icon is the view AppHost reports right after the service
	 * starts.
	 */
	private ImageButton icon;
	private ServiceController<GlobalTouchService> service;

	@Before
	public void setUp() {
		AppHost.setUpMedia();
	}

	private void start() {
		service = AppHost.startService(new Intent());
		icon = AppHost.icon();
	}

	private static void wait(int ms) {
		// idleFor moves the looper's clock forward and runs whatever falls due in that span,
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static Intent nextActivity() {
		return shadowOf(AppHost.app()).getNextStartedActivity();
	}

	private WindowManager.LayoutParams iconParams() {
		return AppHost.params(icon);
	}

	/** Releases the icon where its window's x is target, 100 px lower than it was. */
	private void releaseAt(int target) throws InterruptedException {
		// The drag offset is relative, so the current x is subtracted; from x 0, releaseAt(145)
		// drags 145 px right and 100 px down, and settle then waits for the slide to end.
		int x = iconParams().x;
		AppHost.drag(icon, 0, 0, target - x, 100);
		AppHost.settle();
	}

	private <T extends View> T last(Class<T> type) {
		T found = null;
		// Later windows replace earlier matches, so the most recently added window of that type is
		// returned, or null if there is none.
		for (View view : AppHost.windows()) {
			if (type.isInstance(view)) {
				found = type.cast(view);
			}
		}
		return found;
	}

	private RelativeLayout strip() {
		for (View view : AppHost.windows()) {
			// The class must match exactly, so a subclass of RelativeLayout is never taken for the
			// strip.
			if (view.getClass() == RelativeLayout.class) {
				return (RelativeLayout) view;
			}
		}
		return null;
	}

	private void dropOnCloseDock() {
		// The drop point (160, 450) lies inside the close dock's area, which the bounds test puts
		// at x 145 to 184 and y from 400 up.
		AppHost.drag(icon, 10, 10, 160, 450);
	}

	private static void fling(View strip) {
		long t = SystemClock.uptimeMillis();
		// The pointer rises 40 px every 10 ms, from y 460 to 340 within 30 ms, which is fast
		// enough to count as a fling up.
		strip.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_DOWN, 100, 460, 100, 14, t, t));
		strip.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_MOVE, 100, 420, 100, -26, t, t + 10));
		strip.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_MOVE, 100, 380, 100, -66, t, t + 20));
		strip.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_UP, 100, 340, 100, -106, t, t + 30));
		AppHost.idle();
	}

	private static void penHover(View view, boolean buttonPressed) {
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties() };
		properties[0].toolType = MotionEvent.TOOL_TYPE_STYLUS;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
		long t = SystemClock.uptimeMillis();
		// The stylus's primary button is set in the button state only when buttonPressed is true;
		// the tests send a pressed hover then a released one, and that pair toggles the pen's
		// dock.
		view.dispatchGenericMotionEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_HOVER_MOVE, 1,
				properties, coords, 0, buttonPressed ? MotionEvent.BUTTON_STYLUS_PRIMARY : 0, 1, 1, 0,
				0, InputDevice.SOURCE_STYLUS, 0));
		AppHost.idle();
	}

	private static void penDetached(boolean detached) {
		// A detached value of true opens the pen's dock and false closes it; idle lets the
		// broadcast be delivered before the caller looks.
		AppHost.app().sendBroadcast(new Intent(SPenEventLibrary.ACTION_SPEN_DETACHMENT).putExtra(
				SPenEventLibrary.EXTRA_DETACHED, detached));
		AppHost.idle();
	}

	private static boolean open(View dock) {
		// A dock counts as open only if it is visible and has children; a null window counts as
		// closed.
		return dock != null && dock.getVisibility() == View.VISIBLE
				&& ((ViewGroup) dock).getChildCount() > 0;
	}

	private static void press(View view, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Only a down is sent, with no up, so the pressed sector stays lit for the frame that is
		// checked next.
		view.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_DOWN, x, y, x, y, t, t));
	}

	/**
	 * Asserts that a drawn dock shows rgb (to 2 a channel, as its buttons are drawn at alpha 0.9)
	 * at angle degrees and 80 px from (x, y), its sectors' origin.
	 */
	private static void assertShows(int rgb, Bitmap frame, int x, int y, double degrees) {
		double angle = Math.toRadians(degrees);
		// For example, at 339 degrees from (0, 90), cos is about 0.934 and sin about -0.358, so
		// the pixel read is at (75, 61).
		int pixel = frame.getPixel(x + (int) Math.round(80 * Math.cos(angle)),
				y + (int) Math.round(80 * Math.sin(angle)));
		// Shifts of 0, 8 and 16 compare blue, green and red in turn; alpha is not checked.
		for (int shift = 0; shift <= 16; shift += 8) {
			assertTrue(degrees + " degrees: " + Integer.toHexString(pixel),
					Math.abs((pixel >> shift & 255) - (rgb >> shift & 255)) <= 2);
		}
	}

	@Test
	public void aTapThatClosesADockTakesTheHoverLayerAway() throws Exception {
		AppHost.penDevice();
		start();
		HoverLayout hover = AppHost.window(HoverLayout.class);
		// The long press opens the dock and the tap right after it only ends the long press; the
		// 750 ms real sleep gets past the double-tap window, so the next tap closes the dock.
		icon.performLongClick();
		AppHost.tap(icon, 10, 10);
		Thread.sleep(750);
		AppHost.tap(icon, 10, 10);
		wait(1000);
		assertEquals(View.GONE, AppHost.window(DockingLayout2.class).getVisibility());
		assertEquals(View.GONE, hover.getVisibility());

		// Detaching the pen brings the hover layer back with the pen's dock; a single tap on the
		// icon then closes both.
		penDetached(true);
		assertEquals(View.VISIBLE, hover.getVisibility());
		Thread.sleep(750);
		AppHost.tap(icon, 10, 10);
		assertTrue(!open(last(DockingLayout.class)));
		assertEquals(View.GONE, hover.getVisibility());
	}

	@Test
	public void theFlingThatBringsTheIconBackTakesTheGuideAway() {
		AppHost.app().getSharedPreferences("MyPrefsFile", 0).edit()
				.putBoolean("start_on_fling", true).commit();
		start();
		HoverLayout hover = AppHost.window(HoverLayout.class);
		dropOnCloseDock();
		assertEquals(View.VISIBLE, hover.getVisibility());
		fling(strip());
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals(View.GONE, hover.getVisibility());
	}

	@Test
	public void theFirstTapAfterALongPressAndDragActsLikeAnyTap() {
		start();
		long t = SystemClock.uptimeMillis();
		// A down, a long press, a move and an up make a drag that began as a long press; the
		// following tap must not leave the dock open.
		icon.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_DOWN, 10, 10, 10, 10, t, t));
		icon.performLongClick();
		icon.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_MOVE, 10, 200, 10, 10, t, t + 20));
		icon.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_UP, 10, 200, 10, 10, t, t + 40));
		AppHost.tap(icon, 10, 200);
		wait(1000);
		assertEquals(View.GONE, AppHost.window(DockingLayout2.class).getVisibility());
	}

	@Test
	public void theLongPressDockShowsEachButtonInItsOwnSectorOnEachSide() {
		start();
		DockingLayout2 dock = AppHost.window(DockingLayout2.class);
		icon.performLongClick();
		wait(1000);
		Bitmap left = AppHost.frame(dock);
		// The left dock's origin is (0, 90); from (90, 90), the right dock below shows the same
		// four buttons at 202, 250, 155 and 110 degrees, in colours of its own.
		assertShows(0x154275, left, 0, 90, 339); // note
		assertShows(0x801313, left, 0, 90, 293); // capture
		assertShows(0x4A126B, left, 0, 90, 21); // recents
		assertShows(0x205723, left, 0, 90, 69); // apps

		// A second long press closes the dock before the icon is moved to the right.
		icon.performLongClick();
		wait(1000);
		icon.setTranslationX(150);
		icon.performLongClick();
		wait(1000);
		Bitmap right = AppHost.frame(dock);
		assertShows(0x1F5FA8, right, 90, 90, 202);
		assertShows(0xB71C1C, right, 90, 90, 250);
		assertShows(0x6A1B9A, right, 90, 90, 155);
		assertShows(0x2E7D32, right, 90, 90, 110);
	}

	@Test
	public void pressingTheAppsSectorLightsItOnTheRightSideAndOnTheMainDock() {
		AppHost.penDevice();
		start();
		DockingLayout2 dock = AppHost.window(DockingLayout2.class);
		icon.setTranslationX(150);
		icon.performLongClick();
		wait(1000);
		// (70, 150) is the right dock's apps sector, which is drawn in its pressed colour at 110
		// degrees.
		press(dock.findViewById(DockingLayout2.ID_DOCKING_BUTTON), 70, 150);
		assertShows(0xA5D6A7, AppHost.frame(dock), 90, 90, 110);

		penDetached(true);
		wait(1000);
		DockingLayout main = last(DockingLayout.class);
		// From the main dock's origin (90, 90), the point (151, 125) is 61 px right and 35 px
		// down, about 29.8 degrees, inside the apps sector sampled at 30.
		press(main.findViewById(DockingLayout.ID_DOCKING_BUTTON), 151, 125);
		assertShows(0xA5D6A7, AppHost.frame(main), 90, 90, 30);
	}

	@Test
	public void dragMovesTheIconWindowAndReleaseSlidesItToTheNearerSide() throws Exception {
		start();
		long t = SystemClock.uptimeMillis();
		icon.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_DOWN, 10, 10, 10, 10, t, t));
		// The window follows the pointer's delta from the down at (10, 10), so moving to (250, 60)
		// puts it at x 240 and y 50.
		icon.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_MOVE, 250, 60, 10, 10, t, t + 20));
		assertEquals(240, iconParams().x);
		assertEquals(50, iconParams().y);
		icon.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_UP, 250, 60, 10, 10, t, t + 40));
		// Release at x 240 is past the middle, so the icon slides right; at density 1, 320 less 50
		// dp is 270.
		AppHost.settle();
		// It stops once past the right edge less 50 dp; settle() saw it stay put.
		assertTrue(iconParams().x >= 270);
		assertEquals(50, iconParams().y);
	}

	@Test
	public void releaseSnapsRightOnlyPastTheMiddleLessFifteenDp() throws Exception {
		start();
		// The cut-off is 320 / 2 - 15 = 145: a release at 145 snaps left and one at 146 snaps
		// right.
		releaseAt(145);
		assertTrue(iconParams().x <= 5);
		releaseAt(146);
		assertTrue(iconParams().x >= 270);
	}

	@Test
	public void tapGoesHomeAndASecondTapWithin700msAsksForTheRecentApps() {
		start();
		// A single tap opens the home screen at once.
		AppHost.tap(icon, 10, 10);
		Intent home = nextActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertEquals(View.GONE, AppHost.window(DockingLayout2.class).getVisibility());

		// Only a device has the status bar service: the recent apps fail quietly.
		AppHost.tap(icon, 10, 10);
		assertNull(nextActivity());
		assertEquals(View.VISIBLE, icon.getVisibility());
	}

	@Test
	public void tapWithTheDockOpenClosesItAndTheTapEndingALongPressDoesNothing() throws Exception {
		start();
		DockingLayout2 dock = AppHost.window(DockingLayout2.class);
		icon.performLongClick();
		// This tap is the one ending the long press, so no activity starts and the dock stays
		// open.
		AppHost.tap(icon, 10, 10);
		assertNull(nextActivity());
		assertEquals(View.VISIBLE, dock.getVisibility());

		Thread.sleep(750);
		AppHost.tap(icon, 10, 10);
		wait(1000);
		assertNull(nextActivity());
		assertEquals(View.GONE, dock.getVisibility());
	}

	@Test
	public void dropOnTheCloseDockHidesTheIconAndAFlingUpBringsItBackWhenSet() {
		start();
		long t = SystemClock.uptimeMillis();
		icon.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_DOWN, 10, 10, 10, 10, t, t));
		// Moving over the close dock's area shows the close dock before the release.
		icon.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_MOVE, 160, 450, 10, 10, t, t + 20));
		assertEquals(View.VISIBLE, AppHost.window(CloseDock.class).getVisibility());
		icon.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_UP, 160, 450, 10, 10, t, t + 40));
		AppHost.idle();
		HoverLayout hover = AppHost.window(HoverLayout.class);
		assertEquals(View.GONE, icon.getVisibility());
		assertEquals(View.VISIBLE, strip().getVisibility());
		assertEquals(View.GONE, AppHost.window(CloseDock.class).getVisibility());
		assertEquals(View.VISIBLE, hover.getVisibility());
		assertEquals(AppHost.colorOf("guide_3"), AppHost.colorOf(hover.getBackground()));

		// The first fling does nothing while start_on_fling is off; once it is committed, the
		// second fling brings the icon back and hides the strip.
		fling(strip());
		assertEquals(View.GONE, icon.getVisibility());
		AppHost.app().getSharedPreferences("MyPrefsFile", 0).edit()
				.putBoolean("start_on_fling", true).commit();
		fling(strip());
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals(View.GONE, strip().getVisibility());
	}

	@Test
	public void theFlingGuideShowsOnTheFirstTwoDropsAndStartingAgainShowsTheIcon() {
		start();
		HoverLayout hover = AppHost.window(HoverLayout.class);
		for (int drop = 1; drop <= 3; drop++) {
			// A down on the hover layer first dismisses the guide left by the previous drop, so
			// each round sees only what its own drop shows: the guide on drops 1 and 2, not on 3.
			hover.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_DOWN, 5, 5, 5, 5, 0, 0));
			dropOnCloseDock();
			assertEquals(View.GONE, icon.getVisibility());
			assertEquals(drop <= 2 ? View.VISIBLE : View.GONE, hover.getVisibility());
			// A new start command, with start ids 2 to 4, shows the hidden icon again.
			service.startCommand(0, drop + 1);
			assertEquals(View.VISIBLE, icon.getVisibility());
		}
	}

	@Test
	public void theCloseDockTakesDropsFromYFourHundredAndXFrom145To184() {
		start();
		// Each miss lies one pixel outside the area: x 144, x 185 and y 399; the corner (184, 400)
		// still takes the drop.
		int[][] misses = { { 144, 450 }, { 185, 450 }, { 160, 399 } };
		for (int[] point : misses) {
			AppHost.drag(icon, 10, 10, point[0], point[1]);
			assertEquals(View.VISIBLE, icon.getVisibility());
		}
		AppHost.drag(icon, 10, 10, 184, 400);
		assertEquals(View.GONE, icon.getVisibility());
	}

	@Test
	public void longPressOpensTheDockBesideTheIconAndClosesIt() {
		start();
		DockingLayout2 dock = AppHost.window(DockingLayout2.class);
		HoverLayout hover = AppHost.window(HoverLayout.class);
		icon.performLongClick();
		assertEquals(View.VISIBLE, dock.getVisibility());
		assertEquals(View.VISIBLE, hover.getVisibility());
		// For the icon at the left edge, the dock opens at x 25 and y -90 and its note button uses
		// dock_note_2; with the icon moved right, the dock moves to x 85 and the note button uses
		// dock_note.
		assertEquals(25, AppHost.params(dock).x);
		assertEquals(-90, AppHost.params(dock).y);
		assertEquals(AppHost.colorOf("dock_note_2"), AppHost.colorOf(dock.findViewById(
				DockingLayout2.ID_NOTE_BUTTON).getBackground()));
		icon.performLongClick();
		wait(1000);
		assertEquals(View.GONE, dock.getVisibility());

		// Robolectric puts every window at the screen's origin: this stands for an icon 150 px
		// from the left edge.
		icon.setTranslationX(150);
		icon.performLongClick();
		assertEquals(85, AppHost.params(dock).x);
		assertEquals(AppHost.colorOf("dock_note"), AppHost.colorOf(dock.findViewById(
				DockingLayout2.ID_NOTE_BUTTON).getBackground()));
		// A down on the hover layer closes the dock, and after the 1000 ms wait both the dock and
		// the layer are gone.
		hover.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_DOWN, 5, 5, 5, 5, 0, 0));
		wait(1000);
		assertEquals(View.GONE, dock.getVisibility());
		assertEquals(View.GONE, hover.getVisibility());
	}

	@Test
	public void eachSectorOfTheLongPressDockRunsItsAction() {
		start();
		DockingLayout2 dock = AppHost.window(DockingLayout2.class);
		View sectors = dock.findViewById(DockingLayout2.ID_DOCKING_BUTTON);
		icon.performLongClick();
		// From the origin (0, 90), (60, 112) is about 20 degrees, (60, 68) about 340, (30, 38)
		// about 300 and (30, 142) about 60, one point in each sector.
		AppHost.tap(sectors, 60, 112); // recent apps: only a device has them
		assertNull(AppHost.window(QuickAppsLayout.class));
		AppHost.tap(sectors, 60, 68);
		assertEquals(View.VISIBLE, AppHost.window(NoteEditorAbstractLayout.class).getVisibility());
		AppHost.tap(sectors, 30, 38);
		assertNotNull(AppHost.window(NotificationDialog.class));
		AppHost.tap(sectors, 30, 142);
		assertEquals(View.VISIBLE, AppHost.window(QuickAppsLayout.class).getVisibility());
	}

	@Test
	public void theLongPressDockSectorsEndAtTheirBoundsOnEachSide() {
		start();
		DockingLayout2 dock = AppHost.window(DockingLayout2.class);
		View sectors = dock.findViewById(DockingLayout2.ID_DOCKING_BUTTON);
		icon.performLongClick();
		AppHost.tap(sectors, 50, 149); // 49 degrees from the left edge's middle: no sector
		assertNull(AppHost.window(QuickAppsLayout.class));
		AppHost.tap(sectors, 50, 150); // 50 degrees: the apps
		assertNotNull(AppHost.window(QuickAppsLayout.class));
		AppHost.window(QuickAppsLayout.class).setVisibility(View.GONE);

		icon.setTranslationX(150); // the dock opens on the icon's left, measured from its right edge
		icon.performLongClick();
		// From (90, 90), (70, 150) is 20 px left and 60 px down, about 108 degrees, inside the
		// apps sector that the colour test samples at 110.
		AppHost.tap(sectors, 70, 150);
		assertEquals(View.VISIBLE, AppHost.window(QuickAppsLayout.class).getVisibility());
	}

	@Test
	public void thePenButtonTogglesTheMainDockAndThePenSlotOpensAndClosesIt() {
		AppHost.penDevice();
		start();
		HoverLayout hover = AppHost.window(HoverLayout.class);
		// A pressed hover followed by a released one opens the pen's dock; the same pair below
		// closes it.
		penHover(icon, true);
		penHover(icon, false);
		DockingLayout dock = last(DockingLayout.class);
		assertTrue(open(dock));
		assertEquals(View.VISIBLE, hover.getVisibility());

		ViewGroup dockView = dock;
		View centre = dockView.getChildAt(dockView.getChildCount() - 1);
		int x = AppHost.params(dock).x, y = AppHost.params(dock).y;
		long t = SystemClock.uptimeMillis();
		// Dragging the dock's last child moves the whole dock window by the pointer's delta, here
		// +30 and +20.
		centre.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_DOWN, 100, 100, 10, 10, t, t));
		centre.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_MOVE, 130, 120, 10, 10, t, t + 20));
		assertEquals(x + 30, AppHost.params(dock).x);
		assertEquals(y + 20, AppHost.params(dock).y);

		penHover(icon, true);
		penHover(icon, false);
		assertTrue(!open(last(DockingLayout.class)));
		assertEquals(View.GONE, hover.getVisibility());

		penDetached(true);
		assertTrue(open(last(DockingLayout.class)));
		// Reattaching the pen closes the dock, the hover layer and the note editor together.
		penDetached(false);
		assertTrue(!open(last(DockingLayout.class)));
		assertEquals(View.GONE, hover.getVisibility());
		assertEquals(View.GONE, AppHost.window(NoteEditorAbstractLayout.class).getVisibility());
	}

	@Test
	public void eachDockReleasesItsSoundsWhenItIsClosedAndLetsTheDropPlayOut() {
		List<ShadowMediaPlayer> sounds = new ArrayList<>();
		// Every MediaPlayer created is collected in order, and each sound is given a 1000 ms
		// length so that its playback can reach its end.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		AppHost.penDevice();
		start();
		penDetached(true);
		penDetached(false);
		assertEquals(4, sounds.size()); // the long-press dock's drop and pop, then the main dock's
		// The third sound, the pen dock's drop, is still playing right after the dock closes;
		// after 1100 ms of fake time, past its 1000 ms length, both of that dock's sounds have
		// ended.
		assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(2).getState());
		wait(1100);
		assertEquals(ShadowMediaPlayer.State.END, sounds.get(2).getState());
		assertEquals(ShadowMediaPlayer.State.END, sounds.get(3).getState());

		service.destroy();
		// The long-press dock's two sounds end only when the service is destroyed.
		assertEquals(ShadowMediaPlayer.State.END, sounds.get(0).getState());
		assertEquals(ShadowMediaPlayer.State.END, sounds.get(1).getState());
	}

	@Test
	public void eachSectorOfTheMainDockRunsItsActionWithinItsBounds() {
		AppHost.penDevice();
		start();
		penDetached(true);
		View sectors = last(DockingLayout.class).findViewById(DockingLayout.ID_DOCKING_BUTTON);
		AppHost.tap(sectors, 130, 150); // 56 degrees: no sector
		assertNull(AppHost.window(QuickAppsLayout.class));
		// From the origin (90, 90), (50, 60) is up and to the left, in the note sector; (90, 40)
		// further down is straight up, in the capture sector.
		AppHost.tap(sectors, 50, 60);
		assertEquals(View.VISIBLE, AppHost.window(NoteEditorAbstractLayout.class).getVisibility());

		// After each action the pen is detached again, and the sectors view is looked up afresh
		// from the newest DockingLayout.
		penDetached(true);
		sectors = last(DockingLayout.class).findViewById(DockingLayout.ID_DOCKING_BUTTON);
		AppHost.tap(sectors, 90, 40);
		assertNotNull(AppHost.window(NotificationDialog.class));

		penDetached(true);
		sectors = last(DockingLayout.class).findViewById(DockingLayout.ID_DOCKING_BUTTON);
		AppHost.tap(sectors, 130, 149); // 55 degrees: the apps
		assertEquals(View.VISIBLE, AppHost.window(QuickAppsLayout.class).getVisibility());
	}
}
