/*
 * Loads the info of the app being opened, reporting API errors as SnappiiApiException.
 */
package com.solrafen.snappii.application;

import com.solrafen.snappii.network.exceptions.SnappiiApiException;

public interface AppInfoLoader {
    void loadAppInfo() throws SnappiiApiException;
}
