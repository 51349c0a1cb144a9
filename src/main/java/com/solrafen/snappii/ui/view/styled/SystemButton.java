/*
 * A Button with a transparent background, white text, no forced capitals and the typeface from
 * StylingUtils.
 */
package com.solrafen.snappii.ui.view.styled;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.solrafen.snappii.utils.StylingUtils;

/**
 * A flat button in the app's typeface, shown on the app-coloured bars.
 */
public class SystemButton extends Button {
    public SystemButton(Context context) {
        // Passing null attributes lets both constructors share the styling below.
        this(context, null);
    }

    public SystemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        setTextColor(Color.WHITE);
        setAllCaps(false);
        setTypeface(StylingUtils.getAppTypeFace());
    }
}
