package com.solrafen.snappii.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The search area of an advanced search: it keeps the items whose location field (fieldId) lies
 * within the queryVars "distance" ("distanceUnit" "Miles" or "km") of "location" ("lat,lon").
 */
public class WhereItem implements Serializable {

    private String fieldId;
    private Map<String, String> queryVars = new HashMap<>();

    public WhereItem(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getQueryVarValue(String varName) {
        return queryVars.get(varName);
    }

    public void setQueryVarValue(String varName, String value) {
        queryVars.put(varName, value);
    }
}
