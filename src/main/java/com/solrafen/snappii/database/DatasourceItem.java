package com.solrafen.snappii.database;

import com.solrafen.snappii.values.SValue;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One record of a data source. In JSON: {"dataSourceId": 5, "primaryKey": "17", "snappiiUserId": "3",
 * "parentKey": "2", "values": {fieldId: value}}, each value as SValueJsonAdapter writes it (a bare
 * string is read as text).
 */
public class DatasourceItem implements Serializable {

    private Integer dataSourceId;
    private String primaryKey;
    private String snappiiUserId;
    private String parentKey;
    private Map<String, SValue> values = new HashMap<>();

    public static DatasourceItem createEmpty() {
        return new DatasourceItem();
    }

    public Integer getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(Integer dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getSnappiiUserId() {
        return snappiiUserId;
    }

    public void setParentItem(DatasourceItem parentItem) {
        this.parentKey = parentItem != null ? parentItem.getPrimaryKey() : null;
    }

    public Map<String, SValue> getValues() {
        return values;
    }

    public void setValue(String fieldId, SValue value) {
        values.put(fieldId, value);
    }
}
