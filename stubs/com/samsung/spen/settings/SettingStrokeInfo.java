package com.samsung.spen.settings;

/**
 * Stand-in for the S Pen library: the pen's stroke colour and width.
 */
public class SettingStrokeInfo {

	private int mStrokeColor;
	private float mStrokeWidth;

	public int getStrokeColor() {
		return mStrokeColor;
	}

	public void setStrokeColor(int color) {
		mStrokeColor = color;
	}

	public float getStrokeWidth() {
		return mStrokeWidth;
	}

	public void setStrokeWidth(float width) {
		mStrokeWidth = width;
	}
}
