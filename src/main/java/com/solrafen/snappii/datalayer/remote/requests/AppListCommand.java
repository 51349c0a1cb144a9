/*
 * Describes the getAppList server request, whose reply is parsed as ApplicationsResponseWrapper.
 * The nested Builder stores the endpoint and the optional paging, user and demo-app choices. Once
 * the inherited build() returns a command, it sets the endpoint and copies those choices into that
 * command's parameter map.
 */
package com.solrafen.snappii.datalayer.remote.requests;

import com.solrafen.snappii.datalayer.remote.responses.ApplicationsResponseWrapper;
import com.solrafen.snappii.network.commands.BaseApiRequest;
import com.solrafen.snappii.network.commands.RequestBuilder;

import java.util.Map;

public class AppListCommand extends BaseApiRequest<ApplicationsResponseWrapper> {

    @Override
    public Class<ApplicationsResponseWrapper> getResponseType() {
        return ApplicationsResponseWrapper.class;
    }

    @Override
    public String getCommand() {
        return "getAppList";
    }

    /**
     * Used for creation of {@link AppListCommand}
     */
    public static class Builder extends RequestBuilder<AppListCommand> {

        private Integer page;
        private Integer userId;
        /**
         * Because this is a primitive, it boxes to a non-null Boolean and is always handed to
         * addNotNullParam under getDemoApps. If setNeedDemoApps was never called, the value passed
         * is false.
         */
        private boolean needDemoApps;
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

        public Builder setNeedDemoApps(boolean needDemo) {
            needDemoApps = needDemo;
            return this;
        }

        @Override
        public AppListCommand build() {
            AppListCommand command = super.build();
            command.setApiEndpoint(apiEndpoint);
            Map<String, Object> params = command.getParams();
            // The page value is sent under the key start, not page.
            addNotNullParam("start", page, params);
            addNotNullParam("userId", userId, params);
            addNotNullParam("getDemoApps", needDemoApps, params);
            return command;
        }

        @Override
        protected AppListCommand createNewCommand() {
            return new AppListCommand();
        }

        @Override
        protected String getAppState() {
            return null;
        }
    }
}
