// Stand-in for the maker's PDF form library (com.snappii.library.pdf): the overlay kinds, each a
// plain platform view.
package com.snappii.library.pdf.overlay

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.bumptech.glide.Glide
import java.io.File

/** A text field; the value is its text. */
class TextInputPdfOverlay : PdfOverlay() {
    var inputType = InputType.TYPE_CLASS_TEXT
    var gravity = Gravity.START or Gravity.TOP

    override fun onCreateView(context: Context): View = EditText(context).also {
        it.inputType = inputType
        it.gravity = gravity
        it.setPadding(0, 0, 0, 0)
        it.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = userChanged(s?.toString())
        })
    }

    override fun show(view: View, value: String?, description: String) {
        val field = view as EditText
        if (field.text.toString() != (value ?: "")) field.setText(value)
    }
}

/** A check box; the value is "true" or "false". */
open class CheckboxPdfOverlay : PdfOverlay() {
    fun setChecked(checked: Boolean) = setValue(checked.toString())

    protected open fun makeButton(context: Context): CompoundButton = CheckBox(context)

    override fun onCreateView(context: Context): View = makeButton(context).also {
        it.setOnCheckedChangeListener { _, checked -> userChanged(checked.toString()) }
    }

    override fun show(view: View, value: String?, description: String) {
        (view as CompoundButton).isChecked = value == "true"
    }
}

class RadioPdfOverlay : CheckboxPdfOverlay() {
    override fun makeButton(context: Context): CompoundButton = RadioButton(context)
}

/** An image with its description below; the value is an http(s) URL, a file path or "drawable://<id>". */
open class ImagePdfOverlay : PdfOverlay() {
    override fun onCreateView(context: Context): View = FrameLayout(context).also {
        it.addView(ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER })
        it.addView(TextView(context), FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    override fun show(view: View, value: String?, description: String) {
        val group = view as FrameLayout
        val image = group.getChildAt(0) as ImageView
        (group.getChildAt(1) as TextView).text = description
        when {
            value.isNullOrEmpty() -> image.setImageDrawable(null)
            value.startsWith(DRAWABLE) -> image.setImageResource(value.substring(DRAWABLE.length).toInt())
            value.startsWith("http") -> Glide.with(image).load(value).into(image)
            else -> Glide.with(image).load(File(value)).into(image)
        }
    }

    private companion object {
        const val DRAWABLE = "drawable://"
    }
}

class StaticImagePdfOverlay : ImagePdfOverlay()

/** A label; the value is its text. */
open class TextPdfOverlay : PdfOverlay() {
    protected open fun makeTextView(context: Context): TextView = TextView(context)

    override fun onCreateView(context: Context): View = makeTextView(context)

    override fun show(view: View, value: String?, description: String) {
        (view as TextView).text = value
    }
}

class DropdownPdfOverlay : TextPdfOverlay()

class BreakerPdfOverlay : TextPdfOverlay()

class TextButtonPdfOverlay : TextPdfOverlay() {
    override fun makeTextView(context: Context): TextView = Button(context)
}
