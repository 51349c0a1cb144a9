package com.solrafen.snappii.config.themes.common

/** An input border of the given kind ("border"): its colour normally, when focused, on a required field, and its width. */
data class Outline(val kind: String, val color: Color, val focusedColor: Color, val requiredColor: Color, val width: Int)
