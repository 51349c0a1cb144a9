package com.solrafen.snappii.network.exceptions;

/**
 * An error answer of the server, with the server's error code.
 */
public class SnappiiApiException extends SnappiiClientException {

    private final int snappiiCode;

    public SnappiiApiException(int snappiiCode, String message) {
        super(message);
        this.snappiiCode = snappiiCode;
    }

    public int getSnappiiCode() {
        return snappiiCode;
    }
}
