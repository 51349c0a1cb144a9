package com.solrafen.snappii.values;

/**
 * A document file with an optional preview image.
 */
public class SDocumentValue extends SFileValue {

    private String previewPath;

    public SDocumentValue(String path, String previewPath) {
        super(path);
        this.previewPath = previewPath;
    }

    public String getPreviewPath() {
        return previewPath;
    }
}
