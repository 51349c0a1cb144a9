package com.solrafen.snappii.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.solrafen.snappii.config.controls.SnappiiButton;
import com.solrafen.snappii.values.STextValue;

/**
 * A button of a form; a tap on it is a click on this view. Its value is the button's text.
 */
public class SButtonView extends SBaseView<STextValue> {
    private final Button button;

    public SButtonView(Context context, SnappiiButton control) {
        super(context, control);
        button = new Button(context);
        button.setText(control.getTitle());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });
        addView(button);
    }

    @Override
    public STextValue getValue() {
        return new STextValue(button.getText().toString());
    }

    @Override
    public void setValue(STextValue value) {
        button.setText(value != null ? value.getText() : null);
    }
}
