/*
 * Fetches the loaded app's localized strings from the server, sending one GetLocalizationsCommand
 * for the module's app id on each load.
 */
package com.solrafen.snappii.application;

import com.solrafen.snappii.network.commands.GetLocalizationsCommand;
import com.solrafen.snappii.network.exceptions.SnappiiApiException;

import java.io.IOException;
import java.util.Map;

/**
 * Gets the app's localized strings from the server.
 */
public class ServerLocalizationProvider extends LocalizationProvider {

    private final SnappiiAppModule appModule;

    public ServerLocalizationProvider(SnappiiAppModule appModule) {
        this.appModule = appModule;
    }

    @Override
    protected Map<String, String> loadInternal() {
        GetLocalizationsCommand command = new GetLocalizationsCommand.Builder(appModule.getAppId()).build();
        try {
            // Any network or API failure becomes an unchecked exception.
            // LocalizationProvider.load, and with it AppLoader.load, therefore fails instead of
            // going on without strings. A null result turns into an empty map in load.
            return appModule.getRequestor().execute(command);
        } catch (IOException | SnappiiApiException e) {
            throw new RuntimeException("Can't load localizations", e);
        }
    }
}
