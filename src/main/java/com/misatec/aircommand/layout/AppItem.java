package com.misatec.aircommand.layout;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misatec.aircommand.until.AirViewDrawable;

/**
 * One launcher cell: an app icon with its name under it, sized from the width and height passed
 * in.
 */
public class AppItem extends AirViewDrawable{
	
	//-- Context --//
	private Context mContext;
	
	//-- ITEM SIZE --//
	private int mWidth;
	private int mHeight;
	
	//-- APP_ITEM_VIEW --//
	private final View mAppItemView;
	/**
	 * Fixed view ids so other code can look up the icon and the name inside an item; they must
	 * stay distinct from each other.
	 */
	public static final int APP_ITEM_IMAGE_ID = 70001;
	public static final int APP_ITEM_NAME_ID = 70002;
	
	public AppItem(Context context, int width, int height) {
		super(context);
		mWidth = width; mHeight = height;
		mContext = context;
		// Built only after mWidth and mHeight are set, because the layout sizes and paddings below
		// are derived from them.
		mAppItemView = appItemView(mContext);
	}
	
	//-- APP_ITEM_VIEW --//
	/***
	 * Builds the app item view
	 * @param context
	 * @return [Result] The App Item View(App Icon+AppName)
	 * [Element] [LayOut]
	 * 	          {{{Total_Layout(RelativeLayout)
	 * 			|-{App_Icon(ImageView)}
	 * 			|-{App_Name(TextView)}}
	 */
	private View appItemView(Context context){
/**[LAYOUT-START]*************************TOTAL LAYOUT*****************************************/
		//-- [LAYOUT] : APPEARANCE : TotalLayout -- line
		RelativeLayout mLayout = new RelativeLayout(mContext);
		LinearLayout.LayoutParams mLayoutParams = 
				new LinearLayout.LayoutParams(
					    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mLayout.setLayoutParams(mLayoutParams);
		
/**[LAYOUT-IMG]*********************[[Image_Icon]]***********************************************/
		//-- [LAYOUT] : APPEARANCE : Image_Icon -- line
		ImageView mImageView = new ImageView(mContext);
		mImageView.setId(APP_ITEM_IMAGE_ID);
		// With a width of 200 this gives 50 on the left and right, 20 on top and 50 on the bottom,
		// so the icon shrinks with the cell.
		mImageView.setPadding(mWidth/4, mWidth/10, mWidth/4, mWidth/4);
		//-- APPEARANCE -- Set the layout parameters for image icon [layout]
		LinearLayout.LayoutParams mImageParam = new LinearLayout.LayoutParams
				(mWidth-10, mHeight-10);
		//-- APPEARANCE -- Image_Click_Background Drawable --//
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					// PERFORM FOR JELLYBEAN AND ABOVE
			mImageView.setBackground(setDrawableSelectImg("icon_bg2", "icon_bg2_pressed", "icon_bg2_pressed"));
		} else {
					// PERFORM FOR OLD API
			mImageView.setBackgroundDrawable(setDrawableSelectImg("icon_bg2", "icon_bg2_pressed", "icon_bg2_pressed"));
		}
		mImageView.setLayoutParams(mImageParam);
		
/**[LAYOUT-TEXT]***************[[App Name]]******************************************************/
		//-- [LAYOUT] : APPEARANCE : APP_NAME -- line
		TextView mTextView = new TextView(mContext);
		mTextView.setId(APP_ITEM_NAME_ID);
		mTextView.setTextColor(Color.WHITE);
		mTextView.setMaxLines(1);
		// Size is given in pixels, so the density-scaled 12 keeps the text the same physical size
		// on every screen.
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getIntValueDensity(12));
		mTextView.setGravity(Gravity.CENTER);
		// No layout rules are set, so both children sit at the top left; this top padding pushes
		// the name below the icon, e.g. 150 for a width of 200.
		mTextView.setPadding(5, mWidth-(mWidth/4), 5, 0);
		//-- APPEARANCE -- Set the layout parameters for text view -- layout --//
		LinearLayout.LayoutParams mTextParam = new LinearLayout.LayoutParams
				(mWidth-25, LinearLayout.LayoutParams.MATCH_PARENT);
		mTextView.setLayoutParams(mTextParam);
		// Margins are set before the addView calls below, so they are in place when the view is
		// added.
		mTextParam.setMargins(5, 0, 5, 0);
			
		//-- ADDING VIEWS --//
		mLayout.addView(mImageView);
		mLayout.addView(mTextView);
		
		return mLayout;
	}
	
	//-- APP_ITEM_ROW_VIEW --//
	/***
	 * Returns the app item view
	 * @return - The App Item View
	 */
	public View getAppItemRow(){
		// Always the single view built in the constructor, so every call returns the same
		// instance.
		return mAppItemView;
	}


}
