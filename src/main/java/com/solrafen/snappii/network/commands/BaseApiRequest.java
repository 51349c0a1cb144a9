package com.solrafen.snappii.network.commands;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One processor command: its name, its params (posted form-encoded next to "cmd") and the type the
 * JSON answer is parsed into. Without an endpoint the current processor URL is used.
 */
public abstract class BaseApiRequest<T> {

    private final Map<String, Object> params = new LinkedHashMap<>();
    private String apiEndpoint;

    public abstract Class<T> getResponseType();

    public abstract String getCommand();

    public Map<String, Object> getParams() {
        return params;
    }

    public String getApiEndpoint() {
        return apiEndpoint;
    }

    public void setApiEndpoint(String apiEndpoint) {
        this.apiEndpoint = apiEndpoint;
    }
}
