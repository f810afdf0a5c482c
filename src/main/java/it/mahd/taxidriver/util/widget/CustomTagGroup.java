/*
 * Uses a horizontal LinearLayout to show tags. Each setTags call discards the old children and
 * adds one TextView per string, with white 12 sp text on its own rounded, coloured background.
 * Padding, corner radius and margin all derive from one 6 dp unit. setGravity(TagGravity) converts
 * the enum into the layout's own gravity and always centres vertically.
 */
package it.mahd.taxidriver.util.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of small text tags (e.g. the payment kind on a history card), lined up to the left or to
 * the right. setTags replaces the tags shown.
 */
public class CustomTagGroup extends LinearLayout {

    public enum TagGravity {
        LEFT, RIGHT
    }

    public CustomTagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setGravity(TagGravity tagGravity) {
        // This overloads LinearLayout.setGravity(int). RIGHT maps to END and LEFT to START, so in
        // right-to-left layouts the sides follow the reading direction.
        setGravity((tagGravity == TagGravity.RIGHT ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
    }

    public void setTags(List<String> tags) {
        // Clearing first means repeated calls replace the tags instead of appending. An empty list
        // leaves the group empty, and tags must not be null.
        removeAllViews();
        // 6 dp is converted to pixels once. At density 2 it is 12 px: horizontal padding 12,
        // vertical 4 (12 / 3 in integer maths), corner radius 12 and start margin 6.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (String tag : tags) {
            TextView tv = new TextView(getContext());
            tv.setText(tag);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setPadding(pad, pad / 3, pad, pad / 3);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xFF00796B);
            background.setCornerRadius(pad);
            tv.setBackground(background);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Every tag gets the start margin, including the first, so the row begins half a unit
            // in from its edge.
            lp.setMarginStart(pad / 2);
            addView(tv, lp);
        }
    }
}
