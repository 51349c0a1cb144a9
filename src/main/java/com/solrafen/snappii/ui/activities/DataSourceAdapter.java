package com.solrafen.snappii.ui.activities;

import com.solrafen.snappii.database.DataSourceManager;
import com.solrafen.snappii.database.DatasourceItem;
import com.solrafen.snappii.database.query.SelectDataQuery;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a data-source query off the main thread and holds the items it found; the listener hears
 * of the start, the result and any error on the main thread.
 */
public class DataSourceAdapter {

    public interface Listener {
        void onDataLoadingStarted(DataSourceAdapter adapter);

        void onDataLoaded(DataSourceAdapter adapter, List<DatasourceItem> list);

        void onDataLoadingError(Exception e);
    }

    private final SelectDataQuery query;
    private final List<DatasourceItem> items = new ArrayList<>();
    private Listener listener;
    private Disposable disposable;

    public DataSourceAdapter(SelectDataQuery query) {
        this.query = query;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public SelectDataQuery getQuery() {
        return query;
    }

    public int getCurrentCount() {
        return items.size();
    }

    public DatasourceItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Drops the items and any query still running.
     */
    public void clear() {
        if (disposable != null) {
            disposable.dispose();
        }
        items.clear();
    }

    /**
     * Runs the query as it is now. A query that does not allow the cache is answered by the
     * server, even if the caller allows the cache again right after this call.
     */
    public void doQuery() {
        clear();
        if (!query.isAllowSelectFromCache()) {
            DataSourceManager.getInstance().clearCache();
        }
        listener.onDataLoadingStarted(this);
        disposable = Single.fromCallable(() -> DataSourceManager.getInstance().select(query))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    items.addAll(list);
                    listener.onDataLoaded(this, list);
                }, e -> listener.onDataLoadingError((Exception) e));
    }
}
