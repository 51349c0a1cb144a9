/*
 * Loads preview app information for the logged-in user through the base loader and stores the
 * result on PreviewAppModule. The module supplies the user, the app id and the requestor. The
 * cache key and the server command are both built from the user id and the app id.
 */
package com.solrafen.snappii.application.preview;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solrafen.snappii.application.AbstractAppInfoLoader;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.network.commands.GetAppInfoCommand;
import com.solrafen.snappii.network.exceptions.SnappiiApiException;

public class PreviewAppInfoLoader extends AbstractAppInfoLoader<PreviewAppInfo> {

    private PreviewAppModule appModule;

    public PreviewAppInfoLoader(PreviewAppModule appModule) {
        this.appModule = appModule;
    }

    @Override
    public void loadAppInfo() throws SnappiiApiException {
        PreviewAppInfo info = getAppInfo();
        appModule.setAppInfo(info);
    }

    @Override
    protected PreviewAppInfo fromJson(String json) {
        // Reads dates with three fractional digits and an ISO 8601 zone, pattern letter X, such as
        // Z or +02.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX")
                .serializeNulls().create();
        return gson.fromJson(json, PreviewAppInfo.class);
    }

    @Override
    protected String toJson(PreviewAppInfo info) {
        // Writes dates with a literal ".0000000" fraction and an RFC 822 zone such as +0000, a
        // pattern different from the one fromJson reads.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.0000000Z")
                .create();
        return gson.toJson(info);
    }

    @Override
    protected UserLoginInfo getUserInfo() {
        return appModule.getUserCredentialsProvider().getUserInfo();
    }

    @Override
    protected String getAppKey() {
        // Example: user 7 and app 42 give the key "7_42", so cached info is kept separately for
        // each user and app.
        return getUserInfo().getID() + "_" + appModule.getAppId();
    }

    @Override
    protected NewSnappiiRequestor getRequestor() {
        return appModule.getRequestor();
    }

    @Override
    public GetAppInfoCommand createAppInfoCommand() {
        long appId = appModule.getAppId();
        int userID = getUserInfo().getID();
        // The command always targets production for this app and user.
        return new PreviewGetAppInfoBuilder(appId, userID).production().build();
    }

}
