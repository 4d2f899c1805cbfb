/*
 * Drives the service's quick apps panel and the app list activity against fake launcher apps
 * registered in Robolectric's package manager. Each test installs two apps, starts the service,
 * and then opens the panel with a dock tap. Adding an app runs the full round trip: the panel's +
 * button starts the list activity, choosing an app there starts a service intent, and that intent
 * is handed back to the same service through startCommand. Results are checked both in the panel's
 * grid and in the file names under AirView/.apps.
 */
package com.misatec.aircommand.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.misatec.aircommand.AppHost;
import com.misatec.aircommand.layout.AppItem;
import com.misatec.aircommand.layout.QuickAppsLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The quick apps panel of GlobalTouchService and the app list, with the installed apps given
 * through Robolectric's package manager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickAppsTest {

	/**
	 * The one service instance for the test; add() and the edit test deliver their intents to it
	 * through startCommand rather than starting a new service.
	 */
	private ServiceController<GlobalTouchService> service;
	/**
	 * Set only by openPanel(), so a test must call it before grid(), nameAt(), longPress() or
	 * add().
	 */
	private QuickAppsLayout panel;

	@Before
	public void setUp() {
		AppHost.setUpMedia();
		// Zed is installed before Alpha, yet the tests expect Alpha at position 0 and Zed at
		// position 2 of the app list. The list is therefore ordered by label, not by install
		// order, with Floating Touch at position 1 as the last test's comment lists.
		install("com.example.zed", "Zed");
		install("com.example.alpha", "Alpha");
		service = AppHost.startService(new Intent());
	}

	/**
	 * Registers a package with a plain label, a .Main activity and a MAIN/LAUNCHER filter, so that
	 * a query for launcher activities returns it.
	 */
	private static void install(String pkg, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// A nonLocalizedLabel is returned as the label without looking up any resources.
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(AppHost.app().getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(AppHost.app().getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(AppHost.app().getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/** The dock's apps action. */
	private void openPanel() {
		AppHost.dockTap(30, 142);
		panel = AppHost.window(QuickAppsLayout.class);
	}

	private GridView grid() {
		return AppHost.find(panel, GridView.class);
	}

	private String nameAt(int position) {
		// Builds a new cell from the adapter instead of reading a grid child, so this works
		// whether or not the grid has laid out its children.
		View cell = grid().getAdapter().getView(position, null, grid());
		return ((TextView) cell.findViewById(AppItem.APP_ITEM_NAME_ID)).getText().toString();
	}

	private static String[] appFiles() {
		return AppHost.fileNames("AirView/.apps");
	}

	/** Chooses the app at position in the app list that the intent opens. */
	private static void chooseInAppList(Intent intent, int position) {
		// setup() takes the activity through create, start and resume with the given intent, so
		// extras such as "edit" and "app" reach it.
		ListApplicationActivity list = Robolectric.buildActivity(ListApplicationActivity.class,
				intent).setup().get();
		GridView apps = AppHost.find(list.findViewById(android.R.id.content), GridView.class);
		// The position is passed as the id too; no clicked view is needed.
		apps.performItemClick(null, position, position);
		// Choosing an app must also close the list activity.
		assertTrue(list.isFinishing());
	}

	/** Adds the app at position in the app list through the panel's + button. */
	private void add(int position) {
		panel.findViewById(QuickAppsLayout.ID_QUICK_APP_ADD).performClick();
		chooseInAppList(shadowOf(AppHost.app()).getNextStartedActivity(), position);
		// Choosing starts a service intent, which only reaches the panel once it is passed back to
		// the running service here.
		service.withIntent(shadowOf(AppHost.app()).getNextStartedService()).startCommand(0, 2);
		AppHost.idle();
	}

	private void longPress(int position) {
		// getChildAt counts visible children, so it matches the adapter position only while the
		// grid is scrolled to the top.
		grid().getOnItemLongClickListener().onItemLongClick(grid(), grid().getChildAt(position),
				position, position);
	}

	@Test
	public void thePanelShowsItsHintOrTheAppsAndItsTitleBarDragsItWithinTheScreen() {
		openPanel();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Child 0 is the hint, child 2 the title bar, and child 3 the options bar used in the
		// delete test.
		assertEquals(View.VISIBLE, panel.getChildAt(0).getVisibility()); // the hint
		assertEquals(3, grid().getNumColumns());

		View title = panel.getChildAt(2);
		long t = SystemClock.uptimeMillis();
		title.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_DOWN, 100, 10, 100, 10, t, t));
		// The move of 900 by 990 pixels would carry the panel far off screen, so the expected
		// position is the clamped one: x = 320 − 213 = 107 and y = 470 − 243 = 227.
		title.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_MOVE, 1000, 1000, 100, 10, t, t + 20));
		assertEquals(320 - 213, AppHost.params(panel).x);
		assertEquals(470 - 243, AppHost.params(panel).y);

		panel.findViewById(QuickAppsLayout.ID_QUICK_APP_CLOSE).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void addingAnAppShowsItInThePanelAndATapLaunchesIt() {
		openPanel();
		panel.findViewById(QuickAppsLayout.ID_QUICK_APP_ADD).performClick();
		// The + button hides the panel while the list is open.
		assertEquals(View.GONE, panel.getVisibility());
		Intent listIntent = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(ListApplicationActivity.class.getName(), listIntent.getComponent().getClassName());
		// The list is started from the service, not from an activity, so it needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((listIntent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		chooseInAppList(listIntent, 0);
		// The chosen app is stored as a file named package, dash, label and ".png".
		assertEquals("com.example.alpha-Alpha.png", appFiles()[0]);
		Intent refresh = shadowOf(AppHost.app()).getNextStartedService();
		assertEquals("com.example.alpha", refresh.getStringExtra("pakage"));
		service.withIntent(refresh).startCommand(0, 2);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(1, grid().getAdapter().getCount());
		assertEquals("Alpha", nameAt(0));
		View cell = grid().getAdapter().getView(0, null, grid());
		assertNotNull(((ImageView) cell.findViewById(AppItem.APP_ITEM_IMAGE_ID)).getDrawable());
		// The hint hides once the grid holds an app.
		assertEquals(View.GONE, panel.getChildAt(0).getVisibility());

		grid().performItemClick(null, 0, 0);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("com.example.alpha", shadowOf(AppHost.app()).getNextStartedActivity().getPackage());

		// Tapping a cell whose package is gone starts no activity and raises no error.
		shadowOf(AppHost.app().getPackageManager()).deletePackage("com.example.alpha");
		grid().performItemClick(null, 0, 0); // an app removed since: nothing to launch
		assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
	}

	@Test
	public void deleteRemovesTheAppsFileAndItsCell() {
		openPanel();
		add(0);
		add(2);
		assertEquals(2, grid().getAdapter().getCount());
		longPress(0);
		// A long press shows the options bar; delete hides it again, removes both the cell and its
		// file, and leaves Zed alone.
		View options = panel.getChildAt(3);
		assertEquals(View.VISIBLE, options.getVisibility());
		panel.findViewById(QuickAppsLayout.ID_QUICK_APP_DELETE).performClick();
		assertEquals(View.GONE, options.getVisibility());
		assertEquals(1, grid().getAdapter().getCount());
		assertEquals("Zed", nameAt(0));
		assertEquals(1, appFiles().length);
	}

	@Test
	public void editReplacesTheAppWithTheOneChosenInTheList() {
		openPanel();
		add(0);
		longPress(0);
		panel.findViewById(QuickAppsLayout.ID_QUICK_APP_EDIT).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		Intent edit = shadowOf(AppHost.app()).getNextStartedActivity();
		// The edit intent marks edit mode and names the file of the app being replaced.
		assertTrue(edit.getBooleanExtra("edit", false));
		assertEquals("com.example.alpha-Alpha.png", edit.getStringExtra("app"));

		chooseInAppList(edit, 2);
		service.withIntent(shadowOf(AppHost.app()).getNextStartedService()).startCommand(0, 3);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(1, grid().getAdapter().getCount());
		assertEquals("Zed", nameAt(0));
		// The old file is gone and Zed's file takes its place.
		assertEquals("com.example.zed-Zed.png", appFiles()[0]);
	}

	@Test
	public void theFileNameGivesThePackageAndTheNameBackWithoutItsDashes() {
		install("com.example.wifi", "Wi-Fi/Tools");
		AppInfo app = new AppInfo();
		app.pname = "com.example.wifi";
		app.appname = "Wi-Fi/Tools";
		// Worked example: the label "Wi-Fi/Tools" becomes "Wi Fi Tools", giving
		// "com.example.wifi-Wi Fi Tools.png". The only dash left is then the one between package
		// and name, and no slash can split the path.
		assertEquals("com.example.wifi-Wi Fi Tools.png", ListApplicationActivity.getAppFileName(app));

		openPanel();
		// With the third app installed the list reads Alpha, Floating Touch, Wi-Fi/Tools, Zed, so
		// position 2 is the new app.
		add(2); // Alpha, Floating Touch, Wi-Fi/Tools, Zed
		assertEquals("Wi Fi Tools", nameAt(0));
		grid().performItemClick(null, 0, 0);
		assertEquals("com.example.wifi", shadowOf(AppHost.app()).getNextStartedActivity().getPackage());
		// No file with the raw label exists, since its slash would have made it a path into a
		// subfolder.
		assertFalse(new File(AppHost.folder("AirView/.apps"), "com.example.wifi-Wi-Fi/Tools.png").exists());
	}
}
