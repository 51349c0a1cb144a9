/*
 * The request is built and sent through subclass hooks, and the reply is parsed with fromJson. The
 * parsed info is written back with toJson to the private "app_info" preferences, so the stored
 * copy is the re-serialized form rather than the raw reply. Subclasses supply the parsing, the
 * key, the requestor and the command.
 */
package com.solrafen.snappii.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.network.commands.GetAppInfoCommand;
import com.solrafen.snappii.network.exceptions.SnappiiApiException;

import java.io.IOException;
import java.io.UncheckedIOException;

import timber.log.Timber;

/**
 * Gets the app info from the server. The last reply is kept per user and app (getAppKey), and
 * answers when the server can't be reached.
 */
public abstract class AbstractAppInfoLoader<T extends AppInfo> implements AppInfoLoader {

    protected abstract T fromJson(String json);

    /**
     * Writes the stored copy, so its output must be JSON that fromJson can read back after an
     * outage.
     */
    protected abstract String toJson(T info);

    protected abstract UserLoginInfo getUserInfo();

    protected abstract String getAppKey();

    protected abstract NewSnappiiRequestor getRequestor();

    protected abstract GetAppInfoCommand createAppInfoCommand();

    /**
     * A SnappiiApiException is not caught: it reaches the caller and leaves the stored copy as it
     * was. Only an IOException falls back to the stored copy.
     */
    protected T getAppInfo() throws SnappiiApiException {
        SharedPreferences prefs = SnappiiApplication.getContext().getSharedPreferences("app_info", Context.MODE_PRIVATE);
        try {
            T info = fromJson(getRequestor().execute(createAppInfoCommand()).toString());
            // The copy is stored only after fromJson succeeded, so a reply that fails to parse
            // keeps the previous copy.
            prefs.edit().putString(getAppKey(), toJson(info)).apply();
            return info;
        } catch (IOException e) {
            String cached = prefs.getString(getAppKey(), null);
            if (cached == null) {
                // With no stored copy, the IOException is rethrown unchecked, because this method
                // declares only SnappiiApiException.
                throw new UncheckedIOException(e);
            }
            Timber.w(e, "App info from the cache");
            return fromJson(cached);
        }
    }
}
