package com.google.android.gms.maps;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

/** Test access to the Google Maps stand-in: the markers on a map, and a finger tap on a point. */
public final class MapTaps {

    private MapTaps() {
    }

    public static List<Marker> markers(GoogleMap map) {
        return map.markers();
    }

    public static List<Circle> circles(GoogleMap map) {
        return map.circles();
    }

    /** A finger tap (down, up) where the point is shown. */
    public static void tap(MapView view, GoogleMap map, LatLng point) {
        PointF at = map.toScreen(point);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }
}
