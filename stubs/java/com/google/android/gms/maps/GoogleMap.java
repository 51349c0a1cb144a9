// Stand-in for Google Maps (play-services-maps): the map's markers, circles, camera and map type,
// kept in memory and drawn plainly by its MapView.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    /**
     * Only three map types are defined in this stub; the library also has MAP_TYPE_NONE (0) and
     * MAP_TYPE_TERRAIN (3).
     */
    public static final int MAP_TYPE_HYBRID = 4;

    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;
    private static final double EARTH_RADIUS = 6378137;

    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private int nextMarkerId;
    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.move.from(this, camera);
        view.invalidate();
    }

    /** The camera jumps: there is no animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void stopAnimation() {
        // camera moves end at once, so nothing is running
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, view::invalidate);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, view::invalidate);
        circles.add(circle);
        view.invalidate();
        return circle;
    }

    public void clear() {
        markers.clear();
        circles.clear();
        view.invalidate();
    }

    /** Answers on the main looper with a bitmap of the view's size holding what it shows. */
    public void snapshot(SnapshotReadyCallback callback) {
        // The bitmap holds only what MapView.draw paints, with no map tiles, unlike the library's
        // rendered map image.
        new Handler(Looper.getMainLooper()).post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            callback.onSnapshotReady(bitmap);
        });
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    List<Marker> markers() {
        markers.removeIf(Marker::isRemoved);
        return markers;
    }

    List<Circle> circles() {
        return circles;
    }

    // Web Mercator: the world is a square of tileSize * 2^zoom pixels, the camera target at the view's centre.

    float tileSize() {
        return 256 * view.getResources().getDisplayMetrics().density;
    }

    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double worldY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private double worldSize() {
        return tileSize() * Math.pow(2, camera.zoom);
    }

    PointF toScreen(LatLng point) {
        double size = worldSize();
        return new PointF((float) ((worldX(point.longitude) - worldX(camera.target.longitude)) * size + view.getWidth() / 2f),
                (float) ((worldY(point.latitude) - worldY(camera.target.latitude)) * size + view.getHeight() / 2f));
    }

    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double worldX = worldX(camera.target.longitude) + (x - view.getWidth() / 2f) / size;
        double worldY = worldY(camera.target.latitude) + (y - view.getHeight() / 2f) / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY)))), worldX * 360 - 180);
    }

    float metersToPixels(double meters, double latitude) {
        return (float) (meters * worldSize() / (2 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(latitude))));
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        /** True when the click was handled; otherwise the camera centres on the marker. */
        boolean onMarkerClick(Marker marker);
    }
}
