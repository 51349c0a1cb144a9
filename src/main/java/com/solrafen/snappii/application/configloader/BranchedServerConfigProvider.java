/*
 * Serves one branch's config as a given user sees it, through two ServerConfigProvider hooks. Both
 * the version check and the config download send the app id, branch and user id, and the download
 * also names the version. The parent receives the requestor, app id, version name and true.
 */
package com.solrafen.snappii.application.configloader;

import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.network.commands.GetAppConfigCommand;
import com.solrafen.snappii.network.commands.GetAppConfigVersionCommand;
import com.solrafen.snappii.network.exceptions.SnappiiApiException;

import java.io.IOException;

/**
 * The config of one branch of an app (0 development, 2 production) as the given user sees it.
 */
public class BranchedServerConfigProvider extends ServerConfigProvider {

    private final String versionName;
    private final UserLoginInfo userInfo;
    private final int branch;

    public BranchedServerConfigProvider(NewSnappiiRequestor requestor, long appId, String versionName,
                                        UserLoginInfo userInfo, int branch) {
        // The version name is kept both in the parent and in this class's own field, which
        // createServerCommand reads.
        super(requestor, appId, versionName, true);
        this.versionName = versionName;
        this.userInfo = userInfo;
        this.branch = branch;
    }

    @Override
    protected ConfigVersion requestAppVersionFromServer() throws IOException {
        // The user id comes from the UserLoginInfo given at construction. It is read on each
        // request, not fixed when the provider is built.
        GetAppConfigVersionCommand command = new GetAppConfigVersionCommand.Builder(getAppDbId(), branch)
                .setUserId(userInfo.getID())
                .build();
        try {
            return new ConfigVersion(getRequestor().execute(command).getVersion());
        } catch (SnappiiApiException e) {
            // IOException is the only checked exception this hook declares, so an API error is
            // wrapped in one. Callers therefore see a failed version check as an I/O failure.
            throw new IOException(e);
        }
    }

    @Override
    protected GetAppConfigCommand createServerCommand() {
        return new GetAppConfigCommand.Builder(getAppDbId(), branch)
                .setUserId(userInfo.getID())
                .setVersionName(versionName)
                .build();
    }
}
