package it.mahd.taxidriver.util.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The PIN field of the online-payment dialog, under the name the app's code and layouts use; the
 * slots are drawn by the pinentryedittext library (one per character of android:maxLength).
 */
public class PinEntryEditText extends com.alimuzaffar.lib.pin.PinEntryEditText {

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
