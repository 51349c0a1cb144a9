package com.solrafen.snappii.navigation.transaction;

import com.solrafen.snappii.navigation.NavigationStackItem;

public class Forward implements Transition {
    /** The form being left, or null when nothing is shown yet. */
    public final NavigationStackItem from;
    public final NavigationStackItem to;

    public Forward(NavigationStackItem from, NavigationStackItem to) {
        this.from = from;
        this.to = to;
    }
}
