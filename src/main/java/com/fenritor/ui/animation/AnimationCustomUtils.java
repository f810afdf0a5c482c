/*
 * Static helpers that build ready-to-run view animations and attach page transformers to a
 * ViewPager. The slide helpers load XML animation resources and give each an accelerating
 * interpolator and a start time of now. The rotate and translate helpers build animations in code.
 * The three nested PageTransformer classes each map a page's scroll position (0 is centered, -1 is
 * one page left, 1 is one page right) to its alpha, scale and horizontal translation.
 */
package com.fenritor.ui.animation;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.fenritor.R;

public class AnimationCustomUtils extends AnimationUtils{
	
	public static Animation makeInChildTopAnimation(Context context){
        Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_top_to_down);
        inAnimation.setInterpolator(new AccelerateInterpolator());
        // Setting the start time to the current animation clock makes the animation run from the
        // moment it is applied instead of waiting for the first frame it is drawn in.
        inAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        return inAnimation;
    }
    
    public static Animation makeOutChildTopAnimation(Context context){
        Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_top_to_up);
        outAnimation.setInterpolator(new AccelerateInterpolator());
        outAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        return outAnimation;
    }
    
    public static Animation makeOutChildBottomAnimation(Context context){
        Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom_to_down);
        outAnimation.setInterpolator(new AccelerateInterpolator());
        outAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        return outAnimation;
    }

    public static void applyDepthPageTransformer(ViewPager pager){
        // Passing true asks ViewPager to draw pages from last to first, so the incoming page from
        // the right is drawn beneath the current one.
        pager.setPageTransformer(true, new DepthPageTransformer());
    }

    public static void applyZoomOutPageTransformer(ViewPager pager){
        pager.setPageTransformer(true, new ZoomOutPageTransformer());
    }

    public static void applyScaleFadePageTransformer(ViewPager pager){
        // The pager's context is needed because this transformer reads the screen width when it is
        // built.
        pager.setPageTransformer(true, new ScaleFadePageTransformer(pager.getContext()));
    }

    public static RotateAnimation createRotateAroundItself(float startAngle, float endAngle, int durationMillis, boolean repeat){
        // Both pivots are at 0.5 of the view's own size, so the view spins about its center.
        RotateAnimation rotate = new RotateAnimation(startAngle, endAngle,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(durationMillis);
        // The repeat flag only sets fill-after, which keeps the view at endAngle once the rotation
        // ends; no repeat count is set.
        rotate.setFillAfter(repeat);
        return rotate;
    }

    public static TranslateAnimation createTranslateGoneDownItself(int durationMillis, int yOffset) {
        // A negative offset is replaced with 100 pixels. Zero is kept, which gives a motionless
        // animation.
        if(yOffset < 0) {
            yOffset = 100;
        }
        // The view moves from its own position down by yOffset pixels; x does not change.
        TranslateAnimation animation = new TranslateAnimation(0,0,0,yOffset);
        animation.setDuration(durationMillis);
        return animation;
    }
    public static TranslateAnimation createTranslateShowUpItself(int durationMillis, int yOffset) {
        if(yOffset < 0) {
            yOffset = 100;
        }
        // This is the reverse of the gone-down animation: the view starts yOffset pixels lower and
        // rises to its own position.
        TranslateAnimation animation = new TranslateAnimation(0,0,yOffset,0);
        animation.setDuration(durationMillis);
        return animation;
    }

    public static class ScaleFadePageTransformer implements ViewPager.PageTransformer {
        /**
         * Half the screen width in pixels, taken once from the default display when the
         * transformer is built.
         */
        private int mScreenXOffset;
        public ScaleFadePageTransformer(Context context){
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            mScreenXOffset = metrics.widthPixels/2;
        }
        @Override
        public void transformPage(View view, float v) {
            // Alpha is | |v| - 1 |, so a centered page (v = 0) gets 1 and a page half a screen
            // away (v = 0.5 or -0.5) gets 0.5.
            float alpha = Math.abs(Math.abs(v) -1);
            view.setAlpha(alpha);

            // Pages at v <= -1, a full page or more to the left, keep their earlier scale and
            // translation; only their alpha is updated.
            if (v > -1){
                view.setScaleX(alpha);
                view.setScaleY(alpha);
                view.setPivotX(view.getWidth() * 0.5f);
                // The page is moved against the scroll by half a screen per page of position. With
                // a 1080-pixel screen the offset is 540, so v = 0.5 gives a translation of -270
                // and a scale of 0.5.
                float translate = -mScreenXOffset * v;
                // The condition holds while v < 1. From v = 1 on, the translation is reset to 0
                // instead of reaching -540.
                if (translate > -mScreenXOffset) {
                    view.setTranslationX(translate);
                } else {
                    view.setTranslationX(0f);
                }
            }
        }
    }

    public static class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;
        
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);

            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);

                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);

                // Scale the page down (between MIN_SCALE and 1)
                float mSCALE_FACTOR = 1 - Math.abs(position);
                // The shrink is linear from 1 at the center down to MIN_SCALE at position 1. For
                // example, position 0.5 gives 0.75 + 0.25 * 0.5 = 0.875, together with alpha 0.5
                // and a translation of minus half the page width.
                float scaleFactor = MIN_SCALE
                        + (1 - MIN_SCALE) * mSCALE_FACTOR;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
    public static class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        /**
         * The smallest scale a page in [-1, 1] can reach. Once |position| passes 0.15, 1 -
         * |position| falls below this value and the scale stays at 0.85.
         */
        private static final float MIN_SCALE = 0.85f;
        /**
         * The alpha used at the smallest scale; alpha rises linearly to 1 at full scale.
         */
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // These are the half-sizes the page loses when scaled. They pull the shrunken page
                // back toward its neighbour, with half the vertical margin taken away.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    // For a 1000 by 1500 page at position 0.1, the scale is 0.9, vertMargin is 75
                    // and horzMargin is 50. This gives 12.5 pixels to the right for a page on the
                    // left, and -12.5 in the else branch for a page on the right.
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
}
