package com.solrafen.snappii.config.controls;

/**
 * Picks an image: inputType 1 from the gallery, 2 from the camera.
 */
public class ImageInput extends Control {

    private int inputType = 1;

    public int getInputType() {
        return inputType;
    }
}
