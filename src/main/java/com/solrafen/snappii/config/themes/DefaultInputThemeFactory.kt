/*
 * Builds the default input-field theme from color resources. It fills a new InputTheme with a
 * background color, a border outline, equal corner radii, padding and a size-13 text font, then
 * returns it.
 */
package com.solrafen.snappii.config.themes

import android.content.res.Resources
import com.mypreviewapp.R
import com.solrafen.snappii.config.themes.common.Color
import com.solrafen.snappii.config.themes.common.CornerRadius
import com.solrafen.snappii.config.themes.common.Font
import com.solrafen.snappii.config.themes.common.Outline
import com.solrafen.snappii.config.themes.common.Padding

fun create(resources: Resources): InputTheme {
    val theme = InputTheme()
    theme.name = "defaultInputTheme"
    theme.backgroundColor = Color(resources.getColor(R.color.normal_input_background_color))
    val inputBorderColor = Color(resources.getColor(R.color.normal_input_border_color))
    val requiredInputBorderColor = Color(resources.getColor(R.color.required_input_border_color))
    // Outline takes its arguments by position: the normal border color fills two slots, followed
    // by the required-input border color and then 1.
    theme.outline = Outline(
            "border",
            inputBorderColor,
            inputBorderColor,
            requiredInputBorderColor,
            1
    )
    theme.cornerRadius = CornerRadius(3, 3, 3, 3)
    theme.padding = Padding(3, 5, 3, 5)
    theme.font = Font(Color(resources.getColor(R.color.normal_input_text_color)), 13)
    return theme
}
