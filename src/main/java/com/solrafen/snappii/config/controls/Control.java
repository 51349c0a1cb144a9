package com.solrafen.snappii.config.controls;

import android.graphics.RectF;

import java.util.Map;

/**
 * A control of the config: "type" picks the subclass (see ConfigParser), "controlId" names it.
 */
public class Control implements PdfControl {

    private String type;
    private String controlId;
    private String title;
    private RectF pdfFrame;

    public String getType() {
        return type;
    }

    public String getControlId() {
        return controlId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public RectF getPdfFrame() {
        return pdfFrame;
    }

    /**
     * Puts this control, and any children, into the id index.
     */
    public void collect(Map<String, Control> index) {
        index.put(controlId, this);
    }
}
