/*
 * Shows a control's title above an EditText whose hint and single- or multi-line text type come
 * from the control, and exposes the text as an STextValue. Each edit is reported through
 * valueChanged, and setValue writes to the field only when the text differs.
 */
package com.solrafen.snappii.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import com.solrafen.snappii.config.controls.TextInput;
import com.solrafen.snappii.values.STextValue;

/**
 * A text field under the control's title.
 */
public class STextInputView extends SBaseView<STextValue> {
    private final EditText editText;

    public STextInputView(Context context, TextInput control) {
        super(context, control);
        addTitle(control);
        editText = new EditText(context);
        editText.setHint(control.getHint());
        // Multi-line controls add the multi-line flag to plain text; the others get plain
        // single-line text.
        editText.setInputType(control.isMultiline()
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE : InputType.TYPE_CLASS_TEXT);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                valueChanged();
            }
        });
        addView(editText);
    }

    public int getInputType() {
        return editText.getInputType();
    }

    @Override
    public int getGravity() {
        return editText.getGravity();
    }

    @Override
    public STextValue getValue() {
        return new STextValue(editText.getText().toString());
    }

    @Override
    public void setValue(STextValue value) {
        String text = value != null ? value.getText() : null;
        // A null value or null text counts as "", so setting null on an empty field does nothing;
        // skipping equal text keeps setText from firing the watcher, and so valueChanged, again.
        if (!editText.getText().toString().equals(text == null ? "" : text)) {
            editText.setText(text);
        }
    }
}
