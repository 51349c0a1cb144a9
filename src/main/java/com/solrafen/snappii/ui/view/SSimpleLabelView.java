/*
 * A text label whose value is read from the TextView as a new STextValue on each call and written
 * straight back to it; SSectionBreakerView restyles the same protected text field.
 */
package com.solrafen.snappii.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.values.STextValue;

/**
 * A text label; its value is the text shown, the control's title at first.
 */
public class SSimpleLabelView extends SBaseView<STextValue> {
    protected final TextView text;

    public SSimpleLabelView(Context context, Control control) {
        super(context, control);
        text = new TextView(context);
        text.setText(control.getTitle());
        addView(text);
    }

    @Override
    public STextValue getValue() {
        return new STextValue(text.getText().toString());
    }

    @Override
    public void setValue(STextValue value) {
        // A null value clears the text instead of keeping the old one.
        text.setText(value != null ? value.getText() : null);
    }
}
