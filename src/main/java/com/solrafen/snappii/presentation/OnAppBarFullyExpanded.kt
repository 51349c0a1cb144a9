/*
 * A single check for whether the expanded app bar is currently showing.
 */
package com.solrafen.snappii.presentation

interface OnAppBarFullyExpanded {
    fun isExpandedShowing(): Boolean
}
