package it.mahd.taxidriver.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The offer screen's pulsing background: a RelativeLayout behind whose children rings grow from
 * the centre and fade out, one after another, once startRippleAnimation() is called.
 */
public class RippleBackground extends RelativeLayout {
    private static final int RIPPLES = 4;
    private static final long DURATION_MS = 3000;
    private static final float SCALE = 4f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<View> rings = new ArrayList<>();
    private AnimatorSet animator;

    public RippleBackground(Context context) {
        super(context);
        init();
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(0x80, 0x4C, 0xAF, 0x50));
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < RIPPLES; i++) {
            View ring = new View(getContext()) {
                @Override
                protected void onDraw(Canvas canvas) {
                    float r = Math.min(getWidth(), getHeight()) / 2f;
                    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
                }
            };
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_IN_PARENT, TRUE);
            ring.setVisibility(INVISIBLE);
            addView(ring, 0, params);
            rings.add(ring);
            long delay = i * DURATION_MS / RIPPLES;
            animators.add(repeat(ObjectAnimator.ofFloat(ring, "scaleX", 1f, SCALE), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ring, "scaleY", 1f, SCALE), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ring, "alpha", 1f, 0f), delay));
        }
        animator = new AnimatorSet();
        animator.playTogether(animators);
    }

    private static ObjectAnimator repeat(ObjectAnimator a, long delay) {
        a.setRepeatCount(ValueAnimator.INFINITE);
        a.setRepeatMode(ValueAnimator.RESTART);
        a.setStartDelay(delay);
        a.setDuration(DURATION_MS);
        return a;
    }

    public void startRippleAnimation() {
        if (!animator.isRunning()) {
            for (View ring : rings) {
                ring.setVisibility(VISIBLE);
            }
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.end();
        super.onDetachedFromWindow();
    }
}
