package it.mahd.taxidriver.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The offer screen's pulsing background, under the name the app's code and layouts use;
 * the rings and their animation are the ripplebackground library's.
 */
public class RippleBackground extends com.skyfishjy.library.RippleBackground {

    /**
     * The two-argument constructor is the one layout inflation calls for a view named in XML.
     */
    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
