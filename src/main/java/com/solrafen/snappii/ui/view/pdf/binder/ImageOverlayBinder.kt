package com.solrafen.snappii.ui.view.pdf.binder

import com.snappii.library.pdf.overlay.StaticImagePdfOverlay
import com.solrafen.snappii.ui.view.SImageView
import com.solrafen.snappii.values.SImageValue

/**
 * The static image's picture over the page.
 */
class ImageOverlayBinder(formView: SImageView, overlay: StaticImagePdfOverlay) : ClickableOverlayBinder<SImageValue>(formView, overlay)
