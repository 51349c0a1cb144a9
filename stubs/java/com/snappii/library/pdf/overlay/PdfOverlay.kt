// Stand-in for the maker's PDF form library (com.snappii.library.pdf): the base of the overlays, a
// real view placed over the page at its frame.
package com.snappii.library.pdf.overlay

import android.content.Context
import android.graphics.RectF
import android.view.View
import com.snappii.library.pdf.setVisible as showView

/**
 * Holds an overlay's frame and state; the state reaches the view once [createView] made it. The
 * value is a string (text, "true"/"false" for check boxes, an image reference for images).
 */
abstract class PdfOverlay {
    private var frame = RectF()
    private var enabledState = true
    private var visibleState = true
    private var descriptionText = ""
    private var valueText: String? = null
    private var clickListener: View.OnClickListener? = null
    private var valueListener: ((String?) -> Unit)? = null
    // set while the overlay writes to its view, so the value listener only hears the user
    private var updating = false

    var view: View? = null
        private set

    /** The overlay's rectangle in PDF points, from the page's top left. */
    fun setFrame(frame: RectF) {
        this.frame = RectF(frame)
        view?.requestLayout()
    }

    fun getFrame(): RectF = frame

    fun setEnabled(enabled: Boolean) {
        enabledState = enabled
        update()
    }

    fun setVisible(visible: Boolean) {
        visibleState = visible
        update()
    }

    fun setDescription(description: String) {
        descriptionText = description
        update()
    }

    open fun setValue(value: String?) {
        valueText = value
        update()
    }

    fun setOnClickListener(listener: View.OnClickListener?) {
        clickListener = listener
        view?.setOnClickListener(listener)
    }

    /** Told of each value the user enters in the overlay. */
    fun setOnValueChangeListener(listener: ((String?) -> Unit)?) {
        valueListener = listener
    }

    fun createView(context: Context): View {
        val created = onCreateView(context)
        view = created
        clickListener?.let { created.setOnClickListener(it) }
        update()
        return created
    }

    protected abstract fun onCreateView(context: Context): View

    /** Shows the value and description in the view. */
    protected abstract fun show(view: View, value: String?, description: String)

    /** Subclasses call this when the user changed the value in the view. */
    protected fun userChanged(value: String?) {
        if (updating) return
        valueText = value
        valueListener?.invoke(value)
    }

    private fun update() {
        val current = view ?: return
        updating = true
        current.isEnabled = enabledState
        showView(current, visibleState)
        show(current, valueText, descriptionText)
        updating = false
    }
}
