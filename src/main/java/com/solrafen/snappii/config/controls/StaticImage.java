/*
 * Image control whose picture address comes from the config's imageUrl.
 */
package com.solrafen.snappii.config.controls;

/**
 * A fixed image.
 */
public class StaticImage extends Control {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
