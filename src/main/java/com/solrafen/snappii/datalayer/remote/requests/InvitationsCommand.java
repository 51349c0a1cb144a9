/*
 * Describes the getInvitations server request, whose reply is parsed with the same
 * ApplicationsResponseWrapper type used for app lists. Its Builder takes the endpoint at
 * construction and collects an optional page and user id through chained setters. In build() it
 * sets the endpoint and adds those values to the parameter map of the command that the inherited
 * build() returns.
 */
package com.solrafen.snappii.datalayer.remote.requests;

import com.solrafen.snappii.datalayer.remote.responses.ApplicationsResponseWrapper;
import com.solrafen.snappii.network.commands.BaseApiRequest;
import com.solrafen.snappii.network.commands.RequestBuilder;

import java.util.Map;

public class InvitationsCommand extends BaseApiRequest<ApplicationsResponseWrapper> {

    @Override
    public Class<ApplicationsResponseWrapper> getResponseType() {
        return ApplicationsResponseWrapper.class;
    }

    @Override
    public String getCommand() {
        return "getInvitations";
    }

    /**
     * Used for creation of {@link InvitationsCommand}
     */
    public static class Builder extends RequestBuilder<InvitationsCommand> {

        private Integer page;
        private Integer userId;
        private String apiEndpoint;

        public Builder(String apiEndpoint) {
            this.apiEndpoint = apiEndpoint;
        }

        public Builder setPage(Integer page) {
            this.page = page;
            return this;
        }

        public Builder setUserId(Integer userId) {
            this.userId = userId;
            return this;
        }

        @Override
        public InvitationsCommand build() {
            InvitationsCommand command = super.build();
            command.setApiEndpoint(apiEndpoint);
            Map<String, Object> params = command.getParams();
            // The page value is sent under the key start, the same key the app-list request uses.
            addNotNullParam("start", page, params);
            addNotNullParam("userId", userId, params);
            return command;
        }

        @Override
        protected InvitationsCommand createNewCommand() {
            return new InvitationsCommand();
        }

        @Override
        protected String getAppState() {
            return null;
        }
    }
}
