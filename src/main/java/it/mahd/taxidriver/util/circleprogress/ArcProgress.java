/*
 * Draws an open 270-degree ring, a grey track with a green part proportional to progress over max,
 * and a number in its middle. setMax and setProgress store their value and call invalidate, and
 * onDraw paints all three from those fields.
 */
package it.mahd.taxidriver.util.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An open ring (270 degrees) filled in proportion to progress / max, with the seconds left
 * (progress in tenths) written in the middle: the offer countdown of the ride-hailing screen.
 */
public class ArcProgress extends View {
    private static final float ARC_ANGLE = 270f;
    private int max = 100;
    private int progress;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 8 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(Color.rgb(0xCF, 0xD8, 0xDC));
        fill.setStyle(Paint.Style.STROKE);
        fill.setStrokeWidth(stroke);
        fill.setColor(Color.rgb(0x43, 0xA0, 0x47));
        text.setColor(Color.rgb(0x21, 0x21, 0x21));
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(28 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        // A zero or negative max is ignored, so onDraw never divides by zero.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Clamped against the max set at this call; a later smaller setMax does not re-clamp it.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the arc by half the stroke so the stroke is not clipped at the view's edges.
        float half = track.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        // 270 - 135 gives 135 degrees; drawArc measures clockwise from three o'clock, so the gap
        // is centred at the bottom.
        float start = 270 - ARC_ANGLE / 2;
        canvas.drawArc(bounds, start, ARC_ANGLE, false, track);
        canvas.drawArc(bounds, start, ARC_ANGLE * progress / max, false, fill);
        // (progress + 9) / 10 rounds up: 41 shows 5, 0 shows 0.
        canvas.drawText(String.valueOf((progress + 9) / 10), getWidth() / 2f,
                getHeight() / 2f - (text.descent() + text.ascent()) / 2, text);
    }
}
