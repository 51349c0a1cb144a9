/*
 * Shows one static image loaded with Glide from the path of its SImageValue, starting with the
 * control's image URL. The value object is kept as given, so getValue returns the very instance
 * setValue last received, null included.
 */
package com.solrafen.snappii.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solrafen.snappii.config.controls.StaticImage;
import com.solrafen.snappii.values.SImageValue;

/**
 * A static image of a form; its value is the image's URL.
 */
public class SImageView extends SBaseView<SImageValue> {
    private final ImageView image;
    private SImageValue value;

    public SImageView(Context context, StaticImage control) {
        super(context, control);
        image = new ImageView(context);
        image.setAdjustViewBounds(true);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Going through setValue both stores the value and starts the first load.
        setValue(new SImageValue(control.getImageUrl()));
    }

    @Override
    public SImageValue getValue() {
        return value;
    }

    @Override
    public void setValue(SImageValue value) {
        this.value = value;
        // A null value or an empty path clears the picture instead of loading, so an earlier image
        // does not stay on screen.
        if (value != null && !TextUtils.isEmpty(value.getPath())) {
            Glide.with(getContext()).load(value.getPath()).into(image);
        } else {
            image.setImageDrawable(null);
        }
    }
}
