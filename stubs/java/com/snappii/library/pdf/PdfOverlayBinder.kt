// Stand-in for the maker's PDF form library (com.snappii.library.pdf): binds a form view of value
// type T to its overlay.
package com.snappii.library.pdf

interface PdfOverlayBinder<T> {
    /** Copies the form view's state into the overlay; called when the overlay is added. */
    fun syncOverlay()
}
