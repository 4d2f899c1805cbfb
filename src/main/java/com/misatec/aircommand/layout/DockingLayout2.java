/*
 * Builds a docking panel of four image buttons (note, screen capture, app, multitask) that sit
 * under one transparent, full-size button. That button takes every touch and turns it into a
 * button choice by angle. The touch listener moves each point's origin to the vertical middle of
 * the left edge, or of the right edge once changeImage has recorded the right-hand side, then maps
 * the atan2 angle to an arc. A press highlights that arc's button, and a short tap sends a button
 * ID to the DockingOnClickListener2. flyInAnimation picks the side's icons and slides and fades
 * the buttons in from the corners with a sound; flyOutAnimation reverses this and hides the whole
 * layout when the animations end.
 */
package com.misatec.aircommand.layout;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.misatec.aircommand.until.AirViewDrawable;

import dev.misatec.aircommand.R;

public class DockingLayout2 extends RelativeLayout {
	/**
	 * Resource names handed to mAirUtils.setDrawableSelectImg. changeImage uses the plain names
	 * for the right-hand side and the _2 names for the other side, and totalLayout starts with the
	 * plain set.
	 */
	private static String icon_note = "dock_note";
	private static String icon_note_pressed = "dock_note_selected";
	private static String icon_note_selected = "dock_note_selected";
	private static String icon_note_2 = "dock_note_2";
	private static String icon_note_2_selected = "dock_note_2_selected";
	private static String icon_screen_capture_2 = "dock_capture_2";
	private static String icon_screen_capture_2_selected = "dock_capture_2_selected";
	private static String icon_multi_normal_2 = "dock_multi_2";
	private static String icon_multi_normal_2_selected = "dock_multi_2_selected";
	private static String icon_navigate_home_2 = "dock_app_2";
	private static String icon_navigate_home_2_selected = "dock_app_2_selected";
	
	private static String icon_screen_capture = "dock_capture";
	private static String icon_screen_capture_pressed = "dock_capture_selected";
	private static String icon_flash_selected = "note_selected";
	private static String icon_flash_capture = "flash_normal";
	private static String icon_flash_pressed = "flash_selected";
	private static String icon_multi_normal = "dock_multi";
	private static String icon_multi_pressed = "dock_multi_selected";
	private static String icon_navigate_home = "dock_app";
	private static String icon_navigate_home_pressed = "dock_app_selected";
	
	/**
	 * Button edge length. It is passed unscaled to setDrawableSelectImg and through
	 * getIntValueDensity for the layout sizes and the top margin of the lower row.
	 */
	private final int BUTTON_DIMENTION = 90;
	private DockingOnClickListener2 mDockingOnClickListener;
	private ImageButton mNoteButton;
	private ImageButton mScreenCaptureButton;
	private ImageButton mAppButton;
	private ImageButton mMultiTaskButton;
	private ImageButton mDockingButton;
	private Animation mAlphaAnim;
	private Animation mTranslateAnim;
	private AnimationSet mAnimSet;
	private boolean mIsSingleClick = true;
	/**
	 * Point of the last ACTION_DOWN in the shifted frame; ACTION_UP compares against it for the
	 * tap test.
	 */
	protected int mXDown;
	protected int mYDown;
	/**
	 * Played at the end of fly-in (pop) and fly-out (drop). They are created in the constructor
	 * and released in close.
	 */
	private MediaPlayer pop;
	private MediaPlayer drop;
	// SDK version
	private int sdkVersion = Build.VERSION.SDK_INT;
	private final Context mContext;
	/**
	 * Unscaled panel size. The scaled width is both the view width and the amount subtracted from
	 * touch x on the right side. The y origin is the scaled value of TOTAL_HEIGH / 2, halved as an
	 * integer first, so 101 becomes 50.
	 */
	private final int TOTAL_WIDTH;
	private final int TOTAL_HEIGH;
	private final AirViewDrawable mAirUtils;
	private final AudioManager mAudioManager;
	/**
	 * These IDs serve both as view ids for the buttons and as the which value passed to
	 * onButtonClick.
	 */
	public static final int ID_NOTE_BUTTON = 21001;
	public static final int ID_CAPTURE_BUTTON = 21002;
	public static final int ID_NAVIGATE_BACK = 21003;
	public static final int ID_NAVIGATE_HOME = 21004;
	public static final int ID_NAVIGATE_MULTI_TASK = 21005;
	public static final int ID_QUICK_APPS = 21006;
	public static final int ID_DOCKING_BUTTON = 21007;
	public static final int ID_CENTURE_BUTTON = 21008;
	public static final int ID_PIN_BUTTON = 21009;
	
	/**
	 * totalLayout must run before setDockingAlpha, because it creates the buttons that get the 0.9
	 * alpha.
	 */
	public DockingLayout2(Context context, int width,int heigh) {
		super(context);
		mContext = context;
		TOTAL_WIDTH = width;
		TOTAL_HEIGH = heigh;
		mAirUtils = new AirViewDrawable(mContext);
		totalLayout();
		setListener();
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		setDockingAlpha(0.9f);
		// MediaPlayer.create returns null when a resource can't be prepared; start() then throws
		// inside the fly methods' NullPointerException catches.
		drop = MediaPlayer.create(mContext, R.raw.drop);
		pop = MediaPlayer.create(mContext, R.raw.pop);
	}
	
	private void setListener() {
	}
	
	/**
	 * Attached only to mDockingButton, which covers the whole panel, so the four buttons are
	 * chosen by angle and not by their own bounds.
	 */
	private final OnTouchListener mOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int currentAngle = 0;
			int x = Math.round(event.getX());
			// On the right side x is shifted by the full scaled width, so touches inside the view
			// give x from minus the width up to 0. For any other pos_Now, x runs from 0 to the
			// width.
			if (pos_Now == TOTAL_POS_RIGHT) {
				x = Math.round(event.getX())
						- mAirUtils.getIntValueDensity(TOTAL_WIDTH);
			}
			// Positive below the middle, since screen y grows downward.
			int y = Math.round(event.getY())
					- mAirUtils.getIntValueDensity(TOTAL_HEIGH / 2);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each button owns two arcs, one for each side. With x >= 0 only angles 270–360
				// and 0–90 occur: app 50–88, multitask 2–40, capture 272–315, note 320–358. With x
				// <= 0 they are app 90–129, multitask 136–174, capture 231–269, note 181–224.
				// Angles such as 41–49, 89 or 359 highlight nothing. Example: x = 10, y = 20 gives
				// 63.4°, cast to 63, so the app button lights. These bounds must stay equal to
				// fireEvent's.
				currentAngle = (int) getAngle(x, y);
				if(((90 <= currentAngle && currentAngle < 130) || (50 <= currentAngle && currentAngle <= 88))){
					mAppButton.setSelected(true);
				}
				else if(((135 < currentAngle && currentAngle < 175) || (2 <= currentAngle && currentAngle <= 40 ))){
					mMultiTaskButton.setSelected(true);
				}
				else if(((230 < currentAngle && currentAngle < 270) || (272 <= currentAngle && currentAngle <= 315))){
					mScreenCaptureButton.setSelected(true);
				}
				else if(((180 < currentAngle && currentAngle < 225) || (320 <= currentAngle && currentAngle <= 358 ))){
					mNoteButton.setSelected(true);
				}
				mXDown = x;
				mYDown = y;
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_CANCEL:
			// ACTION_CANCEL falls through here so the highlights are still cleared when the
			// gesture is taken away.
			case MotionEvent.ACTION_UP:

				// A tap counts only if the finger moved under 15 raw pixels on each axis since
				// ACTION_DOWN. Longer drags and a cancelled gesture only clear the highlights.
				if (event.getAction() == MotionEvent.ACTION_UP
						&& Math.abs(x - mXDown) < 15 && Math.abs(y - mYDown) < 15) {
					
					// The angle is recomputed from the release point. A slide of under 15 pixels
					// across an arc boundary therefore fires the release arc's button, not the one
					// highlighted on ACTION_DOWN.
					int tempX = Math.round(event.getX());
					if (pos_Now == TOTAL_POS_RIGHT) {
						tempX = Math.round(event.getX())
								- mAirUtils.getIntValueDensity(TOTAL_WIDTH);
					}
					int tempY = Math.round(event.getY())
							- mAirUtils.getIntValueDensity(TOTAL_HEIGH / 2);
					currentAngle = (int) getAngle(tempX, tempY);
					fireEvent(currentAngle, tempX, tempY);
				}
				// All four are cleared whichever one was lit, after a tap, a drag or a cancel
				// alike.
				mNoteButton.setSelected(false);
				mScreenCaptureButton.setSelected(false);
				mAppButton.setSelected(false);
				mMultiTaskButton.setSelected(false);
				break;
			}
			// Returning false leaves the event unconsumed, so mDockingButton's own touch handling
			// runs too.
			return false;
		}
	};

	/**
	 * Side last passed to changeImage. It is 0 until the first flyInAnimation, and only
	 * TOTAL_POS_RIGHT (1) selects the right-edge frame and the plain icon set.
	 */
	private int pos_Now = 0;

	/**
	 * Setting pos_Now here is what switches the touch frame. setBackground needs Jelly Bean (API
	 * 16), so older releases get the same drawables through setBackgroundDrawable.
	 */
	private void changeImage(int pos) {
		pos_Now = pos;
		if(pos == TOTAL_POS_RIGHT){
			if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
				mNoteButton.setBackground(mAirUtils.setDrawableSelectImg(icon_note, icon_note_pressed, icon_note_selected, BUTTON_DIMENTION, BUTTON_DIMENTION));
				mScreenCaptureButton.setBackground(mAirUtils.setDrawableSelectImg(icon_screen_capture, icon_screen_capture_pressed, icon_screen_capture_pressed, BUTTON_DIMENTION, BUTTON_DIMENTION));
				mMultiTaskButton.setBackground(mAirUtils.setDrawableSelectImg(icon_multi_normal, icon_multi_pressed, icon_multi_pressed, BUTTON_DIMENTION, BUTTON_DIMENTION));
				mAppButton.setBackground(mAirUtils.setDrawableSelectImg(icon_navigate_home, icon_navigate_home_pressed, icon_navigate_home_pressed , BUTTON_DIMENTION, BUTTON_DIMENTION));
			}else {
				mNoteButton.setBackgroundDrawable( mAirUtils.setDrawableSelectImg(icon_note, icon_note_pressed, icon_note_selected, BUTTON_DIMENTION, BUTTON_DIMENTION));
				mScreenCaptureButton.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(icon_screen_capture, icon_screen_capture_pressed, icon_screen_capture_pressed, BUTTON_DIMENTION, BUTTON_DIMENTION));
				mMultiTaskButton.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(icon_multi_normal, icon_multi_pressed, icon_multi_pressed, BUTTON_DIMENTION, BUTTON_DIMENTION));
				mAppButton.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(icon_navigate_home, icon_navigate_home_pressed, icon_navigate_home_pressed , BUTTON_DIMENTION, BUTTON_DIMENTION));
			}
		}else{
			if(sdkVersion >= Build.VERSION_CODES.JELLY_BEAN){
				mNoteButton.setBackground(mAirUtils.setDrawableSelectImg(icon_note_2, icon_note_2_selected, icon_note_2_selected, BUTTON_DIMENTION, BUTTON_DIMENTION));
				mScreenCaptureButton.setBackground(mAirUtils.setDrawableSelectImg(icon_screen_capture_2, icon_screen_capture_2_selected, icon_screen_capture_2_selected, BUTTON_DIMENTION, BUTTON_DIMENTION));
				mMultiTaskButton.setBackground(mAirUtils.setDrawableSelectImg(icon_multi_normal_2, icon_multi_normal_2_selected, icon_multi_normal_2_selected, BUTTON_DIMENTION, BUTTON_DIMENTION));
				mAppButton.setBackground(mAirUtils.setDrawableSelectImg(icon_navigate_home_2, icon_navigate_home_2_selected, icon_navigate_home_2_selected , BUTTON_DIMENTION, BUTTON_DIMENTION));
			}else{
				mNoteButton.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(icon_note_2, icon_note_2_selected, icon_note_2_selected, BUTTON_DIMENTION, BUTTON_DIMENTION));
				mScreenCaptureButton.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(icon_screen_capture_2, icon_screen_capture_2_selected, icon_screen_capture_2_selected, BUTTON_DIMENTION, BUTTON_DIMENTION));
				mMultiTaskButton.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(icon_multi_normal_2, icon_multi_normal_2_selected, icon_multi_normal_2_selected, BUTTON_DIMENTION, BUTTON_DIMENTION));
				mAppButton.setBackgroundDrawable(mAirUtils.setDrawableSelectImg(icon_navigate_home_2, icon_navigate_home_2_selected, icon_navigate_home_2_selected , BUTTON_DIMENTION, BUTTON_DIMENTION));
			}
		}
	}

	private void totalLayout() {
		
		// Inner container at the scaled panel size. Note and capture are placed at its top-left,
		// and app and multitask one button height lower.
		RelativeLayout totalLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(TOTAL_WIDTH),
				mAirUtils.getIntValueDensity(TOTAL_HEIGH));
		totalLayout.setLayoutParams(mLayoutParams);

		// set note button
		mNoteButton = new ImageButton(mContext);
		mNoteButton.setContentDescription("Quick Memo");
		mNoteButton.setId(ID_NOTE_BUTTON);
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mNoteButton.setBackground(mAirUtils.setDrawableSelectImg(icon_note, icon_note_pressed, icon_note_selected, BUTTON_DIMENTION, BUTTON_DIMENTION));
		}else {
			mNoteButton.setBackgroundDrawable( mAirUtils.setDrawableSelectImg(icon_note, icon_note_pressed, icon_note_selected, BUTTON_DIMENTION, BUTTON_DIMENTION));
		}
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(BUTTON_DIMENTION),
				mAirUtils.getIntValueDensity(BUTTON_DIMENTION));
		mParams.setMargins(0, 0, 0, 0);
		mNoteButton.setLayoutParams(mParams);

		
		// set screen capture button
		mScreenCaptureButton = new ImageButton(mContext);
		mScreenCaptureButton.setContentDescription("Screen Capture");
		mScreenCaptureButton.setId(ID_CAPTURE_BUTTON);
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mScreenCaptureButton.setBackground(mAirUtils.setDrawableSelectImg(icon_screen_capture, icon_screen_capture_pressed, icon_screen_capture_pressed, BUTTON_DIMENTION, BUTTON_DIMENTION));
		}else {
			mScreenCaptureButton.setBackgroundDrawable( mAirUtils.setDrawableSelectImg(icon_screen_capture, icon_screen_capture_pressed, icon_screen_capture_pressed, BUTTON_DIMENTION, BUTTON_DIMENTION));
		}
		RelativeLayout.LayoutParams mParams2 = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(BUTTON_DIMENTION),
				mAirUtils.getIntValueDensity(BUTTON_DIMENTION));
		mParams2.setMargins(0, 0, 0, 0);
		mScreenCaptureButton.setLayoutParams(mParams2);
		
		// set navigate home button
		mAppButton = new ImageButton(mContext);
		mAppButton.setContentDescription("Navigate");
		mAppButton.setId(ID_NAVIGATE_HOME);
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mAppButton.setBackground(mAirUtils.setDrawableSelectImg(icon_navigate_home, icon_navigate_home_pressed, icon_navigate_home_pressed, BUTTON_DIMENTION, BUTTON_DIMENTION));
		}else {
			mAppButton.setBackgroundDrawable( mAirUtils.setDrawableSelectImg(icon_navigate_home, icon_navigate_home_pressed, icon_navigate_home_pressed, BUTTON_DIMENTION, BUTTON_DIMENTION));
		}
		RelativeLayout.LayoutParams mParams3 = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(BUTTON_DIMENTION),
				mAirUtils.getIntValueDensity(BUTTON_DIMENTION));
		mParams3.setMargins(0, mAirUtils.getIntValueDensity(BUTTON_DIMENTION) , 0, 0);
		mAppButton.setLayoutParams(mParams3);
		
		// set multitask button
		mMultiTaskButton = new ImageButton(mContext);
		mMultiTaskButton.setContentDescription("Quick Apps");
		mMultiTaskButton.setId(ID_QUICK_APPS);
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mMultiTaskButton.setBackground(mAirUtils.setDrawableSelectImg(icon_multi_normal, icon_multi_pressed, icon_multi_pressed, BUTTON_DIMENTION, BUTTON_DIMENTION));
		}else {
			mMultiTaskButton.setBackgroundDrawable( mAirUtils.setDrawableSelectImg(icon_multi_normal, icon_multi_pressed, icon_multi_pressed, BUTTON_DIMENTION, BUTTON_DIMENTION));
		}
		RelativeLayout.LayoutParams mParams4 = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(BUTTON_DIMENTION),
				mAirUtils.getIntValueDensity(BUTTON_DIMENTION));
		mParams4.setMargins(0, mAirUtils.getIntValueDensity(BUTTON_DIMENTION) , 0, 0);
		mMultiTaskButton.setLayoutParams(mParams4);
		
		// Added after the four buttons, so it lies on top and receives touches first. It is
		// transparent, centered and as large as the panel.
		mDockingButton = new ImageButton(mContext);
		mDockingButton.setId(ID_DOCKING_BUTTON);
		mDockingButton.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams mParams5 = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(TOTAL_WIDTH),
				mAirUtils.getIntValueDensity(TOTAL_HEIGH));
		mParams5.addRule(RelativeLayout.CENTER_IN_PARENT);
		mDockingButton.setLayoutParams(mParams5);
		mDockingButton.setOnTouchListener(mOnTouchListener);
		
		totalLayout.addView(mNoteButton);
		totalLayout.addView(mScreenCaptureButton);
		totalLayout.addView(mAppButton);
		totalLayout.addView(mMultiTaskButton);
		// Buttons start GONE and become visible only through playInAnimation.
		mNoteButton.setVisibility(View.GONE);
		mScreenCaptureButton.setVisibility(View.GONE);
		mAppButton.setVisibility(View.GONE);
		mMultiTaskButton.setVisibility(View.GONE);
		totalLayout.addView(mDockingButton);
		addView(totalLayout);
	}
	
	private void setDockingAlpha(float alpha) {
		// The catch covers calls after close has nulled the buttons; buttons set before the
		// failing one keep the new alpha.
		try{
			mNoteButton.setAlpha(alpha);
			mScreenCaptureButton.setAlpha(alpha);
			mAppButton.setAlpha(alpha);
			mMultiTaskButton.setAlpha(alpha);
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	// maps the touch angle (in degrees) to the button in that sector
	private void fireEvent(int angle, int x, int y) {
		// A button is chosen only when the angle falls in one of its two arcs, and the multitask
		// arcs report ID_NAVIGATE_MULTI_TASK. Angles outside every arc send nothing.
		if(((90 <= angle && angle < 130) || (50 <= angle && angle <= 88))){
			mDockingOnClickListener.onButtonClick(ID_NAVIGATE_HOME, x, y);
		}
		else if(((135 < angle && angle < 175) || (2 <= angle && angle <= 40 ))){
			mDockingOnClickListener.onButtonClick(ID_NAVIGATE_MULTI_TASK, x, y);
		}
		else if(((230 < angle && angle < 270) || (272 <= angle && angle <= 315))){
			mDockingOnClickListener.onButtonClick(ID_CAPTURE_BUTTON, x, y);
		}
		else if(((180 < angle && angle < 225) || (320 <= angle && angle <= 358 ))){
			mDockingOnClickListener.onButtonClick(ID_NOTE_BUTTON, x, y);
		}
	}

	private static final int TOTAL_POS_RIGHT = 1;

	/**
	 * Returns degrees. For Y > 0, atan2 already lies between 0 and 180; otherwise 360 is added, so
	 * Y < 0 maps to 180–360. Example: X = -20, Y = -10 gives -153.4 + 360 = 206.6, cast to 206,
	 * the note arc. Y = 0 yields 360 for X >= 0 and 540 for X < 0, both outside every arc.
	 */
	private double getAngle(int X, int Y) {
		return (Y > 0) ? Math.atan2(Y, X) * 180.0 / Math.PI : (Math.atan2(Y, X) + Math.PI * 2.0) * 180.0 / Math.PI;
	}

	private void playInAnimation(View view, int startX, int startY,int deltaX,int deltaY,int duration){
		try{
			// The view becomes VISIBLE at once. After a 150 ms start offset it fades from 0 to 1
			// while moving from offset (startX, startY) to (deltaX, deltaY) in pixels; deltaX and
			// deltaY are end offsets, not distances.
			view.setVisibility(View.VISIBLE);
			mAlphaAnim = new AlphaAnimation(0.0F, 1.0F);
			mTranslateAnim = new TranslateAnimation(startX, deltaX, startY,
					deltaY);
			mTranslateAnim.setDuration(duration);
			mTranslateAnim
					.setInterpolator(new AccelerateDecelerateInterpolator());
			mAlphaAnim.setDuration(duration);
			// Each call builds a new set; the shared fields keep only the last one started.
			mAnimSet = new AnimationSet(true);
			mAnimSet.addAnimation(mAlphaAnim);
			mAnimSet.addAnimation(mTranslateAnim);
			mAnimSet.setStartOffset(150);
			view.startAnimation(mAnimSet);
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	private void playOutAnimation(View view, int startX, int startY,int deltaX,int deltaY,int duration){
		try{
			mAlphaAnim = new AlphaAnimation(1.0F, 0.0F);
			mTranslateAnim = new TranslateAnimation(startX, deltaX, startY,
					deltaY);
			mTranslateAnim.setDuration(duration);
			mTranslateAnim
					.setInterpolator(new AccelerateDecelerateInterpolator());
			mAlphaAnim.setDuration(duration);
			mAnimSet = new AnimationSet(true);
			mAnimSet.addAnimation(mAlphaAnim);
			mAnimSet.addAnimation(mTranslateAnim);
			// Unlike fly-in there is no start offset, and this listener hides the whole layout
			// when the animation ends.
			mAnimSet.setAnimationListener(mAnimationListener);
			view.startAnimation(mAnimSet);
		}catch(NullPointerException e){
			e.printStackTrace();
		}
	}
	
	public void flyInAnimation(int pos){
		try{
			// Icons and side are updated before the buttons appear. Each button then flies in over
			// 300 ms from 500 pixels off on both axes: capture from upper right, note from upper
			// left, app from lower right, multitask from lower left. A NullPointerException, as
			// after close, stops the rest of the sequence.
			changeImage(pos);
			mAudioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
			playInAnimation(mScreenCaptureButton, 500, -500, 0, 0, 300);
			playInAnimation(mNoteButton, -500, -500, 0, 0, 300);
			playInAnimation(mAppButton, 500, 500, 0, 0, 300);
			playInAnimation(mMultiTaskButton, -500, 500, 0, 0, 300);
			pop.start();
		}catch(NullPointerException e){
			e.printStackTrace();
		}
	}
	
	public void flyOutAnimation(){
		try{
		// Each button moves back toward the corner it came from. The buttons stay VISIBLE; the
		// layout as a whole turns GONE, and flyInAnimation does not make it visible again.
		playOutAnimation(mScreenCaptureButton, 0, 0, 500, -500, 300);
		playOutAnimation(mNoteButton, 0, 0, -500, -500, 300);
		playOutAnimation(mAppButton, 0, 0, 500, 500, 300);
		playOutAnimation(mMultiTaskButton, 0, 0, -500, 500, 300);
		drop.start();
		}catch(NullPointerException e){
			e.printStackTrace();
		}
	}

	/**
	 * Must be called before any tap lands in an arc, because fireEvent calls the listener without
	 * a null check.
	 */
	public void setDockingClickListener2(DockingOnClickListener2 dockingClick) {
		mDockingOnClickListener = dockingClick;
	}

	public interface DockingOnClickListener2 {
		/**
		 * The x and y given here are the release point in the shifted frame, with origin at the
		 * edge midpoint.
		 */
		public void onButtonClick(int which,int x, int y);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}
	
	private final Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Runs once for each of the four fly-out animations. setVisibility here acts on the
			// enclosing DockingLayout2, not on the animated button.
			setVisibility(View.GONE);
		}
	};
	
	/**
	 * Releases the button drawables and the sounds and drops their references. Later animation
	 * and alpha calls hit their NullPointerException catches for the button work.
	 */
	public void close(){
		mAirUtils.unbindDrawables(mAppButton);
		mAirUtils.unbindDrawables(mNoteButton);
		mAirUtils.unbindDrawables(mScreenCaptureButton);
		mAirUtils.unbindDrawables(mMultiTaskButton);
		mNoteButton = null;
		mScreenCaptureButton = null;
		mAppButton = null;
		mMultiTaskButton = null;
		// Only the references are cleared; the views stay attached to the inner layout.
		mDockingButton = null;
		// The null checks let the players be released at most once even if close runs again.
		if (drop != null) {
			drop.release();
			drop = null;
		}
		if (pop != null) {
			pop.release();
			pop = null;
		}
	}
	
}
