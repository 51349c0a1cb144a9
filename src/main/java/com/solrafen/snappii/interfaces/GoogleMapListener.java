package com.solrafen.snappii.interfaces;

import com.google.android.gms.maps.GoogleMap;

/**
 * A screen holding a map, reached by the map-type switcher.
 */
public interface GoogleMapListener {
    GoogleMap getGoogleMap();

    void setGoogleMapType(int type);
}
