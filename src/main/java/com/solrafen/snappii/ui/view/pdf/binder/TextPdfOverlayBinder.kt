package com.solrafen.snappii.ui.view.pdf.binder

import com.snappii.library.pdf.overlay.TextInputPdfOverlay
import com.solrafen.snappii.ui.view.STextInputView
import com.solrafen.snappii.values.STextValue

/**
 * A text field over the page that edits the text input both ways.
 */
class TextPdfOverlayBinder(formView: STextInputView, private val overlay: TextInputPdfOverlay) : ClickableOverlayBinder<STextValue>(formView, overlay) {

    /** From here on the text typed into the overlay becomes the view's value. */
    fun afterCreate() {
        overlay.setOnValueChangeListener { formView.value = STextValue(it) }
    }
}
