/*
 * Builds a frameless handwriting note editor around an S Pen canvas. It has a title bar of tool
 * buttons, the canvas itself, and a bottom bar with page arrows, a page counter and six colour
 * swatches. Notes are files in the AirView/.notes folder. The editor tracks a zero-based position
 * in the file list read from AirViewFileManager, plus the name the next save writes to, and the
 * arrow, add and close buttons save the current page before moving on. Button listeners are
 * attached only once the canvas reports it is initialized, which also sets the background colour,
 * default pen and starting page. Close, minimize, list and title-bar drags are forwarded to the
 * registered OnNoteEditorClickListener, which must be set before any of them happen.
 */
package com.misatec.aircommand.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misatec.aircommand.until.AirViewDrawable;
import com.misatec.aircommand.until.AirViewFileManager;
import com.samsung.samm.common.SOptionSCanvas;
import com.samsung.spen.lib.input.SPenEventLibrary;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spensdk.SCanvasView;
import com.samsung.spensdk.applistener.SCanvasInitializeListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The airview note editor which is displayed when the airview note
 * is pressed.Has no frame.
 *
 */
@SuppressLint("InlinedApi")
public class NoteEditorLayout extends NoteEditorAbstractLayout {

	/**
	 * Stroke colours indexed in step with colorButtons, so the swatch at position i in that list
	 * selects mColors[i]. Index 5 is the default applied on initialization together with selecting
	 * mColor6.
	 */
	private static int[] mColors = { Color.rgb(207, 73, 39), // red
			Color.rgb(232, 136, 24), // orange
			Color.rgb(27, 124, 20), // green
			Color.rgb(31, 140, 191), // blue
			Color.rgb(36, 91, 159), // navy
			Color.rgb(17, 14, 30), // black
	};

	/**
	 * The view id for the pen button in the title bar.
	 */
	private static int ID_BUTTON_PEN = 1001;
	/**
	 * The view id for the eraser button in the title bar.
	 */
	private static int ID_BUTTON_ERASER = 1002;
	/**
	 * The view id for the next button.
	 */
	private static int ID_BUTTON_NEXT = 1005;
	/**
	 * The view id for the prev button.
	 */
	private static int ID_BUTTON_PREV = 1006;
	/**
	 * The view id for the add button.
	 */
	private static int ID_BUTTON_ADD = 1007;
	/**
	 * The view id for the pin button in the title bar.
	 */
	public static final int ID_BUTTON_PIN = 1008;
	/**
	 * The view id for the list button in the title bar.
	 */
	public static final int ID_BUTTON_LIST = 1009;
	/**
	 * The view id for the close button in the title bar.
	 */
	public static final int ID_BUTTON_CLOSE = 1003;

	/**
	 * Drawable names handed to AirViewDrawable.setDrawableSelectImg in normal, pressed, selected
	 * order to build each button background. The colour swatches reuse their _selected name for
	 * both the pressed and the selected state.
	 */
	private static String color_1 = "snote_index_color_thumbnail_01";
	private static String color_1_press = "snote_index_color_thumbnail_01_selected";
	private static String color_2 = "snote_index_color_thumbnail_02";
	private static String color_2_press = "snote_index_color_thumbnail_02_selected";
	private static String color_3 = "snote_index_color_thumbnail_03";
	private static String color_3_press = "snote_index_color_thumbnail_03_selected";
	private static String color_4 = "snote_index_color_thumbnail_04";
	private static String color_4_press = "snote_index_color_thumbnail_04_selected";
	private static String color_5 = "snote_index_color_thumbnail_05";
	private static String color_5_press = "snote_index_color_thumbnail_05_selected";
	private static String color_6 = "snote_index_color_thumbnail_06";
	private static String color_6_press = "snote_index_color_thumbnail_06_selected";
	private static String icon_pen_normal = "snote_toolbar_icon_brush_pencil";
	private static String icon_pen_pressed = "snote_toolbar_icon_brush_pencil_selected";
	private static String icon_pen_selected = "snote_toolbar_icon_brush_pencil_selected";
	private static String icon_eraser_normal = "snote_toolbar_icon_eraser_normal";
	private static String icon_eraser_pressed = "snote_toolbar_icon_eraser_selected";
	private static String icon_eraser_selected = "snote_toolbar_icon_eraser_selected";
	private static String icon_close_normal = "snote_toolbar_icon_close_normal";
	private static String icon_close_pressed = "snote_toolbar_icon_close_selected";
	private static String icon_close_selected = "snote_toolbar_icon_close_selected";
	private static String icon_add_normal = "snote_popup_progress_btn_plus_normal";
	private static String icon_add_pressed = "snote_popup_progress_btn_plus_pressed";
	private static String icon_add_selected = "snote_popup_progress_btn_plus_pressed";
	private static String icon_next_normal = "setup_btn_arrow_next";
	private static String icon_next_pressed = "setup_btn_arrow_next_press";
	private static String icon_next_selected = "setup_btn_arrow_next_press";
	private static String icon_previous_normal = "setup_btn_arrow_previous";
	private static String icon_previous_pressed = "setup_btn_arrow_previous_press";
	private static String icon_previous_selected = "setup_btn_arrow_previous_press";
	private static String icon_pin_normal = "btn_minus_normal";
	private static String icon_pin_pressed = "btn_minus_pressed";
	private static String icon_pin_selected = "btn_minus_pressed";
	@SuppressWarnings("unused")
	private static String icon_note_normal = "note_icon5";
	@SuppressWarnings("unused")
	private static String icon_note_pressed = "note_icon5_pressed";
	@SuppressWarnings("unused")
	private static String icon_touch_normal = "touch_point_normal";
	@SuppressWarnings("unused")
	private static String icon_touch_pressed = "touch_point_pressed";
	private static String icon_list_view_normal = "list_icon";
	private static String icon_list_view_pressed = "list_icon_selected";
	/**
	 * Read only when placing the page counter, whose left margin is getIntValueDensity(280 - 80),
	 * that is getIntValueDensity(200).
	 */
	private static int CANVAS_WIDTH = 280;
	@SuppressWarnings("unused")
	private static int CANVAS_HEIGHT = 300;
	private OnNoteEditorClickListener mOnNoteEditorClickListener;
	public static final String SAVED_FILE_EXTENSION = "png";
	private SCanvasView mSCanvasViewEditor;
	private ImageButton mColor1, mColor2, mColor3, mColor4, mColor5, mColor6;
	private ImageButton mPenButton, mEraserButton, mCloseButton, mAddButton,
			mNextButton, mPrevButton, mMinimizeButton, mListViewButton;
	private AirViewDrawable mAirUtils;
	private SPenEventLibrary mSPenEventLibrary;
	private Context mContext;
	/**
	 * mCurrentNoteIndex is a zero-based position in mFileList, and equals mMaxPages while the
	 * editor sits on a fresh, unsaved page after the last note. mMaxPages is the file count from
	 * the most recent getFileList call.
	 */
	private int mCurrentNoteIndex = 0, mMaxPages = 1;
	/**
	 * Name that saveCurrentSAMMFile writes under. The arrow and add handlers switch it only after
	 * the outgoing page has been saved, so each save lands on the page being left.
	 */
	private String mCurrentFileName = "";
	private TextView mPageTextView;
	private SettingStrokeInfo mSettingStrokeInfo;
	private RelativeLayout mCanvasContainer;
	/**
	 * Filled once by colorPallet with mColor1 to mColor6 in that order; the colour listener relies
	 * on that order to pick from mColors.
	 */
	private final ArrayList<ImageButton> colorButtons = new ArrayList<ImageButton>();
	private View bottomLayout;
	/**
	 * Single shared editor returned by getInstance; it keeps the Context it was first built with.
	 */
	private static NoteEditorLayout mInstance;
	private AirViewFileManager mFileManager;
	private ArrayList<String> mFileList;
	/**
	 * Window layout params of this view, re-read on every title-bar touch-down so a drag starts
	 * from the window's current position.
	 */
	private WindowManager.LayoutParams mEditorParams;
	/**
	 * Offset between the finger's raw screen position and the window's x/y at touch-down, kept for
	 * the move events that follow.
	 */
	private int mXTitle = 0, mYTitle = 0;
	/**
	 * Read when building every button to choose between setBackground and setBackgroundDrawable.
	 */
	private int sdkVersion = Build.VERSION.SDK_INT;

	/**
	 * Reads the note list before totalLayout runs, because pageIndexView sets the first counter
	 * text from mCurrentNoteIndex and mMaxPages. With files present the index points at the last
	 * one: 3 files give index 2 and "3/3". With none it stays at 0 and a new unique name is taken.
	 */
	public NoteEditorLayout(Context context, int width, int heigh) {
		super(context);
		mContext = context;
		mSCanvasViewEditor = new SCanvasView(mContext);
		mAirUtils = new AirViewDrawable(mContext);
		mSPenEventLibrary = new SPenEventLibrary();
		mSettingStrokeInfo = new SettingStrokeInfo();
		mFileManager = new AirViewFileManager(mContext);
		mFileList = mFileManager.getFileList();
		mMaxPages = mFileList.size();
		if (mMaxPages > 0) {
			mCurrentNoteIndex = mMaxPages - 1;
			mCurrentFileName = mFileList.get(mCurrentNoteIndex);
		} else {
			mCurrentFileName = getNewFileName();
		}
		// Setup that needs a ready canvas happens in this callback, including setListener, so no
		// button reacts before the canvas is initialized.
		mSCanvasViewEditor
				.setSCanvasInitializeListener(new SCanvasInitializeListener() {

					@Override
					public void onInitialized() {
						// setBGColor reports success as a boolean; the loop keeps calling it until
						// one call returns true.
						while (!mSCanvasViewEditor.setBGColor(Color.rgb(238,
								232, 170))) {
							mSCanvasViewEditor.setBGColor(Color.rgb(238, 232,
									170));
						}
						mPenButton.setSelected(true);
						// Default tool is the pen, with stroke width getIntValueDensity(3) and the
						// last colour, matching the swatch selected just after.
						mSettingStrokeInfo = mSCanvasViewEditor
								.getSettingStrokeInfo();
						mSettingStrokeInfo.setStrokeWidth(mAirUtils
								.getIntValueDensity(3));
						mSettingStrokeInfo.setStrokeColor(mColors[5]);
						mSCanvasViewEditor
								.setSettingStrokeInfo(mSettingStrokeInfo);
						mColor6.setSelected(true);
						// With saved notes, the editor opens on a new blank note after them, under
						// a new name and the index after the last saved file. Example: 3 files,
						// index 3, so updateTextView(3, 4) shows "4/4".
						if (mMaxPages > 0 && mCurrentNoteIndex >= 0) {
							mCurrentNoteIndex = mMaxPages;
							mCurrentFileName = getNewFileName();
							mNextButton.setEnabled(false);
							mNextButton.setAlpha(0.2f);
							updateTextView(mCurrentNoteIndex,
									mMaxPages + 1);
						}
						// Index 0 means no saved notes. Both arrows start disabled.
						if (mCurrentNoteIndex == 0) {
							mPrevButton.setEnabled(false);
							mPrevButton.setAlpha(0.2f);
							mNextButton.setEnabled(false);
							mNextButton.setAlpha(0.2f);
						}
						setListener();
					}
				});
		// Builds the whole view tree, so every button and the page text view are non-null from
		// here on.
		totalLayout();
		mEditorParams = (WindowManager.LayoutParams) getLayoutParams();
	}

	/**
	 * Creates the editor on the first call only; later calls ignore their arguments and return the
	 * existing instance.
	 */
	public static NoteEditorLayout getInstance(Context context, int width, int heigh) {
		if (mInstance == null) {
			mInstance = new NoteEditorLayout(context, width, heigh);
		}

		return mInstance;
	}

	/**
	 * Runs from onInitialized. Besides the click handlers, the eraser gets a long-click handler
	 * that wipes the canvas.
	 */
	private void setListener() {
		mPenButton.setOnClickListener(mOnClickListener);
		mEraserButton.setOnClickListener(mOnClickListener);
		mCloseButton.setOnClickListener(mOnClickListener);
		mEraserButton.setOnLongClickListener(mLongClickListener);
		mNextButton.setOnClickListener(mOnClickListener);
		mPrevButton.setOnClickListener(mOnClickListener);
		mAddButton.setOnClickListener(mOnClickListener);
		mMinimizeButton.setOnClickListener(mOnClickListener);
		mListViewButton.setOnClickListener(mOnClickListener);
		mColor1.setOnClickListener(mColorSelectListener);
		mColor2.setOnClickListener(mColorSelectListener);
		mColor3.setOnClickListener(mColorSelectListener);
		mColor4.setOnClickListener(mColorSelectListener);
		mColor5.setOnClickListener(mColorSelectListener);
		mColor6.setOnClickListener(mColorSelectListener);
	}

	/**
	 * Walks colorButtons with a counter so the tapped swatch's position picks the colour: tapping
	 * mColor3 gives i = 2 and mColors[2]. Every other swatch is deselected, so only the tapped one
	 * stays selected. A null entry stops the walk.
	 */
	private final View.OnClickListener mColorSelectListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Iterator<ImageButton> mIterator = colorButtons.iterator();
			int i = 0;
			while (mIterator.hasNext()) {
				ImageButton mButton = mIterator.next();

				if (mButton == null)
					break;
				if (v.equals(mButton)) {
					mButton.setSelected(true);
					// Stroke settings are fetched from the canvas each time so that only the
					// colour is replaced before they are set back.
					mSettingStrokeInfo = mSCanvasViewEditor
							.getSettingStrokeInfo();
					mSettingStrokeInfo.setStrokeColor(mColors[i]);
					mSCanvasViewEditor.setSettingStrokeInfo(mSettingStrokeInfo);
				} else {
					mButton.setSelected(false);
				}
				i++;
			}

		}
	};

	/**
	 * Long-pressing the eraser wipes the whole canvas. Returning true consumes the press, so no
	 * click follows on release.
	 */
	private final View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {

			if (mSCanvasViewEditor != null) {
				mSCanvasViewEditor.clearAll(false);
			}
			return true;
		}
	};

	/**
	 * Shared click handler: onButtonClick does the work by view id, and only the pen and eraser
	 * then update which of the two shows as selected.
	 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			onButtonClick(view.getId());

			if (view == mPenButton || view == mEraserButton) {
				setSelectedButton(view);
			}
		}

	};

	/**
	 * Dispatches on the ids assigned in titleLayout and bottomLayout. Every branch that does not
	 * return early ends at the page counter update at the bottom.
	 */
	private void onButtonClick(int viewID) {
		if (viewID == mPenButton.getId()) {
			// pen mode
			mSCanvasViewEditor.setCanvasMode(10);
		} else if (viewID == mEraserButton.getId()) {
			// eraser mode
			mSCanvasViewEditor.setCanvasMode(11);
		} else if (viewID == mCloseButton.getId()) {
			// Close saves the page unless it is empty, hides the editor, then tells the listener.
			saveCurrentSAMMFile(true);
			setVisibility(View.GONE);
			mOnNoteEditorClickListener.onClick(ID_BUTTON_CLOSE);
		} else if (viewID == mAddButton.getId()) {
			// newPagedoc saves the old page and switches to a cleared canvas under a new name. The
			// unconditional save right after writes that blank page, so it appears when the list
			// is re-read. The index then goes to the list's last position, with next disabled and
			// prev enabled. newPagedoc returns false only when the canvas has no options, and then
			// the list and arrows are left as they were.
			if (newPagedoc()) {
				saveCurrentSAMMFile(false);
				mFileList = mFileManager.getFileList();
				mMaxPages = mFileList.size();
				mCurrentNoteIndex = mMaxPages - 1;
				mNextButton.setEnabled(false);
				mNextButton.setAlpha(0.2f);
				mPrevButton.setEnabled(true);
				mPrevButton.setAlpha(1.f);
			}
		} else if (viewID == mNextButton.getId()) {
			try {
				// The notes are re-read from storage, so get() below uses the current list.
				mFileList = mFileManager.getFileList();
				mMaxPages = mFileList.size();
				if (mMaxPages > 0) {
					// The index moves only when notes exist. Example: 3 files at index 0 moves to
					// 1, which is not the last (2), so next stays enabled and the counter ends as
					// "2/3".
					mCurrentNoteIndex = mCurrentNoteIndex + 1;
					mPrevButton.setEnabled(true);
					mPrevButton.setAlpha(1.f);
				}
				// Past the end, the index is pulled back to the last note and the method returns
				// without saving, loading or refreshing the counter.
				if (mCurrentNoteIndex >= mMaxPages) {
					mCurrentNoteIndex = mMaxPages - 1;
					return;
				}
				if (mCurrentNoteIndex == (mMaxPages - 1)) {
					mNextButton.setEnabled(false);
					mNextButton.setAlpha(0.2f);
				}
				// This save runs while mCurrentFileName still names the page being left, so that
				// page is written before the name switches.
				saveCurrentSAMMFile(true);
				// Assign to current file name
				mCurrentFileName = mFileList.get(mCurrentNoteIndex);
				if (!loadSAMMFile(mFileList.get(mCurrentNoteIndex))) {
					Toast.makeText(mContext, "load failed!",
							Toast.LENGTH_SHORT).show();
				}
			} catch (IndexOutOfBoundsException e) {
				// An out-of-range index ends here. The page counter below is still refreshed.
				e.printStackTrace();
			}
		} else if (viewID == mPrevButton.getId()) {
			try {
				mCurrentNoteIndex = mCurrentNoteIndex - 1;
				// Below zero, the index is reset to 0 and the method returns before any save or
				// counter refresh.
				if (mCurrentNoteIndex < 0) {
					mCurrentNoteIndex = 0;
					return;
				}
				// Reaching the first note disables prev. Any step back leaves a note after the
				// current one, so next is enabled.
				if (mCurrentNoteIndex == 0) {
					mPrevButton.setAlpha(0.2f);
					mPrevButton.setEnabled(false);
				}
				mNextButton.setEnabled(true);
				mNextButton.setAlpha(1.f);
				// Same ordering as for next: save under the old name first, then switch. The
				// notes are read after the save, which may add the fresh page.
				saveCurrentSAMMFile(true);
				mFileList = mFileManager.getFileList();
				mMaxPages = mFileList.size();
				// Assign the current filename
				mCurrentFileName = mFileList.get(mCurrentNoteIndex);
				if (!loadSAMMFile(mFileList.get(mCurrentNoteIndex))) {
					Toast.makeText(mContext, "load failed!",
							Toast.LENGTH_SHORT).show();
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		} else if (viewID == mMinimizeButton.getId()) {
			// Minimize only notifies the listener; unlike close and list, it does not save.
			mOnNoteEditorClickListener.onClick(ID_BUTTON_PIN);
		} else if (viewID == mListViewButton.getId()) {
			// The list button writes the current page before handing over to the listener.
			saveCurrentSAMMFile(true);
			mOnNoteEditorClickListener.onClick(ID_BUTTON_LIST);
		}
		// Counter refresh for every path that did not return early; index errors caught in the
		// next and prev branches also reach it.
		updateTextView(mCurrentNoteIndex, mMaxPages);
	}

	/**
	 * Load a SPen file
	 * 
	 * @param fileName
	 *            The name of the file to load from.
	 * @return true on success
	 */
	private boolean loadSAMMFile(String fileName) {
		boolean loadOK = true;
		if (mSCanvasViewEditor != null) {
			// Notes live in the AirView/.notes folder, and fileName is joined to its path with
			// '/'. The method returns false when the canvas is null or the load fails.
			String filePath = mFileManager.getFolderDir("AirView/.notes")
					.getPath() + '/' + fileName;
			if (mSCanvasViewEditor.loadSAMMFile(filePath, true)) {
				// After a successful load, the background is reset to rgb(238, 232, 170) if the
				// loaded note carries a different one.
				if (mSCanvasViewEditor.getBGColor() != Color.rgb(238, 232, 170))
					mSCanvasViewEditor.setBGColor(Color.rgb(238, 232, 170));
			} else
				loadOK = false;
		} else
			loadOK = false;
		return loadOK;
	}

	/**
	 * Load a file and make it the current one
	 * 
	 * @param name
	 *            The name of the file to load from.
	 * @return true on success
	 */
	@Override
	public boolean loadFile(String name) {
		// The name is set before loading and kept even if the load fails, so the next save writes
		// under this name.
		mCurrentFileName = name;
		return loadSAMMFile(name);
	}

	/**
	 * Save the current S memo
	 * 
	 * @param skipEmpty
	 *            Whether an empty Note should be skipped
	 * @return false if the canvas has no options, true otherwise
	 */
	private boolean saveCurrentSAMMFile(boolean skipEmpty) {

		// Returns false only when the canvas has no options. A failed save shows a toast and still
		// returns true, and any caught exception is printed and also ends in true, so the result
		// does not say whether the file was written.
		try {
			try {
				SOptionSCanvas option = mSCanvasViewEditor.getOption();
				if (option == null)
					return false;
				option.mSAMMOption.setContentsQuality(1);
				option.mSAMMOption
						.setSaveImageSize(0);
				// The adjusted options are written back to the canvas before saving, so the save
				// below uses them.
				mSCanvasViewEditor.setOption(option);
				String filePath = mFileManager.getFolderDir("AirView/.notes")
						.getPath() + '/' + mCurrentFileName;
				// With skipEmpty true, an empty drawing is left unwritten and any existing file
				// of that name is kept.
				if (mSCanvasViewEditor.isCanvasDrawingEmpty(true)
						&& skipEmpty) {
					return true;
				}
				boolean savedOK = mSCanvasViewEditor.saveSAMMFile(filePath);
				if (!savedOK) {
					Toast.makeText(mContext, "save failed!", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Create a new Note and save the current
	 * 
	 * @return the result of saving the current Note
	 */
	private boolean newPagedoc() {
		// The old page is saved first, skipped if empty, before the canvas is cleared; clearing
		// first would drop the drawing. This save's result becomes the return value.
		boolean isSaved = saveCurrentSAMMFile(true);
		try {
			mSCanvasViewEditor.clearScreen(false);
			// A background of 0, the integer value of fully transparent, gets rgb(238, 232, 170)
			// back after clearing.
			if ((mSCanvasViewEditor.getBGColor() == 0)) {
				mSCanvasViewEditor.setBGColor(Color.rgb(238, 232, 170));
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// The new name is taken last, so the save above still wrote under the old one.
		mCurrentFileName = getNewFileName();
		return isSaved;
	}

	/**
	 * Get a Filename for a new File
	 * 
	 * @return Filename for a new File
	 */
	private String getNewFileName() {
		// Asks the file manager for a unique name in the notes folder, built from the "SAMM"
		// prefix and the png extension.
		return mFileManager.getUniqueFilename(
				mFileManager.getFolderDir("AirView/.notes"), "SAMM",
				SAVED_FILE_EXTENSION);
	}

	/**
	 * Set selected Button (pen, eraser)
	 * 
	 * @param view
	 *            The View to set as selected
	 */
	private void setSelectedButton(View view) {
		// Clears both first so that only the view passed in, the pen or the eraser, ends up
		// selected.
		mPenButton.setSelected(false);
		mEraserButton.setSelected(false);

		view.setSelected(true);
	}

	/**
	 * Stacks the canvas, bottom bar and title bar in one RelativeLayout. Children added later draw
	 * on top, so both bars overlay the canvas edges.
	 */
	private void totalLayout() {
		RelativeLayout totalEditorLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams mLayoutParams;
		mLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		totalEditorLayout.setLayoutParams(mLayoutParams);

		mCanvasContainer = new RelativeLayout(mContext);
		mCanvasContainer.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mCanvasContainer.addView(mSCanvasViewEditor);

		View titlelayout = titleLayout();
		mSPenEventLibrary.setSPenHoverIcon(mContext, titlelayout, 5);
		bottomLayout = bottomLayout();

		// The title bar drags the window, while the bottom bar's listener swallows touches on its
		// own area.
		titlelayout.setOnTouchListener(mTitleTouchEvent);
		bottomLayout.setOnTouchListener(mBottomTouchEvent);

		totalEditorLayout.addView(mCanvasContainer);
		totalEditorLayout.addView(bottomLayout);
		totalEditorLayout.addView(titlelayout);

		addView(totalEditorLayout);

	}

	private final View.OnTouchListener mTitleTouchEvent = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Raw coordinates are screen-based, so they stay steady while the window itself moves
			// under the finger.
			int x = Math.round(event.getRawX());
			int y = Math.round(event.getRawY());
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mEditorParams = (WindowManager.LayoutParams) getLayoutParams();
				// Example: a window at x 100 touched at raw x 130 stores an offset of 30. A move
				// to 180 then reports x 150 to onMove, keeping the same point of the bar under the
				// finger.
				mXTitle = x - mEditorParams.x;
				mYTitle = y - mEditorParams.y;
				break;

			case MotionEvent.ACTION_MOVE:
				mOnNoteEditorClickListener.onMove(x - mXTitle, y - mYTitle);
				break;

			}
			// Returning true claims the gesture, so the later move events keep arriving here.
			return true;
		}
	};

	/**
	 * Consumes every touch on the bottom bar's own area so it does not reach the canvas beneath.
	 */
	private final View.OnTouchListener mBottomTouchEvent = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	/**
	 * Title bar getIntValueDensity(30) high across the full width. Pen sits at the left edge,
	 * eraser and list at margins of 30 and 60, close at the right edge, add left of close and
	 * minimize left of add. Ids are set before the LEFT_OF rules because those rules find their
	 * sibling by id.
	 */
	private View titleLayout() {

		RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, mAirUtils.getIntValueDensity(30));

		mPenButton = new ImageButton(mContext);
		mPenButton.setId(ID_BUTTON_PEN);
		mPenButton.setContentDescription("Pen");
		// setBackground exists from API 16 (Jelly Bean); older versions take the
		// setBackgroundDrawable path.
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mPenButton
					.setBackground(mAirUtils
							.setDrawableSelectImg(icon_pen_normal,
									icon_pen_pressed, icon_pen_selected, 30,
									30));
		} else {
			mPenButton
					.setBackgroundDrawable(mAirUtils
							.setDrawableSelectImg(icon_pen_normal,
									icon_pen_pressed, icon_pen_selected, 30,
									30));
		}
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(30), LayoutParams.MATCH_PARENT);
		mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mPenButton.setLayoutParams(mParams);

		mEraserButton = new ImageButton(mContext);
		mEraserButton.setId(ID_BUTTON_ERASER);
		mEraserButton.setContentDescription("Long click to clear all");
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mEraserButton.setBackground(mAirUtils.setDrawableSelectImg(
					icon_eraser_normal, icon_eraser_pressed,
					icon_eraser_selected, 30, 30));
		} else {
			mEraserButton
					.setBackgroundDrawable(mAirUtils
							.setDrawableSelectImg(icon_eraser_normal,
									icon_eraser_pressed, icon_eraser_selected,
									30, 30));
		}
		RelativeLayout.LayoutParams mParams2 = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(30), LayoutParams.MATCH_PARENT);
		mParams2.setMargins(mAirUtils.getIntValueDensity(30), 0, 0, 0);
		mEraserButton.setLayoutParams(mParams2);

		mCloseButton = new ImageButton(mContext);
		mCloseButton.setId(ID_BUTTON_CLOSE);
		mCloseButton.setContentDescription("Close");
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mCloseButton
					.setBackground(mAirUtils
							.setDrawableSelectImg(icon_close_normal,
									icon_close_pressed, icon_close_selected,
									30, 30));
		} else {
			mCloseButton.setBackgroundDrawable(mAirUtils
					.setDrawableSelectImg(icon_close_normal,
							icon_close_pressed, icon_close_selected, 30, 30));
		}
		RelativeLayout.LayoutParams mParams3 = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(30), LayoutParams.MATCH_PARENT);
		mParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mCloseButton.setLayoutParams(mParams3);

		mAddButton = new ImageButton(mContext);
		mAddButton.setId(ID_BUTTON_ADD);
		mAddButton.setContentDescription("New Note");
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mAddButton.setBackground(mAirUtils
					.setDrawableSelectImg(icon_add_normal, icon_add_pressed,
							icon_add_selected,
							mAirUtils.getIntValueDensity(30),
							mAirUtils.getIntValueDensity(30)));
		} else {
			mAddButton
					.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(
							icon_add_normal, icon_add_pressed,
							icon_add_selected,
							mAirUtils.getIntValueDensity(30),
							mAirUtils.getIntValueDensity(30)));
		}
		RelativeLayout.LayoutParams mParams4 = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(30), LayoutParams.MATCH_PARENT);
		mParams4.addRule(RelativeLayout.LEFT_OF, mCloseButton.getId());
		mAddButton.setLayoutParams(mParams4);

		mMinimizeButton = new ImageButton(mContext);
		mMinimizeButton.setId(ID_BUTTON_PIN);
		mMinimizeButton.setContentDescription("Minimize");
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mMinimizeButton
					.setBackground(mAirUtils
							.setDrawableSelectImg(icon_pin_normal,
									icon_pin_pressed, icon_pin_selected, 30, 30));
		} else {
			mMinimizeButton
					.setBackgroundDrawable(mAirUtils
							.setDrawableSelectImg(icon_pin_normal,
									icon_pin_pressed, icon_pin_selected, 30, 30));
		}
		RelativeLayout.LayoutParams mParams5 = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(30), LayoutParams.MATCH_PARENT);
		mParams5.addRule(RelativeLayout.LEFT_OF, mAddButton.getId());
		mMinimizeButton.setLayoutParams(mParams5);

		mRelativeLayout.setLayoutParams(mLayoutParams);
		// Grey with alpha 76 of 255, about 30% opaque, so the canvas stays visible under the bar.
		mRelativeLayout.setBackgroundColor(Color.argb(76, 128, 128, 128));

		mListViewButton = new ImageButton(mContext);
		mListViewButton.setId(ID_BUTTON_LIST);
		mListViewButton.setContentDescription("List Note");
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mListViewButton
					.setBackground(mAirUtils
							.setDrawableSelectImg(icon_list_view_normal,
									icon_list_view_pressed,
									icon_list_view_pressed, 30, 30));
		} else {
			mListViewButton
					.setBackgroundDrawable(mAirUtils
							.setDrawableSelectImg(icon_list_view_normal,
									icon_list_view_pressed,
									icon_list_view_pressed, 30, 30));
		}
		RelativeLayout.LayoutParams mParams6 = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(30), LayoutParams.MATCH_PARENT);
		mParams6.setMargins(mAirUtils.getIntValueDensity(60), 0, 0, 0);
		mListViewButton.setLayoutParams(mParams6);

		mRelativeLayout.addView(mPenButton);
		mRelativeLayout.addView(mEraserButton);
		mRelativeLayout.addView(mAddButton);
		mRelativeLayout.addView(mMinimizeButton);
		mRelativeLayout.addView(mCloseButton);
		mRelativeLayout.addView(mListViewButton);

		return mRelativeLayout;
	}

	/**
	 * Bottom bar getIntValueDensity(30) high and pinned to the parent's bottom. Prev sits at the
	 * left, next at the right, and the page counter and colour palette are positioned by their own
	 * margins.
	 */
	private View bottomLayout() {
		RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams mExpandBarParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, mAirUtils.getIntValueDensity(30));

		mNextButton = new ImageButton(mContext);
		mNextButton.setId(ID_BUTTON_NEXT);
		mNextButton.setContentDescription("Next");
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mNextButton
					.setBackground(mAirUtils
							.setDrawableSelectImg(icon_next_normal,
									icon_next_pressed, icon_next_selected, 30,
									30));
		} else {
			mNextButton.setBackgroundDrawable(mAirUtils
					.setDrawableSelectImg(icon_next_normal,
							icon_next_pressed, icon_next_selected, 30, 30));
		}
		RelativeLayout.LayoutParams mParams4 = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(30), LayoutParams.MATCH_PARENT);
		mParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mNextButton.setLayoutParams(mParams4);

		mPrevButton = new ImageButton(mContext);
		mPrevButton.setId(ID_BUTTON_PREV);
		mPrevButton.setContentDescription("Back");
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mPrevButton.setBackground(mAirUtils.setDrawableSelectImg(
					icon_previous_normal, icon_previous_pressed,
					icon_previous_selected, 30, 30));
		} else {
			mPrevButton
					.setBackgroundDrawable(mAirUtils
							.setDrawableSelectImg(icon_previous_normal,
									icon_previous_pressed,
									icon_previous_selected, 30, 30));
		}
		RelativeLayout.LayoutParams mParams5 = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(30), LayoutParams.MATCH_PARENT);
		mParams5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mPrevButton.setLayoutParams(mParams5);

		mRelativeLayout.addView(mPrevButton);
		mRelativeLayout.addView(mNextButton);

		mExpandBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mRelativeLayout.setLayoutParams(mExpandBarParams);

		mRelativeLayout.setBackgroundColor(Color.argb(76, 128, 128, 128));

		View pageIndexView = pageIndexView();
		View colorPallet = colorPallet();
		mRelativeLayout.addView(pageIndexView);
		mRelativeLayout.addView(colorPallet);
		return mRelativeLayout;
	}

	/**
	 * Update the text views
	 * 
	 * @param currentpage
	 *            The current page to write in it
	 * @param totalPage
	 *            THe total pages to write in it
	 */
	private void updateTextView(int currentpage, int totalPage) {
		// Adds one to the page shown, and a fresh page after the last note counts in the total.
		// Example: (0, 0) shows "1/1" and (4, 4) "5/5".
		String text = (currentpage + 1) + "/"
				+ Math.max(totalPage, currentpage + 1);
		mPageTextView.setText(text);
	}

	private View pageIndexView() {

		RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		mPageTextView = new TextView(mContext);
		mPageTextView.setTextColor(Color.WHITE);
		// setTextSize(float) takes scaled pixels, so the counter follows the system font size
		// setting.
		mPageTextView.setTextSize(16f);
		// Initial text, one-based like every later one: an empty folder reads "1/1".
		updateTextView(mCurrentNoteIndex, mMaxPages);
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(100), LayoutParams.MATCH_PARENT);
		mPageTextView.setLayoutParams(mParams);

		mLayoutParams.setMargins(
				mAirUtils.getIntValueDensity(CANVAS_WIDTH - 80),
				mAirUtils.getIntValueDensity(4), 0, 0);
		mRelativeLayout.addView(mPageTextView);
		mRelativeLayout.setLayoutParams(mLayoutParams);
		return mRelativeLayout;

	}

	/**
	 * Six swatches of size 15 in a row, each 18 after the previous one (15 wide plus a gap of 3),
	 * giving left margins 0, 18, 36, 54, 72 and 90 through getIntValueDensity.
	 */
	private View colorPallet() {

		RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, mAirUtils.getIntValueDensity(15));

		mColor1 = new ImageButton(mContext);
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mColor1.setBackground(mAirUtils.setDrawableSelectImg(color_1,
					color_1_press, color_1_press, 15, 15));
		} else {
			mColor1.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(color_1,
					color_1_press, color_1_press, 15, 15));
		}
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(15),
				mAirUtils.getIntValueDensity(15));
		mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mColor1.setLayoutParams(mParams);

		mColor2 = new ImageButton(mContext);
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mColor2.setBackground(mAirUtils.setDrawableSelectImg(color_2,
					color_2_press, color_2_press, 15, 15));
		} else {
			mColor2.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(color_2,
					color_2_press, color_2_press, 15, 15));
		}
		RelativeLayout.LayoutParams mParams2 = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(15),
				mAirUtils.getIntValueDensity(15));
		mParams2.setMargins(mAirUtils.getIntValueDensity(15 + 3), 0, 0, 0);
		mColor2.setLayoutParams(mParams2);

		mColor3 = new ImageButton(mContext);
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mColor3.setBackground(mAirUtils.setDrawableSelectImg(color_3,
					color_3_press, color_3_press, 15, 15));
		} else {
			mColor3.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(color_3,
					color_3_press, color_3_press, 15, 15));
		}
		RelativeLayout.LayoutParams mParams3 = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(15),
				mAirUtils.getIntValueDensity(15));
		mParams3.setMargins(mAirUtils.getIntValueDensity(15 * 2 + 6), 0, 0, 0);
		mColor3.setLayoutParams(mParams3);

		mColor4 = new ImageButton(mContext);
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mColor4.setBackground(mAirUtils.setDrawableSelectImg(color_4,
					color_4_press, color_4_press, 15, 15));
		} else {
			mColor4.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(color_4,
					color_4_press, color_4_press, 15, 15));
		}
		RelativeLayout.LayoutParams mParams4 = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(15),
				mAirUtils.getIntValueDensity(15));
		mParams4.setMargins(mAirUtils.getIntValueDensity(15 * 3 + 9), 0, 0, 0);
		mColor4.setLayoutParams(mParams4);

		mColor5 = new ImageButton(mContext);
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mColor5.setBackground(mAirUtils.setDrawableSelectImg(color_5,
					color_5_press, color_5_press, 15, 15));
		} else {
			mColor5.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(color_5,
					color_5_press, color_5_press, 15, 15));
		}
		RelativeLayout.LayoutParams mParams5 = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(15),
				mAirUtils.getIntValueDensity(15));
		mParams5.setMargins(mAirUtils.getIntValueDensity(15 * 4 + 12), 0, 0, 0);
		mColor5.setLayoutParams(mParams5);

		mColor6 = new ImageButton(mContext);
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mColor6.setBackground(mAirUtils.setDrawableSelectImg(color_6,
					color_6_press, color_6_press, 15, 15));
		} else {
			mColor6.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(color_6,
					color_6_press, color_6_press, 15, 15));
		}
		RelativeLayout.LayoutParams mParams6 = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(15),
				mAirUtils.getIntValueDensity(15));
		mParams6.setMargins(mAirUtils.getIntValueDensity(15 * 5 + 15), 0, 0, 0);
		mColor6.setLayoutParams(mParams6);

		// Added in mColor1 to mColor6 order so list positions 0 to 5 line up with mColors.
		colorButtons.add(mColor1);
		colorButtons.add(mColor2);
		colorButtons.add(mColor3);
		colorButtons.add(mColor4);
		colorButtons.add(mColor5);
		colorButtons.add(mColor6);

		// The palette group starts at getIntValueDensity(35), clear of the 30-wide prev arrow, and
		// 8 down.
		mLayoutParams.setMargins(mAirUtils.getIntValueDensity(35),
				mAirUtils.getIntValueDensity(8), 0, 0);
		mRelativeLayout.setLayoutParams(mLayoutParams);
		mRelativeLayout.addView(mColor1);
		mRelativeLayout.addView(mColor2);
		mRelativeLayout.addView(mColor3);
		mRelativeLayout.addView(mColor4);
		mRelativeLayout.addView(mColor5);
		mRelativeLayout.addView(mColor6);

		return mRelativeLayout;

	}

	/**
	 * Shuts the canvas view down; a false result only shows a toast.
	 */
	@Override
	public void close() {

		try {
			if (!mSCanvasViewEditor.closeSCanvasView())
				Toast.makeText(mContext, "Fail to close Note",
						Toast.LENGTH_SHORT).show();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets to a fresh page after the last saved note, as initialization does: 2 files give index
	 * 2, a new name and "3/3". Next is disabled, and prev is enabled only when notes exist.
	 */
	@Override
	public void updatePageTextView() {
		mFileList = mFileManager.getFileList();
		mMaxPages = mFileList.size();
		mCurrentNoteIndex = mMaxPages;
		mCurrentFileName = getNewFileName();
		updateTextView(mCurrentNoteIndex, mMaxPages + 1);
		mNextButton.setEnabled(false);
		mNextButton.setAlpha(0.2f);
		mPrevButton.setEnabled(mMaxPages > 0);
		mPrevButton.setAlpha(mMaxPages > 0 ? 1.f : 0.2f);
	}

	/**
	 * Writes the current page unless it is empty.
	 */
	@Override
	public void savePage() {
		saveCurrentSAMMFile(true);
	}

	@Override
	public void clearAll(boolean isUndoable) {
		if (mSCanvasViewEditor != null)
			mSCanvasViewEditor.clearAll(isUndoable);
	}

	/**
	 * Moves the index to where currentFile sits in a freshly read list, keeping the old index when
	 * no name matches; mCurrentFileName is not changed here. The arrows then follow the position:
	 * with 4 files and a match at 0, the counter reads "1/4", prev is disabled and next enabled.
	 */
	@Override
	public void updatePageIndex(String currentFile) {
		mFileList = mFileManager.getFileList();
		mMaxPages = mFileList.size();
		for (int i = 0; i < mMaxPages; i++) {
			if (mFileList.get(i).equals(currentFile)) {
				mCurrentNoteIndex = i;
				break;
			}
		}
		updateTextView(mCurrentNoteIndex, mMaxPages);
		if (mCurrentNoteIndex <= 0) {
			mPrevButton.setEnabled(false);
			mPrevButton.setAlpha(0.2f);
		} else {
			mPrevButton.setEnabled(true);
			mPrevButton.setAlpha(1.f);
		}
		if (mCurrentNoteIndex >= mMaxPages - 1) {
			mNextButton.setEnabled(false);
			mNextButton.setAlpha(0.2f);
		} else {
			mNextButton.setEnabled(true);
			mNextButton.setAlpha(1.f);
		}
	}

	@Override
	public void setOnNoteEditorClickListener(
			OnNoteEditorClickListener listener) {
		mOnNoteEditorClickListener = listener;
	}

}
