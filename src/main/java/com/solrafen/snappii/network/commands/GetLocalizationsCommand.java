/*
 * Builds the getLocalizations request from the app id alone; the answer parses into
 * LocalizationsResponse, a map of key to text.
 */
package com.solrafen.snappii.network.commands;

import com.solrafen.snappii.network.responses.LocalizationsResponse;

/**
 * "getLocalizations": the app's localized strings, key to text.
 */
public class GetLocalizationsCommand extends BaseApiRequest<LocalizationsResponse> {

    @Override
    public Class<LocalizationsResponse> getResponseType() {
        return LocalizationsResponse.class;
    }

    @Override
    public String getCommand() {
        return "getLocalizations";
    }

    public static class Builder extends RequestBuilder<GetLocalizationsCommand> {

        private final long appId;

        public Builder(long appId) {
            this.appId = appId;
        }

        /**
         * There are no setters, so every builder for a given app id yields the same params.
         */
        @Override
        public GetLocalizationsCommand build() {
            GetLocalizationsCommand command = super.build();
            // appId is a primitive long, so it is always present; with getAppState returning null,
            // the params hold only appId.
            addNotNullParam("appId", appId, command.getParams());
            return command;
        }

        @Override
        protected GetLocalizationsCommand createNewCommand() {
            return new GetLocalizationsCommand();
        }

        @Override
        protected String getAppState() {
            return null;
        }
    }
}
