/*
 * RelativeLayout that never consumes touch events, so they fall back to its parent, while hover
 * events get the default RelativeLayout handling.
 */
package com.misatec.aircommand.layout;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class HoverLayout extends RelativeLayout {
	private final Context mContext;
	
	public HoverLayout(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onHoverEvent(MotionEvent hoverEvent) {
		return super.onHoverEvent(hoverEvent);
	}
	
}
