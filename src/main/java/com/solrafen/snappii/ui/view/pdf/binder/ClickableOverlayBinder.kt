package com.solrafen.snappii.ui.view.pdf.binder

import android.view.View
import com.snappii.library.pdf.PdfOverlayBinder
import com.snappii.library.pdf.overlay.PdfOverlay
import com.solrafen.snappii.interfaces.SViewListener
import com.solrafen.snappii.ui.view.SView
import com.solrafen.snappii.values.SValue

/**
 * Keeps an overlay showing its form view: enabled and visible state and the value's text, again
 * after each change of the value. A tap on the overlay is a click on the form view.
 */
open class ClickableOverlayBinder<T : SValue>(protected val formView: SView<T>, private val overlay: PdfOverlay) : PdfOverlayBinder<T> {

    protected val controlId: String = formView.controlId

    init {
        overlay.setOnClickListener(View.OnClickListener { (formView as View).performClick() })
        formView.setSViewListener(SViewListener { syncOverlay() })
    }

    override fun syncOverlay() {
        overlay.setEnabled(formView.isViewEnabled)
        overlay.setVisible(formView.isVisible)
        overlay.setValue(formView.value?.toString())
    }
}
