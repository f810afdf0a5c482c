/*
 * Holds the tag colours, spacing and click settings that every child TagView picks up. addTag
 * colours each new tag and wires up its clicks, and each colour or theme setter repaints the tags
 * already added. onMeasure and onLayout walk the children with the same wrapping rule, so the
 * laid-out rows match the measured height.
 */
package it.mahd.taxidriver.util.AndroidTagView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out {@link TagView}s in rows that wrap, aligned left, centred or right by its gravity.
 * Theme -1 draws tags in the colours set here; any other theme uses the default grey tags.
 */
public class TagContainerLayout extends ViewGroup {
    private int theme = -1;
    private int tagBackgroundColor = Color.LTGRAY;
    private int tagBorderColor = Color.GRAY;
    private int tagTextColor = Color.BLACK;
    private int gravity = Gravity.LEFT;
    private boolean isTagViewClickable;
    private TagView.OnTagClickListener onTagClickListener;
    /**
     * Gap in pixels between tags in a row and also between rows: 5 dp, e.g. 10 px at density 2.
     */
    private final int spacing;
    /**
     * 13 sp in pixels, which follows the user's font scale through scaledDensity; each TagView
     * gets it when it is made.
     */
    private final float tagTextSize;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = context.getResources().getDisplayMetrics().density;
        spacing = (int) (5 * d);
        tagTextSize = 13 * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public void setTheme(int theme) {
        this.theme = theme;
        recolor();
    }

    public void setTagBackgroundColor(int color) {
        tagBackgroundColor = color;
        recolor();
    }

    public void setTagBorderColor(int color) {
        tagBorderColor = color;
        recolor();
    }

    public void setTagTextColor(int color) {
        tagTextColor = color;
        recolor();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        requestLayout();
    }

    public void setIsTagViewClickable(boolean clickable) {
        isTagViewClickable = clickable;
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void addTag(final String text) {
        final TagView tag = new TagView(getContext(), text, tagTextSize);
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until setIsTagViewClickable(true) has been called and a
                // listener is set.
                if (isTagViewClickable && onTagClickListener != null) {
                    // The position is looked up at tap time, so it is the tag's current index
                    // among the children.
                    onTagClickListener.onTagClick(indexOfChild(v), text);
                }
            }
        });
        tag.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isTagViewClickable && onTagClickListener != null) {
                    onTagClickListener.onTagLongClick(indexOfChild(v), text);
                    return true;
                }
                // Returning false leaves the long press unconsumed when no one handles it.
                return false;
            }
        });
        // Each new tag takes the current theme and colours; later setter calls reach it through
        // recolor.
        colorTag(tag);
        addView(tag);
    }

    private void recolor() {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast assumes every child is a TagView, as addTag makes them.
            colorTag((TagView) getChildAt(i));
        }
    }

    private void colorTag(TagView tag) {
        if (theme == -1) {
            tag.setColors(tagBackgroundColor, tagBorderColor, tagTextColor);
        } else {
            tag.setColors(Color.LTGRAY, Color.GRAY, Color.BLACK);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit nothing wraps and all tags share one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0, rowHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A tag wraps only when the row already holds one, so a tag wider than maxWidth gets a
            // row to itself. E.g. with maxWidth 100, spacing 10 and widths 40, 40, 30, the row
            // grows to 40 and then 90; 90 + 10 + 30 = 130 > 100 starts a second row.
            if (rowWidth > 0 && rowWidth + spacing + w > maxWidth) {
                // Spacing is added only on a wrap, so n rows add n - 1 gaps.
                height += rowHeight + spacing;
                usedWidth = Math.max(usedWidth, rowWidth);
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? spacing : 0) + w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight;
        usedWidth = Math.max(usedWidth, rowWidth);
        // resolveSize keeps the wanted size within an AT_MOST limit and gives way to an EXACTLY
        // size.
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This uses the width actually given. The wrap test below must stay the same as in
        // onMeasure, or the rows would not match the measured height.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int y = getPaddingTop();
        int start = 0;
        int count = getChildCount();
        while (start < count) {
            int end = start, rowWidth = 0, rowHeight = 0;
            // Gathers one row. GONE children are passed over but still advance end, and the
            // placing loop skips them too.
            while (end < count) {
                View child = getChildAt(end);
                if (child.getVisibility() != GONE) {
                    int w = child.getMeasuredWidth();
                    if (rowWidth > 0 && rowWidth + spacing + w > maxWidth) break;
                    rowWidth += (rowWidth > 0 ? spacing : 0) + w;
                    rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
                }
                end++;
            }
            int x = getPaddingLeft();
            // Only exact RIGHT and CENTER_HORIZONTAL shift the row; any other value starts at the
            // left padding. Centring 90 px of tags in 100 px gives an offset of 5.
            if (horizontal == Gravity.RIGHT) {
                x += maxWidth - rowWidth;
            } else if (horizontal == Gravity.CENTER_HORIZONTAL) {
                x += (maxWidth - rowWidth) / 2;
            }
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                x += child.getMeasuredWidth() + spacing;
            }
            y += rowHeight + spacing;
            start = end;
        }
    }
}
