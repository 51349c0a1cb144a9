/*
 * Fetches configuration from the server through NewSnappiiRequestor. Subclasses build the config
 * command and request the version, while this class holds the version in a TimeCachedValue and
 * keeps the config text in a field once it is loaded. It always reports itself available and
 * remote, so ConfigLoader.getRemoteProvider can choose it.
 */
package com.solrafen.snappii.application.configloader;

import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.network.SyncCallResult;
import com.solrafen.snappii.network.commands.GetAppConfigCommand;
import com.solrafen.snappii.network.exceptions.SnappiiClientException;
import com.solrafen.snappii.utils.TimeCachedValue;

import java.io.IOException;

import timber.log.Timber;

public abstract class ServerConfigProvider extends ConfigProvider {

    private final NewSnappiiRequestor requestor;
    private final long appDbId;
    private final String iTunesVersion;
    private final boolean isPreview;
    private String configString;

    /**
     * Version holder read by getVersion; a null from it triggers a fresh server request.
     */
    private TimeCachedValue<ConfigVersion> version = new TimeCachedValue<>(10L);

    public ServerConfigProvider(NewSnappiiRequestor requestor, long appDbId, String iTunesVersion, boolean isPreview) {
        this.requestor = requestor;
        this.appDbId = appDbId;
        this.iTunesVersion = iTunesVersion;
        this.isPreview = isPreview;
    }

    @Override
    public synchronized ConfigVersion getVersion() {
        if (version.get() == null) {
            try {
                ConfigVersion configVersion = requestAppVersionFromServer();
                // A null answer is not stored, while an IOException is logged and null is stored
                // in its place instead of propagating.
                if (configVersion != null) {
                    version.update(configVersion);
                }
            } catch (IOException e) {
                Timber.e(e);
                version.update(null);
            }
        }
        return version.get();
    }

    @Override
    public String getConfig() throws Exception {
        // Only a non-null result is kept, so an empty load is retried on the next call.
        if (configString == null) {
            configString = loadConfigFromServer();
        }
        return configString;
    }

    protected abstract ConfigVersion requestAppVersionFromServer() throws IOException;

    protected abstract GetAppConfigCommand createServerCommand();

    protected String loadConfigFromServer() throws Exception {
        GetAppConfigCommand command = createServerCommand();
        SyncCallResult result = requestor.getAppConfigExt(command);
        SnappiiClientException exception = result.exception;
        // An error that carries no exception is not thrown; in that case validResponse is returned
        // as is.
        if (result.hasError() && exception != null) {
            throw exception;
        }
        return result.validResponse;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isRemote() {
        return true;
    }


    protected NewSnappiiRequestor getRequestor() {
        return requestor;
    }

    protected long getAppDbId() {
        return appDbId;
    }

}
