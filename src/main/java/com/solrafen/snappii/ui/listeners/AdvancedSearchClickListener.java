/*
 * Opens, on each click, a dialog that edits the single where item a map control uses as its search
 * area, and refreshes the map after Search or Clear. The fields are filled from the first stored
 * where item if there is one, else from the application's known position and a distance of 10.
 * Search stores either one new where item built from the three fields or, when the centre or
 * distance is blank, null. Clear stores null and Cancel changes nothing. The control keeps the
 * result between clicks, so each dialog starts from what the last one saved.
 */
package com.solrafen.snappii.ui.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ArrayAdapter;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.WhereItem;
import com.solrafen.snappii.config.controls.AdvancedMapControl;
import com.solrafen.snappii.interfaces.Refreshable;
import com.solrafen.snappii.utils.Utils;

import java.util.Collections;

/**
 * The advanced search of a map: asks for a centre ("lat,lon", the current position at first), a
 * distance and its unit, makes them the control's search area and refreshes the map. Clear drops
 * the search area.
 */
public class AdvancedSearchClickListener implements View.OnClickListener {
    /**
     * The spinner's position is used as an index into this array, so "km" must stay at 0 and
     * "Miles" at 1 for the stored unit and the preselection to agree.
     */
    private static final String[] UNITS = {"km", "Miles"};

    private final AdvancedMapControl control;
    private final Refreshable map;

    public AdvancedSearchClickListener(AdvancedMapControl control, Refreshable map) {
        this.control = control;
        this.map = map;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // A null list and an empty list both mean no saved area, and only the first item is ever
        // read back.
        WhereItem current = control.getAdvancedSearchWhereItems() != null && !control.getAdvancedSearchWhereItems().isEmpty()
                ? control.getAdvancedSearchWhereItems().get(0) : null;

        final EditText location = new EditText(context);
        location.setHint("lat,lon");
        // Read once per click; when it is null and no area is saved, the field stays empty with
        // only its hint.
        Location here = SnappiiApplication.getInstance().getLocation();
        if (current != null) {
            // A saved area takes priority over the current position, so reopening shows the last
            // search rather than where the device is now.
            location.setText(current.getQueryVarValue("location"));
        } else if (here != null) {
            location.setText(here.getLatitude() + "," + here.getLongitude());
        }
        final EditText distance = new EditText(context);
        distance.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Without a saved area the distance starts at 10, whatever unit the spinner shows.
        distance.setText(current != null ? current.getQueryVarValue("distance") : "10");
        final Spinner unit = new Spinner(context);
        unit.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, UNITS));
        // Any stored unit other than exactly "Miles", null included, selects index 0, "km".
        unit.setSelection(current != null && "Miles".equals(current.getQueryVarValue("distanceUnit")) ? 1 : 0);

        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(location);
        form.addView(distance);
        form.addView(unit);

        new AlertDialog.Builder(context)
                .setTitle(Utils.getLocalString("advSearchButton", "Advanced Search"))
                .setView(form)
                .setPositiveButton(Utils.getLocalString("searchButton", "Search"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming makes whitespace-only input count as empty; the centre text is
                        // otherwise stored as typed, with no check of its "lat,lon" form.
                        String centre = location.getText().toString().trim();
                        String radius = distance.getText().toString().trim();
                        // Without a centre and a distance there is no area to search in.
                        if (centre.isEmpty() || radius.isEmpty()) {
                            control.setAdvancedSearchWhereItems(null);
                        } else {
                            // The new where item targets the control's location field; only
                            // location, distance and unit are set on it.
                            WhereItem area = new WhereItem(control.getLocationFieldId());
                            area.setQueryVarValue("location", centre);
                            area.setQueryVarValue("distance", radius);
                            area.setQueryVarValue("distanceUnit", UNITS[unit.getSelectedItemPosition()]);
                            // The saved area is replaced as a whole by a one-element list that
                            // cannot be changed afterwards.
                            control.setAdvancedSearchWhereItems(Collections.singletonList(area));
                        }
                        // Runs after both branches, so clearing through blank fields also redraws
                        // the map.
                        map.refresh();
                    }
                })
                .setNeutralButton(Utils.getLocalString("clearButton", "Clear"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        control.setAdvancedSearchWhereItems(null);
                        map.refresh();
                    }
                })
                .setNegativeButton(Utils.getLocalString("cancelButton", "Cancel"), null)
                .show();
    }
}
