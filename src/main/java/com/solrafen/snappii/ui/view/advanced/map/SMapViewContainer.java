package com.solrafen.snappii.ui.view.advanced.map;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.solrafen.snappii.values.SFormValue;

/**
 * Hosts the map of an AdvancedMapView. Each time it is attached it asks for the map and reports it
 * through mapCreated. A marker tap centres the marker, shows its annotation above it and reports
 * the marker; a tap on the map hides the annotation and reports no marker.
 */
public class SMapViewContainer extends FrameLayout implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener {

    public interface OnMapContainerListener {
        void mapCreated(GoogleMap map);

        void onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private final AnnotationViewFactory annotationViewFactory;
    private AdvancedMapView advancedMapView;
    private OnMapContainerListener listener;
    private GoogleMap googleMap;
    private AnnotationView annotationView;
    private int markerHeight;

    public SMapViewContainer(Context context, AnnotationViewFactory annotationViewFactory) {
        super(context);
        this.annotationViewFactory = annotationViewFactory;
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMarkerHeight(int markerHeight) {
        this.markerHeight = markerHeight;
    }

    public void setAdvancedMapView(AdvancedMapView advancedMapView) {
        this.advancedMapView = advancedMapView;
    }

    public void setMapContainerListener(OnMapContainerListener listener) {
        this.listener = listener;
    }

    /** Null until the map is ready. */
    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        map.setOnMarkerClickListener(this);
        map.setOnMapClickListener(this);
        if (listener != null) {
            listener.mapCreated(map);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        showAnnotationView(marker);
        if (listener != null) {
            listener.onMarkerClick(marker);
        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        hideAnnotationView();
        if (listener != null) {
            listener.onMarkerClick(null);
        }
    }

    /**
     * Markers without an item (the current position, search centres) get no annotation. The marker
     * is at the centre, so the annotation's bottom is put a marker's height above it.
     */
    private void showAnnotationView(Marker marker) {
        hideAnnotationView();
        SFormValue formValue = advancedMapView.getAnnotationFormValue(marker.getId());
        if (formValue == null) {
            return;
        }
        annotationView = annotationViewFactory.create(marker, formValue);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = getHeight() / 2 + markerHeight;
        addView(annotationView, params);
    }

    public void hideAnnotationView() {
        if (annotationView != null) {
            removeView(annotationView);
            annotationView = null;
        }
    }
}
