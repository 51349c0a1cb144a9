package com.solrafen.snappii.ui.view.pdf.binder

import android.util.Log
import com.mypreviewapp.R
import com.snappii.library.pdf.overlay.ImagePdfOverlay
import com.solrafen.snappii.SnappiiApplication
import com.solrafen.snappii.getControlById
import com.solrafen.snappii.config.controls.CodeInput
import com.solrafen.snappii.config.controls.SnappiiButton
import com.solrafen.snappii.ui.view.SAudioInputView
import com.solrafen.snappii.ui.view.SCodeInputView
import com.solrafen.snappii.ui.view.SDocumentInputView
import com.solrafen.snappii.ui.view.SImageInputView
import com.solrafen.snappii.ui.view.SLocationInputView
import com.solrafen.snappii.ui.view.SVideoInputView
import com.solrafen.snappii.ui.view.SView
import com.solrafen.snappii.values.SDocumentValue
import com.solrafen.snappii.values.SFileValue
import com.solrafen.snappii.values.SVideoValue

class ImageFileOverlayBinder(formView: SView<SFileValue>, private val imagePdfOverlay: ImagePdfOverlay) : ClickableOverlayBinder<SFileValue>(formView, imagePdfOverlay) {

    override fun syncOverlay() {
        var previewImage: String? = null
        var description = ""

        // The value is read through the property before the local shadow; the local val on the
        // next line lets the when branches smart-cast to each view subtype.
        val value = formView.value
        val formView = formView
        when (formView) {
            is SAudioInputView -> {
                previewImage = if (value.isEmpty) {
                    "drawable://" + R.drawable.ic_mic_normal
                } else {
                    // Remote paths are shown verbatim as the description, while local files get a
                    // localized "linked file" text naming the media kind.
                    if (isHttpUrl(value.path)) {
                        description = value.path
                    } else {
                        description = formView.context.resources.getString(R.string.pdfLinkedFile, "audio")
                    }
                    "drawable://" + R.drawable.ic_speak_bubble_normal
                }
            }
            is SVideoInputView -> {
                // When the value is not an SVideoValue or has no thumbnail, the placeholder play
                // icon is used even though a file is attached.
                previewImage = if (value.isEmpty) {
                    "drawable://" + R.drawable.ic_video_play_large_normal
                } else {
                    if (isHttpUrl(value.path)) {
                        description = value.path
                    } else {
                        description = formView.context.resources.getString(R.string.pdfLinkedFile, "video")
                    }
                    (value as? SVideoValue)?.thumbnail ?: "drawable://" + R.drawable.ic_video_play_large_normal
                }
            }
            is SCodeInputView -> {
                // If no CodeInput control is found for the view, isQRCode is false and the empty
                // preview falls back to the barcode icon.
                val codeInput = getControlById(formView) as CodeInput?
                val isQRCode = codeInput?.isQRCode ?: false
                previewImage = if (value.isEmpty) {
                    if (isQRCode) "drawable://" + R.drawable.ic_qr_large_normal else "drawable://" + R.drawable.ic_barcode_large_normal
                } else {
                    value.path
                }
            }
            is SImageInputView -> {
                previewImage = if (value.isEmpty) {
                    // Views whose type is 2 show the camera icon when empty, and every other type
                    // shows the image icon.
                    if (formView.type != 2) "drawable://" + R.drawable.ic_image_large_normal else "drawable://" + R.drawable.ic_cam_large_normal
                } else {
                    value.path
                }
            }
            is SLocationInputView -> {
                previewImage = if (value.isEmpty) {
                    "drawable://" + R.drawable.ic_location_large_normal
                } else {
                    value.path
                }
            }
            is SDocumentInputView -> {
                previewImage = if (value.isEmpty) {
                    "drawable://" + formView.emptyDrawableRes
                } else {
                    if (isHttpUrl(value.path)) {
                        description = value.path
                    } else {
                        description = formView.context.resources.getString(R.string.pdfLinkedFile, "document")
                    }
                    (value as? SDocumentValue)?.previewPath ?: "drawable://" + formView.emptyDrawableRes
                }
            }
            else -> {
                // An empty value in this branch leaves previewImage null and the description
                // empty.
                if (!value.isEmpty) {
                    previewImage = value.path
                    if (previewImage == null) {
                        // Fall back to the image configured for the button control
                        val config = SnappiiApplication.getConfig()
                        // Without a loaded config, previewImage stays null.
                        if (config != null) {
                            previewImage = (config.getControlById(controlId) as SnappiiButton?)?.imageUrl
                        }
                    }
                }
            }
        }
        Log.d("PDF", previewImage + " " + description)

        // The overlay receives enabled, visible, description and value on every sync, so stale
        // state from an earlier value is overwritten.
        with(imagePdfOverlay) {
            setEnabled(formView.isViewEnabled)
            setVisible(formView.isVisible)
            setDescription(description)
            setValue(previewImage)
        }
    }

    private fun isHttpUrl(s: String?): Boolean {
        return s?.startsWith("http") ?: false
    }

}
