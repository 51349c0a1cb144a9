package com.solrafen.snappii.ui.view.pdf.binder

import com.snappii.library.pdf.overlay.CheckboxPdfOverlay
import com.solrafen.snappii.ui.view.SBooleanInputView
import com.solrafen.snappii.values.SBooleanValue

/**
 * A check box over the page that sets the boolean input both ways.
 */
class SBooleanInputViewPdfOverlayBinder(formView: SBooleanInputView, overlay: CheckboxPdfOverlay) : ClickableOverlayBinder<SBooleanValue>(formView, overlay) {
    init {
        overlay.setOnValueChangeListener { formView.value = SBooleanValue(it == "true") }
    }
}
