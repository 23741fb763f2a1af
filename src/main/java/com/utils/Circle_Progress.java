/*
 * Draws a circular progress ring on an ImageView and animates it. getProgress builds a new
 * CircularProgressDrawable whose colours depend on the two flags, stores it in the static drawable
 * field and sets it on the image. prepareStyle2Animation then animates that same static, so the
 * field must be assigned before the animation is built. Each call replaces both statics, and any
 * exception is swallowed.
 */
package com.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

public class Circle_Progress {
	private static CircularProgressDrawable drawable;
	private static Animator currentAnimation;
	
	/*
	 * lastprogress : 最后进度 
	 * nowprogress : 现在进度
	 * ringwidth : 画笔宽度 
	 * istanspar : 是否透明 
	 * isanimetion : 是否需要动画
	 * */
	public static void getProgress(Context context,ImageView image ,int ringwidth ,boolean istanspar ,float lastprogress , float nowprogress ,boolean isanimetion){
		
		try {
			// A null image skips everything, including the animation.
			if (image!=null) {
				
				// The transparent style draws only a ring, coloured 0x7000e7f4 when animated and
				// white when not; the other style adds a dark gray outline and a white center.
				if (istanspar) {
					if (isanimetion) {
						drawable = new CircularProgressDrawable.Builder().setRingWidth(ringwidth).setRingColor(0x7000e7f4).create();
					image.setImageDrawable(drawable);
					}
					else {
						drawable = new CircularProgressDrawable.Builder().setRingWidth(ringwidth).setRingColor(context.getResources().getColor(android.R.color.white)).create();
					image.setImageDrawable(drawable);
					}

				}else {
					drawable = new CircularProgressDrawable.Builder().setRingWidth(ringwidth).
							setOutlineColor(context.getResources().getColor(android.R.color.darker_gray)).
							setCenterColor(Color.WHITE).setRingColor(0x7000e7f4).create();
					image.setImageDrawable(drawable);
				}

				 
				currentAnimation = prepareStyle2Animation(lastprogress,nowprogress,isanimetion);
				currentAnimation.start();
			}

			
		} catch (Exception e) {
			
		}
			
	}
	
	private static Animator prepareStyle2Animation(float lastprogress , float nowprogress,boolean isanimetion) {
		AnimatorSet set = new AnimatorSet();
		// ObjectAnimator sets the "progress" property by reflection, which needs a matching
		// setProgress(float) on CircularProgressDrawable.
		ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(drawable, "progress", lastprogress, nowprogress);
		
		progressAnimator.reverse();
		
		if (isanimetion) {
			progressAnimator.setDuration(1800);
		}else {
			// A duration of 0 makes the ring jump straight to nowprogress.
			progressAnimator.setDuration(0);
		}
		
		progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

		ObjectAnimator colorAnimator = ObjectAnimator.ofInt(drawable, "ringColor", 0x7000e7f4);
		colorAnimator.setEvaluator(new ArgbEvaluator());
		colorAnimator.setDuration(1800);

		set.playTogether(progressAnimator);
		
		return set;
	}
}
