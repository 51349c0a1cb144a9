package com.solrafen.snappii.values;

/**
 * A video file with an optional thumbnail image.
 */
public class SVideoValue extends SFileValue {

    private String thumbnail;

    public String getThumbnail() {
        return thumbnail;
    }
}
