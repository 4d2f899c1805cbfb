package com.misatec.aircommand.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Keeps committed strokes in an offscreen ARGB_8888 bitmap. The stroke still being drawn lives in
 * mPath and is painted over the bitmap in onDraw until the finger lifts.
 */
public class DrawingCanvas extends View {
	
	public static final int TOOL_PEN = 0; // Pen draws with STROKE style
	public static final int TOOL_ERASER = 1; // Eraser draws with FILL style

	private Path 	mPath;						// Use Path function
	private Paint 	mPaint;						// pen object
	private Paint	mEraser;					// Eraser object	
	private Point 	mP0;						// point 0 (Use draw Quad)
	private Point 	mP1;						// point 1 (Use draw Quad)
	private Point 	mP2;						// point 2 (Use draw Quad)
	private int 		mCountPoint = 0;			// counter of touch event
	
	private Bitmap 	mBitmap;					// Canvas Bitmap
	private int 	mColor = 0;
	private int 	mWidth;
	private int 	mHeight;
	private float 	mStrokeWidth = 5f;
	private int 	mBGColor=Color.rgb(238, 232, 170); // light Yellow color
	private boolean isEraserMode= false;		// check mode define false(PenMode)
	private boolean mClearAll = false;			// check clear all Canvas
	private boolean mIsEraserUp=false;			// check eraser up
	
	private float 	mEraserStrokeWidth;				// Eraser size
	private Point 	mPreviousPoint;							// save previous point (It use delete previous eraser seletion view)
	
	private int currentTool= TOOL_PEN;
	
	/**
	 * setBackground exists only from API 16, so older devices use setBackgroundDrawable.
	 */
	private int sdkVersion = Build.VERSION.SDK_INT; 	// get version number
	
	public DrawingCanvas(Context c, int width, int height) {
		super(c);
		this.mWidth = width;
		this.mHeight = height;
		initPen();			// init pen selection
		initEraser();		// init eraser selection
		initPoint();		// initialize point of array
	}
	
	private void initPen(){
		
		this.mColor = Color.BLACK;			// pen set black color
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setColor(mColor);			// set Color
		mPaint.setStyle(Paint.Style.STROKE);// paint have to state(STROKE),
		// getStrokeWidth reports mStrokeWidth, which stays 5 until setStrokeWidth runs, while the
		// paint starts at 10.
		mPaint.setStrokeWidth(10);			// Set initialize Stroke Width
		mPaint.setStrokeCap(Paint.Cap.ROUND); 	// Set cap property round. Path is smooth
		
				
		// Paint To bitmap. 
		// Class Paint - Drawing Path, Text - Bitmap of the pixels to draw into
		// ARGB is same android.graphics.Bitmap.Config.ARGB -> Use anti-aliasing
		mBitmap=Bitmap.createBitmap(mWidth, mHeight, 
				Bitmap.Config.ARGB_8888);
			
	}
	
	private void initEraser(){
		
		mEraserStrokeWidth = 20;		// set initial width size
		
		mEraser = new Paint();
		mEraser.setAntiAlias(true);
		mEraser.setStrokeJoin(Paint.Join.ROUND);
		mEraser.setColor(Color.WHITE);		// Eraser color is White			
		mEraser.setStrokeWidth(mEraserStrokeWidth); // stroke width
		mEraser.setStrokeCap(Paint.Cap.ROUND);			// Eraser is draw Circle
		mEraser.setStyle(Paint.Style.FILL);	// Style is fill
	}
	
	private void initPoint(){
		
		mP0 = new Point();
		mP1 = new Point();
		mP2 = new Point();
		mPreviousPoint = new Point();
		
		mPath = new Path();			// Don`t reset when the Path is created
	}
	
	/**
	 * Set Pen or Factory Pen Color
	 */
	public void setStrokeColor(int color){
		mColor = color;
		if(mPaint !=null)
			mPaint.setColor(mColor);
	}
	
	public int getStrokeColor() {
		return mColor;
	}

	/**
	 * Get Stroke width
	 */
	public float getStrokeWidth() {
		return mStrokeWidth;
	}

	public void setStrokeWidth(float strokeWidth) {
		mStrokeWidth = strokeWidth;
		if(mPaint != null)
			mPaint.setStrokeWidth(mStrokeWidth);
	}
	
	public void setEraserWidth(float eraserSize) {
		// Only stored. updateBitmap reads it directly as the circle radius; mEraser's own stroke
		// width keeps its initial value.
		mEraserStrokeWidth = eraserSize;
	}
	
	public float getEraserWidth(){
		return mEraserStrokeWidth;
	}
	
	/**
	 * At time of to want to use to tool, you can chose tool type.
	 * This Class has Pen, Eraser. you can tool chose.
	 * @param tool TOOL_ERASER or TOOL_PEN
	 */
	public void setToolType(int tool) {
		if(tool == TOOL_PEN) {
			isEraserMode = false;
			// Porter Duff Settings
			mPaint.setXfermode(null);
			// Make sure the paint is setup for the pan tool 
			// in case it were erasing
			mPaint.setStyle(Paint.Style.STROKE);
			// The eraser shares mPaint, so the pen colour and style are restored here.
			mPaint.setColor(mColor);
			currentTool= TOOL_PEN;
		} else if(tool == TOOL_ERASER) {
			isEraserMode = true;
			//TO ERASE , WE HAVE TO SET SET THE 
			// PAINT XFERMODE TO PORTERDUFF.Mode.DST_OUT
			// Use PorterDuff.Mode just SRC is same covered background
			// if you wanna see transparent background, you have to set PorterDuff.Mode.DST_OUT
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			// FILL makes the eraser circles solid disks instead of rings.
			mPaint.setStyle(Paint.Style.FILL);
			currentTool = TOOL_ERASER;
		}
	}
	
	public int getCanvasMode() {
		return currentTool;
	}
	
	public void setBGColor(int color) {
		this.setBackgroundColor(color);
		// set background color(remember to draw)
		mBGColor=color;
	}
	
	/**
	 * draw the paths data
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// check clear all 
		if(!mClearAll){
			// All clear are not pushed
			// if mBitmap not null, draw Bitmap
			if (mBitmap!=null) {
				// Bitmap goes first so the live path is painted on top of it.
				canvas.drawBitmap(mBitmap, 0, 0, null);
			}				
			// if not null path, draw path
			if (mPath!=null && !mPath.isEmpty() && mPaint !=null) {
				// draw Path
	            canvas.drawPath(mPath, mPaint);
	        } 
		}else{
			// clear All Canvas is pushed
			if(mBitmap !=null){
				// erase all paths are mBitmap(transparent)
				mBitmap.eraseColor(Color.TRANSPARENT);
				// privous mBitmap draw clear state
				canvas.drawBitmap(mBitmap, 0, 0, mPaint);
			}
			// all clear is completed, set mClearAll state false
			mClearAll=false;
		}
	}
	
	/**
	 * Update pen stroke data
	 */
	private void updateBitmap(){
		// Commits pending work to mBitmap, clears mPath and redraws. It does nothing while mBitmap
		// is null.
		Canvas mTempCanvas;
		
		if(mBitmap !=null){
			// create Canvas
			mTempCanvas = new Canvas(mBitmap);
			
			// draw and reset only in pen mode.
			if(!isEraserMode){
				// draw contents of Path on mTempCanvas using the specified paint
				mTempCanvas.drawPath(mPath, mPaint);
			}
			
			// reset Path and return to starting point
			resetPath();
			
			// set eraser selection and pen selection on canvas
			if(mCountPoint==1 && isEraserMode){
				// erase eraser privous selection.
				mTempCanvas.drawCircle(mP0.x, mP0.y, mEraserStrokeWidth, mPaint);
				// In eraser mode mPaint uses DST_OUT, so these circles cut the bitmap to
				// transparent. The radius+3 circle at the old point removes the white marker drawn
				// on the last call. Then a white radius+1 marker is drawn at the new point.
				// Example: width 20 erases r=20, clears r=23 and draws the marker at r=21.
				mTempCanvas.drawCircle(mPreviousPoint.x, mPreviousPoint.y, mEraserStrokeWidth+3, mPaint);
				mTempCanvas.drawCircle(mP0.x, mP0.y, mEraserStrokeWidth+1, mEraser);
				mPreviousPoint.set(mP0.x, mP0.y);
				// On finger up the marker just drawn at the last point is removed, so no white
				// ring is left behind.
				if(mIsEraserUp){
					mTempCanvas.drawCircle(mPreviousPoint.x, mPreviousPoint.y, mEraserStrokeWidth+3, mPaint);
					mIsEraserUp=false;
				}
			}	
			invalidate(); // This call will result in a call to onDraw() 
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x, y;
		boolean result = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			result = true;
			mCountPoint=1;
			// Reset Path
			resetPath();
			// Initialize Path 
			mP0.set((int)event.getX(),(int)event.getY());
			mP1.set(mP0.x, mP0.y);
			mP2.set(mP0.x, mP0.y);
			mPreviousPoint.set(mP0.x, mP0.y);
			mPath.moveTo(mP0.x, mP0.y);
			if(isEraserMode){
				updateBitmap();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(!isEraserMode){
				// extend the path with a quadratic curve to the midpoint
				mCountPoint++;
				mP2.set((int)event.getX(),(int)event.getY());
				// Uses the last touch point as the control point and ends at the midpoint to the
				// new one, so the joins stay smooth. Example: mP1=(10,10) and mP2=(20,31) give an
				// end at (15,20); the int division drops the half.
				mPath.quadTo(mP1.x, mP1.y, (mP1.x+mP2.x)/2, (mP1.y+mP2.y)/2);
				mP1.x = mP2.x;
				mP1.y = mP2.y;
				invalidate();
			}else{
				// Just draw Eraser
				mP0.set((int)event.getX(),(int)event.getY());
				updateBitmap();
			}
			break;
		case MotionEvent.ACTION_UP:
			if(!isEraserMode){
				x = event.getX();
				y = event.getY();			
				// we determined the finger will make this point in a path
				mPath.lineTo(x, y);
			}else{
				// Tells updateBitmap to remove the eraser marker after this last circle.
				mIsEraserUp=true;
			}
			// update the Canvas and data by call updateBitmap
			updateBitmap();			
			break;
		// Other actions are not consumed.
		default:
			result = false;
			break;
		}
		return result;
	}
	
	private void resetPath() {
		if(mPath !=null){
			mPath.reset();
		}
	}
	
	/**
	 * The path needs a '/' after index 0 and more than 3 characters: "/a.png" and "a.png" both
	 * return false. It saves the drawing cache, which includes the background colour or image, as
	 * PNG; PNG ignores the quality value 90.
	 */
	public boolean saveCanvas(String saveFileName){
		boolean result = true;
		
		// path must contain a folder part and be longer than 3 characters
		int lastIndex = saveFileName.lastIndexOf('/');

		if (lastIndex > 0 && saveFileName.length()>3) {
			String filePath = saveFileName.substring(0, lastIndex);
			String fileName = saveFileName.substring(lastIndex + 1,
					saveFileName.length());
			
			this.setDrawingCacheEnabled(true);
			Bitmap bitmap = this.getDrawingCache();
			// Save image at File Path
			File file = new File(filePath, fileName); // file path setting
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				// Before recording, set the Quality(Quality ranges from 1 ~ 100)
				result = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			} catch (FileNotFoundException e) {
				result=false;
				e.printStackTrace();
			} finally {
				try {
					this.setDrawingCacheEnabled(false);
					fos.close();
				} catch (Throwable t) {
				}
			}
		}else
			result=false;
		
		return result;
	}
	
    /**
     * Frees the bitmap memory. onDraw checks each of these fields for null.
     */
    public void closeDrawingCanvas(){
    	if(mBitmap !=null){
    		mBitmap.recycle();
    		mBitmap =null;
    	}
		
		if(mPaint != null){
			mPaint.reset();
			mPaint=null;
		}
		
		if(mEraser != null){
			mEraser.reset();
			mEraser=null;
		}
		
		if(mPath !=null){
			mPath.reset();
			mPath=null;
		}
    }
    
    public void clearAllCanvas(){
		this.clearAll();
	}
    
    private void clearAll() {
		// clear all Canvas is push 
		mClearAll=true;
		// draw on canvas again
		invalidate();
		
		// re-attach the write area as background
		this.setBackgroundColor(mBGColor);
	}
    
    public boolean loadFile(String filePath){
    	boolean result=false;
    	
    	// path must contain a folder part and be longer than 3 characters
    	int lastIndex = filePath.lastIndexOf('/');
		// Same path rule as saveCanvas.
		if (lastIndex > 0 && filePath.length()>3) {			
			// Set up the Bitmap object
			BitmapFactory.Options options=new BitmapFactory.Options();
	        options.inPreferredConfig = Bitmap.Config.ARGB_8888;  
	  
	        // Load to bitmap .
	        Bitmap bitmap=
	        		BitmapFactory.decodeFile(filePath,options);
	        // The image becomes the view background, not mBitmap. clearAll runs first so old
	        // strokes are wiped; its background colour is then replaced by the image.
	        if(bitmap !=null){
	        	// first drawn. call All clear.
				this.clearAll();
			
		        // Load Bitmap to Background
				if(sdkVersion < Build.VERSION_CODES.JELLY_BEAN)
					// Lower 4.1 version
					this.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
				else
					// Higher 4.1 version 
					this.setBackground(new BitmapDrawable(getResources(), bitmap));
				result=true;
	        }else{
	        	Toast.makeText(getContext(), "File: "+filePath+" load Fail!", Toast.LENGTH_SHORT).show();
	        }
		}
    	
    	return result;
    }
}
