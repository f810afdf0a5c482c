package it.mahd.taxidriver.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view that shows a bitmap cut to a circle (the driver's avatar in the drawer).
 */
public class CircularImageView extends AppCompatImageView {

    /**
     * Only the XML-inflation constructor exists, so this view is made from layouts.
     */
    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // setCircular cuts to a circle the size of the shorter side, so a non-square bitmap loses
        // the ends of its longer side.
        RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(getResources(), bm);
        circle.setCircular(true);
        setImageDrawable(circle);
    }
}
