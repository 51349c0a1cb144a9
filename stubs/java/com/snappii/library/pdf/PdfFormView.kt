// Stand-in for the maker's PDF form library (com.snappii.library.pdf): the page is shown as a blank
// page of the PDF's size, and the overlays are real child views placed at their frames.
package com.snappii.library.pdf

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.snappii.library.pdf.overlay.PdfOverlay
import java.io.IOException
import java.io.InputStream

/** Hides (GONE) or shows a view; a null view is ignored. */
fun setVisible(view: View?, visible: Boolean) {
    view?.visibility = if (visible) View.VISIBLE else View.GONE
}

/** A page of a PDF form with its overlays. Frames are in PDF points from the page's top left. */
open class PdfFormView(context: Context) : FrameLayout(context) {

    val pdfView = PdfPageView(context)

    private val overlays = mutableListOf<PdfOverlay>()

    init {
        addView(pdfView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Reads page [page] (0-based) of the PDF in [input]; throws when it is no PDF. */
    @Throws(IOException::class)
    fun loadPage(input: InputStream, page: Int) {
        pdfView.load(input.use { it.readBytes() }, page)
        requestLayout()
    }

    /** Adds the overlay's view above the page and lets the binder fill it. */
    fun addOverlay(overlay: PdfOverlay, binder: PdfOverlayBinder<*>) {
        overlays.add(overlay)
        addView(overlay.createView(context), LayoutParams(0, 0))
        binder.syncOverlay()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The page fills the width, so its scale follows the width offered.
        val scale = pdfView.scaleFor(MeasureSpec.getSize(widthMeasureSpec))
        for (overlay in overlays) {
            val frame = overlay.getFrame()
            val params = overlay.view!!.layoutParams as LayoutParams
            params.leftMargin = (frame.left * scale).toInt()
            params.topMargin = (frame.top * scale).toInt()
            params.width = (frame.width() * scale).toInt()
            params.height = (frame.height() * scale).toInt()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
