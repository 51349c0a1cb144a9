/*
 * Builds the userLogout request, which signs one user out on one device and platform. The endpoint
 * comes from the constructor. appId, deviceId, platform and userId are optional and are dropped
 * while unset, and no appState is sent.
 */
package com.solrafen.snappii.network.commands;

import com.solrafen.snappii.network.responses.UserLogoutResponse;

import java.util.Map;

/**
 * "userLogout": signs the user (by guid) out on this device and platform.
 */
public class UserLogoutCommand extends BaseApiRequest<UserLogoutResponse> {

    @Override
    public Class<UserLogoutResponse> getResponseType() {
        return UserLogoutResponse.class;
    }

    @Override
    public String getCommand() {
        return "userLogout";
    }

    public static class Builder extends RequestBuilder<UserLogoutCommand> {

        private final String apiEndpoint;
        private String appId;
        private String deviceId;
        /**
         * Boxed so that an unset platform stays null and is left out; setPlatform(0) still sends
         * platform=0, since only null is skipped.
         */
        private Integer platform;
        /**
         * A string here, not the numeric id that the config builders take; the class comment calls
         * it the guid.
         */
        private String userId;

        public Builder(String apiEndpoint) {
            this.apiEndpoint = apiEndpoint;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setPlatform(int platform) {
            this.platform = platform;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        @Override
        public UserLogoutCommand build() {
            // The base build runs first but adds nothing, since getAppState returns null.
            UserLogoutCommand command = super.build();
            command.setApiEndpoint(apiEndpoint);
            Map<String, Object> params = command.getParams();
            addNotNullParam("appId", appId, params);
            addNotNullParam("deviceId", deviceId, params);
            addNotNullParam("platform", platform, params);
            addNotNullParam("userId", userId, params);
            return command;
        }

        @Override
        protected UserLogoutCommand createNewCommand() {
            return new UserLogoutCommand();
        }

        @Override
        protected String getAppState() {
            return null;
        }
    }
}
