// Stand-in for Google Maps (play-services-maps): the view that shows a GoogleMap. It draws a plain
// background, the circles and the marker icons, and turns taps into marker and map clicks.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

/**
 * Unlike the real MapView, this one needs no lifecycle calls such as onCreate or onResume
 * forwarded to it, and it draws as soon as it is attached.
 */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap defaultIcon;
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    /** Hands the map over on the main looper. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No tiles are drawn: a flat light color stands for MAP_TYPE_NORMAL and a dark green for
        // every other type.
        canvas.drawColor(map.getMapType() == GoogleMap.MAP_TYPE_NORMAL ? Color.rgb(242, 239, 233) : Color.rgb(60, 75, 60));
        for (Circle circle : map.circles()) {
            if (!circle.isVisible() || circle.getCenter() == null) continue;
            PointF center = map.toScreen(circle.getCenter());
            float radius = map.metersToPixels(circle.getRadius(), circle.getCenter().latitude);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(center.x, center.y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(circle.getStrokeColor());
            paint.setStrokeWidth(circle.getStrokeWidth());
            canvas.drawCircle(center.x, center.y, radius, paint);
        }
        for (Marker marker : map.markers()) {
            if (marker.isVisible()) canvas.drawBitmap(icon(marker), null, bounds(marker), null);
        }
    }

    /**
     * Only taps are handled here; dragging and pinching never pan or zoom the camera as they do on
     * the real map.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            performClick();
            tap(event.getX(), event.getY());
        }
        return true;
    }

    /** The topmost visible marker under the point gets the click, otherwise the map does. */
    private void tap(float x, float y) {
        List<Marker> markers = map.markers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.isVisible() && bounds(marker).contains(x, y)) {
                // When the listener returns false, only the camera moves; no info window opens,
                // unlike the real default.
                if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) {
                    map.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                return;
            }
        }
        if (map.mapClickListener != null) map.mapClickListener.onMapClick(map.fromScreen(x, y));
    }

    private RectF bounds(Marker marker) {
        Bitmap icon = icon(marker);
        PointF point = map.toScreen(marker.getPosition());
        float left = point.x - marker.getAnchorU() * icon.getWidth();
        float top = point.y - marker.getAnchorV() * icon.getHeight();
        return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
    }

    /** The marker's icon, or a red dot for a marker without one. */
    private Bitmap icon(Marker marker) {
        if (marker.getIcon() != null) return marker.getIcon().getBitmap(getContext());
        // A red dot stands in for the real default pin icon.
        if (defaultIcon == null) {
            int size = Math.round(24 * getResources().getDisplayMetrics().density);
            defaultIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint red = new Paint(Paint.ANTI_ALIAS_FLAG);
            red.setColor(Color.RED);
            new Canvas(defaultIcon).drawCircle(size / 2f, size / 2f, size / 2f, red);
        }
        return defaultIcon;
    }
}
