/*
 * Builds the getAppConfigVersion request, with the same params as getAppConfig minus the version:
 * appId and branch always, and userId only when setUserId was called. The answer parses into
 * ConfigVersionResponse.
 */
package com.solrafen.snappii.network.commands;

import com.solrafen.snappii.network.responses.ConfigVersionResponse;

import java.util.Map;

/**
 * "getAppConfigVersion": the version number of the config of an app's branch.
 */
public class GetAppConfigVersionCommand extends BaseApiRequest<ConfigVersionResponse> {

    @Override
    public Class<ConfigVersionResponse> getResponseType() {
        return ConfigVersionResponse.class;
    }

    @Override
    public String getCommand() {
        return "getAppConfigVersion";
    }

    public static class Builder extends RequestBuilder<GetAppConfigVersionCommand> {

        private final long appId;
        private final int branch;
        /**
         * Null until setUserId is called; addNotNullParam then skips it, so the server gets no
         * userId key at all.
         */
        private Integer userId;

        public Builder(long appId, int branch) {
            this.appId = appId;
            this.branch = branch;
        }

        public Builder setUserId(int userId) {
            this.userId = userId;
            return this;
        }

        @Override
        public GetAppConfigVersionCommand build() {
            // The base build adds no appState here because getAppState returns null.
            GetAppConfigVersionCommand command = super.build();
            Map<String, Object> params = command.getParams();
            // The long appId is boxed to a Long, so this null check always passes.
            addNotNullParam("appId", appId, params);
            addNotNullParam("branch", branch, params);
            addNotNullParam("userId", userId, params);
            return command;
        }

        @Override
        protected GetAppConfigVersionCommand createNewCommand() {
            return new GetAppConfigVersionCommand();
        }

        @Override
        protected String getAppState() {
            return null;
        }
    }
}
