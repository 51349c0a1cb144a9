/*
 * A single-choice input: one RadioButton per configured choice inside a RadioGroup, with the value
 * being the text of the checked button. Any change of the checked button notifies the listener
 * through valueChanged, including changes made by setValue.
 */
package com.solrafen.snappii.ui.view;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solrafen.snappii.config.controls.ChoiceInput;
import com.solrafen.snappii.values.STextValue;

/**
 * One of the control's choices, as radio buttons; the value is the chosen text.
 */
public class SRadioInputView extends SBaseView<STextValue> {
    private final RadioGroup group;

    public SRadioInputView(Context context, ChoiceInput control) {
        super(context, control);
        addTitle(control);
        group = new RadioGroup(context);
        for (String choice : control.getChoices()) {
            RadioButton button = new RadioButton(context);
            button.setText(choice);
            group.addView(button);
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                valueChanged();
            }
        });
        addView(group);
    }

    @Override
    public STextValue getValue() {
        RadioButton checked = group.findViewById(group.getCheckedRadioButtonId());
        // With nothing checked, the result is a value with null text, not a null value.
        return new STextValue(checked != null ? checked.getText().toString() : null);
    }

    @Override
    public void setValue(STextValue value) {
        // Clearing first means a value that matches no button leaves none checked; both this step
        // and the following check can notify the listener, so one setValue may report twice.
        group.clearCheck();
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            // Matching is by exact text; if two choices share a text, the later one ends up
            // checked, because the group keeps only one checked.
            if (value != null && button.getText().toString().equals(value.getText())) {
                button.setChecked(true);
            }
        }
    }
}
