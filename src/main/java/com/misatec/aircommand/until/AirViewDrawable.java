/*
 * Wraps a context to give screen size and density, and loads the app's drawable resources by name.
 * Sizes are read from the current display metrics on every call, so they follow the screen as it
 * is now. setDrawableImg scales an image to a dp size. The state-list builders combine three such
 * images, and unbindDrawables releases the backgrounds of a view tree.
 */
package com.misatec.aircommand.until;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen sizes, density and the app's images, looked up by name in its drawable resources.
 */
public class AirViewDrawable {

	private final Context mContext;

	public AirViewDrawable(Context context) {
		mContext = context;
	}

	private DisplayMetrics getMetrics() {
		return mContext.getResources().getDisplayMetrics();
	}

	public int getScreenWidth() {
		return getMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getMetrics().heightPixels;
	}

	/**
	 * The pixels of dp density-independent pixels on this screen.
	 */
	public int getIntValueDensity(float dp) {
		// Example: 50 dp at density 2.75 is 137.5, which rounds to 138 px.
		return Math.round(dp * getMetrics().density);
	}

	/**
	 * The name must match a drawable resource of this package exactly; getIdentifier returns 0
	 * when none does.
	 */
	private int getDrawableId(String name) {
		return mContext.getResources().getIdentifier(name, "drawable",
				mContext.getPackageName());
	}

	/**
	 * The image of that name scaled to width x height dp.
	 */
	public Drawable setDrawableImg(String name, int width, int height) {
		Resources res = mContext.getResources();
		Bitmap bitmap = BitmapFactory.decodeResource(res, getDrawableId(name));
		// Both sides are converted from dp to pixels, and filtering smooths the scaled image.
		return new BitmapDrawable(res, Bitmap.createScaledBitmap(bitmap,
				getIntValueDensity(width), getIntValueDensity(height), true));
	}

	/**
	 * Shows pressed while pressed, then selected while selected, else normal.
	 */
	public StateListDrawable setDrawableSelectImg(String normal,
			String pressed, String selected, int width, int height) {
		return stateList(setDrawableImg(normal, width, height),
				setDrawableImg(pressed, width, height),
				setDrawableImg(selected, width, height));
	}

	/**
	 * Loads the three images at their resource size, with no scaling.
	 */
	public StateListDrawable setDrawableSelectImg(String normal,
			String pressed, String selected) {
		Resources res = mContext.getResources();
		return stateList(res.getDrawable(getDrawableId(normal)),
				res.getDrawable(getDrawableId(pressed)),
				res.getDrawable(getDrawableId(selected)));
	}

	private StateListDrawable stateList(Drawable normal, Drawable pressed,
			Drawable selected) {
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first state set that matches. Pressed is placed before
		// selected, and the empty set, which matches anything, goes last; with normal placed
		// first, it would always win.
		states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		states.addState(new int[] { android.R.attr.state_selected }, selected);
		states.addState(new int[] {}, normal);
		return states;
	}

	/**
	 * Releases the background of the view and, for a group, of each view in it.
	 */
	public void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			// Clearing the callback first stops the drawable from holding on to the view. The
			// method then recurses depth first into every child.
			view.getBackground().setCallback(null);
			view.setBackgroundDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
		}
	}

	/**
	 * The decoded image, or null when the file is missing or not an image.
	 */
	public Bitmap getBitmapFromFile(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
