package com.solrafen.snappii.config.themes.common

/** Corner radii in dp. */
data class CornerRadius(val topLeft: Int, val topRight: Int, val bottomRight: Int, val bottomLeft: Int)
