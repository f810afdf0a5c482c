/*
 * Caps the text size at the size read at construction. After each text change or size change, it
 * steps the size down 1 px at a time until the text's measured width fits between the compound
 * paddings, or until a third of the starting size is reached. Trial sizes are measured on a
 * separate Paint copied from the view's paint, so only the final size is applied to the view.
 */
package it.mahd.taxidriver.util.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * An EditText whose text size shrinks (down to a third of the size it was laid out with) so that
 * a long amount stays on one line within the field's width.
 */
public class AutoFitEditText extends EditText {
    /**
     * The size in px at construction. It is both the upper bound and the starting point of every
     * search, so deleting text lets the size grow back.
     */
    private float maxTextSize;
    private final Paint paint = new Paint();

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        setSingleLine(true);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refit(w);
    }

    private void refit(int width) {
        // onTextChanged can run while the superclass constructor is still setting the text. At
        // that point maxTextSize is still 0 and paint is not yet assigned, so the method returns
        // here.
        if (maxTextSize <= 0) {
            return;
        }
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Before layout the width is 0, so the method returns. onSizeChanged calls refit again
        // once a real width is known.
        if (available <= 0) {
            return;
        }
        String text = getText() == null ? "" : getText().toString();
        float size = maxTextSize;
        float min = maxTextSize / 3f;
        paint.set(getPaint());
        paint.setTextSize(size);
        // For example, starting at 30 px the floor is 10 px. Text that is still too wide at 10 px
        // stays at 10 px and is not shrunk further.
        while (size > min && paint.measureText(text) > available) {
            size -= 1f;
            paint.setTextSize(size);
        }
        // setTextSize is skipped when the size has not changed, so an unchanged size does not
        // trigger another layout pass.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
