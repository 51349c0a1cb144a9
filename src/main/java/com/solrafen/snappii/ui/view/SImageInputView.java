/*
 * An image input on ImageIconInputView that copies the control's input type once, exposes it
 * through getType and uses it to pick the drawable returned by getEmptyDrawableRes.
 */
package com.solrafen.snappii.ui.view;

import android.content.Context;

import com.mypreviewapp.R;
import com.solrafen.snappii.config.controls.ImageInput;
import com.solrafen.snappii.ui.view.styled.ImageIconInputView;

/**
 * An image input; type 1 picks from the gallery, 2 takes a photo.
 */
public class SImageInputView extends ImageIconInputView {
    private final int type;

    public SImageInputView(Context context, ImageInput control) {
        super(context, control);
        type = control.getInputType();
        showValue();
    }

    public int getType() {
        return type;
    }

    @Override
    public int getEmptyDrawableRes() {
        // Only type 2 gets the camera icon; type 1 and every other value get the image icon.
        return type == 2 ? R.drawable.ic_cam_large_normal : R.drawable.ic_image_large_normal;
    }
}
