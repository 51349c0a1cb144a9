/*
 * For one marker and its form value, makes an AnnotationView with a text line per non-empty,
 * non-file value of the item, then a view for each annotation button of the map control. Titles
 * come from the config's control with the value's id. The buttons are built by the shared
 * SViewFactory, so they get their usual actions before the annotation takes over their clicks.
 */
package com.solrafen.snappii.ui.view.advanced.map;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.maps.model.Marker;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.controls.AdvancedMapControl;
import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.config.controls.SnappiiButton;
import com.solrafen.snappii.ui.view.SView;
import com.solrafen.snappii.ui.view.SViewFactory;
import com.solrafen.snappii.values.SFileValue;
import com.solrafen.snappii.values.SFormValue;
import com.solrafen.snappii.values.SValue;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the annotation of a marker: a line per text value of its item ("Title: value", titled by
 * the control of that field), then the map control's annotation buttons.
 */
public class AnnotationViewFactory {
    private final Context context;
    private final AdvancedMapControl control;
    private final Config config;
    private final SViewFactory sViewFactory;
    private final AnnotationView.Listener listener;

    public AnnotationViewFactory(Context context, AdvancedMapControl control, Config config,
                                 SViewFactory sViewFactory, AnnotationView.Listener listener) {
        this.context = context;
        this.control = control;
        this.config = config;
        this.sViewFactory = sViewFactory;
        this.listener = listener;
    }

    public AnnotationView create(Marker marker, SFormValue formValue) {
        AnnotationView view = new AnnotationView(context, marker, formValue, listener);
        // The values are copied into a TreeMap so the lines follow the sorted field ids rather
        // than the map's own order; formValue must have an item.
        for (Map.Entry<String, SValue> entry : new TreeMap<>(formValue.getDatasourceItem().getValues()).entrySet()) {
            SValue value = entry.getValue();
            if (value == null || value.isEmpty() || value instanceof SFileValue) {
                continue;
            }
            Control field = config != null ? config.getControlById(entry.getKey()) : null;
            String title = field != null ? field.getTitle() : null;
            // With title "Name" and value "Ann" the line is "Name: Ann"; with no title or an empty
            // one, just "Ann".
            view.addLine(TextUtils.isEmpty(title) ? value.toString() : title + ": " + value);
        }
        for (SnappiiButton button : control.getAnnotationControls()) {
            SView sView = sViewFactory.createView(button, formValue);
            if (sView != null) {
                view.addSView(sView);
            }
        }
        return view;
    }
}
