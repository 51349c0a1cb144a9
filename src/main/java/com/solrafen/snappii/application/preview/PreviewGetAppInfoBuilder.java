/*
 * Builds a get-app-info command for previews that sends no app state and adds a production flag to
 * the request parameters.
 */
package com.solrafen.snappii.application.preview;

import com.solrafen.snappii.network.commands.GetAppInfoCommand;

public class PreviewGetAppInfoBuilder extends GetAppInfoCommand.BaseGetAppInfoBuilder<PreviewGetAppInfoBuilder> {

    private boolean isProductionVersion;

    public PreviewGetAppInfoBuilder(long appId, int userId) {
        super(appId, userId);
    }

    @Override
    protected String getAppState() {
        // Returns null so the base builder gets no app state for previews.
        return null;
    }

    public PreviewGetAppInfoBuilder production() {
        // Production is opt-in: if this is not called, build sends production as false.
        isProductionVersion = true;
        return this;
    }

    @Override
    public GetAppInfoCommand build() {
        GetAppInfoCommand getAppInfoCommand = super.build();

        // Added after the base build, so the parameter is always present, set to either true or
        // false.
        getAppInfoCommand.getParams().put("production", isProductionVersion);

        return getAppInfoCommand;
    }
}
