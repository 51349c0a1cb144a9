package com.solrafen.snappii.navigation;

import com.solrafen.snappii.navigation.transaction.Transition;

/**
 * Carries out the transitions FormManager emits, e.g. by showing the target form.
 */
public interface Dispatcher {
    void dispatch(Transition transition);
}
