/*
 * A scanned code input on ImageIconInputView whose getEmptyDrawableRes returns a QR icon when the
 * control's isQRCode flag is true and a barcode icon otherwise.
 */
package com.solrafen.snappii.ui.view;

import android.content.Context;

import com.mypreviewapp.R;
import com.solrafen.snappii.config.controls.CodeInput;
import com.solrafen.snappii.ui.view.styled.ImageIconInputView;

/**
 * A scanned QR code or barcode input.
 */
public class SCodeInputView extends ImageIconInputView {
    private final boolean qrCode;

    public SCodeInputView(Context context, CodeInput control) {
        super(context, control);
        // The flag is copied once, so the icon choice is fixed for the view's life.
        qrCode = control.isQRCode();
        showValue();
    }

    @Override
    public int getEmptyDrawableRes() {
        return qrCode ? R.drawable.ic_qr_large_normal : R.drawable.ic_barcode_large_normal;
    }
}
