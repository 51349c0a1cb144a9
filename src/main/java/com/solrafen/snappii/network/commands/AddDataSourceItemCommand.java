package com.solrafen.snappii.network.commands;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * "addDataSourceItem": stores an item (JSON as in SelectDataSourceItemsCommand) in a data source.
 * An item whose primaryKey exists replaces it; otherwise the server gives it a new key and the
 * user as owner. The answer is {"data": storedItem}.
 */
public class AddDataSourceItemCommand extends BaseApiRequest<JsonObject> {

    @Override
    public Class<JsonObject> getResponseType() {
        return JsonObject.class;
    }

    @Override
    public String getCommand() {
        return "addDataSourceItem";
    }

    public static class Builder extends RequestBuilder<AddDataSourceItemCommand> {

        private final int dataSourceId;
        private final String itemJson;
        private Integer userId;

        public Builder(int dataSourceId, String itemJson) {
            this.dataSourceId = dataSourceId;
            this.itemJson = itemJson;
        }

        public Builder setUserId(Integer userId) {
            this.userId = userId;
            return this;
        }

        @Override
        public AddDataSourceItemCommand build() {
            AddDataSourceItemCommand command = super.build();
            Map<String, Object> params = command.getParams();
            addNotNullParam("dataSourceId", dataSourceId, params);
            addNotNullParam("item", itemJson, params);
            addNotNullParam("userId", userId, params);
            return command;
        }

        @Override
        protected AddDataSourceItemCommand createNewCommand() {
            return new AddDataSourceItemCommand();
        }

        @Override
        protected String getAppState() {
            return null;
        }
    }
}
