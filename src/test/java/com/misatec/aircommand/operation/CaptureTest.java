/*
 * Exercises the capture path and the screenshot editor. A tap on the dock's capture sector shows a
 * NotificationDialog, and its OK button sets GlobalTouchService waiting for a file in the
 * screenshots folder; the first new file starts ScreenCaptureActivity2 with the file's path and a
 * root flag. The editor tests build that activity directly on a blue 320 x 470 PNG, wait out its
 * progress dialog, and then draw, erase, save, cancel, share or rotate. They check pixels on the
 * canvas and in the saved file under AirView/Images. The folder is reset through reflection on the
 * service's static SCREENSHOTS_FOLDER, and activity starts are polled with real sleeps because the
 * service notices files only after real time has passed.
 */
package com.misatec.aircommand.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.misatec.aircommand.AppHost;
import com.misatec.aircommand.canvas.DrawingCanvas;
import com.misatec.aircommand.canvas.EraserSettingLayout;
import com.misatec.aircommand.canvas.PenSettingLayout;
import com.misatec.aircommand.until.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dev.misatec.aircommand.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * The capture notice of GlobalTouchService and the screenshot editor. A capture here is a blue
 * picture of the screen's size; the pen draws black.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {

	/**
	 * These fields are set by openEditor and read by the tests that follow it. controller drives
	 * the configuration change, capture is the source file whose deletion save and cancel are
	 * checked against, and progress is the dialog shown while the editor loads.
	 */
	private ActivityController<ScreenCaptureActivity2> controller;
	private ScreenCaptureActivity2 editor;
	private DrawingCanvas canvas;
	private File capture;
	private Dialog progress;

	@Before
	public void setUp() {
		AppHost.setUpMedia();
	}

	/**
	 * The folder where the system writes screenshots, as the service computed it once for all
	 * tests, removed with what it held: a device that never took a screenshot.
	 */
	private static File noScreenshotsFolder() throws Exception {
		// The field is private and static, so setAccessible is needed, and get(null) reads it
		// without an instance.
		Field field = GlobalTouchService.class.getDeclaredField("SCREENSHOTS_FOLDER");
		field.setAccessible(true);
		File folder = new File((String) field.get(null));
		File[] files = folder.listFiles();
		// listFiles gives null when the folder is missing, which the loop condition covers; the
		// files go first because File.delete fails on a non-empty directory.
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		folder.delete();
		return folder;
	}

	/** That folder, made again and empty. */
	private static File screenshots() throws Exception {
		File folder = new File(noScreenshotsFolder().getPath());
		// mkdirs also creates any missing parents, so the folder comes back even after
		// noScreenshotsFolder removed it.
		folder.mkdirs();
		return folder;
	}

	/** The dock's capture sector, then the newest notice's button: the service waits for a screenshot. */
	private static void capture() {
		// In the long-press dock's coordinates, (30, 38) falls in the capture sector, the same
		// point the sector test in FloatingIconTest taps.
		AppHost.dockTap(30, 38);
		NotificationDialog notice = null;
		// The loop keeps the last NotificationDialog among the windows, which is the newest, since
		// earlier captures in the same test may have left theirs.
		for (View window : AppHost.windows()) {
			if (window instanceof NotificationDialog) {
				notice = (NotificationDialog) window;
			}
		}
		// With no notice among the windows, this click throws and the test fails there.
		notice.findViewById(NotificationDialog.ID_BUTTON_OK).performClick();
	}

	/** The next activity that the app starts within tries times 50 ms, or null. */
	private static Intent nextStarted(int tries) throws InterruptedException {
		Intent opened = null;
		// The loop stops at the first intent found; tries of 100 allow up to 5 s of real sleep,
		// and tries of 20 allow 1 s.
		for (int i = 0; i < tries && opened == null; i++) {
			Thread.sleep(50);
			opened = shadowOf(AppHost.app()).getNextStartedActivity();
		}
		return opened;
	}

	private static File writeCapture(File file) throws Exception {
		// The capture matches the 320 x 470 screen, and the tests read the same coordinates, such
		// as (100, 100) and (200, 300), on the canvas and in the saved file.
		Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the pixel checks compare exact colours; the quality of 100 has
			// no effect on PNG.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Opens the editor on a new capture, and waits out its "Capturing..." delay. */
	private void openEditor(boolean rooted) throws Exception {
		// Each call empties the folder and writes Screenshot_1.png again, so a test that reopens
		// the editor starts from a single capture each time.
		capture = writeCapture(new File(screenshots(), "Screenshot_1.png"));
		Intent intent = new Intent(AppHost.app(), ScreenCaptureActivity2.class)
				.putExtra(ScreenCaptureActivity2.CAPTURE_SCREEN, capture.getPath())
				.putExtra(ScreenCaptureActivity2.ROOTED, rooted);
		controller = Robolectric.buildActivity(ScreenCaptureActivity2.class, intent).setup();
		editor = controller.get();
		progress = ShadowDialog.getLatestDialog();
		// Waits up to 100 rounds of 50 ms of real time, idling the looper between rounds, until
		// the editor's progress dialog closes.
		for (int i = 0; i < 100 && progress.isShowing(); i++) {
			Thread.sleep(50);
			AppHost.idle();
		}
		// The canvas is looked up by type under the container, and frame draws it once before any
		// pixel is read or any stroke is made.
		canvas = AppHost.find(editor.findViewById(R.id.canvas_container), DrawingCanvas.class);
		AppHost.frame(canvas);
	}

	private static File edited() {
		File[] files = AppHost.folder("AirView/Images").listFiles();
		// This gives null unless exactly one file is present, so a test deletes its saved file
		// before saving again.
		return files.length == 1 ? files[0] : null;
	}

	private static int savedPixel(File file, int x, int y) {
		return BitmapFactory.decodeFile(file.getPath()).getPixel(x, y);
	}

	@Test
	public void withoutRootTheNoticeWaitsForTheSystemScreenshotAndOpensTheEditorOnIt() throws Exception {
		// The test host is not rooted, so the service takes the path that waits for the system's
		// own screenshot.
		assertFalse(Utils.isRooted());
		AppHost.startService(new Intent());
		AppHost.dockTap(30, 38);
		NotificationDialog notice = AppHost.window(NotificationDialog.class);
		assertEquals(View.VISIBLE, notice.getVisibility());
		// The folder is made empty before OK is pressed, so the only file the service can see is
		// the one written afterwards.
		File folder = screenshots();
		notice.findViewById(NotificationDialog.ID_BUTTON_OK).performClick();
		assertEquals(View.GONE, notice.getVisibility());

		writeCapture(new File(folder, "Screenshot_2.png"));
		Intent opened = nextStarted(100);
		assertEquals(ScreenCaptureActivity2.class.getName(), opened.getComponent().getClassName());
		// Both paths go through File so that the comparison uses the same path form.
		assertEquals(new File(folder, "Screenshot_2.png").getPath(),
				new File(opened.getStringExtra(ScreenCaptureActivity2.CAPTURE_SCREEN)).getPath());
		// The default of true makes an absent extra fail the assertion.
		assertFalse(opened.getBooleanExtra(ScreenCaptureActivity2.ROOTED, true));
	}

	@Test
	public void theFirstScreenshotEverOpensTheEditor() throws Exception {
		AppHost.startService(new Intent());
		// The folder is removed before the capture and made only after it, so the wait must work
		// even though the folder was absent when waiting began.
		File screenshot = new File(noScreenshotsFolder(), "Screenshot_1.png");
		capture();
		screenshot.getParentFile().mkdirs();
		writeCapture(screenshot);
		assertEquals(screenshot.getPath(), new File(nextStarted(100).getStringExtra(
				ScreenCaptureActivity2.CAPTURE_SCREEN)).getPath());
	}

	@Test
	public void eachCaptureOpensOneEditorAndNoFileAfterItOpensAnother() throws Exception {
		ServiceController<GlobalTouchService> service = AppHost.startService(new Intent());
		File folder = screenshots();
		capture();
		// Two captures before one file must still give one editor; the second poll waits 1 s to
		// rule out a duplicate.
		capture();
		writeCapture(new File(folder, "Screenshot_1.png"));
		assertNotNull(nextStarted(100));
		assertNull(nextStarted(20));
		// A dot-named file written after the editor opened starts nothing either.
		writeCapture(new File(folder, ".nomedia"));
		assertNull(nextStarted(20));

		capture();
		// Destroying the service while a capture waits means a later screenshot opens no editor.
		service.destroy();
		writeCapture(new File(folder, "Screenshot_2.png"));
		assertNull(nextStarted(20));
	}

	/** A tap that the editor's window takes at the middle of the view, as a finger gives it. */
	private void tapOnScreen(View view) {
		// getLocationInWindow gives the view's offset in the decor view, and the tap goes to the
		// decor view, so it is hit-tested like a real touch and reaches whatever view lies on top
		// at that point.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		AppHost.tap(editor.getWindow().getDecorView(), at[0] + view.getWidth() / 2,
				at[1] + view.getHeight() / 2);
		AppHost.idle();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void theSettingsPanelsCloseButtonsTakeTheirTapsOnAPenPhone() throws Exception {
		openEditor(false);
		View container = editor.findViewById(R.id.canvas_container);
		PenSettingLayout pen = AppHost.find(container, PenSettingLayout.class);
		EraserSettingLayout eraser = AppHost.find(container, EraserSettingLayout.class);
		editor.findViewById(R.id.penBtn).performClick();
		AppHost.idle();
		tapOnScreen(AppHost.showing(pen, "snote_toolbar_icon_close_normal"));
		assertEquals(View.GONE, pen.getVisibility());
		assertFalse(editor.isFinishing());

		// The first click on the eraser only selects it; the second opens its settings panel, as
		// the drawing test shows.
		editor.findViewById(R.id.eraseBtn).performClick();
		editor.findViewById(R.id.eraseBtn).performClick();
		AppHost.idle();
		tapOnScreen(AppHost.showing(eraser, "snote_toolbar_icon_close_normal"));
		assertEquals(View.GONE, eraser.getVisibility());
		// Closing a settings panel neither deletes the capture nor finishes the editor.
		assertTrue(capture.exists());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void aTurnKeepsTheEditorAndItsStrokes() throws Exception {
		openEditor(false);
		AppHost.stroke(canvas, 50, 150, 100);
		// "+land" adds landscape to the current qualifiers, and configurationChange delivers the
		// change; assertSame shows the activity handled it in place rather than being recreated,
		// so the stroke is still drawn.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertSame(editor, controller.get());
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, editor.getResources().getConfiguration().orientation);
		assertEquals(Color.BLACK, AppHost.frame(canvas).getPixel(100, 100));
	}

	@Test
	public void theEditorShowsTheCaptureThePenDrawsTheEraserErasesAndTheActiveToolOpensItsSettings() throws Exception {
		openEditor(false);
		assertEquals("Capturing...", shadowOf((ProgressDialog) progress).getMessage().toString());
		assertEquals(Color.BLUE, AppHost.frame(canvas).getPixel(200, 300));
		// The point (100, 100) lies on this stroke and turns from the capture's blue to the pen's
		// black.
		AppHost.stroke(canvas, 50, 150, 100);
		assertEquals(Color.BLACK, AppHost.frame(canvas).getPixel(100, 100));

		PenSettingLayout pen = AppHost.find(editor.findViewById(R.id.canvas_container), PenSettingLayout.class);
		EraserSettingLayout eraser = AppHost.find(editor.findViewById(R.id.canvas_container), EraserSettingLayout.class);
		editor.findViewById(R.id.penBtn).performClick();
		assertEquals(View.VISIBLE, pen.getVisibility());
		AppHost.showing(pen, "snote_toolbar_icon_close_normal").performClick();
		assertEquals(View.GONE, pen.getVisibility());

		// The first click selects the eraser and leaves its panel hidden; the stroke that follows
		// then erases instead of drawing.
		editor.findViewById(R.id.eraseBtn).performClick();
		assertEquals(View.GONE, eraser.getVisibility());
		assertTrue(editor.findViewById(R.id.eraseBtn).isSelected());
		AppHost.stroke(canvas, 90, 110, 100);
		// Erasing over 90 to 110 brings (100, 100) back to the capture's blue, while (55, 100),
		// outside the erased span, stays black.
		assertEquals(Color.BLUE, AppHost.frame(canvas).getPixel(100, 100));
		assertEquals(Color.BLACK, AppHost.frame(canvas).getPixel(55, 100));
		editor.findViewById(R.id.eraseBtn).performClick();
		assertEquals(View.VISIBLE, eraser.getVisibility());
		AppHost.showing(eraser, "snote_toolbar_icon_close_normal").performClick();
		assertEquals(View.GONE, eraser.getVisibility());
	}

	@Test
	public void saveWritesTheEditedImageAndAfterARootedCaptureDeletesTheSource() throws Exception {
		openEditor(false);
		AppHost.stroke(canvas, 50, 150, 100);
		editor.findViewById(R.id.saveBtn).performClick();
		File saved = edited();
		assertTrue(saved.getName().startsWith("ScreenShot_Edited"));
		assertEquals(Color.BLACK, savedPixel(saved, 100, 100));
		assertEquals(Color.BLUE, savedPixel(saved, 200, 300));
		// The first broadcast is the media scan request, carrying the saved file's URI.
		Intent scan = shadowOf(AppHost.app()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved), scan.getData());
		assertTrue(editor.isFinishing());
		// A save that is not rooted keeps the source capture; the rooted save below deletes it.
		assertTrue(capture.exists());

		saved.delete();
		openEditor(true);
		editor.findViewById(R.id.saveBtn).performClick();
		assertNotNull(edited());
		assertFalse(capture.exists());

		edited().delete();
		openEditor(false);
		// With the output folder deleted (it is empty after the earlier delete, as File.delete
		// requires), the save fails with a toast and the editor stays open.
		AppHost.folder("AirView/Images").delete();
		editor.findViewById(R.id.saveBtn).performClick();
		assertEquals("Save failed!", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void cancelDeletesTheCaptureAndBackAsksWhetherToSave() throws Exception {
		openEditor(false);
		editor.findViewById(R.id.cancelBtn).performClick();
		assertFalse(capture.exists());
		assertTrue(editor.isFinishing());

		openEditor(false);
		editor.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Save Edited Image?", shadowOf(ask).getMessage().toString());
		// Back asks the question with three buttons: negative keeps the editor open, positive
		// saves and finishes, and neutral deletes the capture and finishes.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertNotNull(edited());
		assertTrue(editor.isFinishing());

		openEditor(false);
		editor.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppHost.idle();
		assertFalse(capture.exists());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void shareSavesAndOffersTheImageWithTheAppsOwnLink() throws Exception {
		openEditor(false);
		// Share saves first, so the file exists before the chooser wrapping ACTION_SEND with that
		// file's URI is started.
		editor.findViewById(R.id.shareBtn).performClick();
		File saved = edited();
		assertNotNull(saved);
		Intent chooser = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("https://play.google.com/store/apps/details?id=dev.misatec.aircommand",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
