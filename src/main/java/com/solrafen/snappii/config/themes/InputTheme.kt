/*
 * Mutable holder for one look of input fields. It has a name plus background, outline, corner
 * radii, padding and font, and each of these stays null until it is set.
 */
package com.solrafen.snappii.config.themes

import com.solrafen.snappii.config.themes.common.Color
import com.solrafen.snappii.config.themes.common.CornerRadius
import com.solrafen.snappii.config.themes.common.Font
import com.solrafen.snappii.config.themes.common.Outline
import com.solrafen.snappii.config.themes.common.Padding

/**
 * A named look of input fields.
 */
class InputTheme {
    var name: String? = null
    var backgroundColor: Color? = null
    var outline: Outline? = null
    var cornerRadius: CornerRadius? = null
    var padding: Padding? = null
    var font: Font? = null
}
