package com.solrafen.snappii.config.controls;

import android.graphics.RectF;

/**
 * A control placed on a PDF page: its frame is in PDF page points.
 */
public interface PdfControl {
    RectF getPdfFrame();
}
