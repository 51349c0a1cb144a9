/*
 * Wraps one CheckBox labelled with the control's title and maps its state to and from an
 * SBooleanValue. Every change of the checked state notifies the listener through valueChanged,
 * whether the user tapped or setValue changed it.
 */
package com.solrafen.snappii.ui.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.solrafen.snappii.config.controls.BooleanInput;
import com.solrafen.snappii.values.SBooleanValue;

/**
 * A check box with the control's title.
 */
public class SBooleanInputView extends SBaseView<SBooleanValue> {
    private final CheckBox checkBox;

    public SBooleanInputView(Context context, BooleanInput control) {
        super(context, control);
        checkBox = new CheckBox(context);
        // The title is put on the check box itself, and addTitle is not called, so it is not shown
        // twice.
        checkBox.setText(control.getTitle());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                valueChanged();
            }
        });
        addView(checkBox);
    }

    @Override
    public SBooleanValue getValue() {
        // A new value object is built on each call from the box's current state.
        return new SBooleanValue(checkBox.isChecked());
    }

    @Override
    public void setValue(SBooleanValue value) {
        // A null value and a false value both leave the box unchecked; the listener fires only if
        // the state actually changes.
        checkBox.setChecked(value != null && value.getValue());
    }
}
