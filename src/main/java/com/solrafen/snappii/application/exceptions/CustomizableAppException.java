package com.solrafen.snappii.application.exceptions;

/**
 * A load failure caused by the app itself (for example an expired trial), not by the connection.
 * Such a failure also forgets the stored last load request.
 */
public class CustomizableAppException extends Exception {
    public CustomizableAppException(String message) {
        super(message);
    }
}
