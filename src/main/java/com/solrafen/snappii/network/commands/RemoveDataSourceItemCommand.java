/*
 * Builds the removeDataSourceItem request for one item, named by its data-source id and primary
 * key.
 */
package com.solrafen.snappii.network.commands;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * "removeDataSourceItem": deletes the item with that primary key; the answer is {"data": text}.
 */
public class RemoveDataSourceItemCommand extends BaseApiRequest<JsonObject> {

    @Override
    public Class<JsonObject> getResponseType() {
        return JsonObject.class;
    }

    @Override
    public String getCommand() {
        return "removeDataSourceItem";
    }

    public static class Builder extends RequestBuilder<RemoveDataSourceItemCommand> {

        private final int dataSourceId;
        /**
         * Typed as Object so that a key of any type can be passed. It goes into the params as
         * given, and a null key is left out, which sends only dataSourceId.
         */
        private final Object primaryKey;

        public Builder(int dataSourceId, Object primaryKey) {
            this.dataSourceId = dataSourceId;
            this.primaryKey = primaryKey;
        }

        @Override
        public RemoveDataSourceItemCommand build() {
            RemoveDataSourceItemCommand command = super.build();
            Map<String, Object> params = command.getParams();
            // dataSourceId is a primitive int and is always sent; the params order is
            // dataSourceId, then primaryKey.
            addNotNullParam("dataSourceId", dataSourceId, params);
            addNotNullParam("primaryKey", primaryKey, params);
            return command;
        }

        @Override
        protected RemoveDataSourceItemCommand createNewCommand() {
            return new RemoveDataSourceItemCommand();
        }

        @Override
        protected String getAppState() {
            // A removal never carries appState.
            return null;
        }
    }
}
