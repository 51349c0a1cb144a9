/*
 * Builds the userAdd request that signs up a user; the answer parses into UserLoginResponse, the
 * same as a login. The endpoint is fixed in the builder's constructor, and each of the six setters
 * fills one optional string param that is skipped while null.
 */
package com.solrafen.snappii.network.commands;

import com.solrafen.snappii.network.responses.UserLoginResponse;

import java.util.Map;

/**
 * "userAdd": registers a new user; the answer carries the new user as for a login.
 */
public class UserAddCommand extends BaseApiRequest<UserLoginResponse> {

    @Override
    public Class<UserLoginResponse> getResponseType() {
        return UserLoginResponse.class;
    }

    @Override
    public String getCommand() {
        return "userAdd";
    }

    public static class Builder extends RequestBuilder<UserAddCommand> {

        /**
         * Set on every command this builder makes, even when it is null.
         */
        private final String apiEndpoint;
        private String appId;
        private String deviceId;
        private String email;
        private String password;
        private String userName;
        private String company;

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

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setCompany(String company) {
            this.company = company;
            return this;
        }

        @Override
        public UserAddCommand build() {
            UserAddCommand command = super.build();
            // The endpoint is set after super.build(), which does not touch it, so the order of
            // these two steps does not change the result.
            command.setApiEndpoint(apiEndpoint);
            Map<String, Object> params = command.getParams();
            // Params go in this order: appId, deviceId, email, password, userName, company. For
            // example, a builder given only email and password posts just those two after cmd.
            addNotNullParam("appId", appId, params);
            addNotNullParam("deviceId", deviceId, params);
            addNotNullParam("email", email, params);
            addNotNullParam("password", password, params);
            addNotNullParam("userName", userName, params);
            addNotNullParam("company", company, params);
            return command;
        }

        @Override
        protected UserAddCommand createNewCommand() {
            return new UserAddCommand();
        }

        @Override
        protected String getAppState() {
            // Sign-up never carries appState, unlike login.
            return null;
        }
    }
}
