package it.mahd.taxidriver.util;

import android.content.Context;

import it.mahd.taxidriver.network.NetworkUtlis;

/**
 * Checks used by the old Login/Profile screens.
 */
public class Controllers {

    /** True when the device has a connected network. */
    public boolean NetworkIsAvailable(Context context) {
        // Gives the same answer as NetworkUtlis.isNetworkAvailable; this class adds no check of
        // its own.
        return NetworkUtlis.isNetworkAvailable(context);
    }
}
