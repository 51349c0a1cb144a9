package com.solrafen.snappii.network.commands;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * "selectDataSourceItems": the items of a data source, {"items": [...], "total": n}. Each item is
 * {"primaryKey", "snappiiUserId", "parentKey", "values": {fieldId: value}}. The search term keeps
 * items with a value containing it; the parent key keeps the children of that item.
 */
public class SelectDataSourceItemsCommand extends BaseApiRequest<JsonObject> {

    @Override
    public Class<JsonObject> getResponseType() {
        return JsonObject.class;
    }

    @Override
    public String getCommand() {
        return "selectDataSourceItems";
    }

    public static class Builder extends RequestBuilder<SelectDataSourceItemsCommand> {

        private final int dataSourceId;
        private Integer userId;
        private String search;
        private Object parentKey;

        public Builder(int dataSourceId) {
            this.dataSourceId = dataSourceId;
        }

        public Builder setUserId(Integer userId) {
            this.userId = userId;
            return this;
        }

        public Builder setSearch(String search) {
            this.search = search;
            return this;
        }

        public Builder setParentKey(Object parentKey) {
            this.parentKey = parentKey;
            return this;
        }

        @Override
        public SelectDataSourceItemsCommand build() {
            SelectDataSourceItemsCommand command = super.build();
            Map<String, Object> params = command.getParams();
            addNotNullParam("dataSourceId", dataSourceId, params);
            addNotNullParam("userId", userId, params);
            addNotNullParam("search", search, params);
            addNotNullParam("parentKey", parentKey, params);
            return command;
        }

        @Override
        protected SelectDataSourceItemsCommand createNewCommand() {
            return new SelectDataSourceItemsCommand();
        }

        @Override
        protected String getAppState() {
            return null;
        }
    }
}
