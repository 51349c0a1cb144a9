package com.solrafen.snappii.ui.view;

import com.solrafen.snappii.interfaces.SViewListener;
import com.solrafen.snappii.values.SValue;

/**
 * A form control shown as a view: it knows its control id and holds a value of type V.
 */
public interface SView<V extends SValue> {
    String getControlId();

    void setControlId(String id);

    boolean isViewEnabled();

    void setViewEnabled(boolean enabled);

    V getValue();

    void setValue(V value);

    boolean isVisible();

    void setVisible(boolean visible);

    void setSViewListener(SViewListener listener);
}
