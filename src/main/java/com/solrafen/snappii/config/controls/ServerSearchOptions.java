package com.solrafen.snappii.config.controls;

import com.solrafen.snappii.config.WhereItem;

import java.util.List;

/**
 * Whether a data-source control may query yet: a control that requires a filter waits for one.
 */
public class ServerSearchOptions {

    private final boolean filterRequired;
    private final List<WhereItem> whereItems;

    public ServerSearchOptions(boolean filterRequired, List<WhereItem> whereItems) {
        this.filterRequired = filterRequired;
        this.whereItems = whereItems;
    }

    /**
     * @param extraItems conditions to count besides the control's own, may be null
     */
    public boolean isFilterReady(List<WhereItem> extraItems) {
        return !filterRequired || (whereItems != null && !whereItems.isEmpty())
                || (extraItems != null && !extraItems.isEmpty());
    }
}
