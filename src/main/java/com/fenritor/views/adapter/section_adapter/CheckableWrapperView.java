package com.fenritor.views.adapter.section_adapter;

import android.content.Context;
import android.widget.Checkable;

/**
 * <p/>
 * A custom view that wraps list item and sector header view. Implements Checkable and passes on these calls to the
 * list item view.
 */
class CheckableWrapperView extends WrapperItemView implements Checkable {

    public CheckableWrapperView(Context context) {
        super(context);
    }

    @Override
    public boolean isChecked() {
        // Works only when the wrapped item view implements Checkable; any other item view makes
        // this cast throw ClassCastException.
        return ((Checkable) itemView).isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        ((Checkable) itemView).setChecked(checked);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
