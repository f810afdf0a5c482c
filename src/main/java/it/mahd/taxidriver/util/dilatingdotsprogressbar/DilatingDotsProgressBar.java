/*
 * Draws a row of dots whose sizes follow one phase value, which a repeating animator sweeps from 0
 * to the dot count. Each animation frame stores the new phase and invalidates the view. onDraw
 * then scales each dot by its circular distance from that phase, so the largest dot moves along
 * the row and wraps back to the start. showNow and hideNow start and cancel the animator together
 * with visibility, and detaching from the window also cancels it.
 */
package it.mahd.taxidriver.util.dilatingdotsprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of three dots that grow and shrink one after the other while something loads.
 * showNow() shows it and starts the animation, hideNow() stops it and hides it.
 */
public class DilatingDotsProgressBar extends View {
    private static final int DOTS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The range ends at DOTS, and the circular distance treats phase 3 the same as phase 0, so
     * each new cycle continues without a jump.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, DOTS);
    /**
     * Holds the last animated value, which onDraw reads. It starts at 0, so a frame drawn before
     * the animator runs shows dot 0 at full size.
     */
    private float phase;

    public DilatingDotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF1E88E5);
        animator.setDuration(900);
        // The animator repeats until cancel is called, either in hideNow or in
        // onDetachedFromWindow.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void showNow() {
        setVisibility(VISIBLE);
        // Skipping start while the animator runs keeps repeated showNow calls from restarting the
        // cycle at phase 0.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void hideNow() {
        animator.cancel();
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator repeats forever, so it must be cancelled here or it would keep invalidating
        // a view that is no longer in a window.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) DOTS;
        // The radius is half the smaller of cell width and view height, so a full-size dot fits
        // inside its cell.
        float maxRadius = Math.min(step, getHeight()) / 2f;
        for (int i = 0; i < DOTS; i++) {
            // Circular distance: with phase 2.8, dot 0 gets min(2.8, 0.2) = 0.2, so it is already
            // growing as the phase wraps.
            float distance = Math.min(Math.abs(phase - i), DOTS - Math.abs(phase - i));
            // Scale falls linearly from 1 at distance 0 to the floor of 0.4 at distance 0.9. For
            // example, phase 0.5 gives dots 0 and 1 a scale of about 0.67, and dot 2 (distance
            // 1.5) gets 0.4.
            float scale = Math.max(0.4f, 1f - distance / 1.5f);
            canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, maxRadius * scale, paint);
        }
    }
}
