/*
 * A singleton that reads and writes data-source items through NewSnappiiRequestor. select fetches
 * the full list for a source, parent and term, keeps that list unfiltered in a concurrent map, and
 * then filters and trims a copy for the caller. remove and insert send their command and then drop
 * every cached list, so the next select goes back to the server. Items are converted with one Gson
 * instance, and each parsed item gets its data source id set here.
 */
package com.solrafen.snappii.database;

import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.config.WhereItem;
import com.solrafen.snappii.database.query.SelectDataQuery;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.network.commands.AddDataSourceItemCommand;
import com.solrafen.snappii.network.commands.RemoveDataSourceItemCommand;
import com.solrafen.snappii.network.commands.SelectDataSourceItemsCommand;
import com.solrafen.snappii.utils.DistanceUtils;
import com.solrafen.snappii.utils.LocationUtils;
import com.solrafen.snappii.values.SLocationValue;
import com.solrafen.snappii.values.SValue;
import com.solrafen.snappii.values.SValueJsonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Data-source items on the server, blocking calls. The server selects by data source, parent and
 * search term; the where items and the page are applied here. Selected items are cached per
 * source, parent and term until a change or clearCache().
 */
public class DataSourceManager {

    private static final DataSourceManager INSTANCE = new DataSourceManager();

    /**
     * The hierarchy adapter makes SValue and every one of its subclasses go through
     * SValueJsonAdapter.
     */
    private final Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(SValue.class, new SValueJsonAdapter()).create();
    /**
     * Maps the key "dataSourceId/parentKey/searchTerm" to the full, unfiltered list the server
     * sent; the map is concurrent so several threads can use it at once.
     */
    private final Map<String, List<DatasourceItem>> cache = new ConcurrentHashMap<>();

    public static DataSourceManager getInstance() {
        return INSTANCE;
    }

    public List<DatasourceItem> select(SelectDataQuery query) throws Exception {
        // Unboxing means the query must have a data source id set, or the call throws.
        int dataSourceId = query.getDataSourceId();
        DatasourceItem parent = query.getParentDataSourceItem();
        String parentKey = parent != null ? parent.getPrimaryKey() : null;
        // A missing parent or term appears as the text "null". For example, source 5 with no
        // parent and the term "cafe" gives "5/null/cafe".
        String key = dataSourceId + "/" + parentKey + "/" + query.getSearchTerm();
        // When cache reads are not allowed, the server is always asked, and the fresh list still
        // replaces the cached one for this key.
        List<DatasourceItem> all = query.isAllowSelectFromCache() ? cache.get(key) : null;
        if (all == null) {
            JsonObject answer = NewSnappiiRequestor.getSharedInstance().execute(
                    new SelectDataSourceItemsCommand.Builder(dataSourceId)
                            .setUserId(getUserId())
                            .setSearch(query.getSearchTerm())
                            .setParentKey(parentKey)
                            .build());
            all = new ArrayList<>();
            for (JsonElement element : answer.getAsJsonArray("items")) {
                DatasourceItem item = gson.fromJson(element, DatasourceItem.class);
                // Overrides any id in the parsed JSON with the query's data source id.
                item.setDataSourceId(dataSourceId);
                all.add(item);
            }
            cache.put(key, all);
        }
        List<DatasourceItem> found = new ArrayList<>();
        for (DatasourceItem item : all) {
            if (matches(item, query.getWhereItems())) {
                found.add(item);
            }
        }
        // Copies the sublist, so callers never hold the cached list or a view of it; the item
        // objects themselves are still the cached ones. For example, 30 matches with pageSize 20
        // return the first 20, and pageSize 0 returns an empty list.
        return new ArrayList<>(found.subList(0, Math.min(query.getPageSize(), found.size())));
    }

    /**
     * Deletes the item on the server and returns the server's answer text.
     */
    public String remove(int dataSourceId, String primaryKey) throws Exception {
        JsonObject answer = NewSnappiiRequestor.getSharedInstance().execute(
                new RemoveDataSourceItemCommand.Builder(dataSourceId, primaryKey).build());
        // Runs only after the command succeeds and drops the lists of every data source, not just
        // this one.
        clearCache();
        // String.valueOf gives the element's JSON text, so a string answer keeps its quotes and a
        // missing "data" gives "null".
        return String.valueOf(answer.get("data"));
    }

    /**
     * Stores the item on the server (a new one, or the one with its primary key) and returns it as
     * stored.
     */
    public DatasourceItem insert(DatasourceItem item) throws Exception {
        int dataSourceId = item.getDataSourceId();
        JsonObject answer = NewSnappiiRequestor.getSharedInstance().execute(
                new AddDataSourceItemCommand.Builder(dataSourceId, gson.toJson(item))
                        .setUserId(getUserId())
                        .build());
        clearCache();
        DatasourceItem stored = gson.fromJson(answer.get("data"), DatasourceItem.class);
        // As in select, the data source id comes from the request rather than from the answer.
        stored.setDataSourceId(dataSourceId);
        return stored;
    }

    public void clearCache() {
        cache.clear();
    }

    private Integer getUserId() {
        UserLoginInfo user = SnappiiApplication.getInstance().getUserInfo();
        // No user id is sent when nobody is logged in or the user is anonymous.
        return user == null || user.isAnonymous() ? null : user.getID();
    }

    private static boolean matches(DatasourceItem item, List<WhereItem> whereItems) {
        // A null list matches every item, and an empty list matches every item as well.
        if (whereItems == null) {
            return true;
        }
        for (WhereItem where : whereItems) {
            SValue value = item.getValues().get(where.getFieldId());
            // Every where item is treated as a location filter: the field must hold a non-empty
            // SLocationValue within range, otherwise the item is dropped.
            if (!(value instanceof SLocationValue) || value.isEmpty() || !isNear((SLocationValue) value, where)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isNear(SLocationValue location, WhereItem where) {
        SLocationValue centre = LocationUtils.parseLocation(where.getQueryVarValue("location"), null);
        // A where item whose centre cannot be parsed does not restrict the result; the value still
        // had to be a non-empty location.
        if (centre == null) {
            return true;
        }
        // The distance is in kilometres unless distanceUnit is exactly "Miles". A missing or
        // non-numeric distance makes parseDouble throw, which fails the whole select.
        double distanceKm = Double.parseDouble(where.getQueryVarValue("distance"));
        if ("Miles".equals(where.getQueryVarValue("distanceUnit"))) {
            distanceKm = DistanceUtils.mi2km(distanceKm);
        }
        float[] metres = new float[1];
        // Android writes the distance in metres into metres[0].
        Location.distanceBetween(centre.getLatitude(), centre.getLongitude(),
                location.getLatitude(), location.getLongitude(), metres);
        // The comparison is inclusive, so a point exactly on the radius matches.
        return metres[0] <= DistanceUtils.km2m(distanceKm);
    }
}
