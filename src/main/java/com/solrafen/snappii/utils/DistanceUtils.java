/*
 * Converts miles to kilometres and kilometres to metres by multiplication.
 */
package com.solrafen.snappii.utils;

public class DistanceUtils {

    public static double mi2km(double miles) {
        return miles * 1.609344;
    }

    public static double km2m(double km) {
        return km * 1000;
    }
}
