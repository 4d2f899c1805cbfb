/*
 * A screen-filling translucent layout that centres one panel holding a message and an OK button.
 * OK reports ID_BUTTON_OK to the listener, and does nothing when no listener is set. The layout
 * never removes itself, so whoever added it must remove it from that callback.
 */
package com.misatec.aircommand.operation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Full-screen notice for devices without root: the screenshot is taken with the device's keys.
 */
@SuppressLint("ViewConstructor")
public class NotificationDialog extends LinearLayout {

	public static final int ID_BUTTON_OK = 40001;

	public interface OnDialogButtonClickListener {
		void onClick(int id);
	}

	private OnDialogButtonClickListener mListener;

	public NotificationDialog(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// An alpha of 120 out of 255 dims whatever is behind the panel by a little under half.
		setBackgroundColor(Color.argb(120, 0, 0, 0));

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(VERTICAL);
		panel.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
		// Raw pixels, not dp, so the padding looks thinner on denser screens.
		panel.setPadding(24, 24, 24, 24);

		TextView message = new TextView(context);
		message.setText("Press OK, then take a screenshot with the device's keys "
				+ "(usually Power and Volume down). The screenshot opens in the editor.");
		message.setTextColor(Color.WHITE);
		panel.addView(message);

		Button ok = new Button(context);
		ok.setId(ID_BUTTON_OK);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(v.getId());
				}
			}
		});
		panel.addView(ok);
		// The panel spans the full width. Its height wraps its content, and this layout's gravity
		// centres it vertically.
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	public void setOnNotificationClickListener(OnDialogButtonClickListener listener) {
		mListener = listener;
	}
}
