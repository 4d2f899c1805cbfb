package com.misatec.aircommand.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

/**
 * Settings panel with two labelled switches.
 */
@SuppressLint("ViewConstructor")
public class SettingLayout extends LinearLayout {
	private int mWidth = 100, mHeight = 100;
	private Context mContext;

	/**
	 * Builds no children. totalLayout has to be called before anything shows.
	 */
	public SettingLayout(Context context, int width, int heigh){
		super(context);

		mContext =context;
		mWidth = width;
		mHeight = heigh;
	}

	public void totalLayout(){
		// Width comes from the constructor, and height wraps the switches, so the height passed in
		// is not applied here.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(mWidth, LayoutParams.WRAP_CONTENT);
		setLayoutParams(mParams);
		addView(startOnBootSwitchButton());
		addView(flingUpSwitchButton());
	}
	private View startOnBootSwitchButton(){
		Switch mOnBootSwitch = new Switch(mContext);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mOnBootSwitch.setLayoutParams(mLayoutParams);
		mOnBootSwitch.setText("Start on boot");

		return mOnBootSwitch;
	}
	private View flingUpSwitchButton(){
		Switch mFlingUpSwitch = new Switch(mContext);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mFlingUpSwitch.setLayoutParams(mLayoutParams);
		mFlingUpSwitch.setText("Fling up to show");

		return mFlingUpSwitch;
	}

}
