package com.solrafen.snappii.config.controls;

/**
 * Scans a QR code or a barcode.
 */
public class CodeInput extends Control {

    private boolean qrCode;

    public boolean isQRCode() {
        return qrCode;
    }
}
