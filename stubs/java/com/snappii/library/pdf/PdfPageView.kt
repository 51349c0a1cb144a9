// Stand-in for the maker's PDF form library (com.snappii.library.pdf): the page renderer. It reads
// the page size from the PDF and shows a blank page of that size.
package com.snappii.library.pdf

import android.content.Context
import android.graphics.Color
import android.view.View
import java.io.IOException

class PdfPageView(context: Context) : View(context) {

    /** Page size in PDF points; 0 while no page is loaded. */
    private var pageWidth = 0f
    var pageHeight = 0f
        private set

    init {
        setBackgroundColor(Color.WHITE)
    }

    /** Takes the size of page [page] from its MediaBox, or from the first one when pages inherit it. */
    @Throws(IOException::class)
    fun load(pdf: ByteArray, page: Int) {
        val text = String(pdf, Charsets.ISO_8859_1)
        if (!text.startsWith("%PDF-")) throw IOException("Not a PDF file")
        val boxes = MEDIA_BOX.findAll(text).toList()
        if (boxes.isEmpty()) throw IOException("No page size in the PDF file")
        val box = (boxes.getOrNull(page) ?: boxes.first()).groupValues.drop(1).map { it.toFloat() }
        pageWidth = box[2] - box[0]
        pageHeight = box[3] - box[1]
        requestLayout()
    }

    fun recycle() {
        pageWidth = 0f
        pageHeight = 0f
        requestLayout()
    }

    /** Pixels per PDF point when the page is [width] pixels wide. */
    fun scaleFor(width: Int): Float = if (pageWidth > 0 && width > 0) width / pageWidth else 1f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) pageWidth.toInt()
        else MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, (pageHeight * scaleFor(width)).toInt())
    }

    private companion object {
        const val NUMBER = "\\s*(-?[0-9.]+)"
        val MEDIA_BOX = Regex("/MediaBox\\s*\\[$NUMBER$NUMBER$NUMBER$NUMBER\\s*]")
    }
}
