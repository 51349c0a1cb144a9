/*
 * A multiple-choice input that holds an SChoiceValue, shows it in a TextView and, on tap, opens a
 * dialog with one check box per configured choice, ticked for those in the current value. Ticks
 * stay local to the dialog until OK, which builds a new value from the ticked choices in
 * configuration order, stores it and notifies the listener. Closing the dialog any other way keeps
 * the old value.
 */
package com.solrafen.snappii.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.solrafen.snappii.config.controls.ChoiceInput;
import com.solrafen.snappii.utils.Utils;
import com.solrafen.snappii.values.SChoiceValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Several of the control's choices: the chosen ones are listed, and a tap opens a dialog to change
 * them.
 */
public class SMultiChoiceView extends SBaseView<SChoiceValue> {
    private final List<String> choices;
    private final TextView text;
    /**
     * Starts as an empty list and setValue never stores null, so choose and getValue need no null
     * check.
     */
    private SChoiceValue value = new SChoiceValue(new ArrayList<String>());

    public SMultiChoiceView(Context context, ChoiceInput control) {
        super(context, control);
        // Read once; this order is the order of the dialog's items and of any value built by OK.
        choices = control.getChoices();
        addTitle(control);
        text = new TextView(context);
        // These paddings are raw pixels, not dp.
        text.setPadding(0, 16, 0, 16);
        text.setHint(Utils.getLocalString("chooseHint", "Tap to choose"));
        addView(text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choose();
            }
        });
    }

    private void choose() {
        // A stored choice that is not in the configured list gets no check box and is dropped when
        // OK builds the new value.
        final boolean[] checked = new boolean[choices.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = value.getChoices().contains(choices.get(i));
        }
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(choices.toArray(new String[0]), checked,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // Only this array changes while the dialog is open; the stored
                                // value is untouched until OK.
                                checked[which] = isChecked;
                            }
                        })
                .setPositiveButton(Utils.getLocalString("okButton", "OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> chosen = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) chosen.add(choices.get(i));
                        }
                        // With choices [A, B, C], ticking C and then A gives the value [A, C], in
                        // configuration order rather than tap order.
                        setValue(new SChoiceValue(chosen));
                        valueChanged();
                    }
                })
                .show();
    }

    @Override
    public SChoiceValue getValue() {
        return value;
    }

    @Override
    public void setValue(SChoiceValue value) {
        // A null value becomes an empty one, and the label shows the value's toString.
        this.value = value != null ? value : new SChoiceValue(new ArrayList<String>());
        text.setText(this.value.toString());
    }
}
