package com.solrafen.snappii.config.themes.common

/** Inner padding in dp. */
data class Padding(val top: Int, val right: Int, val bottom: Int, val left: Int)
