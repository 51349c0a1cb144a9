package com.solrafen.snappii.navigation;

import android.os.Bundle;

import com.solrafen.snappii.ui.view.form.FormView;
import com.solrafen.snappii.values.SFormValue;

/**
 * One form on a tab's navigation stack, with the state it had when it was left.
 */
public class NavigationStackItem {
    public final SFormValue formValue;
    public final Bundle extras;
    public final NavigationAction action;
    /** An add or edit form returns its value to the form below it. */
    public final boolean isForResult;
    public FormView.State formState;

    public NavigationStackItem(SFormValue formValue, NavigationAction action, Bundle extras) {
        this.formValue = formValue;
        this.action = action;
        this.extras = extras;
        this.isForResult = action == NavigationAction.ADVANCED_CONTROL_ADD_OR_EDIT;
    }

    public void setState(FormView.State formState) {
        this.formState = formState;
    }
}
