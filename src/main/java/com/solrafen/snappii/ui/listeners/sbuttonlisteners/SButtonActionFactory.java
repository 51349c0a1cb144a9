package com.solrafen.snappii.ui.listeners.sbuttonlisteners;

import android.view.View;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.controls.SnappiiButton;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.ui.view.SView;
import com.solrafen.snappii.values.SFormValue;

import java.util.List;

/**
 * Finds the action of a clicked button view among the configured buttons: a button with a target
 * form opens that form, showing the data-source item of the form value it was set up with.
 */
public class SButtonActionFactory {
    private NewSnappiiRequestor requestor;
    private View parentView;
    private List<SnappiiButton> buttons;
    private SFormValue formValue;

    public SButtonActionFactory setRequestor(NewSnappiiRequestor requestor) {
        this.requestor = requestor;
        return this;
    }

    public SButtonActionFactory setParentView(View parentView) {
        this.parentView = parentView;
        return this;
    }

    public SButtonActionFactory setButtons(List<SnappiiButton> buttons) {
        this.buttons = buttons;
        return this;
    }

    public SButtonActionFactory setFormValue(SFormValue formValue) {
        this.formValue = formValue;
        return this;
    }

    /**
     * Returns null when the view is none of the buttons or its button has no action.
     */
    public Executor getListener(SView sView) {
        if (buttons == null) {
            return null;
        }
        for (SnappiiButton button : buttons) {
            if (button.getControlId().equals(sView.getControlId()) && button.getTargetFormId() != null) {
                final SFormValue target = new SFormValue(button.getTargetFormId());
                if (formValue != null) {
                    target.setDatasourceItem(formValue.getDatasourceItem());
                }
                return new Executor() {
                    @Override
                    public void execute() {
                        SnappiiApplication.getFormManager().pushForm(target);
                    }
                };
            }
        }
        return null;
    }
}
