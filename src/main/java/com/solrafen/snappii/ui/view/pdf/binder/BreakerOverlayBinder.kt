package com.solrafen.snappii.ui.view.pdf.binder

import com.snappii.library.pdf.overlay.BreakerPdfOverlay
import com.solrafen.snappii.ui.view.SSectionBreakerView
import com.solrafen.snappii.values.STextValue

/**
 * The section heading over the page.
 */
class BreakerOverlayBinder(formView: SSectionBreakerView, overlay: BreakerPdfOverlay) : ClickableOverlayBinder<STextValue>(formView, overlay)
