package com.solrafen.snappii.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One condition of a data-source search, sent to the server as JSON:
 * {"fieldId": "name", "operator": "contains" | "equals" | "near", "value": "text",
 *  "queryVars": {"location": "lat,lon", "distance": "10", "distanceUnit": "Miles" | "km"}}.
 * "near" keeps items whose location field lies within distance of location.
 */
public class WhereItem implements Serializable {

    private String fieldId;
    private String operator;
    private String value;
    private Map<String, String> queryVars = new HashMap<>();

    public WhereItem(String fieldId, String operator, String value) {
        this.fieldId = fieldId;
        this.operator = operator;
        this.value = value;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getOperator() {
        return operator;
    }

    public String getValue() {
        return value;
    }

    public String getQueryVarValue(String varName) {
        return queryVars.get(varName);
    }

    public void setQueryVarValue(String varName, String value) {
        queryVars.put(varName, value);
    }
}
