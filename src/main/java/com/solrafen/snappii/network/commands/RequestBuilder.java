package com.solrafen.snappii.network.commands;

import java.util.Map;

/**
 * Base of the command builders: build() creates the command and adds the app state when there is
 * one.
 */
public abstract class RequestBuilder<T extends BaseApiRequest<?>> {

    public T build() {
        T command = createNewCommand();
        addNotNullParam("appState", getAppState(), command.getParams());
        return command;
    }

    protected abstract T createNewCommand();

    protected abstract String getAppState();

    protected void addNotNullParam(String key, Object value, Map<String, Object> params) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
