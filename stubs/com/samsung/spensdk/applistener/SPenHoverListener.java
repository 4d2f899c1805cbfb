package com.samsung.spensdk.applistener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the S Pen library: the pen hovering over a view.
 */
public interface SPenHoverListener {
	boolean onHover(View view, MotionEvent event);

	void onHoverButtonDown(View view, MotionEvent event);

	void onHoverButtonUp(View view, MotionEvent event);
}
