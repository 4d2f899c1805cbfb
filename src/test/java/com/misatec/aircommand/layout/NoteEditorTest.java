/*
 * Tests the note editor end to end through GlobalTouchService. Each test starts the service from
 * an empty intent and opens the editor from the dock. It draws strokes, picks swatches by colour
 * and presses buttons by view id, then checks three things: the page counter text, the pixels the
 * canvas shows, and the pixels of the PNGs saved in the notes folder. Saved names are sorted, so
 * index 0 is the oldest note. Pen tests call penDevice before start, and they get NoteEditorLayout
 * with the pen canvas.
 */
package com.misatec.aircommand.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.misatec.aircommand.AppHost;
import com.misatec.aircommand.canvas.DrawingCanvas;
import com.misatec.aircommand.operation.GlobalTouchService;
import com.misatec.aircommand.operation.NoteMangerActivity;
import com.samsung.spensdk.SCanvasView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The note editor window of GlobalTouchService: NoteEditorLayout2 with the app's canvas, and
 * NoteEditorLayout with the pen canvas on pen devices. Drawings are checked by their pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteEditorTest {

	/**
	 * The colours the checks expect: the blank page, and strokes drawn after swatch 01 and swatch
	 * 03 are chosen.
	 */
	private static final int PAPER = Color.rgb(0xEE, 0xE8, 0xAA);
	private static final int RED = Color.rgb(0xCF, 0x49, 0x27);
	private static final int GREEN = Color.rgb(0x1B, 0x7C, 0x14);

	private ServiceController<GlobalTouchService> service;
	/**
	 * Set again by every openMemo, because a later memo can be a new editor window.
	 */
	private NoteEditorAbstractLayout editor;
	private View canvas;

	@Before
	public void setUp() {
		AppHost.setUpMedia();
	}

	private void start() {
		service = AppHost.startService(new Intent());
	}

	/** The dock's note action, and the screen showing its outcome. */
	private void openMemo() {
		AppHost.dockTap(60, 68);
		AppHost.idle();
		for (View window : AppHost.windows()) {
			// The loop keeps the last editor window found, which is the newest one.
			if (window instanceof NoteEditorAbstractLayout) {
				editor = (NoteEditorAbstractLayout) window;
			}
		}
		// Pen devices hold an SCanvasView; the others hold the app's DrawingCanvas.
		canvas = AppHost.find(editor, SCanvasView.class);
		if (canvas == null) {
			canvas = AppHost.find(editor, DrawingCanvas.class);
		}
		// Draws the editor once, as a screen frame would, before any test touches it.
		AppHost.frame(editor);
	}

	private void click(int id) {
		editor.findViewById(id).performClick();
		AppHost.idle();
	}

	private void choose(String swatch) {
		// Swatches have no id the test uses, so the swatch is found by the colour its background
		// draws.
		AppHost.showing(editor, swatch).performClick();
	}

	private String counter() {
		// Relies on the page counter being the first TextView depth first in the editor.
		return AppHost.find(editor, TextView.class).getText().toString();
	}

	private int shown(int x, int y) {
		return AppHost.frame(canvas).getPixel(x, y);
	}

	private static String[] noteNames() {
		return AppHost.fileNames("AirView/.notes");
	}

	private static int saved(String name, int x, int y) {
		return BitmapFactory.decodeFile(new File(AppHost.folder("AirView/.notes"), name).getPath()).getPixel(x, y);
	}

	@Test
	public void memoDrawsInTheChosenColourAndTheEraserRemovesIt() {
		start();
		openMemo();
		assertEquals(View.VISIBLE, editor.getVisibility());
		choose("snote_index_color_thumbnail_01");
		AppHost.stroke(canvas, 50, 150, 100);
		// Button 1002 turns the stroke below into an erase. It clears the middle of the red line,
		// so the saved page is red at x 55 and paper at x 100.
		click(1002);
		AppHost.stroke(canvas, 90, 110, 100);
		click(1007);
		assertEquals(RED, saved(noteNames()[0], 55, 100));
		assertEquals(PAPER, saved(noteNames()[0], 100, 100));

		click(1001);
		AppHost.stroke(canvas, 50, 150, 100);
		assertEquals(RED, shown(55, 100));
		// A long press on 1002 wipes the whole page, including the red at x 55.
		editor.findViewById(1002).performLongClick();
		assertEquals(PAPER, shown(55, 100));

		AppHost.stroke(canvas, 50, 150, 100);
		// A memo opened from the dock shows a fresh page, so the stroke just drawn is not on
		// screen.
		openMemo();
		assertEquals(PAPER, shown(55, 100));
	}

	@Test
	public void addBackAndNextSaveThePageUnderItsOwnNameAndMoveThroughTheNotes() {
		start();
		openMemo();
		choose("snote_index_color_thumbnail_01");
		AppHost.stroke(canvas, 50, 150, 100);
		click(1007);
		// Add keeps the red page and a blank one, and stays on the blank one: the counter shows
		// 2/2, Next (1005) is off at the last page and Back (1006) is on.
		assertEquals(2, noteNames().length);
		assertEquals("2/2", counter());
		assertFalse(editor.findViewById(1005).isEnabled());
		assertTrue(editor.findViewById(1006).isEnabled());

		AppHost.frame(canvas);
		choose("snote_index_color_thumbnail_03");
		AppHost.stroke(canvas, 50, 150, 150);
		// Back saves the green drawn on page 2 into the second file, then shows page 1 with red at
		// y 100 and no green at y 150.
		click(1006);
		assertEquals("1/2", counter());
		assertFalse(editor.findViewById(1006).isEnabled());
		assertTrue(editor.findViewById(1005).isEnabled());
		assertEquals(GREEN, saved(noteNames()[1], 100, 150));
		assertEquals(RED, shown(100, 100));
		assertEquals(PAPER, shown(100, 150));

		// Back on the first page changes nothing. Next then returns to page 2, which shows green
		// and no red.
		click(1006);
		assertEquals("1/2", counter());
		click(1005);
		assertEquals("2/2", counter());
		assertFalse(editor.findViewById(1005).isEnabled());
		assertEquals(GREEN, shown(100, 150));
		assertEquals(PAPER, shown(100, 100));
		assertEquals(RED, saved(noteNames()[0], 100, 100));
	}

	@Test
	public void closeSavesThePageAndTheNextMemoBuildsANewEditor() {
		start();
		openMemo();
		choose("snote_index_color_thumbnail_01");
		AppHost.stroke(canvas, 50, 150, 100);
		NoteEditorAbstractLayout first = editor;
		click(NoteEditorLayout2.ID_BUTTON_CLOSE);
		assertEquals(View.GONE, first.getVisibility());
		// Close hides this editor, saves the drawn page and puts back the icon's first style.
		assertEquals(RED, saved(noteNames()[0], 100, 100));
		assertEquals(AppHost.colorOf("float_1_normal"), AppHost.colorOf(AppHost.icon().getBackground()));

		openMemo();
		// A dock memo after close builds a new editor instead of showing the closed one.
		assertNotSame(first, editor);
		assertEquals(View.VISIBLE, editor.getVisibility());
	}

	@Test
	public void minimizeTurnsTheIconIntoTheNoteIconWhichOpensTheEditorAgain() {
		start();
		openMemo();
		choose("snote_index_color_thumbnail_01");
		AppHost.stroke(canvas, 50, 150, 100);
		// Minimize hides the editor and gives the floating icon the note image. Tapping the icon
		// swaps them back, and the drawing is still there.
		click(NoteEditorLayout2.ID_BUTTON_PIN);
		assertEquals(View.GONE, editor.getVisibility());
		assertEquals(View.VISIBLE, AppHost.icon().getVisibility());
		assertEquals(AppHost.colorOf("note_icon5"), AppHost.colorOf(AppHost.icon().getBackground()));

		AppHost.tap(AppHost.icon(), 10, 10);
		assertEquals(View.VISIBLE, editor.getVisibility());
		assertEquals(View.GONE, AppHost.icon().getVisibility());
		assertEquals(RED, shown(100, 100));
	}

	@Test
	public void draggingTheTitleBarMovesTheEditorWindow() {
		start();
		openMemo();
		View title = (View) editor.findViewById(1001).getParent();
		long t = SystemClock.uptimeMillis();
		// The down is at raw (100, 100). The move to raw (150, 130) shifts the window by the raw
		// change of 50 and 30 from its origin at 0, 0.
		title.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_DOWN, 100, 100, 100, 10, t, t));
		title.dispatchTouchEvent(AppHost.event(MotionEvent.ACTION_MOVE, 150, 130, 150, 40, t, t + 20));
		assertEquals(50, AppHost.params(editor).x);
		assertEquals(30, AppHost.params(editor).y);
	}

	@Test
	public void theListOpensTheNoteListWhoseChoiceOpensInTheEditor() {
		// With no saved notes, the list shows only its message.
		View empty = Robolectric.buildActivity(NoteMangerActivity.class).setup().get()
				.findViewById(android.R.id.content);
		assertEquals("No saved notes yet", AppHost.find(empty, TextView.class).getText().toString());

		start();
		openMemo();
		choose("snote_index_color_thumbnail_01");
		AppHost.stroke(canvas, 50, 150, 100);
		click(1007);
		click(NoteEditorLayout2.ID_BUTTON_LIST);
		assertEquals(View.GONE, editor.getVisibility());
		Intent list = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(NoteMangerActivity.class.getName(), list.getComponent().getClassName());
		// The list activity is started with NEW_TASK, as Android requires when an activity is
		// started from outside one.
		assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		NoteMangerActivity notes = Robolectric.buildActivity(NoteMangerActivity.class, list).setup().get();
		GridView grid = AppHost.find(notes.findViewById(android.R.id.content), GridView.class);
		assertEquals(2, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals(noteNames()[0], ((TextView) first.findViewById(AppItem.APP_ITEM_NAME_ID)).getText().toString());
		// Choosing the first, oldest note closes the list and sends its name to the service.
		grid.performItemClick(first, 0, 0);
		assertTrue(notes.isFinishing());
		Intent open = shadowOf(AppHost.app()).getNextStartedService();
		assertEquals(noteNames()[0], open.getStringExtra(GlobalTouchService.OPEN_FILE));

		// Delivered as start id 2, the intent shows the same editor again on page 1 of 2 with its
		// red line.
		service.withIntent(open).startCommand(0, 2);
		assertEquals(View.VISIBLE, editor.getVisibility());
		assertEquals("1/2", counter());
		assertEquals(RED, shown(100, 100));
	}

	/** A red line at y 100, then Add: a red note and a blank one, on the blank one. */
	private void redNoteAndAdd() {
		choose("snote_index_color_thumbnail_01");
		AppHost.stroke(canvas, 50, 150, 100);
		click(1007);
	}

	@Test
	public void theDocksNoteKeepsTheNoteOnScreenOrMinimizedAndWritesANewOne() {
		start();
		openMemo();
		redNoteAndAdd();
		// Back goes to page 1. A dock memo then opens a fresh third page, and closing it after a
		// green stroke gives three files: the red one, the blank one and the green one.
		click(1006);
		openMemo();
		choose("snote_index_color_thumbnail_03");
		AppHost.stroke(canvas, 50, 150, 150);
		click(NoteEditorLayout2.ID_BUTTON_CLOSE);
		assertEquals(3, noteNames().length);
		assertEquals(RED, saved(noteNames()[0], 100, 100));
		assertEquals(PAPER, saved(noteNames()[0], 100, 150));
		assertEquals(GREEN, saved(noteNames()[2], 100, 150));

		openMemo();
		choose("snote_index_color_thumbnail_01");
		AppHost.stroke(canvas, 50, 150, 100);
		// Minimizing and then asking the dock for a memo saves the drawn page as a fourth note and
		// shows a blank page.
		click(NoteEditorLayout2.ID_BUTTON_PIN);
		openMemo();
		assertEquals(4, noteNames().length);
		assertEquals(RED, saved(noteNames()[3], 100, 100));
		assertEquals(PAPER, shown(100, 100));
	}

	@Test
	public void theCounterCountsTheFreshPageAfterTheLastNote() {
		AppHost.penDevice();
		start();
		openMemo();
		// A fresh page is always counted after the last note: 1/1 with none saved, 2/2 after Add,
		// and 3/3 after another dock memo.
		assertEquals("1/1", counter());
		redNoteAndAdd();
		assertEquals("2/2", counter());
		openMemo();
		assertEquals("3/3", counter());
	}

	@Test
	public void backFromTheFreshPageKeepsItAndShowsTheLastNote() {
		start();
		openMemo();
		redNoteAndAdd();
		openMemo();
		choose("snote_index_color_thumbnail_03");
		AppHost.stroke(canvas, 50, 150, 150);
		// Back from the fresh third page keeps its green stroke as the third file and shows page
		// 2, the blank one.
		click(1006);
		assertEquals("2/3", counter());
		assertEquals(PAPER, shown(100, 100));
		assertEquals(GREEN, saved(noteNames()[2], 100, 150));
	}

	@Test
	public void nextAfterBackShowsThePageThatWasFresh() {
		AppHost.penDevice();
		start();
		openMemo();
		redNoteAndAdd();
		openMemo();
		// No swatch is chosen here, so the stroke uses the red chosen in redNoteAndAdd, and Next
		// brings back that red on page 3.
		AppHost.stroke(canvas, 50, 150, 150);
		click(1006);
		assertEquals("2/3", counter());
		click(1005);
		assertEquals("3/3", counter());
		assertEquals(RED, shown(100, 150));
	}

	@Test
	public void leavingTheNoteListWithoutAChoiceLeavesTheNoteIcon() {
		start();
		openMemo();
		click(NoteEditorLayout2.ID_BUTTON_PIN);
		AppHost.tap(AppHost.icon(), 10, 10);
		// With the list left without a choice, the editor stays hidden and the icon keeps the note
		// image. Tapping the icon reopens the editor.
		click(NoteEditorLayout2.ID_BUTTON_LIST);
		assertEquals(View.GONE, editor.getVisibility());
		assertEquals(View.VISIBLE, AppHost.icon().getVisibility());
		assertEquals(AppHost.colorOf("note_icon5"), AppHost.colorOf(AppHost.icon().getBackground()));
		AppHost.tap(AppHost.icon(), 10, 10);
		assertEquals(View.VISIBLE, editor.getVisibility());
	}

	@Test
	public void aNewPenEditorOpensAfterTheOneSavedNoteAndBackReachesIt() {
		AppHost.penDevice();
		start();
		openMemo();
		choose("snote_index_color_thumbnail_01");
		AppHost.stroke(canvas, 50, 150, 100);
		click(NoteEditorLayout.ID_BUTTON_CLOSE);
		openMemo();
		assertEquals("2/2", counter());
		click(1006);
		assertEquals("1/1", counter()); // the fresh page was empty, so it is not kept
		assertEquals(RED, shown(100, 100));
	}

	@Test
	public void thePenEditorDrawsSavesAndLoadsAndSkipsAnEmptyPageOnClose() {
		AppHost.penDevice();
		start();
		openMemo();
		assertTrue(editor instanceof NoteEditorLayout);
		// Closing an empty pen page writes no file.
		click(NoteEditorLayout.ID_BUTTON_CLOSE);
		assertEquals(0, noteNames().length);

		openMemo();
		choose("snote_index_color_thumbnail_01");
		AppHost.stroke(canvas, 50, 150, 100);
		// On the pen canvas, Add saves the red page as the oldest file and moves to 2/2. Back
		// shows it again.
		click(1007);
		assertEquals("2/2", counter());
		assertEquals(RED, saved(noteNames()[0], 100, 100));
		click(1006);
		assertEquals("1/2", counter());
		assertEquals(RED, shown(100, 100));
	}
}
