/*
 * Keeps user credentials under a settings key made per app, so app id 42 reads and writes under
 * userinfo42 and apps with other ids stay separate.
 */
package com.solrafen.snappii.application;

public class AppUserCredentialsProvider extends AbstractSettingsUserCredentialsProvider {

    private long appId;

    public AppUserCredentialsProvider(long appId) {
        this.appId = appId;
    }

    @Override
    protected String getUserInfoKey() {
        return "userinfo" + appId;
    }
}
