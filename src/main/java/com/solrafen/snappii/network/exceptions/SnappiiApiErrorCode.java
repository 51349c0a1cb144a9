/*
 * Lists the server error codes, each tied to the number that the server puts in its error answers.
 */
package com.solrafen.snappii.network.exceptions;

/**
 * Error codes of the server's error answers.
 */
public enum SnappiiApiErrorCode {
    USER_INCORRECT_CREDENTIALS(3),
    USER_ALREADY_EXISTS(4),
    USER_DOES_NOT_EXIST(5),
    USER_DISABLED(6),
    APP_DISABLED(7);

    /**
     * Compared with SnappiiApiException.getSnappiiCode by the exception helper.
     */
    private final int apiCode;

    SnappiiApiErrorCode(int apiCode) {
        this.apiCode = apiCode;
    }

    public int getApiCode() {
        return apiCode;
    }
}
