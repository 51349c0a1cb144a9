/*
 * Emptiness depends on the coordinates, not on the snapshot path, and the text form is "lat,lon",
 * e.g. "50.45,30.52".
 */
package com.solrafen.snappii.values;

/**
 * A position; the path is its map snapshot, when there is one.
 */
public class SLocationValue extends SFileValue {

    /**
     * Boxed so a value read from JSON without coordinates stays null and counts as empty.
     */
    private Double latitude;
    private Double longitude;
    private String address;

    public SLocationValue(double latitude, double longitude) {
        super(null);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public SLocationValue(double latitude, double longitude, String path, String address) {
        super(path);
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    /**
     * Unboxes, so call only when isEmpty is false; a null latitude throws NullPointerException.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public boolean isEmpty() {
        return latitude == null || longitude == null;
    }

    @Override
    public String toString() {
        return isEmpty() ? "" : latitude + "," + longitude;
    }
}
