package com.solrafen.snappii.ui.view;

import android.content.Context;
import android.graphics.Typeface;

import com.solrafen.snappii.config.controls.SectionBreaker;

/**
 * The heading of a section of a form: its title in bold.
 */
public class SSectionBreakerView extends SSimpleLabelView {
    public SSectionBreakerView(Context context, SectionBreaker control) {
        super(context, control);
        text.setTypeface(text.getTypeface(), Typeface.BOLD);
        text.setPadding(0, 24, 0, 8);
    }
}
