package com.misatec.aircommand.canvas;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.misatec.aircommand.until.AirViewDrawable;

/**
 * When click View in selection, this class find Properties menu.
 * Example) if click Eraser button in selection, find to change Eraser size.
 */
public class EraserSettingLayout extends RelativeLayout {

	private Context mContext;  // Context			
	private DrawingCanvas mCanvas;			// DrawingCanvas object
	private AirViewDrawable mDrawable;			// Drawable object

	// Eraser Size SeekBar
	private SeekBar mEraserSizeSeekBar;	
	private ImageButton mCloseButton;
	private TextView mPenText;
	private GradientDrawable mSeekbarColor;

	
	/**
	 * @param context - Context
	 */
	public EraserSettingLayout(Context context) {
		// relativelayout Context 
		super(context);
		mContext=context;
		mDrawable = new AirViewDrawable(context);
		totalLayout();
	}
	
	/**
	 * Load Pen Properties Menu LayoutParams and TextView
	 */
	private void totalLayout(){
		// The panel is 180x55 dp: a 25 dp title row, then the seek bar row pushed down 25 dp by
		// its top margin.
		LayoutParams mLayoutParams = new LayoutParams(
				mDrawable.getIntValueDensity(180f), 
				mDrawable.getIntValueDensity(55f));		
				
		// Build the layouts of this settings panel
		View pensize = eraserSizeLayout();
		View penText = eraserTextLayout();
		
		// pensize TextView
		addView(penText);
		// add Pensize Layout 
		addView(pensize);
		
		
		// Set toolbarLayout Params
		this.setLayoutParams(mLayoutParams);
		// Set Background Color
		setBackgroundColor(Color.rgb(245, 255, 250));
	}
	
	public void setPosition(int x, int y) {
		// Needs the params to be MarginLayoutParams; the RelativeLayout.LayoutParams set in
		// totalLayout are.
		MarginLayoutParams lp = (MarginLayoutParams) this.getLayoutParams();
		lp.leftMargin = x;
		lp.topMargin = y;
		this.setLayoutParams(lp);
	}
	
	public void setDrawingCanvas(DrawingCanvas canvas) {
		if (canvas != null) {
			mCanvas = canvas;
			// Get eraser size and reload view
			mEraserSizeSeekBar.setProgress((int) mCanvas.getEraserWidth());
		}
	}
	
	/**
	 * When this class use, close button use of function 
	 */
	private final OnClickListener mClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Button have to select(press)
			setVisibility(GONE);
		}
	};
	
	private View eraserTextLayout(){
		RelativeLayout mLayout=new RelativeLayout(mContext);
		LayoutParams mLayoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				mDrawable.getIntValueDensity(25f));
   	
		mPenText = new TextView(mContext);
		mPenText.setTextColor(Color.WHITE);
		mPenText.setTextSize(12);
		LayoutParams mTextParams= new LayoutParams(
				mDrawable.getIntValueDensity(100f),
				ViewGroup.LayoutParams.WRAP_CONTENT);    
		
		  mTextParams.addRule(CENTER_IN_PARENT);        
		  mPenText.setLayoutParams(mTextParams);
		  
		  mPenText.setText("Eraser Size ");
		  
		  mCloseButton = new ImageButton(mContext);
		  mCloseButton.setContentDescription("Close");
		  // setBackground exists only from API 16.
		  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			  mCloseButton.setBackground(
					  mDrawable.setDrawableSelectImg(
							  "snote_toolbar_icon_close_normal",
							  "snote_toolbar_icon_close_selected",
							  "snote_toolbar_icon_close_selected",
							  25, 25));
		else
	        mCloseButton.setBackgroundDrawable(
	        		mDrawable.setDrawableSelectImg(
        			"snote_toolbar_icon_close_normal",
					"snote_toolbar_icon_close_selected",
					"snote_toolbar_icon_close_selected",
					25, 25));

        LayoutParams mParams3= new LayoutParams(
        		mDrawable.getIntValueDensity(25f),
        		ViewGroup.LayoutParams.MATCH_PARENT);   
        
    	mParams3.addRule(ALIGN_PARENT_RIGHT);        
    	mCloseButton.setLayoutParams(mParams3);	// ImageButton params add
    	
		mLayout.addView(mPenText);
		mLayout.addView(mCloseButton);
		
		// when Button click, close this layout.
		mCloseButton.setOnClickListener(mClickListener);
		
		mLayoutParams.addRule(ALIGN_PARENT_TOP);
	    // Alpha 100 of 255 gives a translucent dark title bar behind the white text.
	    mLayout.setBackgroundColor(Color.argb(100, 0, 0, 0));  		
    	mLayout.setLayoutParams(mLayoutParams);		
		
		return mLayout;
	}
	
	
    /**
     * mEraserSizeSeekBar is Seekbar that serves to set Eraser Size
     */
	private final SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = 
			new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Updated before the null check, so the label changes even with no canvas attached. It
			// shows the width the canvas gets, which is never under 10.
			mPenText.setText("Eraser Size "+Math.max(progress, 10));
			if(mCanvas !=null){
				// setEraserWidth method call to input eraser length(float)
				if(progress<10)
					progress=10;
				
				mCanvas.setEraserWidth(progress);
			}
		}
	};	
	
    private View eraserSizeLayout(){		
		RelativeLayout mLayout=new RelativeLayout(mContext);
    	LayoutParams mLayoutParams= new LayoutParams(LayoutParams.MATCH_PARENT,
    			mDrawable.getIntValueDensity(25f));
    	
        // Setting SeekBar
    	mEraserSizeSeekBar = new SeekBar(mContext);
        mEraserSizeSeekBar.setLayoutParams(new LayoutParams(mDrawable.getIntValueDensity(180f),
				mDrawable.getIntValueDensity(22f)));
        ((LayoutParams)mEraserSizeSeekBar.getLayoutParams())
    		.addRule(CENTER_IN_PARENT);
        // Set max value of SeekBar. If save 100 
        mEraserSizeSeekBar.setMax(100);
        // Thumb is selection part in Seekbar.
        // We setting Eraser width size use in here.
        mEraserSizeSeekBar.setThumb(
        		mDrawable.setDrawableSelectImg("progress_handle_normal", 
        				 "progress_handle_press", "progress_handle_focus",
        				 22, 22));
        
        mSeekbarColor = new GradientDrawable();
        mSeekbarColor.setColor(Color.WHITE);
        mSeekbarColor.setCornerRadius(mDrawable.getIntValueDensity(4f));
        // The white bar is clipped to the ClipDrawable's level, so it fills from the left as
        // progress grows. Layer order: background, fill, then the shadow on top.
        ClipDrawable clipDrawable = new ClipDrawable(mSeekbarColor, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        Drawable bgDrawable = mDrawable.setDrawableImg("progress_bg", 165, 9);
        Drawable shadowDrawable = mDrawable.setDrawableImg("progress_shadow", 165, 9);
        InsetDrawable bgInsetDrawable = new InsetDrawable(bgDrawable, 0,0,0,0);
        InsetDrawable shadowInsetDrawable = new InsetDrawable(shadowDrawable, 0,0,0,0); 
        Drawable[] layers = {bgInsetDrawable, clipDrawable, shadowInsetDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        mEraserSizeSeekBar.setProgressDrawable(layerDrawable);
        
        // The 25 dp top margin places the seek bar row under the 25 dp title row.
        mLayoutParams.setMargins(0, 
        		mDrawable.getIntValueDensity(25f),
        		0, 0); 
        mLayout.setLayoutParams(mLayoutParams);
        mLayout.addView(mEraserSizeSeekBar);
        mEraserSizeSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		
		return mLayout;
	}
}
