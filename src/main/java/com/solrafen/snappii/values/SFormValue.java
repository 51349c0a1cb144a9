package com.solrafen.snappii.values;

import com.solrafen.snappii.database.DatasourceItem;

import java.io.Serializable;

/**
 * What a form is opened with: the form's control id, the data-source item it shows or edits, and
 * the mode (0 view, 1 add, 2 edit).
 */
public class SFormValue implements Serializable {

    private final String controlId;
    private DatasourceItem datasourceItem;
    private int mode;

    public SFormValue(String controlId) {
        this.controlId = controlId;
    }

    public String getControlId() {
        return controlId;
    }

    public DatasourceItem getDatasourceItem() {
        return datasourceItem;
    }

    public void setDatasourceItem(DatasourceItem datasourceItem) {
        this.datasourceItem = datasourceItem;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
