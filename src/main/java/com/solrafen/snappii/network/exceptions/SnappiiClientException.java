package com.solrafen.snappii.network.exceptions;

/**
 * A request that failed: a network or parse failure (with its cause), or an error answer of the
 * server (the SnappiiApiException subclass).
 */
public class SnappiiClientException extends Exception {

    public SnappiiClientException(String message) {
        super(message);
    }

    public SnappiiClientException(Throwable cause) {
        super(cause);
    }
}
