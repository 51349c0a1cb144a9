package com.solrafen.snappii.network;

import com.solrafen.snappii.network.commands.BaseApiRequest;

import io.reactivex.Single;

/**
 * Rx face of NewSnappiiRequestor. The request runs on subscription, on the caller's scheduler.
 */
public class SnappiiApiClient {

    private static final SnappiiApiClient INSTANCE = new SnappiiApiClient();

    public static SnappiiApiClient getInstance() {
        return INSTANCE;
    }

    public <T> Single<T> execute(BaseApiRequest<T> request) {
        return Single.fromCallable(() -> NewSnappiiRequestor.getSharedInstance().execute(request));
    }
}
