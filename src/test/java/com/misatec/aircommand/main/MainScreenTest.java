/*
 * Drives MainActivity under Robolectric and checks what its start, stop and style buttons, its
 * guide overlay and its two switches leave behind. The evidence is the service intents queued on
 * the application shadow, the SharedPreferences files "icon" and "MyPrefsFile", and the floating
 * icon AppHost reports once the queued service is run. Every test launches a fresh activity
 * through launch(), and several activities in one test share the stored preferences, which is how
 * persistence is checked. The boot test calls StartOnBootReciever directly, then runs the service
 * to see whether it stops itself.
 */
package com.misatec.aircommand.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.misatec.aircommand.AppHost;
import com.misatec.aircommand.layout.MainLayout;
import com.misatec.aircommand.operation.GlobalTouchService;
import com.misatec.aircommand.operation.StartOnBootReciever;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The main screen and the start on boot, through MainActivity, the receiver and the service as
 * the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

	@Before
	public void setUp() {
		AppHost.setUpMedia();
	}

	private static MainActivity launch() {
		// setup() takes the activity through create, start and resume, so its layout is attached
		// and its views answer performClick.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return main;
	}

	private static MainLayout mainLayout(MainActivity main) {
		// The first child of the content frame is cast to MainLayout; the guide test counts that
		// layout's children, so the cast relies on MainLayout being the view set as content.
		return (MainLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static Intent nextService() {
		// getNextStartedService removes the intent it returns, so successive calls walk the queue
		// and give null once it is empty.
		return shadowOf(AppHost.app()).getNextStartedService();
	}

	private static SharedPreferences prefs(String name) {
		return AppHost.app().getSharedPreferences(name, 0);
	}

	private static Switch findSwitch(View root, String text) {
		// The label must match exactly, case included, so a changed switch text breaks the lookup.
		return (Switch) AppHost.find(root, view -> view instanceof Switch
				&& text.equals(((Switch) view).getText().toString()));
	}

	@Test
	public void startStartsTheServiceWithTheIconTypeAndTheIconShows() {
		MainActivity main = launch();
		// A first launch may already queue a service start (see the guide test), so the queue is
		// cleared to leave only the start button's intent.
		shadowOf(AppHost.app()).clearStartedServices();
		main.findViewById(MainLayout.START_BUTTON).performClick();
		assertTrue(main.isFinishing());
		Intent start = shadowOf(AppHost.app()).peekNextStartedService();
		// No style was picked in this test, so the start button falls back to FLOAT_1; the default
		// of 0 would show up only if the extra were missing.
		assertEquals(MainLayout.FLOAT_1, start.getIntExtra(GlobalTouchService.FLOAT_ICON, 0));
		AppHost.startService();
		assertEquals(View.VISIBLE, AppHost.icon().getVisibility());
	}

	@Test
	public void stopStopsTheServiceWhichRemovesItsWindowsAndKeepsTheIcon() {
		MainActivity main = launch();
		shadowOf(AppHost.app()).clearStartedServices();
		// Picking FLOAT_2 just before stopping proves that the choice is stored even when the
		// service is stopped at once.
		main.findViewById(MainLayout.FLOAT_2).performClick();
		ServiceController<GlobalTouchService> service = AppHost.startService();
		main.findViewById(MainLayout.STOP_BUTTON).performClick();
		assertTrue(main.isFinishing());
		assertEquals(GlobalTouchService.class.getName(), shadowOf(AppHost.app())
				.getNextStoppedService().getComponent().getClassName());
		// The stop click only records a stop request in the shadow; destroy runs the service's
		// teardown, after which the icon is gone and only the activity's window remains.
		service.destroy();
		assertNull(AppHost.icon());
		assertEquals(1, AppHost.windows().size()); // the main screen's own
		assertEquals(MainLayout.FLOAT_2, prefs("icon").getInt("icon id", 0));
	}

	@Test
	public void eachIconStyleReachesTheRunningServiceAndIsKeptForTheNextStart() {
		MainActivity main = launch();
		ServiceController<GlobalTouchService> service = AppHost.startService();
		int[] styles = { MainLayout.FLOAT_1, MainLayout.FLOAT_2, MainLayout.FLOAT_3,
				MainLayout.FLOAT_4, MainLayout.FLOAT_5 };
		for (int i = 0; i < styles.length; i++) {
			main.findViewById(styles[i]).performClick();
			// Feeds the intent the click queued into the running service as a new start command,
			// with a fresh start id each round (2 to 6).
			service.withIntent(nextService()).startCommand(0, i + 2);
			assertEquals(styles[i], prefs("icon").getInt("icon id", 0));
			// Style i + 1 maps to the colour "float_<i+1>_normal"; for example FLOAT_3 at i = 2
			// expects float_3_normal as the icon's background.
			assertEquals(AppHost.colorOf("float_" + (i + 1) + "_normal"),
					AppHost.colorOf(AppHost.icon().getBackground()));
		}

		// The loop left FLOAT_5 stored, so a later activity's start button must send FLOAT_5.
		MainActivity later = launch();
		later.findViewById(MainLayout.START_BUTTON).performClick();
		assertEquals(MainLayout.FLOAT_5, nextService().getIntExtra(GlobalTouchService.FLOAT_ICON, 0));
	}

	@Test
	public void theGuideShowsAndTheServiceStartsOnTheFirstLaunchOnly() {
		MainActivity first = launch();
		// On a first launch the layout holds two children, the second being the guide, and the
		// service is started without a click; tapping the guide removes it.
		assertEquals(2, mainLayout(first).getChildCount());
		assertEquals(GlobalTouchService.class.getName(), nextService().getComponent().getClassName());
		mainLayout(first).getChildAt(1).performClick();
		assertEquals(1, mainLayout(first).getChildCount());

		// The second launch in the same test sees no guide and queues no service, so what the
		// first launch recorded outlives that activity.
		MainActivity second = launch();
		assertEquals(1, mainLayout(second).getChildCount());
		assertNull(nextService());
	}

	@Test
	public void theSettingsSwitchesShowAndKeepTheirState() {
		MainActivity main = launch();
		Switch boot = findSwitch(mainLayout(main), "Start on boot");
		Switch fling = findSwitch(mainLayout(main), "Fling up to show");
		// These are the defaults before any preference is written: start on boot on, fling off.
		assertTrue(boot.isChecked());
		assertFalse(fling.isChecked());
		// Equal bottom and top put the fling switch directly under the boot switch, with no gap.
		assertEquals(boot.getBottom(), fling.getTop()); // one under the other, as wide
		assertEquals(boot.getWidth(), fling.getWidth());
		boot.performClick();
		fling.performClick();
		// Each default passed is the opposite of the expected value, so the assertion fails if the
		// click never wrote its key.
		assertFalse(prefs("MyPrefsFile").getBoolean("start_on_boot", true));
		assertTrue(prefs("MyPrefsFile").getBoolean("start_on_fling", false));

		MainActivity again = launch();
		assertFalse(findSwitch(mainLayout(again), "Start on boot").isChecked());
		assertTrue(findSwitch(mainLayout(again), "Fling up to show").isChecked());
	}

	@Test
	public void bootStartsTheServiceUnlessStartOnBootIsOff() {
		// The receiver is called directly with a boot intent rather than through a broadcast; the
		// service intent it queues must carry START_ON_BOOT set to true.
		new StartOnBootReciever().onReceive(AppHost.app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(shadowOf(AppHost.app()).peekNextStartedService().getBooleanExtra(
				StartOnBootReciever.START_ON_BOOT, false));
		ServiceController<GlobalTouchService> service = AppHost.startService();
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		assertEquals(View.VISIBLE, AppHost.icon().getVisibility());
		service.destroy();

		// commit writes synchronously, so the receiver called next reads false.
		prefs("MyPrefsFile").edit().putBoolean("start_on_boot", false).commit();
		new StartOnBootReciever().onReceive(AppHost.app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		// With boot start off, the service still starts but stops itself.
		assertTrue(shadowOf(AppHost.startService().get()).isStoppedBySelf());
	}
}
