/*
 * Builds its DrawingCanvas only after the first non-zero size, in a posted step, so the stroke and
 * mode calls need onInitialized to have come first. Emptiness is a flag that a pen touch ending on
 * the canvas or a successful load clears, and that clearing sets again; includeBackground and the
 * undoable arguments change nothing here.
 */
package com.samsung.spensdk;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.misatec.aircommand.canvas.DrawingCanvas;
import com.samsung.samm.common.SOptionSCanvas;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spensdk.applistener.SCanvasInitializeListener;

/**
 * Stand-in for the S Pen library's drawing canvas, built on the app's DrawingCanvas. It fills
 * the space it is given and, once it has its size, makes the canvas and calls its
 * SCanvasInitializeListener. Mode 10 is the pen and 11 the eraser; notes are PNG files.
 */
public class SCanvasView extends FrameLayout {

	public static final int CANVAS_MODE_PEN = 10;
	public static final int CANVAS_MODE_ERASER = 11;

	private DrawingCanvas mCanvas;
	private SCanvasInitializeListener mInitializeListener;
	private SOptionSCanvas mOption = new SOptionSCanvas();
	private int mBGColor = 0;
	private boolean mEmpty = true;

	public SCanvasView(Context context) {
		super(context);
	}

	public void setSCanvasInitializeListener(SCanvasInitializeListener listener) {
		mInitializeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
						MeasureSpec.EXACTLY));
	}

	@Override
	protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mCanvas == null && w > 0 && h > 0) {
			post(new Runnable() {
				@Override
				public void run() {
					mCanvas = new DrawingCanvas(getContext(), w, h);
					addView(mCanvas, new LayoutParams(w, h));
					if (mInitializeListener != null) {
						mInitializeListener.onInitialized();
					}
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = super.dispatchTouchEvent(event);
		if (handled && event.getAction() == MotionEvent.ACTION_UP
				&& mCanvas != null && mCanvas.getCanvasMode() == DrawingCanvas.TOOL_PEN) {
			mEmpty = false;
		}
		return handled;
	}

	/**
	 * False until the canvas exists.
	 */
	public boolean setBGColor(int color) {
		if (mCanvas == null) {
			return false;
		}
		mBGColor = color;
		mCanvas.setBGColor(color);
		return true;
	}

	public int getBGColor() {
		return mBGColor;
	}

	public SettingStrokeInfo getSettingStrokeInfo() {
		SettingStrokeInfo info = new SettingStrokeInfo();
		info.setStrokeColor(mCanvas.getStrokeColor());
		info.setStrokeWidth(mCanvas.getStrokeWidth());
		return info;
	}

	public void setSettingStrokeInfo(SettingStrokeInfo info) {
		mCanvas.setStrokeColor(info.getStrokeColor());
		mCanvas.setStrokeWidth(info.getStrokeWidth());
	}

	public void setCanvasMode(int mode) {
		mCanvas.setToolType(mode == CANVAS_MODE_ERASER ? DrawingCanvas.TOOL_ERASER
				: DrawingCanvas.TOOL_PEN);
	}

	public void clearAll(boolean undoable) {
		if (mCanvas != null) {
			mCanvas.clearAllCanvas();
		}
		mEmpty = true;
	}

	public void clearScreen(boolean undoable) {
		clearAll(undoable);
	}

	public boolean isCanvasDrawingEmpty(boolean includeBackground) {
		return mEmpty;
	}

	public SOptionSCanvas getOption() {
		return mOption;
	}

	public void setOption(SOptionSCanvas option) {
		mOption = option;
	}

	public boolean saveSAMMFile(String path) {
		return mCanvas != null && mCanvas.saveCanvas(path);
	}

	/**
	 * Shows the saved note as the page; it counts as drawn.
	 */
	public boolean loadSAMMFile(String path, boolean loadBackground) {
		if (mCanvas == null || !mCanvas.loadFile(path)) {
			return false;
		}
		mEmpty = false;
		return true;
	}

	public boolean closeSCanvasView() {
		if (mCanvas != null) {
			mCanvas.closeDrawingCanvas();
		}
		return true;
	}
}
