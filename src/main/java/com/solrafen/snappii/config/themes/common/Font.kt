package com.solrafen.snappii.config.themes.common

/** Text colour and size in sp. */
data class Font(val textColor: Color, val size: Int)
