/*
 * Shows a single-choice dialog of three Google map types on each click. Picking one records it in
 * this listener, hands it to the owning GoogleMapListener and applies it to the map when one is
 * returned. Because mapType is kept, the next dialog preselects the last choice.
 */
package com.solrafen.snappii.ui.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.solrafen.snappii.interfaces.GoogleMapListener;
import com.solrafen.snappii.utils.Utils;

/**
 * The "Map view" button: offers standard, satellite and hybrid, and applies the chosen type to the
 * map and to its owner.
 */
public class MapViewChangeListener implements View.OnClickListener {
    /**
     * The labels in onClick are built in this same order, so the dialog's index maps straight to a
     * type here.
     */
    private static final int[] TYPES = {GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_HYBRID};

    private int mapType;
    private final GoogleMapListener mapListener;

    public MapViewChangeListener(int mapType, GoogleMapListener mapListener) {
        this.mapType = mapType;
        this.mapListener = mapListener;
    }

    @Override
    public void onClick(View v) {
        String[] labels = {Utils.getLocalString("standardType", "Standard"),
                Utils.getLocalString("satelliteType", "Satellite"),
                Utils.getLocalString("hybridType", "Hybrid")};
        // If mapType matches none of the three entries, the first, standard, stays preselected.
        int checked = 0;
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == mapType) checked = i;
        }
        new AlertDialog.Builder(v.getContext())
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mapType = TYPES[which];
                        mapListener.setGoogleMapType(mapType);
                        GoogleMap map = mapListener.getGoogleMap();
                        // When no map is returned, the owner still records the new type but
                        // nothing is applied on screen.
                        if (map != null) {
                            map.setMapType(mapType);
                        }
                        // There is no confirm button: a tap on an item applies it at once and
                        // closes the dialog.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
