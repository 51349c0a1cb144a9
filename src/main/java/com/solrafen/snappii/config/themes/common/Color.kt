package com.solrafen.snappii.config.themes.common

/** A theme colour as an ARGB int. */
data class Color(val argb: Int)
