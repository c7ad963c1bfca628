/*
 * Plays an intro as a layout animation on this view's children and notifies a ResumeCallback when
 * it ends. On request, it swaps in an ending animation and notifies the callback again. The
 * constructor installs the first listener, and startEndingAnimation replaces both the listener and
 * the controller, so each end reports its own message. setResumeCallback must be called before
 * either animation ends, because both listeners call the callback without a null check.
 */
package com.games.nom.basketball;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

public class IntroView extends LinearLayout{
	
	ResumeCallback mResumeCallback;

	public IntroView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Fill-after keeps the children in their final animated state instead of snapping back
		// when the animation ends.
		getLayoutAnimation().getAnimation().setFillAfter(true);
		getLayoutAnimation().getAnimation().setFillEnabled(true);
		
		AnimationListener al = new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				Log.w("myApp", "animation 1 started");				
			}			
			public void onAnimationRepeat(Animation animation) {				
			}			
			public void onAnimationEnd(Animation animation) {
				Log.w("myApp", "animation 1 ended");
				mResumeCallback.resume("Intro end 1");
			}};
			
		setLayoutAnimationListener(al);
	}
	
	public void startEndingAnimation(){		
		
		AnimationListener al = new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				Log.w("myApp", "animation 2 started");				
			}			
			public void onAnimationRepeat(Animation animation) {				
			}			
			public void onAnimationEnd(Animation animation) {
				Log.w("myApp", "animation 2 ended");
				mResumeCallback.resume("Intro end 2");
			}};
			
		// Replaces the first listener, so the end of this animation reports "Intro end 2".
		setLayoutAnimationListener(al);


		setLayoutAnimation(new LayoutAnimationController(AnimationUtils.loadAnimation(getContext(), R.anim.intro_animation_end)));
		// The fill flags are set again because the controller and its freshly loaded animation are
		// new.
		getLayoutAnimation().getAnimation().setFillAfter(true);
		getLayoutAnimation().getAnimation().setFillEnabled(true);
		invalidate();
	}
	
	public void setResumeCallback(ResumeCallback resumeCallback){
		this.mResumeCallback = resumeCallback;
	}
}
