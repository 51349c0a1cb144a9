// Stand-in for Google Maps (play-services-maps): makes camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((map, current) -> new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((map, current) -> new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((map, current) -> position);
    }

    /** Centres the bounds with the greatest zoom that fits them into width x height less padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((map, current) -> {
            double spanX = GoogleMap.worldX(bounds.northeast.longitude) - GoogleMap.worldX(bounds.southwest.longitude);
            double spanY = GoogleMap.worldY(bounds.southwest.latitude) - GoogleMap.worldY(bounds.northeast.latitude);
            double fit = Math.min((width - 2 * padding) / (spanX * map.tileSize()), (height - 2 * padding) / (spanY * map.tileSize()));
            double zoom = Math.log(fit) / Math.log(2);
            zoom = Double.isNaN(zoom) ? GoogleMap.MIN_ZOOM : Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, zoom));
            // The result keeps the current tilt and bearing in this stub, whereas the library's
            // bounds update sets both to 0.
            return new CameraPosition(bounds.getCenter(), (float) zoom, current.tilt, current.bearing);
        });
    }
}
