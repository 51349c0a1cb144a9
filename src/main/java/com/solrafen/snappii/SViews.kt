package com.solrafen.snappii

import com.solrafen.snappii.config.controls.Control
import com.solrafen.snappii.ui.view.SView

/**
 * The config control a form view shows, or null when no config is loaded or the id is unknown.
 */
fun getControlById(view: SView<*>): Control? = SnappiiApplication.getConfig()?.getControlById(view.controlId)
