/*
 * Builds a vertical pair of switches that show and save two boolean settings in the shared
 * preferences named by MainActivity.PREFS_NAME. The constructor only opens the preferences;
 * totalLayout must then be called to add the switches, and each toggle writes its key at once.
 */
package com.misatec.aircommand.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.misatec.aircommand.main.MainActivity;

@SuppressLint("ViewConstructor")
public class SettingLayout extends LinearLayout {
	/**
	 * Keys of the two switches in "MyPrefsFile".
	 */
	public static final String START_ON_BOOT = "start_on_boot";
	public static final String START_ON_FLING = "start_on_fling";
	private int mWidth = 100, mHeight = 100;
	private Context mContext;
	private SharedPreferences mSettings;

	public SettingLayout(Context context, int width, int heigh){
		super(context);

		mContext =context;
		mWidth = width;
		mHeight = heigh;
		mSettings = context.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns a listener bound to one key; commit writes synchronously, so the value is stored
	 * before the callback returns.
	 */
	private CompoundButton.OnCheckedChangeListener saveSwitch(final String key) {
		return new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				mSettings.edit().putBoolean(key, checked).commit();
			}
		};
	}

	/**
	 * Width comes from the constructor and height wraps the two switches; each call adds another
	 * pair of switches.
	 */
	public void totalLayout(){
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(mWidth, LayoutParams.WRAP_CONTENT);
		setLayoutParams(mParams);
		setOrientation(VERTICAL);
		addView(startOnBootSwitchButton());
		addView(flingUpSwitchButton());
	}
	private View startOnBootSwitchButton(){
		Switch mOnBootSwitch = new Switch(mContext);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mOnBootSwitch.setLayoutParams(mLayoutParams);
		mOnBootSwitch.setText("Start on boot");
		// Unset keys default differently: start on boot is on, fling up is off.
		mOnBootSwitch.setChecked(mSettings.getBoolean(START_ON_BOOT, true));
		mOnBootSwitch.setOnCheckedChangeListener(saveSwitch(START_ON_BOOT));

		return mOnBootSwitch;
	}
	private View flingUpSwitchButton(){
		Switch mFlingUpSwitch = new Switch(mContext);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mFlingUpSwitch.setLayoutParams(mLayoutParams);
		mFlingUpSwitch.setText("Fling up to show");
		mFlingUpSwitch.setChecked(mSettings.getBoolean(START_ON_FLING, false));
		mFlingUpSwitch.setOnCheckedChangeListener(saveSwitch(START_ON_FLING));

		return mFlingUpSwitch;
	}

}
