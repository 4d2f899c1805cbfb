/*
 * Builds the main screen in code: a vertical column holding Start and Stop, a row of five image
 * buttons for the floating icon styles, and a SettingLayout, all inside this FrameLayout. Every
 * button shares one click listener, which passes the view's id to the single
 * OnMainButtonClickListener. The receiver therefore tells buttons apart only by the id constants.
 * showGuide lays a dark text overlay on top until it is tapped, and close releases the backgrounds
 * and drops the listener.
 */
package com.misatec.aircommand.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misatec.aircommand.until.AirViewDrawable;

/**
 * The main screen: Start and Stop, the five floating icon styles, the settings and, on the first
 * run, a guide over the screen.
 */
@SuppressLint("ViewConstructor")
public class MainLayout extends FrameLayout {

	/**
	 * View ids, also reported to the listener. None is 1, the service's "no change" icon value.
	 */
	public static final int START_BUTTON = 101;
	public static final int STOP_BUTTON = 102;
	public static final int FLOAT_1 = 201;
	public static final int FLOAT_2 = 202;
	public static final int FLOAT_3 = 203;
	public static final int FLOAT_4 = 204;
	public static final int FLOAT_5 = 205;

	/**
	 * Size in dp of each style icon. It is used both to scale the icon's images and to size its
	 * button, so the two always match; at density 2.0 it is 100 px.
	 */
	private static final int ICON_DIMENTION = 50;

	public interface OnMainButtonClickListener {
		void onClick(int id);
	}

	private final AirViewDrawable mDrawable;
	private OnMainButtonClickListener mListener;

	/**
	 * A null listener is skipped, so clicks before setMainButtonClickListener or after close do
	 * nothing.
	 */
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onClick(v.getId());
			}
		}
	};

	public MainLayout(Context context) {
		super(context);
		mDrawable = new AirViewDrawable(context);
		setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		// This 12 dp padding is reused below for the icon margins. At density 2.0 it is 24 px, so
		// each icon gets 24 px above and below it and 12 px to its right.
		int padding = mDrawable.getIntValueDensity(12);
		content.setPadding(padding, padding, padding, padding);
		content.addView(button(context, "Start", START_BUTTON));
		content.addView(button(context, "Stop", STOP_BUTTON));

		LinearLayout icons = new LinearLayout(context);
		int[] ids = { FLOAT_1, FLOAT_2, FLOAT_3, FLOAT_4, FLOAT_5 };
		for (int i = 0; i < ids.length; i++) {
			ImageButton icon = new ImageButton(context);
			icon.setId(ids[i]);
			icon.setContentDescription("Icon style " + (i + 1));
			// Image names come from the position: the second icon uses "float_2_normal" and
			// "float_2_pressed", and the pressed image also serves as the selected state.
			String name = "float_" + (i + 1);
			Drawable states = mDrawable.setDrawableSelectImg(name + "_normal",
					name + "_pressed", name + "_pressed", ICON_DIMENTION,
					ICON_DIMENTION);
			// setBackground exists only from API 16.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				icon.setBackground(states);
			} else {
				icon.setBackgroundDrawable(states);
			}
			icon.setOnClickListener(mClickListener);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mDrawable.getIntValueDensity(ICON_DIMENTION),
					mDrawable.getIntValueDensity(ICON_DIMENTION));
			params.setMargins(0, padding, padding / 2, padding);
			icons.addView(icon, params);
		}
		content.addView(icons);

		SettingLayout settings = new SettingLayout(context,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		settings.totalLayout();
		content.addView(settings);
		addView(content);
	}

	private Button button(Context context, String text, int id) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(text);
		button.setOnClickListener(mClickListener);
		return button;
	}

	public void setMainButtonClickListener(OnMainButtonClickListener listener) {
		mListener = listener;
	}

	/**
	 * Lays the gestures out over the screen until it is tapped.
	 */
	public void showGuide() {
		final TextView guide = new TextView(getContext());
		guide.setText("Tap the floating icon: home screen\n\n"
				+ "Double tap: recent apps\n\n"
				+ "Long press: the dock of actions\n\n"
				+ "Drop it on the bottom centre to hide it\n\n" + "Tap to close");
		guide.setTextColor(Color.WHITE);
		guide.setTextSize(18);
		guide.setGravity(Gravity.CENTER);
		guide.setBackgroundColor(Color.argb(220, 0, 0, 0));
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeView(guide);
			}
		});
		// Because it is added last and fills the layout, the overlay draws over everything and
		// takes the taps meant for the views below. Each call adds one more overlay, and each one
		// needs its own tap to close.
		addView(guide, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void close() {
		// Walks the whole view tree from this layout. Clicks after this still reach mClickListener
		// but find no listener.
		mDrawable.unbindDrawables(this);
		mListener = null;
	}
}
