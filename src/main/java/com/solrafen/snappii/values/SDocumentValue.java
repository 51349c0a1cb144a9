package com.solrafen.snappii.values;

/**
 * A document file with an optional preview image.
 */
public class SDocumentValue extends SFileValue {

    private String previewPath;

    public String getPreviewPath() {
        return previewPath;
    }
}
