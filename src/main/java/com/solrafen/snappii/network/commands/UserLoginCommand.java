/*
 * Builds the userLogin request. Besides appId, deviceId, email and password, each sent only when
 * set, it can carry an appState from setAppState. That value reaches the params through
 * getAppState during super.build().
 */
package com.solrafen.snappii.network.commands;

import com.solrafen.snappii.network.responses.UserLoginResponse;

import java.util.Map;

/**
 * "userLogin": signs a user in by e-mail and password; the answer carries the user.
 */
public class UserLoginCommand extends BaseApiRequest<UserLoginResponse> {

    @Override
    public Class<UserLoginResponse> getResponseType() {
        return UserLoginResponse.class;
    }

    @Override
    public String getCommand() {
        return "userLogin";
    }

    public static class Builder extends RequestBuilder<UserLoginCommand> {

        private final String apiEndpoint;
        private String appId;
        /**
         * This field is not added in build() below but through getAppState; adding it there as
         * well would only overwrite the same key.
         */
        private String appState;
        private String deviceId;
        private String email;
        private String password;

        public Builder(String apiEndpoint) {
            this.apiEndpoint = apiEndpoint;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppState(String appState) {
            this.appState = appState;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        @Override
        public UserLoginCommand build() {
            // When appState is set, it is the first key of the ordered params, ahead of appId.
            UserLoginCommand command = super.build();
            command.setApiEndpoint(apiEndpoint);
            // For example, setEmail(e).setPassword(p) with nothing else yields only email=e and
            // password=p.
            Map<String, Object> params = command.getParams();
            addNotNullParam("appId", appId, params);
            addNotNullParam("deviceId", deviceId, params);
            addNotNullParam("email", email, params);
            addNotNullParam("password", password, params);
            return command;
        }

        @Override
        protected UserLoginCommand createNewCommand() {
            return new UserLoginCommand();
        }

        /**
         * Returning the stored field is what lets the base build() send appState; a null field
         * sends none.
         */
        @Override
        protected String getAppState() {
            return appState;
        }
    }
}
