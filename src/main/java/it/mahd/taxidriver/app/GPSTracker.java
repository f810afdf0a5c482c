package it.mahd.taxidriver.app;

import android.location.Location;

/**
 * Phone location tracking. LoginActivity listens through CustomLocationListener.
 */
public class GPSTracker {

    public interface CustomLocationListener {
        void onChangeLocation(Location location);

        /**
         * Gets the name of the location provider that was switched off.
         */
        void onProviderDisabled(String provider);
    }
}
