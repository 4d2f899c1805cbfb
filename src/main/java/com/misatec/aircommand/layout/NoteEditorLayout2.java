/*
 * Builds a floating note editor: a DrawingCanvas under a draggable title toolbar and a bottom bar
 * with page arrows, a page counter and six color swatches. Each note page is a png file in the
 * "AirView/.notes" folder, and a page's number is its position in the list AirViewFileManager
 * returns, which is re-read whenever a count or a name is needed. mCurrentNoteIndex and
 * mCurrentFileName track which file the canvas is saved to, and the Next and Back arrows save the
 * canvas under the old name before loading another file. The host learns of close, pin, list and
 * drag through OnNoteEditorClickListener.
 */
package com.misatec.aircommand.layout;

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

import com.misatec.aircommand.canvas.DrawingCanvas;
import com.misatec.aircommand.until.AirViewDrawable;
import com.misatec.aircommand.until.AirViewFileManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Extends NoteEditorAbstractLayout. Its overrides loadFile and updatePageIndex both point the
 * editor at a named file: the first sets the name and loads the canvas, the second only moves the
 * counter and arrows.
 */
public class NoteEditorLayout2 extends NoteEditorAbstractLayout {

    /**
     * The public ids serve twice: as the view ids of the close, list and pin buttons, and as the
     * codes passed to OnNoteEditorClickListener.onClick when those buttons act.
     */
    public static final int ID_BUTTON_CLOSE = 1003;
    public static final int ID_BUTTON_LIST = 1009;
    public static final int ID_BUTTON_PIN = 1008;
    private Context mContext;
    /**
     * The one canvas, created in the constructor and reused for every page; loading and saving
     * replace its content instead of creating a new view.
     */
    private DrawingCanvas mCanvasViewEditor;

    /**
     * Extension that getNewFileName gives to each new note file.
     */
    public static final String SAVED_FILE_EXTENSION = "png";

    /**
     * Zero-based position of the open page in mFileList. It may equal mMaxPages, which means a
     * fresh page after the last saved note that has no file yet.
     */
    private int mCurrentNoteIndex = 0;
    /**
     * Name, relative to the notes folder, under which saveCurrentSAMMFile writes the canvas.
     * Change it only after saving, or the old page gets written into the new file.
     */
    private String mCurrentFileName = "";
    /**
     * Count of note files last read from mFileManager; the starting 1 is replaced in the
     * constructor.
     */
    private int mMaxPages = 1;

    private RelativeLayout mCanvasContainer;
    private AirViewDrawable mAirUtils;
    private AirViewFileManager mFileManager;
    /**
     * Snapshot of note file names, refreshed from mFileManager before each use, so files created
     * by saving are picked up.
     */
    private ArrayList<String> mFileList;

    private ImageButton mAddButton;
    private ImageButton mCloseButton;
    private ImageButton mNextButton;
    private ImageButton mPrevButton;
    private ImageButton mPenButton;
    private ImageButton mEraserButton;
    private ImageButton mColor1;
    private ImageButton mColor2;
    private ImageButton mColor3;
    private ImageButton mColor4;
    private ImageButton mColor5;
    private ImageButton mColor6;
    private ImageButton mMinimizeButton;
    private ImageButton mListViewButton;

    private TextView mPageTextView;

    private OnNoteEditorClickListener mOnNoteEditorClickListener;

    /**
     * Offset from the finger's raw position to the window origin. It is taken on ACTION_DOWN on
     * the title bar and subtracted on each ACTION_MOVE.
     */
    private int mXTitle = 0;
    private int mYTitle = 0;
    /**
     * Shared editor handed out by getInstance.
     */
    private static NoteEditorLayout2 mInstance;

    /**
     * Window params of this view. They are re-read at each drag start because the window's x and y
     * change as it moves.
     */
    private WindowManager.LayoutParams mEditorParams;

    /**
     * Stroke colors in the same order as the swatches in colorButtons. mColorSelectListener picks
     * a color by the swatch's position, so both lists must keep the same order and length. Index 5
     * is the starting color, and it matches mColor6, which the constructor marks selected.
     */
    private static int[] mColors = {
            Color.rgb(0xCF, 0x49, 0x27),
            Color.rgb(0xE8, 0x88, 0x18),
            Color.rgb(0x1B, 0x7C, 0x14),
            Color.rgb(0x1F, 0x8C, 0xBF),
            Color.rgb(0x24, 0x5B, 0x9F),
            Color.rgb(0x11, 0x0E, 0x1E),
    };

    /**
     * Decides for every button between setBackground, which exists from Jelly Bean on, and the
     * older setBackgroundDrawable.
     */
    private int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * Drawable names passed to AirViewDrawable.setDrawableSelectImg. Each swatch passes its
     * _selected name as both the pressed and the selected image.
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

    /**
     * Toolbar image names, grouped as normal, pressed and selected triples; for most buttons the
     * pressed and selected names are the same.
     */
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
    private static String icon_note_normal = "note_icon5";
    private static String icon_note_pressed = "note_icon5_pressed";
    private static String icon_touch_normal = "touch_point_normal";
    private static String icon_touch_pressed = "touch_point_pressed";
    private static String icon_list_view_normal = "list_icon";
    private static String icon_list_view_pressed = "list_icon_selected";

    /**
     * onButtonClick matches clicks by view id, so these ids must differ from each other and from
     * the public ones. Otherwise the first branch whose button shares the id runs.
     */
    private static int ID_BUTTON_PEN = 1001;
    private static int ID_BUTTON_ERASER = 1002;
    private static int ID_BUTTON_NEXT = 1005;
    private static int ID_BUTTON_PREV = 1006;
    private static int ID_BUTTON_ADD = 1007;

    /**
     * Layout width in the units passed to getIntValueDensity. The add button, the minimize button
     * and the page counter sit at fixed offsets below it: 220, 190 and 200.
     */
    private static int CANVAS_WIDTH = 280;
    private static int CANVAS_HEIGHT = 300;
    /**
     * Bottom bar holding the page arrows, the counter and the swatches.
     */
    private View bottomLayout;

    /**
     * Creates the shared editor on the first call and returns it after that. width and heigh
     * matter only on that first call; later calls get the same instance whatever sizes they pass.
     */
    public static NoteEditorLayout2 getInstance(Context context, int width, int heigh) {
        if (mInstance == null) {
            mInstance = new NoteEditorLayout2(context, width, heigh);
        }
        return mInstance;
    }

    /**
     * Reads the note list, builds the views and wires their listeners, styles the canvas, then
     * sets the counter and arrows for the page the editor opens on.
     */
    public NoteEditorLayout2(Context context, int width, int heigh) {
        super(context);
        this.mContext = context;

        // The canvas must exist before totalLayout, which adds it to mCanvasContainer.
        this.mCanvasViewEditor = new DrawingCanvas(this.mContext, width, heigh);
        this.mAirUtils = new AirViewDrawable(this.mContext);
        this.mFileManager = new AirViewFileManager(this.mContext);
        this.mFileList = mFileManager.getFileList();
        mMaxPages = mFileList.size();

        // With 3 files this picks index 2 and the last name. pageIndexView then writes "3/3",
        // before the block after the layout moves to the fresh page.
        if (mMaxPages > 0) {
            mCurrentNoteIndex = mMaxPages - 1;
            mCurrentFileName = mFileList.get(mCurrentNoteIndex);
        } else {
            // An empty folder opens directly on a new file name at index 0, and the counter reads
            // "1/1".
            mCurrentFileName = getNewFileName();
        }

        // Must run before setListener and before any updateTextView call. It creates the buttons
        // and mPageTextView that those use. Listener fields and colorButtons are field
        // initializers, so they already exist here.
        this.totalLayout();
        this.setListener();

        // The cast assumes this view was added through a WindowManager with those params. The drag
        // handler fetches them again on each ACTION_DOWN.
        this.mEditorParams = (WindowManager.LayoutParams) this.getLayoutParams();
        this.mCanvasViewEditor.setBackgroundColor(Color.rgb(0xEE, 0xE8, 0xAA));
        // Pen width is 4 passed through getIntValueDensity. Color index 5 is the last swatch,
        // which is marked selected at the end of the constructor.
        this.mCanvasViewEditor.setStrokeWidth(mAirUtils.getIntValueDensity(4));
        this.mCanvasViewEditor.setStrokeColor(mColors[5]);

        // When notes exist, the editor opens on a fresh unsaved page after the last one. The
        // counter counts it as an extra page: with 3 files, it is index 3 of 4, so it shows "4/4".
        if (mMaxPages > 0 && mCurrentNoteIndex >= 0) {
            mCurrentNoteIndex = mMaxPages;
            mCurrentFileName = getNewFileName();
            mNextButton.setEnabled(false);
            mNextButton.setAlpha(0.2f);
            updateTextView(mCurrentNoteIndex, mMaxPages + 1);
        }

        // Index 0 is an empty folder, where there is no other page to move to.
        if (mCurrentNoteIndex == 0) {
            mPrevButton.setEnabled(false);
            mPrevButton.setAlpha(0.2f);
            mNextButton.setEnabled(false);
            mNextButton.setAlpha(0.2f);
        }
        // Highlights the swatch whose color matches mColors[5], the stroke color set above.
        mColor6.setSelected(true);
    }

    /**
     * Connects the buttons to the three shared listeners. Tool, page and toolbar buttons go
     * through mOnClickListener, the swatches go through mColorSelectListener, and the eraser alone
     * also gets a long click.
     */
    private void setListener() {
        this.mPenButton.setOnClickListener(this.mOnClickListener);
        this.mEraserButton.setOnClickListener(this.mOnClickListener);
        this.mCloseButton.setOnClickListener(this.mOnClickListener);
        this.mEraserButton.setOnLongClickListener(this.mLongClickListener);
        this.mNextButton.setOnClickListener(this.mOnClickListener);
        this.mPrevButton.setOnClickListener(this.mOnClickListener);
        this.mAddButton.setOnClickListener(this.mOnClickListener);
        this.mMinimizeButton.setOnClickListener(mOnClickListener);
        this.mListViewButton.setOnClickListener(mOnClickListener);
        this.mColor1.setOnClickListener(this.mColorSelectListener);
        this.mColor2.setOnClickListener(this.mColorSelectListener);
        this.mColor3.setOnClickListener(this.mColorSelectListener);
        this.mColor4.setOnClickListener(this.mColorSelectListener);
        this.mColor5.setOnClickListener(this.mColorSelectListener);
        this.mColor6.setOnClickListener(this.mColorSelectListener);
    }

    /**
     * A long press on the eraser wipes the whole canvas. Returning true consumes the press, so the
     * eraser's normal click does not also fire after it.
     */
    private final View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        public boolean onLongClick(View view) {
            if (mCanvasViewEditor != null) {
                mCanvasViewEditor.clearAllCanvas();
            }
            return true;
        }
    };

    /**
     * Sends every click to onButtonClick by view id. Afterwards, if the tapped button is the pen
     * or the eraser, it becomes the only selected tool.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            onButtonClick(view.getId());
            if (view == mPenButton || view == mEraserButton) {
                setSelectedButton(view);
            }
        }
    };

    /**
     * Walks colorButtons with a counter i that also indexes mColors. The tapped swatch becomes
     * selected and sets the stroke color; every other swatch is deselected. For the third swatch i
     * is 2 when it matches, so the stroke becomes mColors[2]. A null entry stops the walk.
     */
    private final View.OnClickListener mColorSelectListener = new View.OnClickListener() {
        public void onClick(View view) {
            Iterator<ImageButton> mIterator = colorButtons.iterator();
            int i = 0;
            while (mIterator.hasNext()) {
                ImageButton mButton = mIterator.next();
                if (mButton == null) {
                    break;
                }
                if (view.equals(mButton)) {
                    mButton.setSelected(true);
                    mCanvasViewEditor.setStrokeColor(mColors[i]);
                } else {
                    mButton.setSelected(false);
                }
                i += 1;
            }

        }
    };

    /**
     * Sets fileName as the current file and loads it, so later saves go to that file. It does not
     * save the current canvas first, and it does not touch the counter or arrows; updatePageIndex
     * does that.
     */
    @Override
    public boolean loadFile(String fileName) {
        mCurrentFileName = fileName;
        return loadSAMMFile(fileName);
    }

    /**
     * Compares the id against each button's id to find the action. Each branch that does not
     * return early ends by redrawing the counter from mCurrentNoteIndex and mMaxPages, so every
     * branch must leave those two consistent.
     */
    private void onButtonClick(int viewID) {
        if (viewID == mPenButton.getId()) {
            mCanvasViewEditor.setToolType(DrawingCanvas.TOOL_PEN);
        } else if (viewID == mEraserButton.getId()) {
            mCanvasViewEditor.setToolType(DrawingCanvas.TOOL_ERASER);
        } else if (viewID == mCloseButton.getId()) {
            // Saves under the current name before hiding the editor, so the page is on disk by the
            // time the host receives ID_BUTTON_CLOSE.
            saveCurrentSAMMFile(true);
            setVisibility(View.GONE);
            mOnNoteEditorClickListener.onClick(ID_BUTTON_CLOSE);
        } else if (viewID == mAddButton.getId()) {
            //Add button
            if (newPagedoc()) {
                saveCurrentSAMMFile(false);
                mFileList = mFileManager.getFileList();
                mMaxPages = mFileList.size();
                mCurrentNoteIndex = mMaxPages - 1;
                mNextButton.setEnabled(false);
                mNextButton.setAlpha(0.2f);
                mPrevButton.setEnabled(true);
                mPrevButton.setAlpha(1.0f);
            }
        } else if (viewID == mNextButton.getId()) {
            // Move to Next Page
            try {
                // The notes are re-read from disk each time, so the count and the file name
                // below come from the same list.
                mFileList = mFileManager.getFileList();
                mMaxPages = mFileList.size();
                if (mMaxPages > 0) {
                    mCurrentNoteIndex++;
                    mPrevButton.setEnabled(true);
                    mPrevButton.setAlpha(1.0f);
                }
                // Past the last file, the index is clamped to it and the branch returns before
                // saving, loading or redrawing the counter.
                if (mCurrentNoteIndex >= mMaxPages) {
                    mCurrentNoteIndex = mMaxPages - 1;
                    return;
                }
                // Reaching the last file greys out Next. With 4 files, moving from index 2 to 3
                // disables it.
                if (mCurrentNoteIndex == mMaxPages - 1) {
                    mNextButton.setEnabled(false);
                    mNextButton.setAlpha(0.2f);
                }
                // Save under the old name first. The next line changes mCurrentFileName, and this
                // page must not be written over the file that is about to load.
                this.saveCurrentSAMMFile(true);
                mCurrentFileName = mFileList.get(mCurrentNoteIndex);
                // The index and name have already moved, so a failed load only shows a toast, and
                // the counter still advances.
                if (!this.loadSAMMFile(mFileList.get(mCurrentNoteIndex))) {
                    Toast.makeText(mContext, "load failed!", Toast.LENGTH_SHORT).show();
                }
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }

        } else if (viewID == mPrevButton.getId()) {
            // Move to Previous Page
            try {
                // Going back from the fresh page with 3 files, the index drops from 3 to 2. The
                // save below writes the fresh page as a fourth file, and the counter then reads
                // "3/4".
                mCurrentNoteIndex--;
                // At the first page already, the index is put back to 0 and the branch returns
                // without saving or redrawing.
                if (mCurrentNoteIndex < 0) {
                    mCurrentNoteIndex = 0;
                    return;
                }
                if (mCurrentNoteIndex == 0) {
                    mPrevButton.setAlpha(0.2f);
                    mPrevButton.setEnabled(false);
                }
                // Stepping backward means a later page exists, so Next is re-enabled every time.
                mNextButton.setEnabled(true);
                mNextButton.setAlpha(1.0f);
                // Save before switching mCurrentFileName, for the same reason as in the Next
                // branch. The notes are read after it, since it may add the fresh page.
                this.saveCurrentSAMMFile(true);
                mFileList = mFileManager.getFileList();
                mMaxPages = mFileList.size();
                mCurrentFileName = mFileList.get(mCurrentNoteIndex);
                if (!this.loadSAMMFile(mFileList.get(mCurrentNoteIndex))) {
                    Toast.makeText(mContext, "load failed!", Toast.LENGTH_SHORT).show();
                }
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }

        } else if (viewID == mMinimizeButton.getId()) {
            // pin button
            mOnNoteEditorClickListener.onClick(ID_BUTTON_PIN);
        } else if (viewID == mListViewButton.getId()) {
            // Saved before the host is told, so the file on disk matches the canvas when
            // ID_BUTTON_LIST is handled.
            this.saveCurrentSAMMFile(true);
            mOnNoteEditorClickListener.onClick(ID_BUTTON_LIST);
        }
        // Also runs after pen, eraser, close, pin and list clicks, where the values have not
        // changed. On the fresh page with 3 files, (3, 3) still reads "4/4" because updateTextView
        // raises the total.
        this.updateTextView(mCurrentNoteIndex, mMaxPages);

    }

    /**
     * Builds the full path from the notes folder and fileName and has the canvas load it. Returns
     * false when there is no canvas or when the canvas's loadFile returns false.
     */
    private boolean loadSAMMFile(String fileName) {
        if (this.mCanvasViewEditor != null) {
            // This folder name must match the one in saveCurrentSAMMFile and getNewFileName, or
            // loads will not find the saved files.
            String filePath = this.mFileManager.getFolderDir("AirView/.notes").getPath() + '/' + fileName;
            return this.mCanvasViewEditor.loadFile(filePath);
        }
        return false;
    }

    /**
     * Writes the canvas under mCurrentFileName in the notes folder and shows a toast when
     * saveCanvas returns false. Exceptions are printed and swallowed, and the method returns true
     * whenever it returns, so only the toast reports a failed save.
     */
    private boolean saveCurrentSAMMFile(boolean saveDraw) {
        try {
            try {
                String filePath = this.mFileManager.getFolderDir("AirView/.notes").getPath() + '/' + mCurrentFileName;
                boolean msaveOK = this.mCanvasViewEditor.saveCanvas(filePath);
                if (!msaveOK) {
                    Toast.makeText(mContext, "save failed!", Toast.LENGTH_SHORT).show();
                }
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Saves the current page, clears the canvas and switches mCurrentFileName to a fresh name.
     * Nothing is written under the new name here. Its result is the save's, which is true whenever
     * that save returns.
     */
    private boolean newPagedoc() {
        boolean saveOk = this.saveCurrentSAMMFile(true);
        try {
            this.mCanvasViewEditor.clearAllCanvas();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        mCurrentFileName = getNewFileName();
        return saveOk;
    }

    /**
     * Asks the file manager for a name in the notes folder built from "SAMM" and
     * SAVED_FILE_EXTENSION. Every fresh page takes its name from here.
     */
    private String getNewFileName() {
        return this.mFileManager.getUniqueFilename(this.mFileManager.getFolderDir
                ("AirView/.notes"), "SAMM", SAVED_FILE_EXTENSION);
    }

    /**
     * Keeps pen and eraser exclusive: both are cleared and then the tapped one is marked, so their
     * selected images never show together.
     */
    private void setSelectedButton(View view) {
        this.mPenButton.setSelected(false);
        this.mEraserButton.setSelected(false);
        view.setSelected(true);
    }

    /**
     * Stacks the canvas container, then the bottom bar, then the title bar. Later children of a
     * RelativeLayout draw above earlier ones and get touches first, so both bars sit over the
     * canvas where they overlap it.
     */
    private void totalLayout() {
        View titlelayout;
        RelativeLayout totalEditorLayout = new RelativeLayout(this.mContext);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        totalEditorLayout.setLayoutParams(mLayoutParams);

        this.mCanvasContainer = new RelativeLayout(this.mContext);
        this.mCanvasContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.mCanvasContainer.addView(this.mCanvasViewEditor);

        titlelayout = this.titleLayout();
        this.bottomLayout = this.bottomLayout();

        // The title bar drags the window. The bottom bar's listener consumes touches that miss its
        // buttons, so those touches do not fall through to the canvas beneath it.
        titlelayout.setOnTouchListener(this.mTitleTouchEvent);
        this.bottomLayout.setOnTouchListener(this.mBottomTouchEvent);

        totalEditorLayout.addView(this.mCanvasContainer);
        totalEditorLayout.addView(this.bottomLayout);
        totalEditorLayout.addView(titlelayout);

        addView(totalEditorLayout);
    }

    /**
     * Drags using raw screen coordinates. ACTION_DOWN stores the finger's offset from the window
     * origin, and ACTION_MOVE reports the finger position minus that offset to onMove. Window at
     * (100, 200), finger down at (130, 215): the offset is (30, 15), and a finger at (180, 260)
     * reports (150, 245). Returning true keeps the MOVE events coming.
     */
    private final View.OnTouchListener mTitleTouchEvent = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Raw positions are used because the bar moves with the window, so coordinates
            // relative to the view would shift under the finger.
            int x = Math.round(event.getRawX());
            int y = Math.round(event.getRawY());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mEditorParams = (WindowManager.LayoutParams) getLayoutParams();
                    mXTitle = x - mEditorParams.x;
                    mYTitle = y - mEditorParams.y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    mOnNoteEditorClickListener.onMove(x - mXTitle, y - mYTitle);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private final View.OnTouchListener mBottomTouchEvent = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return true;
        }
    };

    /**
     * Builds the top toolbar, 30 units tall. Offsets from the left: pen 0, eraser 30, list 60,
     * minimize 190, add 220, each button 30 wide. Close is pinned to the right edge. The
     * background is grey with alpha 76 of 255, about 30% opaque.
     */
    private View titleLayout() {

        RelativeLayout mRelativeLayout = new RelativeLayout(mContext);

        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.mAirUtils.getIntValueDensity(30));

        this.mPenButton = new ImageButton(this.mContext);
        this.mPenButton.setId(ID_BUTTON_PEN);
        this.mPenButton.setContentDescription("Pen");

        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            this.mPenButton.setBackground(mAirUtils.setDrawableSelectImg(icon_pen_normal, icon_pen_pressed, icon_pen_selected, mAirUtils.getIntValueDensity(30), mAirUtils.getIntValueDensity(30)));
        } else {
            this.mPenButton.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(icon_pen_normal, icon_pen_pressed, icon_pen_selected, mAirUtils.getIntValueDensity(30), mAirUtils.getIntValueDensity(30)));
        }
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(mAirUtils.getIntValueDensity(30), LayoutParams.MATCH_PARENT);
        mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.mPenButton.setLayoutParams(mParams);

        this.mEraserButton = new ImageButton(this.mContext);
        this.mEraserButton.setId(ID_BUTTON_ERASER);
        // This description tells screen readers about the long click that clears the canvas, which
        // setListener wires up.
        this.mEraserButton.setContentDescription("Long click to clear all");

        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            this.mEraserButton.setBackground(mAirUtils.setDrawableSelectImg(icon_eraser_normal, icon_eraser_pressed, icon_eraser_selected, mAirUtils.getIntValueDensity(30), mAirUtils.getIntValueDensity(30)));
        } else {
            this.mEraserButton.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(icon_eraser_normal, icon_eraser_pressed, icon_eraser_selected, mAirUtils.getIntValueDensity(30), mAirUtils.getIntValueDensity(30)));
        }
        RelativeLayout.LayoutParams mParams2 = new RelativeLayout.LayoutParams(mAirUtils.getIntValueDensity(30), LayoutParams.MATCH_PARENT);
        mParams2.setMargins(mAirUtils.getIntValueDensity(30), 0, 0, 0);
        this.mEraserButton.setLayoutParams(mParams2);


        this.mAddButton = new ImageButton(this.mContext);
        this.mAddButton.setId(ID_BUTTON_ADD);
        this.mAddButton.setContentDescription("New Note");

        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            this.mAddButton.setBackground(mAirUtils.setDrawableSelectImg(icon_add_normal, icon_add_pressed, icon_add_selected, mAirUtils.getIntValueDensity(30), mAirUtils.getIntValueDensity(30)));
        } else {
            this.mAddButton.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(icon_add_normal, icon_add_pressed, icon_add_selected, mAirUtils.getIntValueDensity(30), mAirUtils.getIntValueDensity(30)));
        }
        RelativeLayout.LayoutParams mParams4 = new RelativeLayout.LayoutParams(mAirUtils.getIntValueDensity(30), LayoutParams.MATCH_PARENT);
        mParams4.setMargins(mAirUtils.getIntValueDensity(CANVAS_WIDTH - 60), 0, 0, 0);
        this.mAddButton.setLayoutParams(mParams4);

        this.mCloseButton = new ImageButton(this.mContext);
        this.mCloseButton.setId(ID_BUTTON_CLOSE);
        this.mCloseButton.setContentDescription("Close");

        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            this.mCloseButton.setBackground(mAirUtils.setDrawableSelectImg(icon_close_normal, icon_close_pressed, icon_close_selected, mAirUtils.getIntValueDensity(30), mAirUtils.getIntValueDensity(30)));
        } else {
            this.mCloseButton.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(icon_close_normal, icon_close_pressed, icon_close_selected, mAirUtils.getIntValueDensity(30), mAirUtils.getIntValueDensity(30)));
        }
        RelativeLayout.LayoutParams mParams3 = new RelativeLayout.LayoutParams(mAirUtils.getIntValueDensity(30), LayoutParams.MATCH_PARENT);
        mParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.mCloseButton.setLayoutParams(mParams3);

        this.mMinimizeButton = new ImageButton(this.mContext);
        this.mMinimizeButton.setId(ID_BUTTON_PIN);
        this.mMinimizeButton.setContentDescription("Minimize");

        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            this.mMinimizeButton.setBackground(mAirUtils.setDrawableSelectImg(icon_pin_normal, icon_pin_pressed, icon_pin_selected, mAirUtils.getIntValueDensity(30), mAirUtils.getIntValueDensity(30)));
        } else {
            this.mMinimizeButton.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(icon_pin_normal, icon_pin_pressed, icon_pin_selected, mAirUtils.getIntValueDensity(30), mAirUtils.getIntValueDensity(30)));
        }
        RelativeLayout.LayoutParams mParams5 = new RelativeLayout.LayoutParams(mAirUtils.getIntValueDensity(30), LayoutParams.MATCH_PARENT);
        mParams5.setMargins(mAirUtils.getIntValueDensity(CANVAS_WIDTH - 90), 0, 0, 0);
        this.mMinimizeButton.setLayoutParams(mParams5);

        mRelativeLayout.setLayoutParams(mLayoutParams);
        mRelativeLayout.setBackgroundColor(Color.argb(76, 128, 128, 128));

        this.mListViewButton = new ImageButton(this.mContext);
        this.mListViewButton.setId(ID_BUTTON_LIST);
        this.mListViewButton.setContentDescription("List Note");

        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            this.mListViewButton.setBackground(mAirUtils.setDrawableSelectImg(icon_list_view_normal, icon_list_view_pressed, icon_list_view_pressed, mAirUtils.getIntValueDensity(30), mAirUtils.getIntValueDensity(30)));
        } else {
            this.mListViewButton.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(icon_list_view_normal, icon_list_view_pressed, icon_list_view_pressed, mAirUtils.getIntValueDensity(30), mAirUtils.getIntValueDensity(30)));
        }
        RelativeLayout.LayoutParams mParams6 = new RelativeLayout.LayoutParams(mAirUtils.getIntValueDensity(30), LayoutParams.MATCH_PARENT);
        mParams6.setMargins(mAirUtils.getIntValueDensity(60), 0, 0, 0);
        this.mListViewButton.setLayoutParams(mParams6);


        mRelativeLayout.addView(this.mPenButton);
        mRelativeLayout.addView(this.mEraserButton);
        mRelativeLayout.addView(this.mAddButton);
        mRelativeLayout.addView(this.mMinimizeButton);
        mRelativeLayout.addView(this.mCloseButton);
        mRelativeLayout.addView(this.mListViewButton);

        return mRelativeLayout;
    }

    /**
     * Builds the bottom bar, 30 units tall and pinned to the bottom edge, with Back on the left
     * and Next on the right. The page counter and the swatches are added after the arrows.
     */
    private View bottomLayout() {
        RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams mExpandBarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mAirUtils.getIntValueDensity(30));
        this.mNextButton = new ImageButton(this.mContext);
        this.mNextButton.setId(ID_BUTTON_NEXT);
        this.mNextButton.setContentDescription("Next");
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            this.mNextButton.setBackground(mAirUtils.setDrawableSelectImg(icon_next_normal, icon_next_pressed, icon_next_selected, mAirUtils.getIntValueDensity(30), mAirUtils.getIntValueDensity(30)));
        } else {
            this.mNextButton.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(icon_next_normal, icon_next_pressed, icon_next_selected, mAirUtils.getIntValueDensity(30), mAirUtils.getIntValueDensity(30)));
        }
        RelativeLayout.LayoutParams mParams4 = new RelativeLayout.LayoutParams(mAirUtils.getIntValueDensity(30), LayoutParams.MATCH_PARENT);
        mParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.mNextButton.setLayoutParams(mParams4);

        this.mPrevButton = new ImageButton(this.mContext);
        this.mPrevButton.setId(ID_BUTTON_PREV);
        this.mPrevButton.setContentDescription("Back");
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            this.mPrevButton.setBackground(mAirUtils.setDrawableSelectImg(icon_previous_normal, icon_previous_pressed, icon_previous_selected, mAirUtils.getIntValueDensity(30), mAirUtils.getIntValueDensity(30)));
        } else {
            this.mPrevButton.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(icon_previous_normal, icon_previous_pressed, icon_previous_selected, mAirUtils.getIntValueDensity(30), mAirUtils.getIntValueDensity(30)));
        }

        RelativeLayout.LayoutParams mParams5 = new RelativeLayout.LayoutParams(mAirUtils.getIntValueDensity(30), LayoutParams.MATCH_PARENT);
        mParams5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.mPrevButton.setLayoutParams(mParams5);

        mRelativeLayout.addView(this.mPrevButton);
        mRelativeLayout.addView(this.mNextButton);

        mExpandBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRelativeLayout.setLayoutParams(mExpandBarParams);
        mRelativeLayout.setBackgroundColor(Color.argb(76, 128, 128, 128));
        View pageIndexView = this.pageIndexView();
        View colorPallet = this.colorPallet();
        mRelativeLayout.addView(pageIndexView);
        mRelativeLayout.addView(colorPallet);
        return mRelativeLayout;
    }


    /**
     * currentpage is zero-based and shown one-based. A fresh page after the last note counts in
     * the total, so (0, 0) reads "1/1" and (4, 4) "5/5".
     */
    private void updateTextView(int currentpage, int totalPage) {
        // A current page below the total leaves the total unchanged, so (1, 4) reads "2/4".
        if (totalPage <= currentpage) {
            totalPage = currentpage + 1;
        }
        String text = (currentpage + 1) + "/" + (totalPage);
        this.mPageTextView.setText(text);
    }

    /**
     * Holds the page counter in a full-width row shifted 200 right and 4 down; the text box itself
     * is 100 wide.
     */
    private View pageIndexView() {
        RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.mPageTextView = new TextView(this.mContext);
        this.mPageTextView.setTextColor(Color.WHITE);

        this.mPageTextView.setTextSize(16);
        // Initial text only, one-based like every later one: an empty folder reads "1/1". The
        // constructor replaces it when notes exist.
        this.updateTextView(mCurrentNoteIndex, mMaxPages);
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(mAirUtils.getIntValueDensity(100), LayoutParams.MATCH_PARENT);

        this.mPageTextView.setLayoutParams(mParams);
        mLayoutParams.setMargins(mAirUtils.getIntValueDensity(CANVAS_WIDTH - 80), mAirUtils.getIntValueDensity(4), 0, 0);
        mRelativeLayout.addView(this.mPageTextView);
        mRelativeLayout.setLayoutParams(mLayoutParams);
        return mRelativeLayout;
    }

    /**
     * Swatches in palette order, filled by colorPallet while the views are built.
     * mColorSelectListener's position counter relies on this order matching mColors.
     */
    private final ArrayList<ImageButton> colorButtons = new ArrayList<ImageButton>();

    /**
     * Builds six 15-unit swatches spaced 18 apart, at offsets 0, 18, 36, 54, 72 and 90, in a row
     * shifted 35 right and 8 down inside the bottom bar. They get no ids because their clicks go
     * to mColorSelectListener, not to onButtonClick.
     */
    private View colorPallet() {
        RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, mAirUtils.getIntValueDensity(15));

        this.mColor1 = new ImageButton(this.mContext);
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            this.mColor1.setBackground(mAirUtils.setDrawableSelectImg(color_1, color_1_press, color_1_press, mAirUtils.getIntValueDensity(15), mAirUtils.getIntValueDensity(15)));
        } else {
            this.mColor1.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(color_1, color_1_press, color_1_press, mAirUtils.getIntValueDensity(15), mAirUtils.getIntValueDensity(15)));
        }
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(mAirUtils.getIntValueDensity(15), mAirUtils.getIntValueDensity(15));
        mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.mColor1.setLayoutParams(mParams);

        this.mColor2 = new ImageButton(this.mContext);
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            this.mColor2.setBackground(mAirUtils.setDrawableSelectImg(color_2, color_2_press, color_2_press, mAirUtils.getIntValueDensity(15), mAirUtils.getIntValueDensity(15)));
        } else {
            this.mColor2.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(color_2, color_2_press, color_2_press, mAirUtils.getIntValueDensity(15), mAirUtils.getIntValueDensity(15)));
        }
        RelativeLayout.LayoutParams mParams2 = new RelativeLayout.LayoutParams(mAirUtils.getIntValueDensity(15), mAirUtils.getIntValueDensity(15));
        mParams2.setMargins(mAirUtils.getIntValueDensity(18), 0, 0, 0);
        this.mColor2.setLayoutParams(mParams2);

        this.mColor3 = new ImageButton(this.mContext);
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            this.mColor3.setBackground(mAirUtils.setDrawableSelectImg(color_3, color_3_press, color_3_press, mAirUtils.getIntValueDensity(15), mAirUtils.getIntValueDensity(15)));
        } else {
            this.mColor3.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(color_3, color_3_press, color_3_press, mAirUtils.getIntValueDensity(15), mAirUtils.getIntValueDensity(15)));
        }
        RelativeLayout.LayoutParams mParams3 = new RelativeLayout.LayoutParams(mAirUtils.getIntValueDensity(15), mAirUtils.getIntValueDensity(15));
        mParams3.setMargins(mAirUtils.getIntValueDensity(36), 0, 0, 0);
        this.mColor3.setLayoutParams(mParams3);

        this.mColor4 = new ImageButton(this.mContext);

        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            this.mColor4.setBackground(mAirUtils.setDrawableSelectImg(color_4, color_4_press, color_4_press, mAirUtils.getIntValueDensity(15), mAirUtils.getIntValueDensity(15)));
        } else {
            this.mColor4.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(color_4, color_4_press, color_4_press, mAirUtils.getIntValueDensity(15), mAirUtils.getIntValueDensity(15)));
        }
        RelativeLayout.LayoutParams mParams4 = new RelativeLayout.LayoutParams(mAirUtils.getIntValueDensity(15), mAirUtils.getIntValueDensity(15));
        mParams4.setMargins(mAirUtils.getIntValueDensity(54), 0, 0, 0);
        this.mColor4.setLayoutParams(mParams4);

        this.mColor5 = new ImageButton(this.mContext);
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            this.mColor5.setBackground(mAirUtils.setDrawableSelectImg(color_5, color_5_press, color_5_press, mAirUtils.getIntValueDensity(15), mAirUtils.getIntValueDensity(15)));
        } else {
            this.mColor5.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(color_5, color_5_press, color_5_press, mAirUtils.getIntValueDensity(15), mAirUtils.getIntValueDensity(15)));
        }
        RelativeLayout.LayoutParams mParams5 = new RelativeLayout.LayoutParams(mAirUtils.getIntValueDensity(15), mAirUtils.getIntValueDensity(15));
        mParams5.setMargins(mAirUtils.getIntValueDensity(72), 0, 0, 0);
        this.mColor5.setLayoutParams(mParams5);

        this.mColor6 = new ImageButton(this.mContext);
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            this.mColor6.setBackground(mAirUtils.setDrawableSelectImg(color_6, color_6_press, color_6_press, mAirUtils.getIntValueDensity(15), mAirUtils.getIntValueDensity(15)));
        } else {
            this.mColor6.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(color_6, color_6_press, color_6_press, mAirUtils.getIntValueDensity(15), mAirUtils.getIntValueDensity(15)));
        }
        RelativeLayout.LayoutParams mParams6 = new RelativeLayout.LayoutParams(mAirUtils.getIntValueDensity(15), mAirUtils.getIntValueDensity(15));
        mParams6.setMargins(mAirUtils.getIntValueDensity(90), 0, 0, 0);
        this.mColor6.setLayoutParams(mParams6);

        this.colorButtons.add(mColor1);
        this.colorButtons.add(mColor2);
        this.colorButtons.add(mColor3);
        this.colorButtons.add(mColor4);
        this.colorButtons.add(mColor5);
        this.colorButtons.add(mColor6);

        mLayoutParams.setMargins(mAirUtils.getIntValueDensity(35), mAirUtils.getIntValueDensity(8), 0, 0);
        mRelativeLayout.setLayoutParams(mLayoutParams);
        mRelativeLayout.addView(this.mColor1);
        mRelativeLayout.addView(this.mColor2);
        mRelativeLayout.addView(this.mColor3);
        mRelativeLayout.addView(this.mColor4);
        mRelativeLayout.addView(this.mColor5);
        mRelativeLayout.addView(mColor6);
        return mRelativeLayout;
    }

    /**
     * Asks the canvas to shut down; a null canvas only gets its exception printed. Nothing is
     * saved here; savePage does that.
     */
    public void close() {
        try {
            this.mCanvasViewEditor.closeDrawingCanvas();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets to a fresh page after the last note, as the constructor does. With 2 files the index
     * becomes 2 and the counter reads "3/3". Next is disabled, and Back is enabled only when a
     * saved note exists. The canvas is not cleared here.
     */
    public void updatePageTextView() {
        mFileList = mFileManager.getFileList();
        mMaxPages = mFileList.size();
        mCurrentNoteIndex = mMaxPages;
        mCurrentFileName = getNewFileName();
        this.updateTextView(mCurrentNoteIndex, mMaxPages + 1);
        mNextButton.setEnabled(false);
        mNextButton.setAlpha(0.2f);
        mPrevButton.setEnabled(mMaxPages > 0);
        mPrevButton.setAlpha(mMaxPages > 0 ? 1.0f : 0.2f);
    }

    /**
     * Writes the canvas under mCurrentFileName.
     */
    public void savePage() {
        saveCurrentSAMMFile(true);
    }

    /**
     * Empties the canvas without saving and without changing the file name, so the next save
     * overwrites the current file with the blank page.
     */
    public void clearAll(boolean isUndoable) {
        if (this.mCanvasViewEditor != null)
            this.mCanvasViewEditor.clearAllCanvas();
    }

    /**
     * Moves the counter and arrows to selectedFile's position in a fresh list; if the name is not
     * found, the index stays as it was. With list [a, b, c] and b, the index is 1, the counter
     * reads "2/3" and both arrows are on. The canvas and mCurrentFileName are left to loadFile.
     */
    @Override
    public void updatePageIndex(String selectedFile) {
        mFileList = mFileManager.getFileList();
        mMaxPages = mFileList.size();
        for (int i = 0; i < mMaxPages; i++) {
            if (mFileList.get(i).equals(selectedFile)) {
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
            mPrevButton.setAlpha(1.0f);
        }

        // At or past the last file, including a fresh page at index mMaxPages, Next is disabled.
        if (mCurrentNoteIndex >= mMaxPages - 1) {
            mNextButton.setEnabled(false);
            mNextButton.setAlpha(0.2f);
        } else {
            mNextButton.setEnabled(true);
            mNextButton.setAlpha(1.0f);
        }
    }

    /**
     * Must be called before close, pin, list or title dragging is used, since those call the
     * listener without a null check.
     */
    public void setOnNoteEditorClickListener(OnNoteEditorClickListener onNoteEditorClickListener) {
        mOnNoteEditorClickListener = onNoteEditorClickListener;
    }
}
