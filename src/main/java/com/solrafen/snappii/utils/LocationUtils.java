package com.solrafen.snappii.utils;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.values.SLocationValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reverse geocoding and "lat,lon" texts.
 */
public class LocationUtils {

    /**
     * The device geocoder's address of the point, or null when it has none.
     */
    public static Address getAddressByLocation(Location location) {
        return getAddress(location.getLatitude(), location.getLongitude());
    }

    /**
     * The address lines of the point joined by ", ", or null.
     */
    public static String getAddressStringByLocation(double latitude, double longitude) {
        Address address = getAddress(latitude, longitude);
        if (address == null) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            lines.add(address.getAddressLine(i));
        }
        return String.join(", ", lines);
    }

    /**
     * Reads "lat,lon"; gives fallback for a text that is not one.
     */
    public static SLocationValue parseLocation(String text, SLocationValue fallback) {
        String[] parts = text == null ? new String[0] : text.split(",");
        if (parts.length != 2) {
            return fallback;
        }
        try {
            return new SLocationValue(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Address getAddress(double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(SnappiiApplication.getContext(), Locale.getDefault())
                    .getFromLocation(latitude, longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
