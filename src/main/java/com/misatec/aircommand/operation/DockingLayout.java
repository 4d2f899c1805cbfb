/*
 * Draws a dock of four image buttons under a transparent, full-size button that takes every touch,
 * and turns each touch into an angle around the dock's centre. Angle sectors decide which button
 * is highlighted on press and which id goes to the DockingOnClickListener on a tap, together with
 * the touch position relative to the centre. flyInAnimation slides the buttons in from the corners
 * with sounds, and flyOutAnimation slides them out and hides the whole layout once the animation
 * ends. close frees the drawables and sounds and leaves the layout unusable, so it must be the
 * last call.
 */
package com.misatec.aircommand.operation;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.GestureDetector;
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

public class DockingLayout extends RelativeLayout {
	// [ +++++++++++++++++++++++++ Constants/Variables
	// +++++++++++++++++++++++++
	private final GestureDetector mGestureDetector;
	// Statics
	private final int BUTTON_DIMENTION = 90; // Dimension of the small button

	/**
	 * These values are both the view ids of the buttons and the ids handed to
	 * DockingOnClickListener.onButtonClick.
	 */
	public static final int ID_NOTE_BUTTON = 2001;
	public static final int ID_CAPTURE_BUTTON = 2002;
	public static final int ID_NAVIGATE_BACK = 2003;
	public static final int ID_NAVIGATE_HOME = 2004;
	public static final int ID_NAVIGATE_MULTI_TASK = 2005;
	public static final int ID_QUICK_APPS = 2006;
	public static final int ID_DOCKING_BUTTON = 2007;
	public static final int ID_CENTURE_BUTTON = 2008;
	public static final int ID_PIN_BUTTON = 2009;

	/**
	 * Resource names passed to mAirUtils.setDrawableSelectImg as the normal, pressed and selected
	 * images of a button.
	 */
	private static String icon_note = "note_normal";
	private static String icon_note_pressed = "note_selected";

	private static String icon_note_selected = "note_selected";
	private static String icon_screen_capture = "capture_normal";
	private static String icon_screen_capture_pressed = "capture_selected";

	private static String icon_flash_selected = "note_selected";
	private static String icon_flash_capture = "flash_normal";
	private static String icon_flash_pressed = "flash_selected";

	private static String icon_multi_normal = "multi_normal";
	private static String icon_multi_pressed = "multi_selected";

	private static String icon_navigate_home = "home_normal";
	private static String icon_navigate_home_pressed = "home_selected";

	/**
	 * Position of the last ACTION_DOWN, relative to the dock's centre; ACTION_UP compares against
	 * it to tell a tap from a drag.
	 */
	protected int mXDown;
	protected int mYDown;
	/**
	 * Attached to the transparent docking button. A press highlights the button in the touched
	 * sector, and a release clears all four highlights and may fire a click.
	 */
	private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(final View v, final MotionEvent event) {
			// The docking button is getIntValueDensity(TOTAL_WIDTH) by
			// getIntValueDensity(TOTAL_HEIGH) in size, so subtracting half of each puts the origin
			// at its centre. Screen y grows downward, so a positive y is below the centre.
			final int x = Math.round(event.getX())
					- mAirUtils.getIntValueDensity(TOTAL_WIDTH / 2);
			final int y = Math.round(event.getY())
					- mAirUtils.getIntValueDensity(TOTAL_HEIGH / 2);
			final int angle;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Sectors in degrees: 3 to 56 is lower right (home), 184 to 238 upper left (note),
				// 244 to 298 straight up (capture), 304 to 356 upper right (quick apps). A press
				// at (30, 30) gives 45 and highlights home; a press in a gap such as 100
				// highlights nothing.
				angle = (int) getAngle(x, y);
				if (angle >= 3 && angle < 56) {
					mHomeButton.setSelected(true);
				} else if (angle > 304 && angle < 356) {
					mMultiTaskButton.setSelected(true);
				} else if (angle > 244 && angle < 298) {
					mScreenCaptureButton.setSelected(true);
				} else if (angle > 184 && angle < 238) {
					mNoteButton.setSelected(true);
				}

				mXDown = x;
				mYDown = y;
				break;

			}

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:

				mNoteButton.setSelected(false);
				mScreenCaptureButton.setSelected(false);
				mHomeButton.setSelected(false);
				mMultiTaskButton.setSelected(false);

				// Treat the release as a click only if the finger barely moved; a cancelled
				// gesture only clears the highlight
				if (event.getAction() == MotionEvent.ACTION_UP
						&& Math.abs(x - mXDown) < 15 && Math.abs(y - mYDown) < 15) {
					// x1 and y1 equal x and y, so the click goes to the sector under the finger at
					// release. Example: down at (30, 30), up at (35, 28) moves 5 and 2, both under
					// 15, and fires home.
					final int x1 = Math.round(event.getX())
							- mAirUtils
									.getIntValueDensity(TOTAL_WIDTH / 2);
					final int y1 = Math.round(event.getY())
							- mAirUtils
									.getIntValueDensity(TOTAL_HEIGH / 2);
					final int angle1 = (int) getAngle(x1, y1);
					fireEvent(angle1, x1, y1);

				}
				break;

			default:
				// nothing
			}

			// Returning false lets the docking button's own touch handling run as well.
			return false;

		}

	};

	/**
	 * Applies the same sector mapping through the GestureDetector callbacks: onDown highlights the
	 * sector and onSingleTapUp dispatches through fireEvent. Nothing here clears a highlight.
	 */
	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onDown(MotionEvent event) {

			final int x = Math.round(event.getX())
					- mAirUtils.getIntValueDensity(TOTAL_WIDTH / 2);
			final int y = Math.round(event.getY())
					- mAirUtils.getIntValueDensity(TOTAL_HEIGH / 2);
			final int angle = (int) getAngle(x, y);

			if (angle >= 3 && angle < 56) { // Home button
				mHomeButton.setSelected(true);
			} else if (angle > 304 && angle < 356) // MultiTask Button
			{
				mMultiTaskButton.setSelected(true);
			} else if (angle > 244 && angle < 298) // Capture Button
			{
				mScreenCaptureButton.setSelected(true);
			} else if (angle > 184 && angle < 238) // Note Button
			{
				mNoteButton.setSelected(true);
			}

			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(final MotionEvent event) {

			final int x = Math.round(event.getX())
					- mAirUtils.getIntValueDensity(TOTAL_WIDTH / 2);
			final int y = Math.round(event.getY())
					- mAirUtils.getIntValueDensity(TOTAL_HEIGH / 2);
			final int angle = (int) getAngle(x, y);
			fireEvent(angle, x, y);
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			return false;
		}

	};

	private final Context mContext;
	/**
	 * Dock size before it goes through getIntValueDensity; used for the layout size and to find
	 * the centre.
	 */
	private final int TOTAL_WIDTH;
	private final int TOTAL_HEIGH;
	private ImageButton mNoteButton;
	private ImageButton mScreenCaptureButton;

	private ImageButton mHomeButton;
	private ImageButton mMultiTaskButton;
	private ImageButton mDockingButton;
	/**
	 * Hold only the most recently built animations; every play call replaces them.
	 */
	private AnimationSet mAnimSet;
	private Animation mAlphaAnim;
	private Animation mTranslateAnim;
	/**
	 * drop is played on fly-out and pop on fly-in; both are null after close.
	 */
	private MediaPlayer drop;
	private MediaPlayer pop;
	private final AudioManager mAudioManager;

	private boolean mIsSingleClick = true;

	// ]
	// +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	// [ +++++++++++++++++++++++++ Constructor
	// +++++++++++++++++++++++++
	public DockingLayout(Context context, int totalWidth, int totalHeigh) {
		super(context);
		mContext = context;
		TOTAL_WIDTH = totalWidth;
		TOTAL_HEIGH = totalHeigh;
		mAirUtils = new AirViewDrawable(mContext);
		// mAirUtils must exist before totalLayout runs. sdkVersion is already set because field
		// initializers run before the constructor body.
		totalLayout();
		setListener();
		mGestureDetector = new GestureDetector(onGestureListener);
		mAudioManager = ((AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE));
		// Needs the buttons built by totalLayout, so it must come after it.
		setDockingAlpha(0.9f);
		// MediaPlayer.create returns null if the sound cannot be prepared; flyInAnimation and
		// flyOutAnimation then catch the resulting NullPointerException.
		drop = MediaPlayer.create(mContext, R.raw.drop);
		pop = MediaPlayer.create(mContext, R.raw.pop);
	}

	private void setListener() {

	}

	/**
	 * Places the buttons by top and left margins in units of BUTTON_DIMENTION (90): note at (0,
	 * 0), capture at (45, 0), quick apps at (90, 0) and home at (90, 90). This matches the
	 * sectors: note upper left, capture top, quick apps upper right, home lower right.
	 */
	private void totalLayout() {
		RelativeLayout totalLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(TOTAL_WIDTH),
				mAirUtils.getIntValueDensity(TOTAL_HEIGH));
		totalLayout.setLayoutParams(mLayoutParams);
		
		// Docking Button Note
		mNoteButton = new ImageButton(mContext);
		mNoteButton.setContentDescription("Quick Memo");
		mNoteButton.setId(ID_NOTE_BUTTON);
		RelativeLayout.LayoutParams mParams;
		// setBackground exists only from JELLY_BEAN on, so older versions use
		// setBackgroundDrawable.
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mNoteButton
					.setBackground(mAirUtils.setDrawableSelectImg(
							icon_note, icon_note_pressed, icon_note_selected,
							BUTTON_DIMENTION, BUTTON_DIMENTION));
		} else {
			mNoteButton.setBackgroundDrawable(mAirUtils
					.setDrawableSelectImg(icon_note, icon_note_pressed,
							icon_note_selected, BUTTON_DIMENTION,
							BUTTON_DIMENTION));
		}

		mParams = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(BUTTON_DIMENTION),
				mAirUtils.getIntValueDensity(BUTTON_DIMENTION));
		mParams.setMargins(0, 0, 0, 0);
		mNoteButton.setLayoutParams(mParams);

		
		// Docking Button Screen Capture
		mScreenCaptureButton = new ImageButton(mContext);
		mScreenCaptureButton.setContentDescription("Screen Capture");
		mScreenCaptureButton.setId(ID_CAPTURE_BUTTON);

		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mScreenCaptureButton.setBackground(mAirUtils
					.setDrawableSelectImg(icon_screen_capture,
							icon_screen_capture_pressed,
							icon_screen_capture_pressed, BUTTON_DIMENTION,
							BUTTON_DIMENTION));
		} else {
			mScreenCaptureButton.setBackgroundDrawable(mAirUtils
					.setDrawableSelectImg(icon_screen_capture,
							icon_screen_capture_pressed,
							icon_screen_capture_pressed, BUTTON_DIMENTION,
							BUTTON_DIMENTION));
		}

		mParams = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(BUTTON_DIMENTION),
				mAirUtils.getIntValueDensity(BUTTON_DIMENTION));
		mParams.setMargins(
				mAirUtils.getIntValueDensity(BUTTON_DIMENTION / 2), 0, 0, 0);
		mScreenCaptureButton.setLayoutParams(mParams);

	

		// Docking Button Home
		mHomeButton = new ImageButton(mContext);
		mHomeButton.setContentDescription("Navigate");
		mHomeButton.setId(ID_NAVIGATE_HOME);

		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mHomeButton.setBackground(mAirUtils
					.setDrawableSelectImg(icon_navigate_home,
							icon_navigate_home_pressed, icon_navigate_home_pressed,
							BUTTON_DIMENTION, BUTTON_DIMENTION));
		} else {
			mHomeButton.setBackgroundDrawable(mAirUtils
					.setDrawableSelectImg(icon_navigate_home,
							icon_navigate_home_pressed, icon_navigate_home_pressed,
							BUTTON_DIMENTION, BUTTON_DIMENTION));
		}

		mParams = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(BUTTON_DIMENTION),
				mAirUtils.getIntValueDensity(BUTTON_DIMENTION));
		mParams.setMargins(mAirUtils.getIntValueDensity(BUTTON_DIMENTION),
				mAirUtils.getIntValueDensity(BUTTON_DIMENTION), 0, 0);
		mHomeButton.setLayoutParams(mParams);

		// Docking Button Quick Apps
		mMultiTaskButton = new ImageButton(mContext);
		mMultiTaskButton.setContentDescription("Quick Apps");
		mMultiTaskButton.setId(ID_QUICK_APPS);

		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			mMultiTaskButton
					.setBackground(mAirUtils
							.setDrawableSelectImg(icon_multi_normal,
									icon_multi_pressed, icon_multi_pressed,
									BUTTON_DIMENTION, BUTTON_DIMENTION));
		} else {
			mMultiTaskButton
					.setBackgroundDrawable(mAirUtils
							.setDrawableSelectImg(icon_multi_normal,
									icon_multi_pressed, icon_multi_pressed,
									BUTTON_DIMENTION, BUTTON_DIMENTION));
		}

		mParams = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(BUTTON_DIMENTION),
				mAirUtils.getIntValueDensity(BUTTON_DIMENTION));
		mParams.setMargins(mAirUtils.getIntValueDensity(BUTTON_DIMENTION),
				0, 0, 0);
		mMultiTaskButton.setLayoutParams(mParams);

		// Docking Button
		mDockingButton = new ImageButton(mContext);
		// Transparent and sized to the whole dock. It is added after the four buttons, so it lies
		// above them and receives touches anywhere in the dock.
		mDockingButton.setId(ID_DOCKING_BUTTON);
		mDockingButton.setBackgroundColor(Color.TRANSPARENT);
		mParams = new RelativeLayout.LayoutParams(
				mAirUtils.getIntValueDensity(TOTAL_WIDTH),
				mAirUtils.getIntValueDensity(TOTAL_HEIGH));

		mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mDockingButton.setLayoutParams(mParams);
		mDockingButton.setOnTouchListener(mOnTouchListener);

		totalLayout.addView(mNoteButton);
		totalLayout.addView(mScreenCaptureButton);
		totalLayout.addView(mHomeButton);
		totalLayout.addView(mMultiTaskButton);

		// The buttons stay hidden until flyInAnimation makes each one visible.
		mNoteButton.setVisibility(View.GONE);
		mScreenCaptureButton.setVisibility(View.GONE);
		mHomeButton.setVisibility(View.GONE);
		mMultiTaskButton.setVisibility(View.GONE);

		totalLayout.addView(mDockingButton);

		addView(totalLayout);
	}

	/**
	 * Called from the constructor after the buttons exist. The catch covers a call after close,
	 * when the buttons are null.
	 */
	private void setDockingAlpha(float val) {
		try {
			mNoteButton.setAlpha(val);
			mScreenCaptureButton.setAlpha(val);
			mHomeButton.setAlpha(val);
			mMultiTaskButton.setAlpha(val);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses the same sector bounds as the highlighting, so a tap in a gap dispatches nothing. The
	 * upper-right sector reports ID_NAVIGATE_MULTI_TASK, not its view id ID_QUICK_APPS.
	 * setDockingClickListener must have been called before any tap lands in a sector.
	 */
	private void fireEvent(int angle, int x, int y) {
		if (angle >= 3 && angle < 56) // Home button
		{

			mDockingOnClickListener.onButtonClick(ID_NAVIGATE_HOME, x, y);
		} else if (angle > 304 && angle < 356) // MultiTask Button
		{

			mDockingOnClickListener.onButtonClick(ID_NAVIGATE_MULTI_TASK, x, y);
		} else if (angle > 244 && angle < 298) // Capture Button
		{

			mDockingOnClickListener.onButtonClick(ID_CAPTURE_BUTTON, x, y);
		} else if (angle > 184 && angle < 238) // Note Button
		{

			mDockingOnClickListener.onButtonClick(ID_NOTE_BUTTON, x, y);
		}

	}

	// Angle of the point (x, y) around the centre, in degrees
	private double getAngle(int x, int y) {

		// atan2 gives degrees in (0, 180) for y > 0. For y <= 0, adding 360 maps it into 180 to
		// 360. Example: (0, -40) gives -90, then 270, which is capture. Example: (40, 0) gives 0,
		// then 360, which is outside every sector.
		if (y > 0) {
			return Math.atan2(y, x) * 180 / Math.PI;
		} else {
			return (Math.atan2(y, x) + Math.PI * 2) * 180 / Math.PI;
		}
	}

	private int sdkVersion = Build.VERSION.SDK_INT;

	/**
	 * Makes the view visible before animating so it can be seen, then fades it from 0 to 1 while
	 * moving it from (fromX, fromY) to (toX, toY) in pixels. Each button starts after a 150 ms
	 * offset.
	 */
	private void playInAnimation(View v, int fromX, int fromY, int toX,
			int toY, int duration) {
		try {
			v.setVisibility(View.VISIBLE);
			mAlphaAnim = new AlphaAnimation(0, 1);
			mTranslateAnim = new TranslateAnimation(fromX, toX, fromY, toY);

			mTranslateAnim.setDuration(duration);
			mTranslateAnim
					.setInterpolator(new AccelerateDecelerateInterpolator());
			mAlphaAnim.setDuration(duration);

			mAnimSet = new AnimationSet(true);
			mAnimSet.addAnimation(mAlphaAnim);
			mAnimSet.addAnimation(mTranslateAnim);
			mAnimSet.setStartOffset(150);

			v.startAnimation(mAnimSet);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fades the view from 1 to 0 while moving it away, but never hides the button itself. Each of
	 * the four sets carries mAnimationListener, so onAnimationEnd runs once per button, and
	 * repeating setVisibility(GONE) changes nothing further.
	 */
	private void playOutAnimation(View v, int fromX, int fromY, int toX,
			int toY, int duration) {

		try {

			mAlphaAnim = new AlphaAnimation(1, 0);
			mTranslateAnim = new TranslateAnimation(fromX, toX, fromY, toY);

			mTranslateAnim.setDuration(duration);
			mTranslateAnim
					.setInterpolator(new AccelerateDecelerateInterpolator());
			mAlphaAnim.setDuration(duration);

			mAnimSet = new AnimationSet(true);
			mAnimSet.addAnimation(mAlphaAnim);
			mAnimSet.addAnimation(mTranslateAnim);
			mAnimSet.setAnimationListener(mAnimationListener);

			v.startAnimation(mAnimSet);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each button starts 500 px out along the diagonal toward its own corner, for example note
	 * from (-500, -500) in the upper left, and ends at its laid-out place. Only the buttons are
	 * made visible, so a layout hidden by an earlier fly-out must be shown again for this to
	 * appear.
	 */
	public void flyInAnimation() {
		try {

			mAudioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
			playInAnimation(mScreenCaptureButton, 500, -500, 0, 0, 500);
			playInAnimation(mNoteButton, -500, -500, 0, 0, 500);
			playInAnimation(mHomeButton, 500, 500, 0, 0, 500);
			playInAnimation(mMultiTaskButton, -500, 500, 0, 0, 500);
			pop.start();

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Mirrors flyInAnimation: each button leaves along the same diagonal it arrived on, over 500
	 * ms.
	 */
	public void flyOutAnimation() {

		try {

			playOutAnimation(mScreenCaptureButton, 0, 0, 500, -500, 500);
			playOutAnimation(mNoteButton, 0, 0, -500, -500, 500);

			playOutAnimation(mHomeButton, 0, 0, 500, 500, 500);
			playOutAnimation(mMultiTaskButton, 0, 0, -500, 500, 500);

			drop.start();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	// Hides the whole docking layout once the fly-out animation ends
	private final Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			setVisibility(View.GONE);

		}
	};

	/**
	 * Must be set before taps arrive, because fireEvent calls the listener without a null check.
	 */
	public void setDockingClickListener(DockingOnClickListener listener) {
		mDockingOnClickListener = listener;
	}

	/**
	 * id is one of the ID_ constants. x and y are the tap position in pixels relative to the
	 * dock's centre.
	 */
	interface DockingOnClickListener {
		void onButtonClick(int id, int x, int y);
	}

	private DockingOnClickListener mDockingOnClickListener;

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	/**
	 * After this the buttons and sounds are null. The fly and alpha methods swallow the resulting
	 * NullPointerException but touch handling does not, so the layout must no longer receive
	 * touches.
	 */
	public void close() {
		// unbindDrawables needs the button references, so it runs before they are nulled.
		mAirUtils.unbindDrawables(mHomeButton);
		mAirUtils.unbindDrawables(mNoteButton);
		mAirUtils.unbindDrawables(mScreenCaptureButton);

		mAirUtils.unbindDrawables(mMultiTaskButton);

		mNoteButton = null;
		mScreenCaptureButton = null;
		mHomeButton = null;
		mMultiTaskButton = null;
		mDockingButton = null;
		// Each player is handed to release before its field is cleared.
		release(drop);
		release(pop);
		drop = null;
		pop = null;

	}

	/**
	 * Releases a sound now, or when it ends if it is still playing, as the fly-out's drop is
	 * when the service closes the dock.
	 */
	private void release(MediaPlayer player) {
		if (player != null) {
			// The listener is set before the isPlaying check, so a sound still playing is released
			// when it completes and one that has stopped is released at once.
			player.setOnCompletionListener(mReleaseListener);
			if (!player.isPlaying()) {
				player.release();
			}
		}
	}

	/**
	 * Releases the player that just finished, which covers a sound still playing when close ran.
	 */
	private final MediaPlayer.OnCompletionListener mReleaseListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer player) {
			player.release();
		}
	};

	/**
	 * Created first in the constructor. totalLayout and the touch code use it to scale sizes and
	 * to build the button drawables.
	 */
	private final AirViewDrawable mAirUtils;
}
