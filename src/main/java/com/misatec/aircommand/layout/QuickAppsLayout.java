/*
 * Shows a draggable panel of quick-launch app icons read from the "AirView/.apps" folder, in a
 * three-column grid under a title bar with add and close buttons. The adapter and the outer class
 * share one mFiles list of file names, and the grid, launch, delete and option handlers all index
 * into it by position. Each name holds the package before its first dash and the label after it.
 * Long-pressing an item places a small delete/edit menu over it and records the position for the
 * menu's click handler. Dragging the title bar reports clamped screen coordinates to a
 * QuickAppOnClickListener, which also receives button clicks, launches and menu choices.
 */
package com.misatec.aircommand.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misatec.aircommand.until.AirViewDrawable;
import com.misatec.aircommand.until.AirViewFileManager;

import dev.misatec.aircommand.R;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class QuickAppsLayout extends RelativeLayout {

	/**
	 * Ids given to the title and option buttons; they are also the values passed to onButtonClick
	 * and onItemLongOption, so the host tells the buttons apart by them.
	 */
	public static final int ID_QUICK_APP_CLOSE = 60001;
	public static final int ID_QUICK_APP_ADD = 60002;
	public static final int ID_QUICK_APP_DELETE = 60003;
	public static final int ID_QUICK_APP_EDIT = 60004;
	/**
	 * Shorter of screen width and height, e.g. 1080 for a 1080x1920 screen.
	 */
	private int mCanvasWidth;
	private int mWidth = 100, mHeight = 100;
	private Context mContext;
	private ImageButton mAddButton, mCloseButton, mDelete, mEdit;
	private static String icon_close_normal = "snote_toolbar_icon_close_normal";
	private static String icon_close_pressed = "snote_toolbar_icon_close_selected";
	private static String icon_close_selected = "snote_toolbar_icon_close_selected";

	private static String icon_add_normal = "snote_popup_progress_btn_plus_normal";
	private static String icon_add_pressed = "snote_popup_progress_btn_plus_pressed";
	private static String icon_add_selected = "snote_popup_progress_btn_plus_pressed";
	private AirViewDrawable mDrawable;
	private AirViewFileManager mFileManager;
	private AppAdapter mAdapter;
	private View titleLayout, optionMenu, hintView;
	private GridView mGridView;
	private QuickAppOnClickListener mAppOnClickListener;
	private TextView mTextView;
	private ArrayList<String> mFiles;
	private RelativeLayout.LayoutParams mLayoutParams;
	private WindowManager.LayoutParams quickAppsParams;
	private File mFolder;
	/**
	 * Side of one grid cell, set from the panel width in the constructor; rows are a quarter
	 * taller than this to fit the label.
	 */
	private int iconDim = 25;
	private int sdkVersion = Build.VERSION.SDK_INT;
	private int mXTitle = 0;
	private int mYTitle = 0;
	/**
	 * Position of the item last long-pressed; the option menu's click handler acts on this index.
	 */
	private int mCurrentPosition = 0;

	public QuickAppsLayout(Context context, int width, int height) {
		super(context);

		mContext = context;
		mDrawable = new AirViewDrawable(mContext);
		mFileManager = new AirViewFileManager(mContext);
		mFolder = mFileManager.getFolderDir("AirView/.apps");
		/*
			Get the width of canvas
		*/
		if (mDrawable != null){
			if (mDrawable.getScreenWidth() <= mDrawable.getScreenHeight()){
				mCanvasWidth = mDrawable.getScreenWidth();
			} else {
				mCanvasWidth = mDrawable.getScreenHeight();
			}
		} else {
			mCanvasWidth = 720;
		}
		/*
			get param of layout
		 */
		mWidth = width;
		mHeight = height;
		// Three columns with a few pixels of slack, e.g. width 300 gives 97, so rows are 97 wide
		// and 121 tall and the option buttons are 32 square.
		iconDim = width / 3 - 3;

		// Must run before the hint check below: building the grid creates the adapter, whose
		// constructor loads mFiles.
		totalLayout();
		/*
			Init listener of layout
		 */
		setListener();
		/*
			Show the hint text when there are no apps
		 */
		if( mFiles.size() <= 0){
			hintView.setVisibility(VISIBLE);
		} else {
			hintView.setVisibility(GONE);
		}
	}
	/**
	 * Wires handlers to the views built in totalLayout, so it must run after it; each null check
	 * skips a view that was not built.
	 */
	private void setListener(){
		if(mAddButton != null){
			mAddButton.setOnClickListener(mClickListener);
		}
		if(mCloseButton != null){
			mCloseButton.setOnClickListener(mClickListener);
		}
		if(mGridView != null){
			mGridView.setOnItemClickListener(mItemClickListener);
			mGridView.setOnScrollListener(mScrollChangeListener);
			mGridView.setOnItemLongClickListener(mItemLongClickListener);
		}
		if(mEdit != null){
			mEdit.setOnClickListener(mOnOptionItemClick);
		}
		if( mDelete != null){
			mDelete.setOnClickListener(mOnOptionItemClick);
		}
		if(titleLayout != null){
			titleLayout.setOnTouchListener(mTitleTouchEvent);
		}

	}

	/**
	 * Children are added in drawing order, so the option menu is drawn above the grid and title
	 * bar, and the hint lies beneath everything. Both hint and menu start hidden.
	 */
	private void totalLayout(){

		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
		setBackgroundResource(R.drawable.app_layout_bg);

		titleLayout = titleLayout();
		View gridView = gridLayout();
		optionMenu = optionMenuLayout();
		hintView = textView();

		addView(hintView);
		addView(gridView);
		addView(titleLayout);
		addView(optionMenu);
		setLayoutParams(mParams);
		hintView.setVisibility(GONE);
		optionMenu.setVisibility(GONE);
	}

	private View titleLayout(){
		RelativeLayout mRelativeLayout = new RelativeLayout(mContext);

		// The title bar is 30 dp tall; the grid's top margin in gridLayout uses the same value so
		// the grid starts just below it.
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mDrawable.getIntValueDensity(30f));
		mRelativeLayout.setBackgroundResource(R.drawable.app_title);
		mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		mCloseButton = new ImageButton(mContext);
		mCloseButton.setId(ID_QUICK_APP_CLOSE);
		mCloseButton.setContentDescription("Close");
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN){
			mCloseButton.setBackground(mDrawable.setDrawableSelectImg(icon_close_normal, icon_close_pressed, icon_close_selected, 30, 30));
		} else {
			mCloseButton.setBackgroundDrawable(mDrawable.setDrawableSelectImg(icon_close_normal, icon_close_pressed, icon_close_selected, 30, 30));
		}

		RelativeLayout.LayoutParams mParams3 = new RelativeLayout.LayoutParams(mDrawable.getIntValueDensity(30f), LayoutParams.MATCH_PARENT);
		// The close button sits at the right edge and the add button is anchored to its left by
		// id, which is why the close button gets its id before mParams4 refers to it.
		mParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mCloseButton.setLayoutParams(mParams3);

		mAddButton = new ImageButton(mContext);
		mAddButton.setId(ID_QUICK_APP_ADD);
		mAddButton.setContentDescription("New Note");
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN){
			mAddButton.setBackground(mDrawable.setDrawableSelectImg(icon_add_normal, icon_add_pressed, icon_add_selected, mDrawable.getIntValueDensity(30f), mDrawable.getIntValueDensity(30f)));
		} else {
			mAddButton.setBackgroundDrawable(mDrawable.setDrawableSelectImg(icon_add_normal, icon_add_pressed, icon_add_selected, mDrawable.getIntValueDensity(30f), mDrawable.getIntValueDensity(30f)));
		}
		RelativeLayout.LayoutParams mParams4 = new RelativeLayout.LayoutParams(mDrawable.getIntValueDensity(30f), LayoutParams.MATCH_PARENT);
		mParams4.addRule(RelativeLayout.LEFT_OF, mCloseButton.getId());
		mAddButton.setLayoutParams(mParams4);

		TextView mTextView = new TextView(mContext);
		RelativeLayout.LayoutParams mTextParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mTextView.setText("Select application");
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDrawable.getIntValueDensity(16f));
		mTextView.setTextColor(Color.GRAY);
		mTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mTextParams.setMargins(mDrawable.getIntValueDensity(10f), 0, 0, 0);
		mTextView.setLayoutParams(mTextParams);

		mRelativeLayout.setLayoutParams(mLayoutParams);
		mRelativeLayout.addView(mCloseButton);
		mRelativeLayout.addView(mAddButton);
		mRelativeLayout.addView(mTextView);
		return mRelativeLayout;
	}

	private View textView(){
		RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		mTextView = new TextView(mContext);
		RelativeLayout.LayoutParams mTextParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mTextView.setText("Click add button to add quick launch application!");
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDrawable.getIntValueDensity(8f));
		mTextView.setTextColor(Color.GRAY);
		mTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTextView.setPadding(mDrawable.getIntValueDensity(5f),0,mDrawable.getIntValueDensity(5f),0);
		mTextView.setLayoutParams(mTextParams);
		mRelativeLayout.addView(mTextView);

		mRelativeLayout.setLayoutParams(mLayoutParams);
		return mRelativeLayout;
	}

	private View gridLayout(){
		mGridView = new GridView(mContext);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mLayoutParams.setMargins(8, mDrawable.getIntValueDensity(30f), 8, 0);
		mGridView.setBackgroundResource(R.drawable.app_list_bg);
		mGridView.setLayoutParams(mLayoutParams);
		mGridView.setNumColumns(3);
		// The adapter takes the folder and fills mFiles at once.
		mAdapter = new AppAdapter(mFolder);
		mGridView.setAdapter(mAdapter);
		return mGridView;
	}
	/**
	 * Callbacks for the host; every handler calls it without a null check, so it must be set
	 * before the panel takes input. onMove gets the panel's new top-left corner in screen pixels.
	 */
	public interface QuickAppOnClickListener {
		void onLaunch(String pkg);
		void onButtonClick (int id);
		void onItemLongOption(int option, int position, String name);
		void onMove(int x, int y);
	}
	public void setQuickAppLayoutListener(QuickAppOnClickListener listener) {
		mAppOnClickListener = listener;
	}

	/*
		Update layout
	 */
	public void updateLayout(){
		// Re-reads the folder into a new list and refreshes the grid, so icons added or removed on
		// disk since the last read show up here.
		mFiles = mFileManager.getFileList(mFolder);
		mAdapter.notifyDataSetChanged();
		if(mFiles.size() <= 0){
			hintView.setVisibility(VISIBLE);
		} else {
			hintView.setVisibility(GONE);
		}
	}
	/*
		Place the option menu over the long-clicked item
	 */
	private void setOptionmenuPosition(View view, int position){
		// The cast requires the panel to have been added directly through a WindowManager.
		quickAppsParams = (WindowManager.LayoutParams) this.getLayoutParams();

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int[] parentLocation = new int[2];
		this.getLocationOnScreen(parentLocation);

		// Margins are the item's screen position relative to this panel, lifted 10 px; e.g. an
		// item at (150, 400) in a panel at (100, 300) gives left 50, top 90. mLayoutParams is the
		// menu's own params object, set again so the change is laid out.
		mLayoutParams.leftMargin = location[0] - parentLocation[0];
		mLayoutParams.topMargin = location[1] - parentLocation[1] - 10;
		optionMenu.setLayoutParams(mLayoutParams);

	}
	/**
	 * Deletes the icon file from disk and drops its entry; the hint shows again once the last one
	 * goes. Positions at or past the end of the list are ignored.
	 */
	public void removeAppItem(int pos){
		if(pos < mFiles.size()) {
			String fileName = mFiles.get(pos);
			File mFile = new File(mFolder, fileName);
			mFile.delete();
			// pos is an int, so this removes by index, keeping mFiles in step with the grid
			// positions.
			mFiles.remove(pos);
			mAdapter.notifyDataSetChanged();
			if(mFiles.size() <= 0){
				hintView.setVisibility(VISIBLE);
			}
		}
	}
	private class AppAdapter extends BaseAdapter {
		private File mFolder;

		/**
		 * Fills the outer class's mFiles, which getCount and getView read, so the grid and the
		 * click handlers see the same list.
		 */
		public AppAdapter(File folder){
			mFolder = folder;
			mFiles = mFileManager.getFileList(mFolder);
		}
		@Override
		public int getCount() {
			return mFiles.size();
		}
		/**
		 * Returns the position itself; item data is looked up through mFiles instead.
		 */
		public Object getItem(int i) {
			return i;
		}
		public long getItemId(int i) {
			return i;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				if (convertView == null) {
					// Recycled rows are reused. A new row is built only when there is none to
					// reuse, and its icon and label are looked up by the AppItem ids.
					convertView = new AppItem(mContext,iconDim, iconDim + iconDim / 4).getAppItemRow();
					convertView.setLayoutParams(new AbsListView.LayoutParams(iconDim, iconDim + iconDim / 4));
				}

				String name = mFiles.get(position);
				ImageView mIcon = convertView.findViewById(AppItem.APP_ITEM_IMAGE_ID);
				// Icon is decoded from the file named at this position inside the apps folder.
				mIcon.setImageBitmap(mDrawable.getBitmapFromFile(mFolder.getPath() + '/' + name));

				TextView mIconName = convertView.findViewById(AppItem.APP_ITEM_NAME_ID);

				// Label is the text between the first and second dash with its last four
				// characters cut, e.g. "com.foo.bar-Bar.png" gives "Bar". A name without a dash
				// throws an IndexOutOfBoundsException subtype, caught below, so the row keeps its
				// new icon and its previous label.
				String temp = name.split("-")[1];
				String appName = temp.substring(0, temp.length() - 4);

				mIconName.setText(appName);

			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}
	private View optionMenuLayout(){
		RelativeLayout mLayout = new RelativeLayout(mContext);
		mLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLayout.setLayoutParams(mLayoutParams);

		mDelete = new ImageButton(mContext);
		mDelete.setId(ID_QUICK_APP_DELETE);
		// Delete sits at the menu's top with edit below it, each a third of a grid cell square.
		RelativeLayout.LayoutParams mDeleteParams = new RelativeLayout.LayoutParams(iconDim/3, iconDim/3);
		mDelete.setLayoutParams(mDeleteParams);
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN){
			mDelete.setBackground(mDrawable.setDrawableSelectImg("icon_delete", "icon_delete_pressed", "icon_delete_pressed", 20, 20));
		} else {
			mDelete.setBackgroundDrawable(mDrawable.setDrawableSelectImg("icon_delete", "icon_delete_pressed", "icon_delete_pressed", 20, 20));
		}
		mDeleteParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		mEdit = new ImageButton(mContext);
		mEdit.setId(ID_QUICK_APP_EDIT);
		RelativeLayout.LayoutParams mEditParams = new RelativeLayout.LayoutParams(iconDim/3, iconDim/3);
		mEdit.setLayoutParams(mEditParams);
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN){
			mEdit.setBackground(mDrawable.setDrawableSelectImg("icon_edit", "icon_edit_pressed", "icon_edit_pressed", 20, 20));
		} else {
			mEdit.setBackgroundDrawable(mDrawable.setDrawableSelectImg("icon_edit", "icon_edit_pressed", "icon_edit_pressed", 20, 20));
		}
		mEditParams.addRule(RelativeLayout.BELOW, mDelete.getId());

		mLayout.addView(mDelete);
		mLayout.addView(mEdit);
		return mLayout;
	}
	/*
		=========================================================
		Listeners
		=========================================================
	 */

	private final OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mAppOnClickListener.onButtonClick(v.getId());
		}
	};
	private final OnClickListener mOnOptionItemClick = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The menu closes before acting; delete is handled here, while any other option
			// button's id goes to the host with the item's position and file name.
			optionMenu.setVisibility(GONE);
			if(view.getId() == ID_QUICK_APP_DELETE){
				removeAppItem(mCurrentPosition);

			} else {
				mAppOnClickListener.onItemLongOption(view.getId(), mCurrentPosition, mFiles.get(mCurrentPosition));
			}

		}
	};
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			try{
				String fileName = mFiles.get(position);
				// Package is the text before the first dash, e.g. "com.foo.bar-Bar.png" launches
				// "com.foo.bar". A position past the end of the list is ignored by the catch.
				String packageName = fileName.split("-")[0];
				mAppOnClickListener.onLaunch(packageName);
				optionMenu.setVisibility(GONE);
			} catch ( IndexOutOfBoundsException e){

			}

		}
	};

	private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The menu is placed and the position stored before it is shown; returning true
			// consumes the long press so no item click follows it.
			setOptionmenuPosition(view, position);

			mCurrentPosition = position;
			optionMenu.setVisibility(VISIBLE);
			return true;
		}
	};

	private final  AbsListView.OnScrollListener mScrollChangeListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView absListView, int i) {
			// Menu margins were computed from item screen positions that scrolling changes, so the
			// menu hides on any scroll state change.
			optionMenu.setVisibility(GONE);
			Log.d("Hoa", "on Scroll state change");
		}
		@Override
		public void onScroll(AbsListView absListView, int i, int i1, int i2) {

		}
	};
	private final OnTouchListener mTitleTouchEvent = new OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int x = Math.round(event.getRawX());
			int y = Math.round(event.getRawY());
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// On press, the touch offset from the panel's window origin is stored, so
					// dragging does not make the panel jump to put its corner under the finger.
					quickAppsParams = (WindowManager.LayoutParams) getLayoutParams();
					mXTitle = x - quickAppsParams.x;
					mYTitle = y - quickAppsParams.y;
					break;
				case MotionEvent.ACTION_MOVE:
					// Keeps the panel fully on screen: e.g. screen width 720, panel 300, offset
					// 50, finger at 500 gives 450, above 420, so x becomes 470 and onMove gets
					// 420. Negative positions clamp to 0 the same way.
					if ((x - mXTitle) > (mDrawable.getScreenWidth() - mWidth)){
						x = mDrawable.getScreenWidth() - mWidth + mXTitle;
					} else if ((x - mXTitle) < 0){
						x = mXTitle;
					}
					if ((y - mYTitle) > (mDrawable.getScreenHeight() - mHeight)){
						y = mDrawable.getScreenHeight() - mHeight + mYTitle;
					} else if ((y - mYTitle) < 0){
						y = mYTitle;
					}

					mAppOnClickListener.onMove(
							x - mXTitle,
							y - mYTitle);
					break;
				default:
					break;
			}
			// Returning true keeps this listener receiving the MOVE events of the gesture.
			return true;
		}
	};
	/*
		==================================================================================
		Release drawables and listeners
		==================================================================================
	 */
	public void close(){
		// Releases the drawables of the four buttons, then drops the references to the host
		// listener and to the grid's item click handlers.
		mDrawable.unbindDrawables(mAddButton);
		mDrawable.unbindDrawables(mCloseButton);
		mDrawable.unbindDrawables(mDelete);
		mDrawable.unbindDrawables(mEdit);

		mAppOnClickListener = null;
		mItemClickListener = null;
		mItemLongClickListener = null;
	}

}
