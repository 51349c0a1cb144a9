package com.solrafen.snappii.ui.view.pdf.binder

import com.snappii.library.pdf.overlay.RadioPdfOverlay
import com.solrafen.snappii.ui.view.SRadioInputView
import com.solrafen.snappii.values.STextValue

/**
 * A radio mark over the page, set while the radio input has a choice. The choice is made in the
 * input, so a tap on the mark is undone.
 */
class SRadioInputViewPdfOverlayBinder(formView: SRadioInputView, private val overlay: RadioPdfOverlay) : ClickableOverlayBinder<STextValue>(formView, overlay) {
    init {
        overlay.setOnValueChangeListener { syncOverlay() }
    }

    override fun syncOverlay() {
        super.syncOverlay()
        overlay.setChecked(!formView.value.isEmpty)
    }
}
