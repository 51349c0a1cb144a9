package com.solrafen.snappii.navigation;

/**
 * Why a form was opened; passed to the form as "action_from" / "action_to".
 */
public enum NavigationAction {
    ADVANCED_CONTROL_ENTER_DETAIL_VIEW,
    ADVANCED_CONTROL_ADD_OR_EDIT
}
