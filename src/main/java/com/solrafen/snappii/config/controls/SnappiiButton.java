package com.solrafen.snappii.config.controls;

/**
 * A button; it opens the form targetFormId when set.
 */
public class SnappiiButton extends Control {

    private String imageUrl;
    private String targetFormId;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTargetFormId() {
        return targetFormId;
    }
}
