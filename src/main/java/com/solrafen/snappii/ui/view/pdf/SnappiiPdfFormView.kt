/*
 * Shows one page of a remote PDF form and places an interactive overlay over it for each bound
 * form view. loadPage resolves and fetches the file on the IO scheduler, reusing a cached copy
 * when one exists, then renders it on the main thread while a lazily created progress bar is
 * shown. bind picks an overlay and binder by the view's runtime type, frames the overlay from the
 * control's pdfFrame, registers the pair with the base view and remembers the binder by control id
 * for getBinder. recycle disposes any pending load before releasing the underlying PDF view.
 */
package com.solrafen.snappii.ui.view.pdf

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import com.mypreviewapp.R
import com.snappii.library.pdf.PdfFormView
import com.snappii.library.pdf.PdfOverlayBinder
import com.snappii.library.pdf.overlay.BreakerPdfOverlay
import com.snappii.library.pdf.overlay.CheckboxPdfOverlay
import com.snappii.library.pdf.overlay.DropdownPdfOverlay
import com.snappii.library.pdf.overlay.ImagePdfOverlay
import com.snappii.library.pdf.overlay.PdfOverlay
import com.snappii.library.pdf.overlay.RadioPdfOverlay
import com.snappii.library.pdf.overlay.StaticImagePdfOverlay
import com.snappii.library.pdf.overlay.TextButtonPdfOverlay
import com.snappii.library.pdf.overlay.TextInputPdfOverlay
import com.snappii.library.pdf.overlay.TextPdfOverlay
import com.snappii.library.pdf.setVisible
import com.solrafen.snappii.config.controls.Control
import com.solrafen.snappii.config.controls.PdfControl
import com.solrafen.snappii.network.AsyncFileDownloader
import com.solrafen.snappii.network.HttpClientFactory
import com.solrafen.snappii.storage.InternalStorageProvider
import com.solrafen.snappii.ui.view.SBooleanInputView
import com.solrafen.snappii.ui.view.SImageView
import com.solrafen.snappii.ui.view.SMultiChoiceView
import com.solrafen.snappii.ui.view.SRadioInputView
import com.solrafen.snappii.ui.view.SSectionBreakerView
import com.solrafen.snappii.ui.view.SSimpleLabelView
import com.solrafen.snappii.ui.view.STextInputView
import com.solrafen.snappii.ui.view.SView
import com.solrafen.snappii.ui.view.pdf.binder.BreakerOverlayBinder
import com.solrafen.snappii.ui.view.pdf.binder.ClickableOverlayBinder
import com.solrafen.snappii.ui.view.pdf.binder.ImageFileOverlayBinder
import com.solrafen.snappii.ui.view.pdf.binder.ImageOverlayBinder
import com.solrafen.snappii.ui.view.pdf.binder.SBooleanInputViewPdfOverlayBinder
import com.solrafen.snappii.ui.view.pdf.binder.SRadioInputViewPdfOverlayBinder
import com.solrafen.snappii.ui.view.pdf.binder.TextLabelOverlayBinder
import com.solrafen.snappii.ui.view.pdf.binder.TextPdfOverlayBinder
import com.solrafen.snappii.ui.view.styled.ImageIconInputView
import com.solrafen.snappii.values.SFileValue
import com.solrafen.snappii.values.SValue
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Extends the library form view with download, caching and per-control overlay binding.
 */
class SnappiiPdfFormView(context: Context) : PdfFormView(context) {

    /**
     * Binders keyed by control id; bind fills this map and getBinder reads it.
     */
    private val binders = mutableMapOf<String, PdfOverlayBinder<*>>()

    // kept so that loading can be disposed on recycle
    private var pdfLoadSubscription: Disposable? = null

    /**
     * Null until the first showProgress call, which creates the bar once and reuses it afterwards.
     */
    private var progressView: View? = null

    /**
     * Downloads the file for url, or reuses the cached copy, and renders the given page; render
     * failures are reported with a toast instead of being thrown.
     */
    fun loadPage(url: String, page: Int) {
        // An earlier load still running is disposed, so only the most recent one can render and
        // recycle() disposes it.
        pdfLoadSubscription?.dispose()
        pdfLoadSubscription = Observable.just(url)
                .subscribeOn(Schedulers.io())
                .flatMap {
                    val targetFile = InternalStorageProvider.getInstance()
                            .appStorage
                            .downloads()
                            .newCachedFile(url, 2)
                    // The progress bar is posted to the main thread because this block runs on the
                    // IO scheduler. It is shown only when a target file exists; a null file yields
                    // an empty stream, so the subscriber never runs.
                    targetFile?.also { AndroidSchedulers.mainThread().scheduleDirect { showProgress() } }?.let { file ->
                        if (!file.exists()) {
                            // With no cached copy yet, the file is downloaded into the target
                            // file. This branch and the cached branch both emit the url paired
                            // with its file, which the subscriber reads through second.
                            AsyncFileDownloader.download(url, file, HttpClientFactory.createHttpClient())
                        } else {
                            // A file already on disk is rendered without checking or refreshing
                            // its contents.
                            Observable.just(url to file)
                        }
                    } ?: Observable.empty()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Runs on the main thread because of observeOn, where rendering and view
                    // updates happen.
                    val file = it.second
                    try {
                        loadPage(file.inputStream(), page)
                    } catch (e: Exception) {
                        Log.e("SnappiiPdfFormView", e.message, e)
                        Toast.makeText(context, "Can't show PDF file", Toast.LENGTH_LONG).show()
                        try {
                            // Deleting a file that failed to render makes the next load download
                            // it again rather than reuse the same cached copy.
                            file.delete()
                        } catch (ex: Exception) {
                            Log.e("SnappiiPdfFormView", ex.message, ex)
                        }
                    }
                    // Reached after both successful and failed rendering, so the progress bar is
                    // hidden in either case.
                    hideProgress()
                }, {
                    // Download and cache errors end here; they are only logged, with no toast.
                    hideProgress()
                    Log.e("Pdf loading", it.message, it)
                })
    }

    /**
     * Must run on the main thread since it creates and adds a view; loadPage posts it there.
     */
    fun showProgress() {
        if (progressView == null) {
            val progressBar = ProgressBar(context)
            progressView = progressBar
            val width = context.resources.getDimensionPixelSize(R.dimen.pdf_form_progress_width)
            val height = context.resources.getDimensionPixelSize(R.dimen.pdf_form_progress_height)
            val layoutParams = FrameLayout.LayoutParams(width, height, Gravity.CENTER)
            addView(progressBar, layoutParams)
        }
        setVisible(progressView, true)
    }

    /**
     * Only changes visibility; the bar stays attached for later loads.
     */
    fun hideProgress() {
        setVisible(progressView, false)
    }

    /**
     * Disposing first stops a pending load from rendering into the view after pdfView has been
     * recycled.
     */
    fun recycle() {
        pdfLoadSubscription?.takeIf { !it.isDisposed }?.dispose()
        pdfView.recycle()
    }

    /**
     * Creates and binds specific pdf overlay for [SView] instance
     *
     * @param sView original view that will be bound to [PdfOverlay]
     * @param control corresponding pdf overlay config
     * @param <V> view type extends [SView]
     *
     * @return [PdfOverlayBinder] binding the view to its overlay
     */
    fun <V : SView<SValue>> bind(sView: V, control: PdfControl): PdfOverlayBinder<*> {
        // The cast throws ClassCastException if the PdfControl is not also a Control.
        val controlId = (control as Control).controlId
        // Branches are tested in order and the first matching type wins. Any view that matches
        // none of them falls through to a clickable text-button overlay.
        val binder: PdfOverlayBinder<*> = when (sView) {
            is STextInputView -> {
                val overlay = TextInputPdfOverlay().apply {
                    this.inputType = sView.inputType
                    this.gravity = sView.gravity
                    this.setFrame(control.pdfFrame)
                }
                // Only this binder gets afterCreate, and it is called before the overlay is
                // registered.
                TextPdfOverlayBinder(sView, overlay).also {
                    it.afterCreate()
                    addOverlay(overlay, it)
                }
            }
            is SBooleanInputView -> {
                val overlay = CheckboxPdfOverlay().apply {
                    this.setFrame(control.pdfFrame)
                }
                SBooleanInputViewPdfOverlayBinder(sView, overlay).also {
                    addOverlay(overlay, it)
                }

            }
            is SRadioInputView -> {
                val overlay = RadioPdfOverlay().apply {
                    this.setFrame(control.pdfFrame)
                }
                SRadioInputViewPdfOverlayBinder(sView, overlay).also {
                    addOverlay(overlay, it)
                }

            }
            is ImageIconInputView -> {
                val overlay = ImagePdfOverlay().apply {
                    this.setFrame(control.pdfFrame)
                }
                // The binder is chosen from the value held at bind time: a file value gets the
                // image-file binder, and anything else gets the clickable one.
                if (sView.value is SFileValue) {
                    ImageFileOverlayBinder(sView, overlay).also {
                        addOverlay(overlay, it)
                    }
                } else {
                    ClickableOverlayBinder(sView, overlay).also {
                        addOverlay(overlay, it)
                    }
                }
            }
            is SImageView -> {
                val overlay = StaticImagePdfOverlay().apply {
                    this.setFrame(control.pdfFrame)
                }
                ImageOverlayBinder(sView, overlay).also {
                    addOverlay(overlay, it)
                }
            }
            is SMultiChoiceView -> {
                val overlay = DropdownPdfOverlay().apply {
                    this.setFrame(control.pdfFrame)
                }
                ClickableOverlayBinder(sView, overlay).also {
                    addOverlay(overlay, it)
                }
            }
            is SSectionBreakerView -> {
                val overlay = BreakerPdfOverlay().apply {
                    this.setFrame(control.pdfFrame)
                }
                BreakerOverlayBinder(sView, overlay).also {
                    addOverlay(overlay, it)
                }
            }
            is SSimpleLabelView -> {
                val overlay = TextPdfOverlay().apply {
                    this.setFrame(control.pdfFrame)
                }
                TextLabelOverlayBinder(sView, overlay).also {
                    addOverlay(overlay, it)
                }
            }
            else -> {
                val overlay = TextButtonPdfOverlay().apply {
                    this.setFrame(control.pdfFrame)
                }
                ClickableOverlayBinder(sView, overlay).also {
                    addOverlay(overlay, it)
                }
            }
        }
        // A second bind with the same control id replaces the earlier binder in this map.
        binders[controlId] = binder
        return binder
    }

    /**
     * Retrieves previously bound [PdfOverlayBinder] by corresponding control id
     */
    fun getBinder(controlId: String): PdfOverlayBinder<*>? {
        // Returns null for an id that was never passed through bind.
        return binders[controlId]
    }

    companion object
}
