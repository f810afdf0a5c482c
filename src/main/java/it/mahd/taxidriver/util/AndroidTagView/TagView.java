/*
 * Measures and paints one tag by hand with a single shared Paint. onMeasure sizes the box from the
 * text and the density-based paddings; onDraw fills the rounded box, strokes its border and
 * centres the text. Its colours start at zero and come only from setColors.
 */
package it.mahd.taxidriver.util.AndroidTagView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * One tag of a {@link TagContainerLayout}: its text in a rounded box with a background, border
 * and text colour. Taps go to the layout's {@link OnTagClickListener} when the layout allows it.
 */
public class TagView extends View {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }

    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Padding is 10 dp across and 5 dp down, the corner radius 12 dp and the border 1 dp, all
     * converted to pixels by density.
     */
    private final float padH, padV, radius, border;
    private int backgroundColor, borderColor, textColor;

    TagView(Context context, String text, float textSize) {
        super(context);
        this.text = text;
        float d = context.getResources().getDisplayMetrics().density;
        padH = 10 * d;
        padV = 5 * d;
        radius = 12 * d;
        border = d;
        paint.setTextSize(textSize);
    }

    public String getText() {
        return text;
    }

    void setColors(int backgroundColor, int borderColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.textColor = textColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // E.g. at density 2, a text 60 px wide gives 60 + 2 × 20 = 100 px. The size is rounded up
        // so the text is not cut off.
        int w = (int) Math.ceil(paint.measureText(text) + 2 * padH);
        int h = (int) Math.ceil(fm.descent - fm.ascent + 2 * padV);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The box is inset by the border width so the stroke, which is drawn centred on the box
        // edge, stays inside the view.
        rect.set(border, border, getWidth() - border, getHeight() - border);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        paint.setColor(borderColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The shared Paint is still in STROKE style from the border, so it must go back to FILL
        // for the text.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this baseline puts the middle of the glyph box on the middle of
        // the view.
        float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2f, y, paint);
    }
}
