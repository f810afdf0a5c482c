package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * STAND-IN for the Place type of play-services-places (not served by any registry): a found
 * place's position and address, as model.Location reads them.
 */
public interface Place {
    LatLng getLatLng();

    CharSequence getAddress();
}
