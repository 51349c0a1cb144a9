package com.solrafen.snappii.ui.view.pdf.binder

import com.snappii.library.pdf.overlay.TextPdfOverlay
import com.solrafen.snappii.ui.view.SSimpleLabelView
import com.solrafen.snappii.values.STextValue

/**
 * The label's text over the page.
 */
class TextLabelOverlayBinder(formView: SSimpleLabelView, overlay: TextPdfOverlay) : ClickableOverlayBinder<STextValue>(formView, overlay)
