/*
 * Transition dispatched by FormManager.popForm: from is the popped form and to is the new top. To
 * is never null, because popForm keeps at least one form.
 */
package com.solrafen.snappii.navigation.transaction;

import com.solrafen.snappii.navigation.NavigationStackItem;

public class Back implements Transition {
    public final NavigationStackItem from;
    public final NavigationStackItem to;
    /** Return the leaving form's value to the form below it. */
    public final boolean saveFormResultToBundle;

    public Back(NavigationStackItem from, NavigationStackItem to, boolean saveFormResultToBundle) {
        this.from = from;
        this.to = to;
        this.saveFormResultToBundle = saveFormResultToBundle;
    }
}
