package com.solrafen.snappii.ui.view;

/**
 * The app module's builder of form layouts. Forms are built by FormView through SViewFactory, so
 * it carries no state of its own.
 */
public class LayoutBuilder {
}
