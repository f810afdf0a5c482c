/*
 * A ViewGroup that stacks an optional section header view above a required item view and, when
 * there is no header, reserves a strip at the top for a divider drawable. update() swaps the
 * children in place so one wrapper can be reused for different rows; onMeasure adds the header or
 * divider height to the item height, onLayout positions the children to match, and dispatchDraw
 * paints the divider after the children. The package-private fields are read directly by other
 * classes in this package, such as itemView in SectionListView and CheckableWrapperView.
 */
package com.fenritor.views.adapter.section_adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * <p/>
 * A custom view that wraps list item and sector header view. This view is the one actually returned/used as a list
 * item by the {@link SectionListAdapter}.
 */
public class WrapperItemView extends ViewGroup {

    View sectionView;
    View itemView;
    Drawable divider;
    int dividerHeight;

    public WrapperItemView(Context context) {
        super(context);
    }

    public void update(View itemView, View sectionView, Drawable divider, int dividerHeight) {
        if (itemView == null) {
            throw new NullPointerException("List view item must not be null.");
        }
        // Children are compared by identity, so passing the same item view again skips the remove
        // and re-add.
        if (this.itemView != itemView) {
            removeView(this.itemView);
            this.itemView = itemView;
            // We may get called with an item view that is contained in another
            // view group at the moment. In this case be polite, remove anyone's
            // parent.
            ViewParent parent = itemView.getParent();
            // addView throws if the child still has another parent, so the item view is detached
            // from its current group first.
            if (parent != null && parent != this && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(itemView);
            }
            addView(itemView);
        }

        if (this.sectionView != sectionView) {
            if (this.sectionView != null) {
                removeView(this.sectionView);
            }
            this.sectionView = sectionView;
            if (sectionView != null) {
                addView(sectionView);
            }
        }

        // The height is only taken together with a different divider object; the same drawable
        // passed with a new height keeps the old height.
        if (this.divider != divider) {
            this.divider = divider;
            this.dividerHeight = dividerHeight;

            invalidate();
        }
    }

    boolean hasHeader() {
        return sectionView != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec size whatever its mode, and hspec forces both children
        // to exactly that width.
        int they = MeasureSpec.getSize(widthMeasureSpec);
        int hspec = MeasureSpec.makeMeasureSpec(they, MeasureSpec.EXACTLY);

        int newHeight = 0;
        if (sectionView != null) {
            LayoutParams lp = sectionView.getLayoutParams();
            // A positive fixed height is measured exactly; MATCH_PARENT, WRAP_CONTENT or zero fall
            // to UNSPECIFIED, so the header takes its natural height.
            if (lp != null && lp.height > 0) {
                int mhspec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
                sectionView.measure(hspec, mhspec);
            } else {
                int mhspec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                sectionView.measure(hspec, mhspec);
            }
            newHeight += sectionView.getMeasuredHeight();
        } else if (divider != null) {
            newHeight += dividerHeight;
        }

        LayoutParams lp = itemView.getLayoutParams();
        if (lp != null && lp.height > 0) {
            int mhspec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            itemView.measure(hspec, mhspec);
        } else {
            int mhspec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            itemView.measure(hspec, mhspec);
        }
        newHeight += itemView.getMeasuredHeight();
        setMeasuredDimension(they, newHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        int height = getHeight();

        if (sectionView != null) {
            sectionView.layout(0, 0, width, sectionView.getMeasuredHeight());
            // The item gets the remaining space from the header bottom down to the wrapper height.
            itemView.layout(0, sectionView.getMeasuredHeight(), width, height);
        } else if (divider != null) {
            // Bounds are set here because dispatchDraw draws the divider using whatever bounds it
            // has.
            divider.setBounds(0, 0, width, dividerHeight);
            itemView.layout(0, dividerHeight, width, height);
        } else {
            itemView.layout(0, 0, width, height);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The divider occupies only the top strip, below which the item is laid out, so drawing it
        // after the children does not cover the item.
        if (sectionView == null && divider != null) {

            // support earlier than HC runtime
            if (Build.VERSION.SDK_INT < 11) {
                // Below SDK 11 the canvas is clipped to the divider strip before drawing.
                canvas.clipRect(0, 0, getWidth(), dividerHeight);
            }

            divider.draw(canvas);
        }
    }
}
