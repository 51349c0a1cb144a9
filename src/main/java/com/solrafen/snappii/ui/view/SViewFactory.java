/*
 * Turns a form's control into its SView by testing the control's class in a fixed order, then
 * fills the view from the form's data-source item, whose values are keyed by control id. Buttons
 * are built in createButton, which ties a click to an action made by SButtonActionFactory for that
 * one button and form. Controls of no listed kind get null and no value.
 */
package com.solrafen.snappii.ui.view;

import android.content.Context;
import android.view.View;

import com.solrafen.snappii.config.controls.AdvancedMapControl;
import com.solrafen.snappii.config.controls.AudioInput;
import com.solrafen.snappii.config.controls.BooleanInput;
import com.solrafen.snappii.config.controls.ChoiceInput;
import com.solrafen.snappii.config.controls.CodeInput;
import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.config.controls.DocumentInput;
import com.solrafen.snappii.config.controls.ImageInput;
import com.solrafen.snappii.config.controls.LocationInput;
import com.solrafen.snappii.config.controls.SectionBreaker;
import com.solrafen.snappii.config.controls.SimpleLabel;
import com.solrafen.snappii.config.controls.SnappiiButton;
import com.solrafen.snappii.config.controls.StaticImage;
import com.solrafen.snappii.config.controls.TextInput;
import com.solrafen.snappii.config.controls.VideoInput;
import com.solrafen.snappii.database.DatasourceItem;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.ui.listeners.sbuttonlisteners.Executor;
import com.solrafen.snappii.ui.listeners.sbuttonlisteners.SButtonActionFactory;
import com.solrafen.snappii.ui.view.advanced.map.AdvancedMapView;
import com.solrafen.snappii.values.SFormValue;
import com.solrafen.snappii.values.SValue;

import java.util.Collections;

/**
 * Makes the view of a control by its kind, filled with the value of the control's field in the
 * form's data-source item. Buttons get their action.
 */
public class SViewFactory {
    private final Context context;
    private final NewSnappiiRequestor requestor;

    public SViewFactory(Context context, NewSnappiiRequestor requestor) {
        this.context = context;
        this.requestor = requestor;
    }

    /**
     * Returns null for a control that is not shown as a view, such as a nested form.
     */
    @SuppressWarnings("unchecked")
    public SView createView(Control control, SFormValue formValue) {
        // A null form value means no item, so the views keep their defaults.
        DatasourceItem item = formValue != null ? formValue.getDatasourceItem() : null;
        SView view;
        // A control matching several of these classes takes the first branch that fits.
        if (control instanceof TextInput) {
            view = new STextInputView(context, (TextInput) control);
        } else if (control instanceof BooleanInput) {
            view = new SBooleanInputView(context, (BooleanInput) control);
        } else if (control instanceof ChoiceInput) {
            ChoiceInput choiceInput = (ChoiceInput) control;
            // A multiple choice input becomes SMultiChoiceView, a single one SRadioInputView.
            view = choiceInput.isMultiple() ? new SMultiChoiceView(context, choiceInput) : new SRadioInputView(context, choiceInput);
        } else if (control instanceof SectionBreaker) {
            view = new SSectionBreakerView(context, (SectionBreaker) control);
        } else if (control instanceof SimpleLabel) {
            view = new SSimpleLabelView(context, control);
        } else if (control instanceof StaticImage) {
            view = new SImageView(context, (StaticImage) control);
        } else if (control instanceof SnappiiButton) {
            view = createButton((SnappiiButton) control, formValue);
        } else if (control instanceof ImageInput) {
            view = new SImageInputView(context, (ImageInput) control);
        } else if (control instanceof CodeInput) {
            view = new SCodeInputView(context, (CodeInput) control);
        } else if (control instanceof AudioInput) {
            view = new SAudioInputView(context, (AudioInput) control);
        } else if (control instanceof VideoInput) {
            view = new SVideoInputView(context, (VideoInput) control);
        } else if (control instanceof DocumentInput) {
            view = new SDocumentInputView(context, (DocumentInput) control);
        } else if (control instanceof LocationInput) {
            view = new SLocationInputView(context, (LocationInput) control);
        } else if (control instanceof AdvancedMapControl) {
            // The map view is the only one given the item itself, along with the control.
            view = AdvancedMapView.createView(context, (AdvancedMapControl) control, item);
        } else {
            // Returning here skips the value lookup below.
            return null;
        }
        // The item's values map is read by the control's id; a missing id gives null.
        SValue value = item != null ? item.getValues().get(control.getControlId()) : null;
        if (value != null) {
            // The raw-typed call does not check the value's class, so the item's value must be of
            // the type the view holds.
            view.setValue(value);
        }
        return view;
    }

    /**
     * The action factory is built once per button, with the shared requestor, this view as parent
     * and a one-element list holding this button.
     */
    private SView createButton(SnappiiButton button, final SFormValue formValue) {
        // Final so the click listener below can pass it back into the factory.
        final SButtonView view = new SButtonView(context, button);
        final SButtonActionFactory actionFactory = new SButtonActionFactory()
                .setRequestor(requestor)
                .setParentView(view)
                .setButtons(Collections.singletonList(button))
                .setFormValue(formValue);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is asked for on each click; when the factory gives none, the click
                // does nothing.
                Executor action = actionFactory.getListener(view);
                if (action != null) {
                    action.execute();
                }
            }
        });
        return view;
    }
}
