/*
 * A vertical white panel with 8 dp of padding that stacks text lines and form views for one map
 * marker. A tap on the panel reports its marker, and a tap on an added view reports that view with
 * the panel's form value, both through the Listener given at construction.
 */
package com.solrafen.snappii.ui.view.advanced.map;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.solrafen.snappii.ui.view.SView;
import com.solrafen.snappii.values.SFormValue;

/**
 * The bubble shown over the map for a selected marker: lines about its item and its buttons. A tap
 * on the bubble, or on one of its views, goes to the listener.
 */
public class AnnotationView extends LinearLayout {

    public interface Listener {
        void onViewClick(SView sView, SFormValue formValue);

        void onClickAnnotationView(Marker marker);
    }

    private final SFormValue formValue;
    private final Listener listener;

    public AnnotationView(Context context, final Marker marker, SFormValue formValue, final Listener listener) {
        super(context);
        this.formValue = formValue;
        this.listener = listener;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 8 dp in pixels: at density 2.0 this is 16, truncated to an int.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickAnnotationView(marker);
            }
        });
    }

    public void addLine(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setTextColor(Color.BLACK);
        addView(line);
    }

    public void addSView(final SView sView) {
        ((View) sView).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewClick(sView, formValue);
            }
        });
        addView((View) sView);
    }
}
