package com.solrafen.snappii.network;

import com.solrafen.snappii.network.exceptions.SnappiiClientException;

/**
 * Result of a blocking call: the JSON answer, or the failure.
 */
public class SyncCallResult {

    public SnappiiClientException exception;
    public String validResponse;

    public boolean hasError() {
        return exception != null;
    }
}
