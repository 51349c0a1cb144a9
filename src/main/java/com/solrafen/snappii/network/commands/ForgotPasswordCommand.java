/*
 * Builds the forgotPassword request. The Builder takes the endpoint in its constructor and sets it
 * on the command, then adds appId and email only when they are set. No appState is ever sent,
 * since getAppState returns null.
 */
package com.solrafen.snappii.network.commands;

import com.solrafen.snappii.network.responses.ResetPasswordResponse;

import java.util.Map;

/**
 * "forgotPassword": asks the server to send password reset instructions to the e-mail.
 */
public class ForgotPasswordCommand extends BaseApiRequest<ResetPasswordResponse> {

    @Override
    public Class<ResetPasswordResponse> getResponseType() {
        return ResetPasswordResponse.class;
    }

    @Override
    public String getCommand() {
        return "forgotPassword";
    }

    /**
     * Fields start null, and build() leaves out each one that is still null, so a builder with no
     * setters called posts only the command name.
     */
    public static class Builder extends RequestBuilder<ForgotPasswordCommand> {

        private final String apiEndpoint;
        private String appId;
        private String email;

        public Builder(String apiEndpoint) {
            this.apiEndpoint = apiEndpoint;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        @Override
        public ForgotPasswordCommand build() {
            // super.build() creates the command and would put appState first, but here it adds
            // nothing.
            ForgotPasswordCommand command = super.build();
            command.setApiEndpoint(apiEndpoint);
            Map<String, Object> params = command.getParams();
            addNotNullParam("appId", appId, params);
            addNotNullParam("email", email, params);
            return command;
        }

        @Override
        protected ForgotPasswordCommand createNewCommand() {
            return new ForgotPasswordCommand();
        }

        @Override
        protected String getAppState() {
            return null;
        }
    }
}
