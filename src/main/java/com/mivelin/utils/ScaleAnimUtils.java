/*
 * Runs short view animations. alpha() uses the older view Animation framework, which changes only
 * how the view is drawn and not its alpha property. scale() drives the view's real scaleX and
 * scaleY properties together through an AnimatorSet.
 */
package com.mivelin.utils;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;

public class ScaleAnimUtils {
    public static void alpha(View target, float fromAlpha, float toAlpha, int duration){
        alpha(target,fromAlpha,toAlpha,duration,null);
    }

    public static void alpha(View target, float fromAlpha, float toAlpha, int duration, AnimatorListener listener){
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(duration);
        // Fill-after keeps the view drawn at toAlpha once the animation ends, so it does not snap
        // back to its starting alpha.
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        // Stops any animation already running on the view, so a fade started partway through
        // another one begins cleanly from fromAlpha.
        target.clearAnimation();
        target.startAnimation(alphaAnimation);
    }

    public static void scale(View target, float fromX, float toX,float fromY,float toY,int duration){
        AnimatorSet animatorSet = new AnimatorSet();
        //scaleX,scaleY refrence View setScaleX setScaleY
        Animator[] ANIMS = new Animator[]{
                ObjectAnimator.ofFloat(target, "scaleX", fromX, toX),
                ObjectAnimator.ofFloat(target, "scaleY", fromY, toY),
        };
        // Both animators share one set, so the setDuration call below applies to both and the X
        // and Y scaling start and finish together.
        animatorSet.playTogether(ANIMS);
        if(toX < fromX || toY < fromY){
            animatorSet.addListener(new AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
        }
        animatorSet.setDuration(duration).start();
    }
}
