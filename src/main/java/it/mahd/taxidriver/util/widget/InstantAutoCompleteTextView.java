/*
 * When showAlways is on, the threshold drops to zero characters through enoughToFilter. Gaining
 * focus or a click then runs the filter on the current text and opens the drop-down. When the flag
 * is off, which is its default, the view behaves as its base class.
 */
package it.mahd.taxidriver.util.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView that, when set to show always, lists its choices as soon as it gets
 * focus or is tapped, with no text typed yet.
 */
public class InstantAutoCompleteTextView extends AutoCompleteTextView {
    private boolean showAlways;

    public InstantAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowAlways(boolean showAlways) {
        this.showAlways = showAlways;
    }

    @Override
    public boolean enoughToFilter() {
        // The base check compares text length with the threshold. With showAlways any length
        // passes, including empty text, so the list stays available as text is deleted.
        return showAlways || super.enoughToFilter();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The list opens only when the window is visible and an adapter is set, since without an
        // adapter there is nothing to filter or show.
        if (showAlways && focused && getWindowVisibility() == VISIBLE && getAdapter() != null) {
            // Filtering the current text first means the list matches what is typed before it is
            // shown.
            performFiltering(getText(), 0);
            showDropDown();
        }
    }

    @Override
    public boolean performClick() {
        if (showAlways && getAdapter() != null && getWindowVisibility() == VISIBLE) {
            performFiltering(getText(), 0);
            showDropDown();
        }
        // super.performClick still runs, so click listeners and the accessibility click event fire
        // as usual.
        return super.performClick();
    }
}
