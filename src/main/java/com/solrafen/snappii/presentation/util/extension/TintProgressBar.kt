/*
 * A ProgressBar subclass that, during construction, reloads its indeterminate and progress
 * drawables from the layout attributes and tints both with one colour. Each constructor ends in
 * loadFromAttributes. That method reads a styled-attribute array and applies an SRC_IN filter, so
 * each drawable keeps its shape but shows only the tint colour. It then assigns the drawables
 * through the normal setters.
 */
package com.solrafen.snappii.presentation.util.extension

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.TintTypedArray
import android.util.AttributeSet
import android.widget.ProgressBar

import com.solrafen.snappii.R

/**
 * ProgressBar that tints its indeterminate and progress drawables
 * with the progressBarColor attribute
 */

class TintProgressBar : ProgressBar {

    constructor(context: Context) : this(context, null, android.R.attr.progressBarStyle)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.progressBarStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        loadFromAttributes(attrs, defStyleAttr)
    }

    /**
     * Unlike the three-argument path, defStyleRes is not passed on, because loadFromAttributes
     * always reads with a default style resource of 0.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes) {
        loadFromAttributes(attrs, defStyle)
    }

    override fun setIndeterminateDrawable(d: Drawable) {
        super.setIndeterminateDrawable(d)
    }

    override fun setProgressDrawable(d: Drawable) {
        super.setProgressDrawable(d)
    }

    override fun setProgressDrawableTiled(d: Drawable) {
        super.setProgressDrawableTiled(d)
    }

    internal fun loadFromAttributes(attrs: AttributeSet?, defStyleAttr: Int) {

        val a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TintProgressBar, defStyleAttr, 0)
        // -0x1 doubles as the no-tint marker, so a progressBarColor equal to -0x1 is treated as
        // unset and the drawables keep their own colours.
        val tint = a.getColor(R.styleable.TintProgressBar_progressBarColor, -0x1)

        var d: Drawable?

        val indeterminateResId = a.getResourceId(R.styleable.TintProgressBar_android_indeterminateDrawable, -1)
        // A drawable is replaced only when the attribute names a resource and that resource loads;
        // otherwise the one set by the superclass stays.
        if (indeterminateResId != -1) {
            d = AppCompatResources.getDrawable(context, indeterminateResId)
            if (d != null) {
                if (tint != -0x1) {
                    d.setColorFilter(tint, PorterDuff.Mode.SRC_IN)
                }
                indeterminateDrawable = d
            }
        }

        val progressResId = a.getResourceId(R.styleable.TintProgressBar_android_progressDrawable, -1)
        if (progressResId != -1) {
            d = AppCompatResources.getDrawable(context, progressResId)
            if (d != null) {
                if (tint != -0x1) {
                    d.setColorFilter(tint, PorterDuff.Mode.SRC_IN)
                }
                progressDrawable = d
            }
        }

        // The array is recycled after both lookups and must not be read afterwards.
        a.recycle()
    }
}
