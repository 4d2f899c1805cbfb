/*
 * Lets the user draw over a screen capture and save or share the result. onCreate builds a
 * screen-sized drawing canvas with pen and eraser setting panels, plays a capture sound, and reads
 * the capture path and rooted flag from the launching intent. A background task waits behind a
 * spinner, then loads the capture file as the canvas background, and closes the activity if
 * loading fails. Saving, sharing and the back dialog's OK all write the canvas to one unique PNG
 * path chosen at creation. Cancel and Discard delete the capture and close the activity.
 */
package com.misatec.aircommand.operation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.misatec.aircommand.canvas.DrawingCanvas;
import com.misatec.aircommand.canvas.EraserSettingLayout;
import com.misatec.aircommand.canvas.PenSettingLayout;
import com.misatec.aircommand.until.AirViewDrawable;
import com.misatec.aircommand.until.AirViewFileManager;

import dev.misatec.aircommand.R;

import java.io.File;
import java.io.FileNotFoundException;

public class ScreenCaptureActivity2 extends Activity {
	public static final String KEY_IMAGE_SRC_PATH = "FilePathOrigin";
	public static final String KEY_IMAGE_SAVE_PATH = "SavePath";

	private static final int CANVAS_WIDTH_MARGIN = 0;
	private static final int CANVAS_HEIGHT_MARGIN = 0;

	/**
	 * Intent extra keys read in onCreate. CAPTURE_SCREEN holds the capture file path, and ROOTED
	 * holds a boolean that defaults to false.
	 */
	public static String CAPTURE_SCREEN = "capture screen";
	public static String ROOTED = "rooted device";

	/**
	 * When true, the loading delay is shorter and a successful save deletes the source capture.
	 */
	private boolean mRooted = false;
	private Context mContext = null;

	private FrameLayout mLayoutContainer;
	private RelativeLayout mCanvasContainer;
	private DrawingCanvas mCanvas;
	private PenSettingLayout mPenSettingLayout;
	private EraserSettingLayout mEraserSettingLayout;

	private ImageView mPenBtn, mEraserBtn, mSaveBtn, mCancelBtn, mShareBtn;
	private AirViewFileManager mAirViewFileManager;

	private String mFilePath;
	private AirViewDrawable mDrawable;

	private File mCaptureFolder;

	/**
	 * Fixed once in onCreate, so repeated saves and shares overwrite the same file.
	 */
	private String mSaveFilePath = "";

	private ProgressDialog mDialog;

	private MediaPlayer mp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor_canvas_size_2);
		mContext = this;

		mDrawable = new AirViewDrawable(mContext);
		mAirViewFileManager = new AirViewFileManager(mContext);
		mCaptureFolder = mAirViewFileManager.getFolderDir("AirView/Images");

		// Builds the destination as folder path, '/', and a name from getUniqueFilename with base
		// "ScreenShot_Edited" and extension png.
		mSaveFilePath = mCaptureFolder.getPath()
				+ '/'
				+ mAirViewFileManager.getUniqueFilename(mCaptureFolder,
						"ScreenShot_Edited", "png");

		mPenBtn = findViewById(R.id.penBtn);
		mPenBtn.setOnClickListener(mBtnClickListener);
		mEraserBtn = findViewById(R.id.eraseBtn);
		mEraserBtn.setOnClickListener(mBtnClickListener);
		mSaveBtn = findViewById(R.id.saveBtn);
		mSaveBtn.setOnClickListener(mSaveBtnClickListener);
		mCancelBtn = findViewById(R.id.cancelBtn);
		mCancelBtn.setOnClickListener(mCancelClickListener);
		mShareBtn = findViewById(R.id.shareBtn);
		mShareBtn.setOnClickListener(mBtnClickListener);

		mLayoutContainer = findViewById(R.id.layout_container);
		mCanvasContainer = findViewById(R.id.canvas_container);

		// The canvas is sized to the screen dimensions reported by AirViewDrawable, not to the
		// container.
		mCanvas = new DrawingCanvas(mContext, mDrawable.getScreenWidth(),
				mDrawable.getScreenHeight());

		mPenSettingLayout = new PenSettingLayout(mContext);
		mPenSettingLayout.setPosition(20, 80);
		mPenSettingLayout.setDrawCanvas(mCanvas);
		mCanvasContainer.addView(mCanvas);

		mEraserSettingLayout = new EraserSettingLayout(mContext);
		mEraserSettingLayout.setPosition(150, 80);
		mEraserSettingLayout.setDrawingCanvas(mCanvas);

		// The panels are added after the canvas, so they draw above it. They start hidden and open
		// only when the active tool's button is tapped again.
		mCanvasContainer.addView(mEraserSettingLayout);
		mCanvasContainer.addView(mPenSettingLayout);
		mPenSettingLayout.setVisibility(View.GONE);
		mEraserSettingLayout.setVisibility(View.GONE);

		setSCanvasViewLayout();
		mPenBtn.setSelected(true);

		// Plays the sound once, and the completion listener releases the player.
		mp = MediaPlayer.create(mContext, R.raw.capture_sound);
		mp.start();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});

		// Both extras are read before the task starts, because the task reads mRooted and its
		// completion reads mFilePath.
		mFilePath = getIntent().getStringExtra(CAPTURE_SCREEN);
		mRooted = getIntent().getBooleanExtra(ROOTED, false);
		new CaptureScreen().execute();
	}

	/**
	 * A BitmapDrawable returns its own bitmap rather than a copy. Any other drawable is rendered
	 * into a new ARGB_8888 bitmap at its intrinsic size.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;

		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}

		return bitmap;
	}

	/**
	 * A null path leaves the canvas blank and the editor open. A failed load shows a toast and
	 * finishes. An OutOfMemoryError while loading also finishes, without a toast.
	 */
	private void setCanvasBg() {
		try {
			if (mFilePath != null && mCanvas != null) {
				Log.d("CaptureEditor", mFilePath);
				if (!mCanvas.loadFile(mFilePath)) {
					Toast.makeText(mContext, "Capture failed!",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the canvas, unbinds drawables from the containers and the pen and eraser
		// buttons, then drops the player reference.
		mCanvas.closeDrawingCanvas();
		mDrawable.unbindDrawables(mCanvasContainer);
		mDrawable.unbindDrawables(mEraserBtn);
		mDrawable.unbindDrawables(mLayoutContainer);
		mDrawable.unbindDrawables(mPenBtn);
		mp = null;
	}

	@Override
	public void onBackPressed() {
		exitActivity();
	}

	/**
	 * Offers three choices. OK saves only when a capture path exists. Cancel only closes the
	 * dialog, so editing continues. Discard deletes the capture and finishes without saving.
	 */
	private void exitActivity() {
		AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
		ad.setIcon(getResources().getDrawable(
				android.R.drawable.ic_dialog_alert));
		ad.setTitle(getResources().getString(R.string.app_name))
				.setMessage("Save Edited Image?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (mFilePath != null) {
							saveCurrentSAMMFile(mSaveFilePath);
						}
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setNeutralButton("Discard",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									delFile(mFilePath);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
								finish();
							}
						}).show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The container is sized in pixels to the current display, so it has to be resized after a
		// rotation.
		setSCanvasViewLayout();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Deletes the capture at mFilePath and ignores whether the delete succeeded.
	 */
	private void delFile(String path) throws FileNotFoundException {
		File mDelFile = new File(mFilePath);
		mDelFile.delete();
	}

	/**
	 * The source capture is deleted only when the save succeeds on a rooted device. The media scan
	 * runs whether or not the save worked. The activity finishes once the image is saved; a failed
	 * save says so and keeps the editor open with its edits.
	 */
	private void saveCurrentSAMMFile(String path) throws NullPointerException {
		boolean saved = false;
		try {
			saved = mCanvas.saveCanvas(path);
			if (saved && mRooted) {
				File mDelFile = new File(mFilePath);
				mDelFile.delete();
			}

			// On KitKat and later, only the saved file is scanned. Older versions broadcast a
			// media-mounted intent for all of external storage.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent mediaScanIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				File f = new File(path);
				Uri contentUri = Uri.fromFile(f);
				mediaScanIntent.setData(contentUri);
				sendBroadcast(mediaScanIntent);
			} else {
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://"
								+ Environment.getExternalStorageDirectory())));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		if (saved) {
			finish();
		} else {
			Toast.makeText(mContext, "Save failed!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sets the canvas container to the display size minus the density-scaled margins, centered.
	 * With both margins at 0, a 1080x1920 display gives a 1080x1920 container.
	 */
	void setSCanvasViewLayout() {
		DisplayMetrics displayMetrics = new DisplayMetrics();

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		int mScreenWidth = displayMetrics.widthPixels
				- mDrawable.getIntValueDensity(CANVAS_WIDTH_MARGIN);
		int mScreenHeight = displayMetrics.heightPixels
				- mDrawable.getIntValueDensity(CANVAS_HEIGHT_MARGIN);

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCanvasContainer
				.getLayoutParams();
		layoutParams.width = mScreenWidth;
		layoutParams.height = mScreenHeight;

		layoutParams.gravity = Gravity.CENTER;

		mCanvasContainer.setLayoutParams(layoutParams);
	}

	/**
	 * Selects the button that matches the canvas mode. If the mode is neither pen nor eraser, both
	 * buttons end up unselected.
	 */
	private void updateModeState() {
		int nCurMode = mCanvas.getCanvasMode();

		mPenBtn.setSelected(nCurMode == DrawingCanvas.TOOL_PEN);
		mEraserBtn.setSelected(nCurMode == DrawingCanvas.TOOL_ERASER);
	}

	/**
	 * Does nothing when no capture path was passed in.
	 */
	private final View.OnClickListener mSaveBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mFilePath != null)
				saveCurrentSAMMFile(mSaveFilePath);
		}
	};

	/**
	 * Deletes the unedited capture and leaves without saving or asking.
	 */
	private final View.OnClickListener mCancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				delFile(mFilePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			finish();
		}
	};

	/**
	 * Tapping an inactive tool switches the canvas to it and hides the other tool's panel. Tapping
	 * the active tool again opens its settings panel. For example, in pen mode one eraser tap
	 * switches tools, and a second eraser tap shows the eraser panel.
	 */
	View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int nBtnID = v.getId();
			if (nBtnID == mPenBtn.getId()) {
				if (mCanvas.getCanvasMode() == DrawingCanvas.TOOL_PEN) {
					mPenSettingLayout.setVisibility(View.VISIBLE);
					mEraserSettingLayout.setVisibility(View.GONE);
				} else {
					mEraserSettingLayout.setVisibility(View.GONE);

					mCanvas.setToolType(DrawingCanvas.TOOL_PEN);
					updateModeState();
				}
			} else if (nBtnID == mEraserBtn.getId()) {
				if (mCanvas.getCanvasMode() == DrawingCanvas.TOOL_ERASER) {
					mPenSettingLayout.setVisibility(View.GONE);
					mEraserSettingLayout.setVisibility(View.VISIBLE);
				} else {
					mPenSettingLayout.setVisibility(View.GONE);

					mCanvas.setToolType(DrawingCanvas.TOOL_ERASER);
					updateModeState();
				}
			} else if (nBtnID == mShareBtn.getId()) {
				share();
			}
		}
	};

	private void share() {
		// Make sure picture have been saved.
		mCanvas.saveCanvas(mSaveFilePath);

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.setType("image/*");

		File shareFile = new File(mSaveFilePath);

		if (shareFile.exists()) {
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));

			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Air Command");
			shareIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"https://play.google.com/store/apps/details?id="
										+ getPackageName());

			startActivity(Intent.createChooser(shareIntent,
					"Share image using"));
		}
	}

	/**
	 * Does no work in the background. It sleeps 1000 ms on rooted devices and 2000 ms otherwise,
	 * and always returns "OK", which onPostExecute ignores. An interrupt only shortens the wait.
	 */
	class CaptureScreen extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = new ProgressDialog(ScreenCaptureActivity2.this);
			mDialog.setMessage("Capturing...");
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "OK";
			try {
				if (!mRooted) {
					Thread.sleep(2000);
				} else {
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismisses the spinner, then loads the background on the UI thread, so the load
			// itself can still close the activity.
			mDialog.dismiss();
			setCanvasBg();
		}
	}
}
