/*
 * Settings of a map control bound to one data source, read from the config. Besides the getters,
 * three methods turn search state into query settings. getSimpleSearchQuery writes a trimmed term
 * into the caller's query. assignSearchFilter hands over the advanced-search items.
 * getServerSearchOptions pairs filterRequired with those same items so a caller can ask whether
 * querying may start. The advanced-search list is the only field with a setter, so it is the state
 * these methods share.
 */
package com.solrafen.snappii.config.controls;

import com.solrafen.snappii.config.WhereItem;
import com.solrafen.snappii.database.query.SelectDataQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * A map of a data source's items ("advancedMap"). Its items' locations are in locationFieldId; the
 * pin is pinIcon, else the image in pinIconField. advancedSearchWhereItems is the current advanced
 * search; a control with filterRequired shows nothing until it has one.
 */
public class AdvancedMapControl extends Control {

    /**
     * Null unless the config sets it. FRAME is the enum's only constant.
     */
    private ControlType controlType;
    /**
     * Boxed, so an id missing from the config reads as null rather than 0.
     */
    private Integer dataSourceId;
    private String locationFieldId;
    private String pinIcon;
    private String pinIconField;
    /**
     * Starts null, not empty. isFilterReady treats null and an empty list alike.
     */
    private List<WhereItem> advancedSearchWhereItems;
    private boolean filterRequired;
    private boolean searchable;
    private boolean showAdvancedSearchButton;
    private boolean showSimpleSearch;
    private boolean showRefreshButton;
    private boolean showShareButton;
    private boolean userHasAddPermission;
    private boolean userHasUpdatePermission;
    private boolean userHasDeletePermission;
    private boolean allowChangeToOwner;
    private String updateFormControlId;
    private String addFormControlId;
    private String detailViewControlId;
    private String listRepresentationControlId;
    private String emptyDataMessage;
    /**
     * Starts as an empty list rather than null.
     */
    private List<SnappiiButton> annotationControls = new ArrayList<>();

    public ControlType getControlType() {
        return controlType;
    }

    public Integer getDataSourceId() {
        return dataSourceId;
    }

    public String getLocationFieldId() {
        return locationFieldId;
    }

    public String getPinIcon() {
        return pinIcon;
    }

    public String getPinIconField() {
        return pinIconField;
    }

    public List<WhereItem> getAdvancedSearchWhereItems() {
        return advancedSearchWhereItems;
    }

    public void setAdvancedSearchWhereItems(List<WhereItem> advancedSearchWhereItems) {
        this.advancedSearchWhereItems = advancedSearchWhereItems;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public boolean isShowAdvancedSearchButton() {
        return showAdvancedSearchButton;
    }

    public boolean isShowSimpleSearch() {
        return showSimpleSearch;
    }

    public boolean isShowRefreshButton() {
        return showRefreshButton;
    }

    public boolean isShowShareButton() {
        return showShareButton;
    }

    public boolean isUserHasAddPermission() {
        return userHasAddPermission;
    }

    public boolean isUserHasUpdatePermission() {
        return userHasUpdatePermission;
    }

    public boolean isUserHasDeletePermission() {
        return userHasDeletePermission;
    }

    public boolean isAllowChangeToOwner() {
        return allowChangeToOwner;
    }

    public String getUpdateFormControlId() {
        return updateFormControlId;
    }

    public String getAddFormControlId() {
        return addFormControlId;
    }

    public String getDetailViewControlId() {
        return detailViewControlId;
    }

    public String getListRepresentationControlId() {
        return listRepresentationControlId;
    }

    public String getEmptyDataMessage() {
        return emptyDataMessage;
    }

    public List<SnappiiButton> getAnnotationControls() {
        return annotationControls;
    }

    /**
     * Writes the simple search term into the query; a blank term clears it.
     */
    public SelectDataQuery getSimpleSearchQuery(String term, SelectDataQuery query) {
        // Trimming comes first, so "  park " searches for "park", and "   " clears the term just
        // as null does. The caller's query object is changed and returned.
        query.setSearchTerm(term == null || term.trim().isEmpty() ? null : term.trim());
        return query;
    }

    public void assignSearchFilter(SelectDataQuery query) {
        // Passes null when no advanced search has been set.
        query.setWhereItems(advancedSearchWhereItems);
    }

    public ServerSearchOptions getServerSearchOptions() {
        // Built fresh on each call from the current items, so it reflects the latest
        // setAdvancedSearchWhereItems. Example: filterRequired true with null items is not ready
        // unless the caller's extra items are non-empty.
        return new ServerSearchOptions(filterRequired, advancedSearchWhereItems);
    }
}
