package com.samsung.spen.lib.input;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.spensdk.applistener.SPenDetachmentListener;
import com.samsung.spensdk.applistener.SPenHoverListener;

/**
 * Stand-in for the S Pen library's pen device, which no registry serves. A hover listener gets
 * Android's own stylus hover events on its view, and the stylus button gives onHoverButtonDown
 * and onHoverButtonUp. Taking the pen out or putting it back is the broadcast
 * ACTION_SPEN_DETACHMENT with the boolean extra EXTRA_DETACHED.
 */
public class SPenEventLibrary {

	public static final String ACTION_SPEN_DETACHMENT = "com.samsung.spen.lib.input.SPEN_DETACHMENT";
	public static final String EXTRA_DETACHED = "detached";

	private BroadcastReceiver mDetachmentReceiver;

	public void setSPenHoverListener(Context context, View view,
			final SPenHoverListener listener, int hoverMode) {
		view.setOnHoverListener(new View.OnHoverListener() {
			private boolean mButtonDown = false;

			@Override
			public boolean onHover(View v, MotionEvent event) {
				if (event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
					return false;
				}
				boolean down = (event.getButtonState() & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0;
				if (down != mButtonDown) {
					mButtonDown = down;
					if (down) {
						listener.onHoverButtonDown(v, event);
					} else {
						listener.onHoverButtonUp(v, event);
					}
				}
				return listener.onHover(v, event);
			}
		});
	}

	/**
	 * The pen's hover pointer belongs to the device; nothing to set here.
	 */
	public void setSPenHoverIcon(Context context, View view, int icon) {
	}

	public void registerSPenDetachmentListener(Context context,
			final SPenDetachmentListener listener) {
		unregisterSPenDetachmentListener(context);
		mDetachmentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				listener.onSPenDetached(intent.getBooleanExtra(EXTRA_DETACHED, false));
			}
		};
		context.registerReceiver(mDetachmentReceiver, new IntentFilter(
				ACTION_SPEN_DETACHMENT));
	}

	public void unregisterSPenDetachmentListener(Context context) {
		if (mDetachmentReceiver != null) {
			context.unregisterReceiver(mDetachmentReceiver);
			mDetachmentReceiver = null;
		}
	}
}
