/*
 * Builds the getAppInfo request and keeps the answer as a raw JSON object. Only an abstract
 * builder is given: a subclass names itself as B and must supply getAppState, which decides
 * whether appState goes out.
 */
package com.solrafen.snappii.network.commands;

import com.google.gson.JsonObject;

/**
 * "getAppInfo": the app's state (active, trial, expiration date, timestampUtc) as a JSON object.
 */
public class GetAppInfoCommand extends BaseApiRequest<JsonObject> {

    @Override
    public Class<JsonObject> getResponseType() {
        return JsonObject.class;
    }

    @Override
    public String getCommand() {
        return "getAppInfo";
    }

    public static abstract class BaseGetAppInfoBuilder<B extends BaseGetAppInfoBuilder<B>>
            extends RequestBuilder<GetAppInfoCommand> {

        private final long appId;
        private final int userId;

        public BaseGetAppInfoBuilder(long appId, int userId) {
            this.appId = appId;
            this.userId = userId;
        }

        @Override
        public GetAppInfoCommand build() {
            GetAppInfoCommand command = super.build();
            // Both ids are primitives, so both are always added, after any appState from the base
            // build.
            addNotNullParam("appId", appId, command.getParams());
            addNotNullParam("userId", userId, command.getParams());
            return command;
        }

        @Override
        protected GetAppInfoCommand createNewCommand() {
            return new GetAppInfoCommand();
        }
    }
}
