/*
 * Runs in the background and draws a set of overlay windows over other apps through WindowManager:
 * a draggable floating icon, a transparent full-screen hover layer, a thin fling strip at the
 * bottom, a close dock, two docks of buttons, a note editor and a quick apps panel. onCreate
 * builds and adds most windows hidden, and it must run before any listener, because the listeners
 * read the views and LayoutParams it creates. Touches on the icon drag it and snap it to an edge.
 * A short touch counts as a tap, which opens the editor in note mode or works as navigation in
 * navigator mode. Buttons on both docks lead to the same actions: recent apps, back key, quick
 * apps, new note, screen capture and pin. The shared state is mCurrentMode, each window's
 * LayoutParams and the visibility of each overlay, and onDestroy removes the windows still held
 * and saves the chosen icon.
 */
package com.misatec.aircommand.operation;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.misatec.aircommand.layout.CloseDock;
import com.misatec.aircommand.layout.DockingLayout2;
import com.misatec.aircommand.layout.HoverLayout;
import com.misatec.aircommand.layout.MainLayout;
import com.misatec.aircommand.layout.NoteEditorAbstractLayout;
import com.misatec.aircommand.layout.NoteEditorLayout;
import com.misatec.aircommand.layout.NoteEditorLayout2;
import com.misatec.aircommand.layout.OnNoteEditorClickListener;
import com.misatec.aircommand.layout.QuickAppsLayout;
import com.misatec.aircommand.layout.SettingLayout;
import com.misatec.aircommand.main.MainActivity;
import com.misatec.aircommand.rootaccess.EventHandler;
import com.misatec.aircommand.until.AirViewDrawable;
import com.misatec.aircommand.until.AirViewFileManager;
import com.misatec.aircommand.until.Configuration;
import com.misatec.aircommand.until.Utils;
import com.samsung.spen.lib.input.SPenEventLibrary;
import com.samsung.spensdk.applistener.SPenDetachmentListener;
import com.samsung.spensdk.applistener.SPenHoverListener;

import dev.misatec.aircommand.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class GlobalTouchService extends Service {
	public static int MAXIMUM_TASK = 5;
	/**
	 * The broadcast action that mMessageReceiver is registered for, only while
	 * Configuration.GIVE_PRIORITY_TO_NOTIFICATION is set; the same flag guards the unregister in
	 * onDestroy, so the two calls stay paired.
	 */
	public static String ACTION_RECEIVED_SMS = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Intent extra read by onStartCommand: a non-empty value is passed to the editor's loadFile,
	 * but only when the editor already exists.
	 */
	public final static String OPEN_FILE = "open file";
	/**
	 * Extension handed to getUniqueFilename when makeCaptureFileDir builds the path for a root
	 * capture.
	 */
	public final static String SAVED_FILE_EXTENSION = "png";
	/**
	 * Intent extra carrying a new icon id for onStartCommand; its default, 1, is treated as "no
	 * change", so the stored id is kept.
	 */
	public static final String FLOAT_ICON = "float icon type";
	/**
	 * Key under which iconID is stored in the PREFS_FLOAT_ICON preferences; it is read in onCreate
	 * and onStartCommand and written in onStartCommand and onDestroy.
	 */
	public static final String FLOAT_ICON_ID = "icon id";
	public static final String PREFS_FLOAT_ICON = "icon";

	private static int ID_BUTTON_FLOAT = 1009;
	private static int CANVAS_WIDTH = 280;
	private static int CANVAS_HEIGHT = 300;
	/**
	 * Direction codes that playAnimation compares against: right is 0, left is 1 and up is 2, and
	 * any other value moves nothing.
	 */
	private static int ANIMATE_LEFT = 1;
	private static int ANIMATE_RIGHT = 0;
	private static int ANIMATE_UP = 2;

	/**
	 * The mode decides what a tap on the floating icon does: note mode hides the icon and shows
	 * the editor, navigator mode toggles the docks or opens recent apps on a double tap.
	 */
	private static int MODE_NOTE = 0;
	private static int MODE_NAVIGATOR = 1;
	private int mCurrentMode = MODE_NOTE;
	/**
	 * Counts how many times in this service's life the icon was dropped on the close dock while
	 * the fling guide was still due; the value is written to "my_time_fling".
	 */
	private int mFlingCount = 0;

	/**
	 * Drawable names passed to AirViewDrawable.setDrawableSelectImg as the normal and pressed
	 * states; the note pair dresses the icon in note mode, setFloatingIcon picks one numbered pair
	 * from iconID, and the centre pair dresses mCenterButton.
	 */
	private static String icon_note_normal = "note_icon5";
	private static String icon_note_pressed = "note_icon5_pressed";
	private static String icon_touch_3_normal = "float_3_normal";
	private static String icon_touch_3_pressed = "float_3_pressed";
	private static String icon_touch_1_normal = "float_1_normal";
	private static String icon_touch_1_pressed = "float_1_pressed";
	private static String icon_touch_2_normal = "float_2_normal";
	private static String icon_touch_2_pressed = "float_2_pressed";
	private static String icon_touch_4_normal = "float_4_normal";
	private static String icon_touch_4_pressed = "float_4_pressed";
	private static String icon_touch_5_normal = "float_5_normal";
	private static String icon_touch_5_pressed = "float_5_pressed";
	private static String icon_centure_normal = "center_normal";
	private static String icon_centure_pressed = "center_pressed";
	/**
	 * Built once from external storage; captureNonRooted watches this folder, creates it if
	 * needed, and puts its own path in front of the created file name to build the path given to
	 * the viewer.
	 */
	private static final String SCREENSHOTS_FOLDER = Environment
			.getExternalStorageDirectory() + "/Pictures/Screenshots/";
	private final int CENTER_RADIUS = 37;
	/**
	 * Name of the preferences file that holds the fling guide counter, which is separate from
	 * MainActivity.PREFS_NAME.
	 */
	private final String PREFS_GUIDE_FLING_NAME = "guide2FistTime";
	private final String TAG = getClass().getSimpleName();

	private SPenEventLibrary mPenEventLibrary;
	/**
	 * Reused for two preference files, MainActivity.PREFS_NAME in onFling and
	 * PREFS_GUIDE_FLING_NAME in the icon's drop handler, so it holds whichever file was read last.
	 */
	SharedPreferences settings;
	private EventHandler mEventHandler;
	private AirViewFileManager mFileManager;
	private AirViewDrawable mAirUtils;
	private WindowManager mWindowManager;
	private Context mContext;
	private HoverLayout hoverLayout;
	private DockingLayout mDockingLayout;
	private DockingLayout2 mDockingLayout2;
	private RelativeLayout mFlingInFloatingLayout;
	private NoteEditorAbstractLayout mTotalEditorLayout;
	private CloseDock mCloseDock;
	private QuickAppsLayout mAppsLayout;

	private GestureDetector mGestureDetector;
	private ImageButton mFloatingIcon;
	private ImageButton mCenterButton;

	private AnimationSet mAnimationSet;
	private Animation mAlphaAnim;
	private Animation mScaleAnimation;
	private Timer mScrollTimer;
	/**
	 * Starts at 720 and is replaced in onCreate by the shorter screen side, so the editor and
	 * quick apps sizes do not change with orientation.
	 */
	private int mCanvasWidth = 720;
	/**
	 * Read once; at Jelly Bean and above, setBackground is used, and below it,
	 * setBackgroundDrawable.
	 */
	private int sdkVersion = Build.VERSION.SDK_INT;

	private NotificationDialog mNotificationDialog;
	/**
	 * Each overlay keeps its own LayoutParams, so drags and animations can change x and y and then
	 * call updateViewLayout on the same object; mDockingLayoutParams exists only after
	 * showDockingLayout has run.
	 */
	private WindowManager.LayoutParams mDockingLayoutParams;
	private WindowManager.LayoutParams mDockingLayout2Params;
	private WindowManager.LayoutParams mFloatingButtonParams;
	private WindowManager.LayoutParams mEditorParams;
	private WindowManager.LayoutParams mQuickAppParams;

	/**
	 * Held open while the torch is on; turnOffFlashlight releases it and clears the field, and
	 * onDestroy releases it if it is still held.
	 */
	private Camera mCamera;
	private MediaPlayer mp;

	/**
	 * Offset between the raw finger position and the window origin at ACTION_DOWN, kept so that
	 * each move places the window relative to where it was grabbed.
	 */
	protected int mXDelta;
	protected int mYDelta;
	protected int mXFloatDelta;
	protected int mYFloatDelta;
	int expandBarTopMargin = 0;

	/**
	 * Set by a long click on the floating icon, so that the tap delivered on the same release is
	 * swallowed once by onFloatIconClick; every release clears it.
	 */
	private boolean mLongClicked = false;
	/**
	 * True from the first ACTION_MOVE past the 15 px slop until ACTION_UP, so a long click during
	 * a drag leaves the dock alone.
	 */
	private boolean mMove = false;
	/**
	 * Time of the last tap on the icon, recorded after onFloatIconClick returns, so the next tap
	 * compares against the one before it for the 700 ms double tap.
	 */
	protected long timeCount = 0;
	private boolean mFlashLightOn = false;

	/**
	 * These start from the 720 default (canvas 576 x 566, apps 480 x 768); onCreate recomputes
	 * them from the real width, and there the apps height becomes width plus 30 dp instead of
	 * width times 1.6.
	 */
	int canvas_width = mCanvasWidth * 4 / 5;
	int canvas_heigh = canvas_width - 10;
	private int app_layout_width = mCanvasWidth * 2 / 3;
	private int app_layout_heigh = (int) (app_layout_width * 1.6);
	/**
	 * A long click on the floating icon toggles DockingLayout2 beside the icon. It does nothing
	 * while a drag is under way or when the dock is missing, and it always consumes the event.
	 */
	private final View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			if (v.equals(mFloatingIcon)) {
				if (mDockingLayout2 != null) {
					if (!mMove) {
						if (mDockingLayout2.getVisibility() == View.GONE) {
							mDockingLayout2.setVisibility(View.VISIBLE);
							int location[] = new int[2];
							mFloatingIcon.getLocationOnScreen(location);

							Log.d("Tavi", "x: " + location[0]);
							Log.d("Tavi", "y: " + location[1]);
							// Open the dock to the side of the icon that has room
							if (location[0] > 100) {
								// The icon's screen x decides the side: past 100 px, the dock sits
								// to the left of the icon and flies in with direction 1;
								// otherwise, it sits to the right with direction 0. In both cases,
								// it sits 90 dp above the icon.
								mDockingLayout2Params.x = location[0]
										- mAirUtils.getIntValueDensity(65f);
								mDockingLayout2Params.y = location[1]
										- mAirUtils.getIntValueDensity(90f);
								mWindowManager.updateViewLayout(mDockingLayout2,
										mDockingLayout2Params);
								mDockingLayout2.flyInAnimation(1);
							} else {
								mDockingLayout2Params.x = location[0]
										+ mAirUtils.getIntValueDensity(25f);
								mDockingLayout2Params.y = location[1]
										- mAirUtils.getIntValueDensity(90f);
								mWindowManager.updateViewLayout(mDockingLayout2,
										mDockingLayout2Params);
								mDockingLayout2.flyInAnimation(0);
							}
							// The hover layer is shown with no background over the whole screen,
							// so a touch anywhere outside the dock reaches its listener in
							// onCreate, which closes both docks.
							if (hoverLayout != null
									&& hoverLayout.getVisibility() == View.GONE) {
								hoverLayout.setVisibility(View.VISIBLE);
								if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
									hoverLayout.setBackground(null);
								} else {
									hoverLayout.setBackgroundDrawable(null);
								}
							}
						} else {
							mDockingLayout2.flyOutAnimation();
						}
						mLongClicked = true;
					}
				}
			}
			return true;
		}
	};

	/**
	 * Fed only by touches on the fling strip through mFlingTouchEvent; only onFling acts, and
	 * every method returns false.
	 */
	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (mFloatingIcon != null) {
				// The setting is read again on each fling, so a change made in the settings screen
				// takes effect without restarting the service.
				settings = getSharedPreferences(MainActivity.PREFS_NAME,
						Context.MODE_PRIVATE);
				boolean mStartOnFling = settings.getBoolean(SettingLayout.START_ON_FLING,
						false);
				// While "start on fling" is on, a fling on the strip brings back the icon that was
				// hidden by a drop on the close dock and slides it up in 4 px steps every 2 ms.
				if (mStartOnFling) {
					mFloatingIcon.setVisibility(View.VISIBLE);
					mFlingInFloatingLayout.setVisibility(View.GONE);
					hoverLayout.setVisibility(View.GONE);
					playAnimation(mFloatingIcon, ANIMATE_UP, 2);
				}
			}

			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	};
	/**
	 * The chosen floating icon id; it defaults to MainLayout.FLOAT_1 when nothing is stored,
	 * setFloatingIcon uses it in navigator mode, and onDestroy saves it.
	 */
	int iconID;

	/**
	 * Handles the editor's own buttons and drags; the editor is added to the window manager with
	 * mEditorParams, so moves change those params.
	 */
	private final OnNoteEditorClickListener mNoteEditorClickListener = new OnNoteEditorClickListener() {
		@Override
		public void onClick(final int id) {
			switch (id) {
			case NoteEditorLayout.ID_BUTTON_CLOSE:
				// Close releases the editor and nulls the field, so the next note action builds a
				// new one. The navigator branch of setModeFloatingButton checks for null, but the
				// note branch would dereference the missing editor.
				mTotalEditorLayout.setVisibility(View.GONE);
				mTotalEditorLayout.close();
				mTotalEditorLayout = null;
				setModeFloatingButton(MODE_NAVIGATOR);
				break;
			case NoteEditorLayout.ID_BUTTON_PIN:
				// Pin hides the editor and shows the note icon in note mode; a tap on the icon
				// then shows the same editor again with its page kept.
				mTotalEditorLayout.setVisibility(View.GONE);
				mFloatingIcon.setVisibility(View.VISIBLE);
				mFlingInFloatingLayout.setVisibility(View.GONE);
				setModeFloatingButton(MODE_NOTE);
				break;
			case NoteEditorLayout.ID_BUTTON_LIST:
				// Minimizes the editor to the note icon, as the pin does, and opens the note manager;
				// a service needs FLAG_ACTIVITY_NEW_TASK to start an activity.
				setModeFloatingButton(MODE_NOTE);
				Intent mIntent = new Intent(GlobalTouchService.this,
						NoteMangerActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mIntent);
				break;
			default:
				break;
			}
		}

		@Override
		public void onMove(int x, int y) {
			// The editor reports its new window origin while dragged, and the origin is written
			// into mEditorParams and applied straight away.
			mEditorParams.x = x;
			mEditorParams.y = y;
			mWindowManager.updateViewLayout(mTotalEditorLayout, mEditorParams);
		}
	};
	/**
	 * Its onReceive has an empty body, so the registration only pairs with the unregister in
	 * onDestroy under the same flag.
	 */
	private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	/**
	 * Returning null means the service can only be started, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// All setup sits inside one NullPointerException catch, so a null part way through skips
		// every later step, leaving later windows unadded and later fields null for the listeners.
		try {
			Log.d("Tavi", "On Create- service started");

			mContext = this;
			mCenterButton = new ImageButton(mContext);
			mFloatingIcon = new ImageButton(mContext);
			mDockingLayout2 = new DockingLayout2(mContext, 90, 180);
			mAirUtils = new AirViewDrawable(mContext);
			mFileManager = new AirViewFileManager(mContext);
			mPenEventLibrary = new SPenEventLibrary();
			// Loaded here as well as in onStartCommand, so that setModeFloatingButton at the end
			// of onCreate already has the stored icon id.
			icon = getSharedPreferences(PREFS_FLOAT_ICON, Context.MODE_PRIVATE);
			if (icon != null) {
				iconID = icon.getInt(FLOAT_ICON_ID, MainLayout.FLOAT_1);
			}
			Log.d("Tavi", "On create icon: " + iconID);
			if (mAirUtils != null) {
				// The shorter side is taken: on a 1080 x 1920 screen, mCanvasWidth becomes 1080 in
				// both portrait and landscape.
				if (mAirUtils.getScreenWidth() <= mAirUtils.getScreenHeight()) {
					mCanvasWidth = mAirUtils.getScreenWidth();
				} else {
					mCanvasWidth = mAirUtils.getScreenHeight();
				}
			} else {
				mCanvasWidth = 720;
			}
			mCloseDock = new CloseDock(mContext);
			RelativeLayout.LayoutParams mCloseDockParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					mAirUtils.getIntValueDensity(60f));
			mCloseDock.setLayoutParams(mCloseDockParams);

			if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
				mCenterButton.setBackground(mAirUtils.setDrawableSelectImg(
						icon_centure_normal, icon_centure_pressed,
						icon_centure_pressed, 74, 74));
			} else {
				mCenterButton.setBackgroundDrawable(mAirUtils
						.setDrawableSelectImg(icon_centure_normal,
								icon_centure_pressed, icon_centure_pressed,
								74, 74));
			}
			RelativeLayout.LayoutParams mcentureParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mcentureParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mCenterButton.setLayoutParams(mcentureParams);

			mDockingLayout2.setBackgroundColor(Color.TRANSPARENT);
			RelativeLayout.LayoutParams mLayoutParams25 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mDockingLayout2.setLayoutParams(mLayoutParams25);

			mFloatingIcon.setBackgroundColor(Color.TRANSPARENT);

			mFloatingIcon.setId(ID_BUTTON_FLOAT);
			if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
				mFloatingIcon.setBackground(mAirUtils.setDrawableSelectImg(
						icon_note_normal, icon_note_pressed, icon_note_pressed,
						50, 50));
			} else {
				mFloatingIcon.setBackgroundDrawable(mAirUtils
						.setDrawableSelectImg(icon_note_normal,
								icon_note_pressed, icon_note_pressed, 50, 50));
			}
			// The icon is 80 px tall whatever the density, while its drawable is requested at 50 x
			// 50.
			RelativeLayout.LayoutParams mLayoutParams2 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, 80);
			mFloatingIcon.setLayoutParams(mLayoutParams2);

			hoverLayout = new HoverLayout(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					mAirUtils.getScreenWidth(), mAirUtils.getScreenHeight());
			hoverLayout.setLayoutParams(lp);
			mFlingInFloatingLayout = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams flingParams = new RelativeLayout.LayoutParams(
					mAirUtils.getScreenWidth(),
					mAirUtils.getIntValueDensity(15f));
			mFlingInFloatingLayout.setLayoutParams(flingParams);

			mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			// TYPE_PHONE windows float above other apps, and FLAG_NOT_FOCUSABLE leaves key input
			// with the app underneath. The hover layer covers the whole screen but stays hidden
			// until a dock opens.
			WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			mParams.gravity = Gravity.RIGHT | Gravity.TOP;
			// Every overlay is added here once and hidden at once. Later code only toggles
			// visibility and calls updateViewLayout, which needs the view to be added already.
			mWindowManager.addView(hoverLayout, mParams);
			hoverLayout.setVisibility(View.GONE);
			// The fling strip spans the bottom edge at 15 dp tall; it becomes visible only when
			// the icon is dropped on the close dock, giving a way to bring the icon back.
			WindowManager.LayoutParams mFlingParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					mAirUtils.getIntValueDensity(15f),
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			mFlingParams.gravity = Gravity.BOTTOM;
			mWindowManager.addView(mFlingInFloatingLayout, mFlingParams);
			mFlingInFloatingLayout.setVisibility(View.GONE);
			WindowManager.LayoutParams mCloseParams = new WindowManager.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					mAirUtils.getIntValueDensity(60f),
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			mCloseParams.gravity = Gravity.BOTTOM;
			mWindowManager.addView(mCloseDock, mCloseParams);
			mCloseDock.setVisibility(View.GONE);
			// Left and top gravity make x and y absolute screen coordinates, which matches the
			// values from getLocationOnScreen used in the long click.
			mDockingLayout2Params = new WindowManager.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			mDockingLayout2Params.gravity = Gravity.LEFT | Gravity.TOP;
			mWindowManager.addView(mDockingLayout2, mDockingLayout2Params);
			mDockingLayout2.setVisibility(View.GONE);
			mFloatingButtonParams = new WindowManager.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			// With CENTER_VERTICAL gravity, y is an offset from the screen's vertical centre and
			// not from the top, so y = 50 in onStartCommand puts the icon 50 px below the middle.
			mFloatingButtonParams.gravity = Gravity.LEFT
					| Gravity.CENTER_VERTICAL;
			mWindowManager.addView(mFloatingIcon, mFloatingButtonParams);
			mFloatingIcon.setVisibility(View.GONE);

			// Example for a 1080 px short side: the editor window is 864 x 854 px.
			canvas_width = mCanvasWidth * 4 / 5;
			canvas_heigh = canvas_width - 10;
			mEditorParams = new WindowManager.LayoutParams(canvas_width,
					canvas_heigh, WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			mEditorParams.gravity = Gravity.LEFT | Gravity.TOP;

			// Example for a 1080 px short side: the quick apps panel is 720 px wide and 720 px
			// plus 30 dp tall.
			app_layout_width = mCanvasWidth * 2 / 3;
			app_layout_heigh = app_layout_width
					+ mAirUtils.getIntValueDensity(30f);
			mQuickAppParams = new WindowManager.LayoutParams(app_layout_width,
					app_layout_heigh, WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			mQuickAppParams.gravity = Gravity.LEFT | Gravity.TOP;

			mGestureDetector = new GestureDetector(mContext, onGestureListener);

			if (Configuration.GIVE_PRIORITY_TO_NOTIFICATION) {
				registerReceiver(mMessageReceiver, new IntentFilter(
						ACTION_RECEIVED_SMS));
			}

			// The editor is built at startup and hidden, so a tap in note mode has something to
			// show without building it first.
			initEditorLayout();
			if (mTotalEditorLayout != null) {
				mTotalEditorLayout.setVisibility(View.GONE);
			}

			setListener();
			// The service starts in navigator mode: the icon shows the stored image, the editor
			// and DockingLayout2 are hidden, and the main dock is closed.
			setModeFloatingButton(MODE_NAVIGATOR);
			// Pen hover on the icon and pen detach or insert events are wired only on devices
			// where Utils.isSupportPen is true; onDestroy unregisters the detachment listener.
			if (Utils.isSupportPen()) {
				mPenEventLibrary.setSPenHoverListener(mContext, mFloatingIcon,
						mSPenHoverListener, 10);
				mPenEventLibrary
						.registerSPenDetachmentListener(mContext,
								mSPenDetachmentListener);
			}
			// Any touch on the visible hover layer closes both docks and hides the layer;
			// returning false lets the touch go on.
			hoverLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					closeDockingLayout();
					if (mDockingLayout2.getVisibility() == View.VISIBLE) {
						mDockingLayout2.flyOutAnimation();
					}
					if (hoverLayout != null
							&& hoverLayout.getVisibility() == View.VISIBLE) {
						hoverLayout.setVisibility(View.GONE);
					}
					return false;
				}
			});
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Must run after the views exist; each listener here reads fields that onCreate has already
	 * set.
	 */
	private void setListener() {
		mCenterButton.setOnTouchListener(mCentreButtonTouchEvent);
		mFloatingIcon.setOnTouchListener(mFloatingNoteTouchEvent);
		mFloatingIcon.setOnLongClickListener(mLongClickListener);
		mFlingInFloatingLayout.setOnTouchListener(mFlingTouchEvent);
		mDockingLayout2.setDockingClickListener2(mDockingOnClickListener2);
	}

	/**
	 * Creates and adds the editor only once; while mTotalEditorLayout is set, calls do nothing.
	 * Pen devices get NoteEditorLayout, others NoteEditorLayout2, both sized canvas_width x
	 * canvas_heigh.
	 */
	private void initEditorLayout() {
		try {
			if (mTotalEditorLayout == null) {
				if (Utils.isSupportPen()) {
					mTotalEditorLayout = new NoteEditorLayout(mContext,
							canvas_width, canvas_heigh);
				} else {
					mTotalEditorLayout = new NoteEditorLayout2(mContext,
							canvas_width, canvas_heigh);
				}

				mWindowManager.addView(mTotalEditorLayout, mEditorParams);
				mTotalEditorLayout
						.setOnNoteEditorClickListener(mNoteEditorClickListener);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the panel and adds its window only once, then on every call moves the panel to the
	 * icon's screen y and shows it; x keeps the value from the last drag.
	 */
	private void initQuickLaunchLayout() {
		try {
			if (mAppsLayout == null) {
				mAppsLayout = new QuickAppsLayout(mContext, app_layout_width,
						app_layout_heigh);
				// onCreate normally creates these params; they are rebuilt here only if they are
				// missing, with the same size and left and top gravity.
				if (mQuickAppParams == null) {
					mQuickAppParams = new WindowManager.LayoutParams(
							app_layout_width,
							app_layout_heigh,
							WindowManager.LayoutParams.TYPE_PHONE,
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
							PixelFormat.TRANSLUCENT);
					mQuickAppParams.gravity = Gravity.LEFT | Gravity.TOP;
				}
				mWindowManager.addView(mAppsLayout, mQuickAppParams);
				mAppsLayout.setQuickAppLayoutListener(mQuickAppOnClickListener);
			}
			int location[] = new int[2];
			mFloatingIcon.getLocationOnScreen(location);
			// mQuickAppParams uses top gravity, so the icon's absolute screen y lines the panel's
			// top up with the icon.
			mQuickAppParams.y = location[1];
			mWindowManager.updateViewLayout(mAppsLayout, mQuickAppParams);

			mAppsLayout.setVisibility(View.VISIBLE);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private final QuickAppsLayout.QuickAppOnClickListener mQuickAppOnClickListener = new QuickAppsLayout.QuickAppOnClickListener() {

		@Override
		public void onButtonClick(int id) {
			// The panel hides on every button; Close also drops it, so the next call
			// rebuilds it.
			mAppsLayout.setVisibility(View.GONE);
			if (id == QuickAppsLayout.ID_QUICK_APP_CLOSE) {
				mAppsLayout.setVisibility(View.GONE);
				mAppsLayout.close();
				mAppsLayout = null;
			} else if (id == QuickAppsLayout.ID_QUICK_APP_ADD) {
				Intent startAppQuery = new Intent(GlobalTouchService.this,
						ListApplicationActivity.class);
				startAppQuery.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startAppQuery);
			}

		}

		@Override
		public void onLaunch(String packageName) {
			mAppsLayout.setVisibility(View.GONE);
			Intent launchAppIntent = getPackageManager()
					.getLaunchIntentForPackage(packageName);
			// An app removed since it was added has nothing to launch.
			if (launchAppIntent != null) {
				startActivity(launchAppIntent);
			}
		}

		@Override
		public void onMove(int x, int y) {
			// Checked because Close nulls mAppsLayout, and a move may still be reported
			// afterwards.
			if (mAppsLayout != null && mQuickAppParams != null) {
				mQuickAppParams.x = x;
				mQuickAppParams.y = y;
				mWindowManager.updateViewLayout(mAppsLayout, mQuickAppParams);
			}
		}

		@Override
		public void onItemLongOption(int id, int position, String fileName) {
			// Only the edit option is handled: the picker opens in edit mode with the item's file
			// name under "app"; other ids are ignored.
			if (id == QuickAppsLayout.ID_QUICK_APP_EDIT) {
				mAppsLayout.setVisibility(View.GONE);
				Intent startAppQuery = new Intent(GlobalTouchService.this,
						ListApplicationActivity.class);
				startAppQuery.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startAppQuery.putExtra("edit", true);
				startAppQuery.putExtra("app", fileName);
				startActivity(startAppQuery);
			}
		}
	};
	/**
	 * Only releasing the pen button acts: it closes the main dock and the hover layer if the dock
	 * is showing, and otherwise opens both.
	 */
	private final SPenHoverListener mSPenHoverListener = new SPenHoverListener() {

		@Override
		public boolean onHover(View view, MotionEvent event) {
			return false;
		}

		@Override
		public void onHoverButtonDown(View view, MotionEvent event) {

		}

		@Override
		public void onHoverButtonUp(View view, MotionEvent event) {
			if (mDockingLayout != null
					&& mDockingLayout.getVisibility() == View.VISIBLE) {
				closeDockingLayout();
				if (hoverLayout != null
						&& hoverLayout.getVisibility() == View.VISIBLE) {
					hoverLayout.setVisibility(View.GONE);
				}
			} else {
				showDockingLayout();
				if (hoverLayout != null
						&& hoverLayout.getVisibility() == View.GONE) {
					hoverLayout.setVisibility(View.VISIBLE);
					if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
						hoverLayout.setBackground(null);
					} else {
						hoverLayout.setBackgroundDrawable(null);
					}
				}
			}
		}
	};
    
    /**
     * Pulling the pen out opens the main dock with a bare hover layer; putting it back closes the
     * dock and hides the hover layer and the editor.
     */
    private final SPenDetachmentListener mSPenDetachmentListener =
            new SPenDetachmentListener() {
                @Override
                public void onSPenDetached(boolean bDetached) {
                	if (bDetached) {
						showDockingLayout();
						if (hoverLayout != null
								&& hoverLayout.getVisibility() == View.GONE) {
							hoverLayout.setVisibility(View.VISIBLE);
							if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
								hoverLayout.setBackground(null);
							} else {
								hoverLayout.setBackgroundDrawable(null);
							}
						}

					} else {
						if (mDockingLayout != null
								&& mDockingLayout.getVisibility() == View.VISIBLE) {
							closeDockingLayout();
						}
						if (hoverLayout != null
								&& hoverLayout.getVisibility() == View.VISIBLE) {
							hoverLayout.setVisibility(View.GONE);
						}
						if (mTotalEditorLayout != null
								&& mTotalEditorLayout.getVisibility() == View.VISIBLE) {
							mTotalEditorLayout.setVisibility(View.GONE);
						}
					}
				}
            };

	/**
	 * Dragging the centre button moves the whole main dock. ACTION_DOWN stores the finger's offset
	 * from the window origin, so ACTION_MOVE keeps that offset instead of jumping.
	 * mDockingLayoutParams is assigned only in showDockingLayout.
	 */
	private final View.OnTouchListener mCentreButtonTouchEvent = new View.OnTouchListener() {

		public boolean onTouch(View view, MotionEvent event) {
			final int X = Math.round(event.getRawX());
			final int Y = Math.round(event.getRawY());
			// Masking drops the pointer index, so secondary finger events match the POINTER cases
			// and are ignored.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mXDelta = X - mDockingLayoutParams.x;
				mYDelta = Y - mDockingLayoutParams.y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				mDockingLayoutParams.x = X - mXDelta;
				mDockingLayoutParams.y = Y - mYDelta;
				mWindowManager.updateViewLayout(mDockingLayout, mDockingLayoutParams);
				break;
			}
			// Returning false leaves the event to the button's own handling after the window has
			// been moved.
			return false;
		}
	};

	private final View.OnTouchListener mFlingTouchEvent = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every strip touch goes to the gesture detector; the return value of false does not
			// consume it.
			mGestureDetector.onTouchEvent(event);
			return false;
		}
	};

	/**
	 * Raw screen position at ACTION_DOWN; the 15 px tests in ACTION_MOVE and ACTION_UP measure
	 * from it to tell a tap from a drag.
	 */
	protected int mXDown;

	protected int mYDown;

	/**
	 * Each sound creates its own MediaPlayer, and this listener releases that player once its clip
	 * ends.
	 */
	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(final MediaPlayer mediaPlayer) {
			mediaPlayer.release();
		}

	};

	/**
	 * Drags the floating icon, shows the close dock near the bottom, and on release either treats
	 * the touch as a tap, snaps the icon to an edge, or hides it if it is dropped on the close
	 * dock.
	 */
	private final View.OnTouchListener mFloatingNoteTouchEvent = new View.OnTouchListener() {
		public boolean onTouch(View view, MotionEvent event) {
			final int X = Math.round(event.getRawX());
			final int Y = Math.round(event.getRawY());
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Example: a touch down at raw (100, 400) with params (20, -10) stores the delta
				// (80, 410); a move to (300, 600) then sets the params to (220, 190).
				mXFloatDelta = X - mFloatingButtonParams.x;
				mYFloatDelta = Y - mFloatingButtonParams.y;
				mXDown = X;
				mYDown = Y;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:

				break;
			case MotionEvent.ACTION_MOVE:
				// Small movements still count as a tap
				if (Math.abs(X - mXDown) < 15 && Math.abs(Y - mYDown) < 15)
					break;
				mFloatingButtonParams.x = X - mXFloatDelta;
				mFloatingButtonParams.y = Y - mYFloatDelta;
				mWindowManager.updateViewLayout(mFloatingIcon,
						mFloatingButtonParams);

				// The close dock appears once the finger is within 200 dp of the bottom edge;
				// playUp runs only on the change from GONE to VISIBLE, and moving back up hides
				// the dock again.
				if (Y > mAirUtils.getScreenHeight()
						- mAirUtils.getIntValueDensity(200f)) {
					if (mCloseDock != null
							&& mCloseDock.getVisibility() == View.GONE) {
						mCloseDock.setVisibility(View.VISIBLE);
						mCloseDock.playUp();
					}
				} else if (mCloseDock != null
						&& mCloseDock.getVisibility() == View.VISIBLE) {
					mCloseDock.setVisibility(View.GONE);
				}
				mMove = true;
				break;

			case MotionEvent.ACTION_UP:
				// onFloatIconClick reads timeCount before it is refreshed here, so its 700 ms test
				// measures the gap from the previous tap.
				if (Math.abs(X - mXDown) < 15 && Math.abs(Y - mYDown) < 15) {

					onFloatIconClick();
					timeCount = System.currentTimeMillis();

				} else {
					// Snap the icon to the nearest screen edge
					if (X - mXFloatDelta > mAirUtils.getScreenWidth() / 2
							- mAirUtils.getIntValueDensity(15f)) {
						playAnimation(mFloatingIcon, ANIMATE_RIGHT, 3);
					} else
						playAnimation(mFloatingIcon, ANIMATE_LEFT, 3);
				}
				// Dropped on the close dock: hide the icon
				if (Y >= mAirUtils.getScreenHeight()
						- mAirUtils.getIntValueDensity(70f)
						&& X >= mAirUtils.getScreenWidth() / 2
								- mAirUtils.getIntValueDensity(15f)
						&& X < mAirUtils.getScreenWidth() / 2
								+ mAirUtils.getIntValueDensity(25f)
						&& mFloatingIcon.getVisibility() == View.VISIBLE) {
					mFloatingIcon.setVisibility(View.GONE);
					mFlingInFloatingLayout.setVisibility(View.VISIBLE);

					mCloseDock.setVisibility(View.GONE);
					settings = getSharedPreferences(
							PREFS_GUIDE_FLING_NAME, Context.MODE_PRIVATE);
					// The counter starts at 1 when unset. The first drop shows the guide and
					// stores mFlingCount 1, the second shows it and stores 2, and after that 2
					// stops it. A new service starts mFlingCount at 0 again.
					int mFlingTime = settings.getInt("my_time_fling", 1);
					if (mFlingTime < 2) {
						mFlingCount++;
						hoverLayout.setVisibility(View.VISIBLE);
						hoverLayout.setBackgroundResource(R.drawable.guide_3);
						settings.edit().putInt("my_time_fling", mFlingCount)
								.commit();
					}
				}
				// Clears the drag and long click state and hides the close dock whatever the outcome.
				mMove = false;
				mLongClicked = false;
				if (mCloseDock != null
						&& mCloseDock.getVisibility() == View.VISIBLE) {
					mCloseDock.setVisibility(View.GONE);
				}
				break;
			}
			return false;
		}
	};
	/**
	 * Created on the thread that builds the service, so Timer ticks in playAnimation post their
	 * view updates to that thread.
	 */
	private final Handler mHandler = new Handler();

	private void onFloatIconClick() {

		// Every tap turns the torch off first if it is on, whatever the mode.
		if (mFlashLightOn) {
			turnOffFlashlight();
		}
		if (mCurrentMode == MODE_NOTE) {
			mFloatingIcon.setVisibility(View.GONE);
			if (mTotalEditorLayout != null) {
				mTotalEditorLayout.setVisibility(View.VISIBLE);
			}
		} else if (mCurrentMode == MODE_NAVIGATOR) {
			// A second tap within 700 ms opens the recent apps
			if (System.currentTimeMillis() - timeCount < 700) {
				timeCount = System.currentTimeMillis();
				callMultiTask();
				return;
			}
			if (!mLongClicked) {
				// A dock that is null counts as open here. With both docks open or absent, the tap
				// closes them; if either one is hidden, the tap sends the user home and closes
				// them. Example: no main dock and DockingLayout2 GONE means go home.
				if ((mDockingLayout == null || mDockingLayout.getVisibility() == View.VISIBLE)
						&& (mDockingLayout2 == null || mDockingLayout2
								.getVisibility() == View.VISIBLE)) {
					closeDockingLayout();
					if (mDockingLayout2.getVisibility() == View.VISIBLE) {
						mDockingLayout2.flyOutAnimation();
					}
				} else {
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(startMain);
					closeDockingLayout();
					mDockingLayout2.setVisibility(View.GONE);
				}
				// With the docks closed either way, the hover layer goes too.
				if (hoverLayout != null
						&& hoverLayout.getVisibility() == View.VISIBLE) {
					hoverLayout.setVisibility(View.GONE);
				}
			} else {
				mLongClicked = false;
			}
		}

	}

	/**
	 * Only one animation runs at a time: an earlier timer is cancelled first. Each tick, 10 ms
	 * after the start and then every rate ms, posts a 4 px step to the UI thread, and the step
	 * stops the timer once the bound is passed.
	 */
	private void playAnimation(final View v, final int direction, int rate) {
		if (mScrollTimer != null) {
			mScrollTimer.cancel();
		}
		mScrollTimer = new Timer();
		mScrollTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Log.d("Tavi", "floating x: " + mFloatingButtonParams.x);
						if (direction == ANIMATE_LEFT) {

							// Example: starting at x = 300, the icon moves 4 px per tick until x
							// falls to 4, which is at or below 5, on the 74th tick, so the last
							// drawn x is 8 and the timer stops.
							mFloatingButtonParams.x -= 4;
							if (mFloatingButtonParams.x > 5) {
								mWindowManager.updateViewLayout(mFloatingIcon,
										mFloatingButtonParams);
							} else if (mScrollTimer != null) {
								mScrollTimer.cancel();
								mScrollTimer = null;
							}
						} else if (direction == ANIMATE_RIGHT) {
							mFloatingButtonParams.x += 4;
							// The right bound is the screen width less 50 dp, so the icon stops
							// with its left edge that far from the right edge.
							if (mFloatingButtonParams.x < mAirUtils
									.getScreenWidth()
									- mAirUtils.getIntValueDensity(50f)) {
								mWindowManager.updateViewLayout(mFloatingIcon,
										mFloatingButtonParams);
							} else if (mScrollTimer != null) {
								mScrollTimer.cancel();
								mScrollTimer = null;
							}

						} else if (direction == ANIMATE_UP) {
							// Because of the icon's CENTER_VERTICAL gravity, this bound of 5 is
							// measured from the screen's vertical middle.
							mFloatingButtonParams.y -= 4;
							if (mFloatingButtonParams.y > 5) {
								mWindowManager.updateViewLayout(mFloatingIcon,
										mFloatingButtonParams);
							} else if (mScrollTimer != null) {
								mScrollTimer.cancel();
								mScrollTimer = null;
							}

						}
					}
				});

			}
		}, 10, rate);

	}

	@Override
	public void onDestroy() {
		if (mWindowManager != null) {
			if (hoverLayout != null) {
				mWindowManager.removeView(hoverLayout);
			}
			if (mDockingLayout != null) {
				mDockingLayout.close();
				mWindowManager.removeView(mDockingLayout);
			}
			if (mFloatingIcon != null) {
				mWindowManager.removeView(mFloatingIcon);
			}
			if (mFlingInFloatingLayout != null) {
				mWindowManager.removeView(mFlingInFloatingLayout);
			}
			if (mCloseDock != null) {
				mWindowManager.removeView(mCloseDock);
			}
			if (mTotalEditorLayout != null) {
				mTotalEditorLayout.close();
				mWindowManager.removeView(mTotalEditorLayout);
			}
			if (mNotificationDialog != null) {
				mWindowManager.removeView(mNotificationDialog);
			}
			if (mAppsLayout != null) {
				mWindowManager.removeView(mAppsLayout);
			}
			if (mDockingLayout2 != null) {
				mDockingLayout2.close();
				mWindowManager.removeView(mDockingLayout2);
			}
		}
		if (mCamera != null) {
			mCamera.release();
		}
		stopWatchingScreenshots();
		// Saved with commit, so the chosen icon survives the restart scheduled in onTaskRemoved.
		icon.edit().putInt(FLOAT_ICON_ID, iconID).commit();
		if (Configuration.GIVE_PRIORITY_TO_NOTIFICATION) {
			unregisterReceiver(mMessageReceiver);
		}
		mPenEventLibrary.unregisterSPenDetachmentListener(mContext);
		super.onDestroy();
	}

	// Takes a screenshot through a root shell
	class CaptureScreen extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Writes one screencap command to the su shell's input, targeting the path in
		 * mCaptureDirs[0]. Closing the stream ends the input so the shell exits and waitFor
		 * returns. Only an IOException gives "FAIL"; an interruption still returns "OK".
		 */
		@Override
		protected String doInBackground(String... params) {
			Process sh;
			OutputStream os;
			String result = "OK";
			try {
				sh = Runtime.getRuntime().exec("su", null, null);
				os = sh.getOutputStream();
				os.write(("/system/bin/screencap -p " + mCaptureDirs[0])
						.getBytes("ASCII"));

				os.flush();
				os.close();
				sh.waitFor();
			} catch (IOException e) {
				result = "FAIL";
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(final String result) {
			if (result.equals("FAIL")) {
				Toast.makeText(mContext, "Capture Failed!", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent = new Intent(GlobalTouchService.this,
						ScreenCaptureActivity2.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(ScreenCaptureActivity2.CAPTURE_SCREEN, mCaptureDirs[0]);
				// ROOTED true tells the viewer that the file came from the root capture path,
				// unlike the false that captureNonRooted sends.
				intent.putExtra(ScreenCaptureActivity2.ROOTED, true);
				startActivity(intent);

			}
		}
	}

	/**
	 * A one-slot array shared by the capture steps: makeCaptureFileDir writes slot 0, and
	 * CaptureScreen reads the field directly in both doInBackground and onPostExecute.
	 */
	private final String[] mCaptureDirs = new String[1];

	private void makeCaptureFileDir() {
		// The path is the "AirView/.temp" folder, a slash, and a unique name from
		// getUniqueFilename with the "ScreenShot" base and the png extension.
		mCaptureDirs[0] = mFileManager.getFolderDir("AirView/.temp").getPath()
				+ '/'
				+ mFileManager.getUniqueFilename(
						mFileManager.getFolderDir("AirView/.temp"),
						"ScreenShot", SAVED_FILE_EXTENSION);
	}

	/**
	 * Opens recent apps through reflection and then hides both docks; if any reflective step
	 * throws, the exception is printed and the docks stay as they are.
	 */
	private void callMultiTask() {
		// Toggle the recent apps panel through the hidden status bar service
		try {
			Class serviceManagerClass = Class
					.forName("android.os.ServiceManager");
			Method getService = serviceManagerClass.getMethod("getService",
					String.class);
			IBinder statusBarBinder = (IBinder) getService.invoke(
					serviceManagerClass, "statusbar");
			Class<?> statusBarClass = Class.forName(statusBarBinder
					.getInterfaceDescriptor());
			// The first class nested in the status bar interface is used, and its static
			// asInterface turns the raw binder into a callable proxy.
			Object statusBarObject = statusBarClass.getClasses()[0].getMethod(
					"asInterface", IBinder.class).invoke(null, statusBarBinder);
			Method toggleRecentApps = statusBarClass.getMethod("toggleRecentApps");
			toggleRecentApps.setAccessible(true);
			toggleRecentApps.invoke(statusBarObject);
			if (mDockingLayout != null
					&& mDockingLayout.getVisibility() == View.VISIBLE) {
				closeDockingLayout();
			}
			if (mDockingLayout2.getVisibility() == View.VISIBLE) {
				mDockingLayout2.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the main dock, the hover layer and DockingLayout2, then shows the quick apps panel by
	 * the icon; no home intent is sent here.
	 */
	private void callHome() {
		closeDockingLayout();
		
		if (hoverLayout != null
				&& hoverLayout.getVisibility() == View.VISIBLE) {
			hoverLayout.setVisibility(View.GONE);
		}
		mDockingLayout2.setVisibility(View.GONE);
		initQuickLaunchLayout();
	}

	/**
	 * Injects a back key through EventHandler, which is created on first use with the application
	 * context. The 20 ms vibration runs only if the "vibrate" preference is on, and then both
	 * docks close.
	 */
	private void callBackButton() {
		if (mEventHandler == null) {
			mEventHandler = new EventHandler(getApplicationContext());
		}
		mEventHandler.sendKeys(KeyEvent.KEYCODE_BACK);
		vibrate(20, false);
		closeDockingLayout();

		mDockingLayout2.setVisibility(View.GONE);
	}

	/**
	 * Keeps the page that the editor showed or held minimized as a note, as its Add does, builds
	 * the editor if needed, then shows it on a fresh page after the last note.
	 */
	private void callNoteAction() {
		try {
			if (mTotalEditorLayout != null && (mCurrentMode == MODE_NOTE
					|| mTotalEditorLayout.getVisibility() == View.VISIBLE)) {
				mTotalEditorLayout.savePage();
			}
			initEditorLayout();
			mDockingLayout2.setVisibility(View.GONE);
			closeDockingLayout();
			// initEditorLayout has just ensured the editor exists. clearAll(false) then gives a
			// fresh page and updatePageTextView refreshes its page label.
			mTotalEditorLayout.setVisibility(View.VISIBLE);
			mTotalEditorLayout.clearAll(false);
			mTotalEditorLayout.updatePageTextView();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * On a rooted device, the screen is captured straight away through CaptureScreen. Otherwise a
	 * full-screen dialog window is added, and any of its buttons hides it and starts waiting for a
	 * system screenshot.
	 */
	private void callCaptureAction() {
		if (hoverLayout != null && hoverLayout.getVisibility() == View.VISIBLE) {
			hoverLayout.setVisibility(View.GONE);
		}
		if (Utils.isRooted()) {
			// Forced, so this vibration happens even when the "vibrate" preference is off.
			vibrate(20, true);
			mDockingLayout2.setVisibility(View.GONE);
			closeDockingLayout();
			makeCaptureFileDir();
			new CaptureScreen().execute(mCaptureDirs);
		} else {
			// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog's window reach the windows
			// behind it.
			WindowManager.LayoutParams mNotiParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					PixelFormat.TRANSLUCENT);
			mNotificationDialog = new NotificationDialog(mContext);
			mWindowManager.addView(mNotificationDialog, mNotiParams);
			mNotificationDialog
					.setOnNotificationClickListener(new NotificationDialog.OnDialogButtonClickListener() {
						@Override
						public void onClick(final int id) {
							mNotificationDialog.setVisibility(View.GONE);
							captureNonRooted();
						}
					});
		}
	}

	private void turnOnFlashlight() {
		if (mCamera == null) {
			try {
				mCamera = Camera.open();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "Camera FAIL!  " + e.toString());
			}
		}
		if (mCamera != null) {
			mp = MediaPlayer.create(getApplicationContext(),
					R.raw.light_switch_on);
			mp.setOnCompletionListener(mCompletionListener);
			mp.start();
			Parameters params = mCamera.getParameters();
			if (params.getFlashMode() == null) {
				Log.d(TAG, "Flashmode is not supported !");
			} else {
				params.setFlashMode(Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(params);
				mCamera.startPreview();
				mFlashLightOn = true;
			}
		}
	}

	/**
	 * Plays the off sound, then turns the torch off, stops the preview and releases the camera. If
	 * the camera reports no flash mode, it is kept open and mFlashLightOn stays unchanged.
	 */
	private void turnOffFlashlight() {
		if (mCamera != null) {
			mp = MediaPlayer.create(getApplicationContext(),
					R.raw.light_switch_off);
			mp.setOnCompletionListener(mCompletionListener);
			mp.start();
			Parameters params = mCamera.getParameters();
			if (params.getFlashMode() == null) {
				Log.d(TAG, "Flashmode is not supported !");
			} else {
				params.setFlashMode(Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(params);
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
				mFlashLightOn = false;
			}
		}
	}

	/**
	 * The watch on the screenshots folder of the capture under way, held so that it lives until
	 * its screenshot comes; null when no capture waits.
	 */
	private FileObserver mFileObserver;

	/**
	 * Does nothing when no wait is active; clearing the field also makes a late event from the old
	 * observer fail the identity test in its onEvent.
	 */
	private void stopWatchingScreenshots() {
		if (mFileObserver != null) {
			mFileObserver.stopWatching();
			mFileObserver = null;
		}
	}

	/**
	 * Hides the docks, then waits for the system to write a screenshot; a new capture ends the
	 * wait of the one before.
	 */
	private void captureNonRooted() {
		closeDockingLayout();

		mDockingLayout2.setVisibility(View.GONE);
		// Wait for the system screenshot to appear in the screenshots folder, made first, as a
		// device that never took a screenshot has none yet
		new File(SCREENSHOTS_FOLDER).mkdirs();
		stopWatchingScreenshots();
		// Stored in a field so the observer stays referenced until its screenshot arrives or a new
		// capture replaces it.
		mFileObserver = new FileObserver(SCREENSHOTS_FOLDER) {
			@Override
			public void onEvent(int event, String file) {
				// The first file created in the folder opens the viewer with ROOTED set to false
				// and ends the wait.
				if (event == FileObserver.CREATE && mFileObserver == this) {
					// The watch is stopped before the viewer starts, so further files created in
					// the folder open nothing.
					stopWatchingScreenshots();
					Intent intent = new Intent(GlobalTouchService.this,
							ScreenCaptureActivity2.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(ScreenCaptureActivity2.ROOTED, false);
					intent.putExtra(ScreenCaptureActivity2.CAPTURE_SCREEN, SCREENSHOTS_FOLDER + file);
					startActivity(intent);
				}

			}
		};
		mFileObserver.startWatching();
	}

	/**
	 * The default preferences' "vibrate" flag is off when unset; force vibrates regardless of the
	 * flag.
	 */
	private void vibrate(int time, boolean force) {
		if (PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getBoolean(
				"vibrate", false)
				|| force) {
			Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			v.vibrate(time);
		}
	}

	/**
	 * Note mode shows the note drawable and hides the editor without a null check, so it needs an
	 * existing editor. Navigator mode restores the stored icon, closes both docks and checks the
	 * editor for null. Both modes show the icon and hide the fling strip.
	 */
	private void setModeFloatingButton(final int mode) {
		if (mode == MODE_NOTE) {

			if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
				mFloatingIcon.setBackground(mAirUtils.setDrawableSelectImg(
						icon_note_normal, icon_note_pressed, icon_note_pressed,
						50, 50));
			} else {
				mFloatingIcon.setBackgroundDrawable(mAirUtils
						.setDrawableSelectImg(icon_note_normal,
								icon_note_pressed, icon_note_pressed, 50, 50));
			}
			mTotalEditorLayout.setVisibility(View.GONE);
			mFloatingIcon.setVisibility(View.VISIBLE);
			mFlingInFloatingLayout.setVisibility(View.GONE);
			mCurrentMode = MODE_NOTE;

		} else if (mode == MODE_NAVIGATOR) {
			setFloatingIcon(iconID);
			if (mTotalEditorLayout != null) {
				mTotalEditorLayout.setVisibility(View.GONE);
			}
			closeDockingLayout();
			mDockingLayout2.setVisibility(View.GONE);
			mFloatingIcon.setVisibility(View.VISIBLE);
			mFlingInFloatingLayout.setVisibility(View.GONE);
			mCurrentMode = MODE_NAVIGATOR;
		}
	}

	/**
	 * Animates mCenterButton whatever view is passed, and uses the passed view only for its
	 * visibility and pivot. The pivot is half the view's x and y position, so a view at x = 40
	 * scales about x = 20.
	 */
	private void fadeInAnimation(View v, float startAlpha, float endAlpha,
			float startScale, float endScale, int duration) {
		final float pivotX;
		final float pivotY;
		v.setVisibility(View.VISIBLE);
		mAlphaAnim = new AlphaAnimation(startAlpha, endAlpha);
		mAlphaAnim.setDuration(duration);
		pivotX = v.getX() / 2.0f;
		pivotY = v.getY() / 2.0f;
		mScaleAnimation = new ScaleAnimation(startScale, endScale, startScale,
				endScale, pivotX, pivotY);
		mScaleAnimation.setDuration(duration);
		mAnimationSet = new AnimationSet(true);
		mAnimationSet.addAnimation(mAlphaAnim);
		mAnimationSet.addAnimation(mScaleAnimation);
		mCenterButton.startAnimation(mAnimationSet);
	}

	/**
	 * The alpha part always lasts 500 ms while the scale part uses duration; closing a dock this
	 * way also turns the torch off.
	 */
	private void fadeOutAnimation(View v, float startAlpha, float endAlpha,
			float startScale, float endScale, int duration) {
		final float pivotX;
		final float pivotY;
		mAlphaAnim = new AlphaAnimation(startAlpha, endAlpha);
		mAlphaAnim.setDuration(500);
		pivotX = v.getX() / 2.0f;
		pivotY = v.getY() / 2.0f;
		mScaleAnimation = new ScaleAnimation(startScale, endScale, startScale,
				endScale, pivotX, pivotY);
		mScaleAnimation.setDuration(duration);
		mAnimationSet = new AnimationSet(true);
		mAnimationSet.addAnimation(mAlphaAnim);
		mAnimationSet.addAnimation(mScaleAnimation);
		mCenterButton.startAnimation(mAnimationSet);
		if (mFlashLightOn) {
			turnOffFlashlight();
		}
	}

	// Restart the service shortly after the task is swiped away
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Intent restartServiceIntent = new Intent(getApplicationContext(),
				this.getClass());
		restartServiceIntent.setPackage(getPackageName());
		// Request code 1 with FLAG_ONE_SHOT; ELAPSED_REALTIME fires one second later without
		// waking a sleeping device, and the alarm starts this same service class.
		PendingIntent restartServicePendingIntent = PendingIntent.getService(
				getApplicationContext(), 1, restartServiceIntent,
				PendingIntent.FLAG_ONE_SHOT);
		AlarmManager alarmService = (AlarmManager) getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);
		alarmService.set(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + 1000,
				restartServicePendingIntent);
		super.onTaskRemoved(rootIntent);
	}

	/**
	 * Preferences file PREFS_FLOAT_ICON, opened in onCreate and onStartCommand and written with
	 * the icon id in onStartCommand and onDestroy.
	 */
	SharedPreferences icon;

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		try {
			Log.d("Tavi", "On Start Command- service started");
			// A start from the boot receiver ends here while "Start on boot" is off.
			if (intent != null
					&& intent.getBooleanExtra(StartOnBootReciever.START_ON_BOOT, false)
					&& !getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE)
							.getBoolean(SettingLayout.START_ON_BOOT, true)) {
				stopSelf();
				return START_NOT_STICKY;
			}
			icon = getSharedPreferences(PREFS_FLOAT_ICON, Context.MODE_PRIVATE);
			iconID = icon.getInt(FLOAT_ICON_ID, MainLayout.FLOAT_1);
			Log.d("Tavi", "On start icon: " + iconID);
			String filename = "";
			String appPackage = "";
			int iconChange = 1;

			if (intent != null) {
				// getStringExtra returns null when the extra is absent, which the checks below
				// allow for.
				filename = intent.getStringExtra(OPEN_FILE);
				iconChange = intent.getIntExtra(FLOAT_ICON, 1);
				appPackage = intent
						.getStringExtra("pakage");
			}
			// A file is loaded only into an editor that already exists, and updatePageIndex runs
			// only when loadFile reports success.
			if (filename != null && mTotalEditorLayout != null
					&& !filename.equals("")) {
				initEditorLayout();
				if (mTotalEditorLayout != null) {
					mTotalEditorLayout.setVisibility(View.VISIBLE);
				}

				if (mTotalEditorLayout.loadFile(filename)) {
					mTotalEditorLayout.updatePageIndex(filename);
				}
			}
			// A "pakage" extra refreshes the quick apps panel and shows it, but only if the panel
			// has already been built.
			if (appPackage != null && !appPackage.equals("") && mAppsLayout != null) {
				mAppsLayout.updateLayout();
				mAppsLayout.setVisibility(View.VISIBLE);
			}
			if (iconChange != 1) {
				icon.edit().putInt(FLOAT_ICON_ID, iconChange).commit();
				iconID = iconChange;
			}
			setFloatingIcon(iconID);
			if (mFloatingIcon != null
					&& mFloatingIcon.getVisibility() == View.GONE) {
				mFloatingIcon.setVisibility(View.VISIBLE);
				mFlingInFloatingLayout.setVisibility(View.GONE);
				// y = 50 is measured from the vertical centre because of the icon's gravity; x
				// keeps its last value.
				mFloatingButtonParams.y = 50;
				mWindowManager.updateViewLayout(mFloatingIcon,
						mFloatingButtonParams);
			}
			if(mAppsLayout != null){
				mAppsLayout.updateLayout();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * An id that matches none of the five FLOAT constants leaves the icon's current background
	 * unchanged.
	 */
	private void setFloatingIcon(final int iconID) {
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			if (iconID == MainLayout.FLOAT_1) {
				mFloatingIcon.setBackground(mAirUtils.setDrawableSelectImg(
						icon_touch_1_normal, icon_touch_1_pressed,
						icon_touch_1_pressed, 50, 50));
			} else if (iconID == MainLayout.FLOAT_2) {
				mFloatingIcon.setBackground(mAirUtils.setDrawableSelectImg(
						icon_touch_2_normal, icon_touch_2_pressed,
						icon_touch_2_pressed, 50, 50));
			} else if (iconID == MainLayout.FLOAT_3) {
				mFloatingIcon.setBackground(mAirUtils.setDrawableSelectImg(
						icon_touch_3_normal, icon_touch_3_pressed,
						icon_touch_3_pressed, 50, 50));
			} else if (iconID == MainLayout.FLOAT_4) {
				mFloatingIcon.setBackground(mAirUtils.setDrawableSelectImg(
						icon_touch_4_normal, icon_touch_4_pressed,
						icon_touch_4_pressed, 50, 50));
			} else if (iconID == MainLayout.FLOAT_5) {
				mFloatingIcon.setBackground(mAirUtils.setDrawableSelectImg(
						icon_touch_5_normal, icon_touch_5_pressed,
						icon_touch_5_pressed, 50, 50));
			}
		} else {
			if (iconID == MainLayout.FLOAT_1) {
				mFloatingIcon.setBackgroundDrawable(mAirUtils
						.setDrawableSelectImg(icon_touch_1_normal,
								icon_touch_1_pressed, icon_touch_1_pressed, 50,
								50));
			} else if (iconID == MainLayout.FLOAT_2) {
				mFloatingIcon.setBackgroundDrawable(mAirUtils
						.setDrawableSelectImg(icon_touch_2_normal,
								icon_touch_2_pressed, icon_touch_2_pressed, 50,
								50));
			} else if (iconID == MainLayout.FLOAT_3) {
				mFloatingIcon.setBackgroundDrawable(mAirUtils
						.setDrawableSelectImg(icon_touch_3_normal,
								icon_touch_3_pressed, icon_touch_3_pressed, 50,
								50));
			} else if (iconID == MainLayout.FLOAT_4) {
				mFloatingIcon.setBackgroundDrawable(mAirUtils
						.setDrawableSelectImg(icon_touch_4_normal,
								icon_touch_4_pressed, icon_touch_4_pressed, 50,
								50));
			} else if (iconID == MainLayout.FLOAT_5) {
				mFloatingIcon.setBackgroundDrawable(mAirUtils
						.setDrawableSelectImg(icon_touch_5_normal,
								icon_touch_5_pressed, icon_touch_5_pressed, 50,
								50));
			}
		}
	}

	/**
	 * Routes DockingLayout2 buttons to the shared actions after hiding the hover layer; pin
	 * returns to navigator mode, and unknown ids do nothing.
	 */
	public final DockingLayout2.DockingOnClickListener2 mDockingOnClickListener2 = new DockingLayout2.DockingOnClickListener2() {
		@Override
		public void onButtonClick(final int id, final int x, final int y) {
			if (hoverLayout != null && hoverLayout.getVisibility() == View.VISIBLE) {
				hoverLayout.setVisibility(View.GONE);
			}
			switch (id) {
			case DockingLayout2.ID_NAVIGATE_MULTI_TASK:
				callMultiTask();
				break;
			case DockingLayout2.ID_NOTE_BUTTON:
				callNoteAction();
				break;
			case DockingLayout2.ID_NAVIGATE_BACK:
				callBackButton();
				break;
			case DockingLayout2.ID_NAVIGATE_HOME:
				callHome();
				break;
			case DockingLayout2.ID_CAPTURE_BUTTON:
				callCaptureAction();
				break;
			case DockingLayout2.ID_PIN_BUTTON:
				setModeFloatingButton(MODE_NAVIGATOR);
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Does the same routing for the main dock's buttons, using DockingLayout's own ids.
	 */
	private final DockingLayout.DockingOnClickListener mDockingOnClickListener = new DockingLayout.DockingOnClickListener() {
		@Override
		public void onButtonClick(final int id, final int x, final int y) {
			if (hoverLayout != null && hoverLayout.getVisibility() == View.VISIBLE) {
				hoverLayout.setVisibility(View.GONE);
			}
			switch (id) {
			case DockingLayout.ID_NAVIGATE_MULTI_TASK:
				callMultiTask();
				break;
			case DockingLayout.ID_NOTE_BUTTON:
				callNoteAction();
				break;
			case DockingLayout.ID_NAVIGATE_BACK:
				callBackButton();
				break;
			case DockingLayout.ID_NAVIGATE_HOME:
				callHome();
				break;
			case DockingLayout.ID_CAPTURE_BUTTON:
				callCaptureAction();
				break;
			case DockingLayout.ID_PIN_BUTTON:
				setModeFloatingButton(MODE_NAVIGATOR);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The main dock is built on demand because closeDockingLayout discards it. mCenterButton goes
	 * inside it, and mDockingLayoutParams is created here. The dock is added hidden and then made
	 * visible, so its fly-in and the centre fade-in run. A NullPointerException is caught and
	 * ignored.
	 */
	private void showDockingLayout() {
		try {
			if (mDockingLayout == null) {
				mDockingLayout = new DockingLayout(mContext, 180, 180);
				mDockingLayout.setBackgroundColor(Color.TRANSPARENT);
				RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mDockingLayout.setLayoutParams(mLayoutParams);
				mDockingLayout.addView(mCenterButton);
				mDockingLayoutParams = new WindowManager.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_PHONE,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
				mDockingLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				mWindowManager.addView(mDockingLayout, mDockingLayoutParams);
				mDockingLayout.setVisibility(View.GONE);
				mDockingLayout
						.setDockingClickListener(mDockingOnClickListener);
			}
			if (mDockingLayout.getVisibility() == View.GONE) {
				mDockingLayout.setVisibility(View.VISIBLE);
				mDockingLayout.flyInAnimation();
				fadeInAnimation(mCenterButton, 0.0f, 1.0f, 1.5f, 1.0f, 150);
			}
		} catch (NullPointerException e) {

		}
	}

	private void closeDockingLayout() {
		// Animates out only a dock that is showing, then always discards it. removeAllViews frees
		// mCenterButton from this parent, so the next showDockingLayout can add it again, since a
		// view can have only one parent.
		if (mDockingLayout != null) {
			if (mDockingLayout.getVisibility() == View.VISIBLE) {
				mDockingLayout.flyOutAnimation();
				fadeOutAnimation(mCenterButton, 1.0f, 0.0f, 1.0f, 0.0f, 150);
			}
			mDockingLayout.removeAllViews();
			mDockingLayout.close();
			mDockingLayout = null;
		}
	}

}
