package com.solrafen.snappii.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.interfaces.SViewListener;
import com.solrafen.snappii.values.SValue;

/**
 * The common part of the form views: a vertical box for one control, its id, enabled and visible
 * state, and the listener told of the user's changes.
 */
public abstract class SBaseView<V extends SValue> extends LinearLayout implements SView<V> {
    private String controlId;
    private SViewListener listener;

    protected SBaseView(Context context, Control control) {
        super(context);
        setOrientation(VERTICAL);
        controlId = control.getControlId();
    }

    /** Adds the control's title above the input, when it has one. */
    protected void addTitle(Control control) {
        if (!TextUtils.isEmpty(control.getTitle())) {
            TextView title = new TextView(getContext());
            title.setText(control.getTitle());
            addView(title);
        }
    }

    protected void valueChanged() {
        if (listener != null) {
            listener.onValueChanged(this);
        }
    }

    @Override
    public String getControlId() {
        return controlId;
    }

    @Override
    public void setControlId(String id) {
        controlId = id;
    }

    @Override
    public boolean isViewEnabled() {
        return isEnabled();
    }

    @Override
    public void setViewEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setSViewListener(SViewListener listener) {
        this.listener = listener;
    }
}
