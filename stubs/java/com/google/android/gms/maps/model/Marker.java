// Stand-in for Google Maps (play-services-maps): a marker on the map, kept in memory.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    /**
     * The anchor is fixed when the marker is made; the real Marker can change it with setAnchor.
     */
    private final float anchorU;
    private final float anchorV;
    private final Runnable onChange;
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean visible = true;
    private boolean removed;

    /** Made by the map, which is told of each change through onChange. */
    public Marker(String id, MarkerOptions options, Runnable onChange) {
        this.id = id;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.onChange = onChange;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        onChange.run();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        onChange.run();
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        removed = true;
        onChange.run();
    }

    public boolean isRemoved() {
        return removed;
    }
}
