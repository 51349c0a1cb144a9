/*
 * Builds the getAppConfig request. appId and branch come from the constructor and are primitives,
 * so once boxed they are never null and are always sent. userId and versionName are optional and
 * are skipped while unset.
 */
package com.solrafen.snappii.network.commands;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * "getAppConfig": the config JSON of an app's branch (0 development, 2 production).
 */
public class GetAppConfigCommand extends BaseApiRequest<JsonObject> {

    @Override
    public Class<JsonObject> getResponseType() {
        return JsonObject.class;
    }

    @Override
    public String getCommand() {
        return "getAppConfig";
    }

    public static class Builder extends RequestBuilder<GetAppConfigCommand> {

        private final long appId;
        private final int branch;
        /**
         * Integer rather than int so that an unset value can be told apart: while it is null,
         * userId is left out of the params.
         */
        private Integer userId;
        private String versionName;

        public Builder(long appId, int branch) {
            this.appId = appId;
            this.branch = branch;
        }

        public Builder setUserId(int userId) {
            this.userId = userId;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        @Override
        public GetAppConfigCommand build() {
            // Params keep insertion order: appId, branch, then whichever optional ones are set.
            GetAppConfigCommand command = super.build();
            Map<String, Object> params = command.getParams();
            addNotNullParam("appId", appId, params);
            addNotNullParam("branch", branch, params);
            addNotNullParam("userId", userId, params);
            // The param key is "version", not "versionName"; for example setVersionName("2.1")
            // posts version=2.1.
            addNotNullParam("version", versionName, params);
            return command;
        }

        @Override
        protected GetAppConfigCommand createNewCommand() {
            return new GetAppConfigCommand();
        }

        @Override
        protected String getAppState() {
            return null;
        }
    }
}
