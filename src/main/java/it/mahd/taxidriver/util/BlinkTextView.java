package it.mahd.taxidriver.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * A TextView that fades out and in again and again while it is shown (a blinking hint);
 * setFadingDuration sets the length of one fade in milliseconds.
 */
public class BlinkTextView extends TextView {
    private int fadingDuration = 500;

    public BlinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Restarts only if a blink is running, so the new length applies at once. While detached, the
     * next attach uses it.
     */
    public void setFadingDuration(int fadingDuration) {
        this.fadingDuration = fadingDuration;
        if (getAnimation() != null) {
            startBlinking();
        }
    }

    private void startBlinking() {
        // Fades from full to 10% opacity and back without end. One fade lasts fadingDuration, so a
        // full blink takes twice that.
        AlphaAnimation blink = new AlphaAnimation(1f, 0.1f);
        blink.setDuration(fadingDuration);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        startAnimation(blink);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startBlinking();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animation when the view leaves the window.
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
