package it.mahd.taxidriver.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A PIN field: digits only, at most {@link #PIN_LENGTH} of them, each drawn in its own slot over a
 * line.
 */
public class PinEntryEditText extends EditText {
    public static final int PIN_LENGTH = 6;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PinEntryEditText(Context context) {
        this(context, null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        setCursorVisible(false);
        setBackgroundResource(0);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        if (width <= 0) {
            return;
        }
        float slot = width / (float) PIN_LENGTH;
        float gap = slot / 6f;
        float bottom = getHeight() - getPaddingBottom();
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        linePaint.setColor(getCurrentTextColor());
        CharSequence text = getText();
        int n = text == null ? 0 : text.length();
        for (int i = 0; i < PIN_LENGTH; i++) {
            float x = left + i * slot;
            canvas.drawLine(x + gap, bottom, x + slot - gap, bottom, linePaint);
            if (i < n) {
                String c = String.valueOf(text.charAt(i));
                float w = textPaint.measureText(c);
                canvas.drawText(c, x + (slot - w) / 2f, bottom - linePaint.getStrokeWidth() * 3, textPaint);
            }
        }
    }
}
