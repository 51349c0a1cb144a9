/*
 * Mutable parameter object filled through setters before DataSourceManager.select. Every field
 * starts null except pageSize, which is 20, and allowSelectFromCache, which is true.
 */
package com.solrafen.snappii.database.query;

import com.solrafen.snappii.config.WhereItem;
import com.solrafen.snappii.database.DatasourceItem;

import java.util.List;

/**
 * What DataSourceManager.select reads: a data source, optionally the children of a parent item,
 * filtered by the where items and the simple-search term (found in any value), the first
 * pageSize items.
 */
public class SelectDataQuery {

    /**
     * The field is boxed but select unboxes it, so it must be set before the call.
     */
    private Integer dataSourceId;
    /**
     * Only its primary key is read, both for the request and for the cache key.
     */
    private DatasourceItem parentDataSourceItem;
    /**
     * Null or empty means no filtering; the entries are applied locally after the server answers.
     */
    private List<WhereItem> whereItems;
    /**
     * Sent to the server and part of the cache key, so each distinct term is fetched and cached
     * separately.
     */
    private String searchTerm;
    /**
     * Applied after filtering, so it caps the returned list, not the server fetch.
     */
    private int pageSize = 20;
    /**
     * False forces a server request.
     */
    private boolean allowSelectFromCache = true;

    public Integer getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(Integer dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public DatasourceItem getParentDataSourceItem() {
        return parentDataSourceItem;
    }

    public void setParentDataSourceItem(DatasourceItem parentDataSourceItem) {
        this.parentDataSourceItem = parentDataSourceItem;
    }

    public List<WhereItem> getWhereItems() {
        return whereItems;
    }

    public void setWhereItems(List<WhereItem> whereItems) {
        this.whereItems = whereItems;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isAllowSelectFromCache() {
        return allowSelectFromCache;
    }

    public void setAllowSelectFromCache(boolean allowSelectFromCache) {
        this.allowSelectFromCache = allowSelectFromCache;
    }
}
