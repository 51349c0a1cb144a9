package com.solrafen.snappii.config.controls;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A form: its child controls in order, optionally drawn over a page of a PDF file.
 */
public class UniversalForm extends Control {

    private List<Control> controls = new ArrayList<>();
    private String pdfUrl;
    private int pdfPage;

    public List<Control> getControls() {
        return controls;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public int getPdfPage() {
        return pdfPage;
    }

    @Override
    public void collect(Map<String, Control> index) {
        super.collect(index);
        for (Control control : controls) {
            control.collect(index);
        }
    }
}
