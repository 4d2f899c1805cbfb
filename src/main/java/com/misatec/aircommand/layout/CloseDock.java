/*
 * Builds a small close-dock container holding one image button and animates that button into view.
 * The constructor makes the drawable helper, then totalLayout sizes the container and adds the
 * top-aligned button. playUp fades and slides the button up over 200 ms. Each animation call
 * builds new animation objects and stores them in the shared fields.
 */
package com.misatec.aircommand.layout;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.misatec.aircommand.until.AirViewDrawable;

public class CloseDock extends RelativeLayout{

	//-- COMPONENTS --//
	private Context mContext; //-- Context
	private AirViewDrawable mDrawable;
	private ImageButton mCloseDock;
	private AnimationSet mAnimationSet;
	/**
	 * Replaced on every animation call, so they only hold the most recent animation.
	 */
	private Animation mAlphaAnim, mTranslateAnim; //-- Animation ...
	
	//------------ CONSTRUCTOR
	public CloseDock(Context context){
		super(context);
		mContext = context;
		// Must be created before totalLayout, which needs it for density sizes and the button
		// image.
		mDrawable = new AirViewDrawable(mContext);
		this.totalLayout();
	}
	
	private void totalLayout(){
		// The container is 45 by 60 in density-scaled units, taller than wide, and the button is
		// pinned to its top edge.
		LayoutParams mLayoutParams = 
				new LayoutParams(mDrawable.getIntValueDensity(45), mDrawable.getIntValueDensity(60));
		mCloseDock = new ImageButton(mContext);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mCloseDock.setBackground(mDrawable.setDrawableImg("close_dock", 45, 45));
		} else {
			mCloseDock.setBackgroundDrawable(mDrawable.setDrawableImg("close_dock", 45, 45));
		}
		LayoutParams mCloseDockParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mCloseDockParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mCloseDock.setLayoutParams(mCloseDockParams);
		
		addView(mCloseDock);
		setLayoutParams(mLayoutParams);
	}
	
	
	
	//- PRIVATE METHODS -//
	//- Opening effect -//
	/**
	 * Slides the view up into place while fading it in
	 * @param view
	 * @param duration
	 */
	private void playAnimUp(View view, int duration){
		// Starts the view 55 density-scaled units below its resting spot and ends at offset 0, so
		// it rises into place.
		mTranslateAnim = new TranslateAnimation(0, 0, mDrawable.getIntValueDensity(55), 0);	
		mAlphaAnim = new AlphaAnimation(0,1);       
		// With true, both animations share the set's interpolator, and setDuration below gives
		// both the same length.
		mAnimationSet = new AnimationSet(true);
		
		mAnimationSet.addAnimation(mAlphaAnim);
		mAnimationSet.addAnimation(mTranslateAnim);
		
		mAnimationSet.setDuration(duration);
		
		view.startAnimation(mAnimationSet);
	}
	
	/**
	 * Slides the view down out of place
	 * @param view
	 * @param duration
	 */
	private void playAnimDown(View view, int duration){
		// Runs the reverse path, from the resting spot down by 55 density-scaled units.
		mTranslateAnim = new TranslateAnimation(0, 0, 0, mDrawable.getIntValueDensity(55));	
		mAlphaAnim = new AlphaAnimation(0,1);       
		mAnimationSet = new AnimationSet(true);
		
		mAnimationSet.addAnimation(mAlphaAnim);
		mAnimationSet.addAnimation(mTranslateAnim);
		
		mAnimationSet.setDuration(duration);
		
		view.startAnimation(mAnimationSet);
	}
	
	//- PUBLIC METHODS -//
	/**
	 * Plays the opening animation on the close dock button
	 */
	public void playUp(){
		this.playAnimUp(mCloseDock, 200);
	}
}
