/*
 * Runs location-tracking sessions, one per data-source id, and stores each fix as a new
 * data-source item. start registers a per-session LocationListener with the platform, and each fix
 * goes through record, which inserts the item and then calls the callbacks added for that data
 * source. sessions is changed only under a lock on itself. callbacks uses concurrent collections
 * so that it can be read on the looper thread while clients change it. destroy ends all sessions
 * and drops every callback.
 */
package com.solrafen.snappii.service.geotracking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.solrafen.snappii.database.DataSourceManager;
import com.solrafen.snappii.database.DatasourceItem;
import com.solrafen.snappii.values.SLocationValue;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import timber.log.Timber;

/**
 * Tracking sessions keyed by data-source id. Each session gets platform location updates on the
 * given looper and records every fix as a new item of its data source. The listener hears onStart
 * when the first session begins and onStop when the last one ends.
 */
public class TrackingManager {

  public interface Listener {
    void onStart();

    void onStop();
  }

  private final LocationManager locationManager;
  private final Looper looper;
  private final Map<String, SessionListener> sessions = new HashMap<>();
  private final Map<String, Set<ServiceCallback>> callbacks = new ConcurrentHashMap<>();
  /**
   * There is only one listener; addListener replaces any previous one.
   */
  private Listener listener;

  public TrackingManager(Context appContext, Looper looper) {
    this.locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
    this.looper = looper;
  }

  public void addListener(Listener listener) {
    this.listener = listener;
  }

  public void removeListener() {
    this.listener = null;
  }

  @SuppressLint("MissingPermission")
  public void start(TrackingSession session) {
    String dataSourceId = session.getDataSourceId();
    // A data source that is already tracked keeps its first session, so the interval of the new
    // one is ignored.
    if (isTracked(dataSourceId)) {
      return;
    }
    // GPS is used when it is enabled, otherwise network. The choice is made once per session and
    // not revisited.
    String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    SessionListener sessionListener = new SessionListener(session);
    // The minimum distance is 0, so updates are paced by the interval alone, and fixes arrive on
    // the given looper's thread.
    locationManager.requestLocationUpdates(provider, session.getInterval(), 0, sessionListener, looper);
    synchronized (sessions) {
      sessions.put(dataSourceId, sessionListener);
    }
    Timber.d("Tracking started for %s", dataSourceId);
    // A size of 1 after the put means this session is the only one, so the listener hears onStart.
    if (sessions.size() == 1 && listener != null) {
      listener.onStart();
    }
  }

  public void stop(String dataSourceId) {
    SessionListener sessionListener;
    synchronized (sessions) {
      sessionListener = sessions.remove(dataSourceId);
    }
    // An id with no session is ignored, and the listener is not told.
    if (sessionListener == null) {
      return;
    }
    locationManager.removeUpdates(sessionListener);
    Timber.d("Tracking stopped for %s", dataSourceId);
    if (sessions.isEmpty() && listener != null) {
      listener.onStop();
    }
  }

  public boolean isTracked(String dataSourceId) {
    synchronized (sessions) {
      return sessions.containsKey(dataSourceId);
    }
  }

  public void addCallback(String dataSourceId, ServiceCallback callback) {
    Set<ServiceCallback> set = callbacks.get(dataSourceId);
    if (set == null) {
      set = new CopyOnWriteArraySet<>();
      // A copy-on-write set lets record iterate over it while callbacks are added or removed.
      callbacks.put(dataSourceId, set);
    }
    set.add(callback);
  }

  public void removeCallback(String dataSourceId, ServiceCallback callback) {
    Set<ServiceCallback> set = callbacks.get(dataSourceId);
    if (set != null) {
      set.remove(callback);
    }
  }

  /** Ends every session without telling the listener. */
  public void destroy() {
    synchronized (sessions) {
      for (SessionListener sessionListener : sessions.values()) {
        locationManager.removeUpdates(sessionListener);
      }
      sessions.clear();
    }
    // Callbacks are dropped too, so clients must add them again after a destroy.
    callbacks.clear();
  }

  private void record(TrackingSession session, Location location) {
    DatasourceItem item = DatasourceItem.createEmpty();
    // The id must be numeric: "12" becomes 12, and a non-numeric id throws NumberFormatException
    // before any insert.
    item.setDataSourceId(Integer.valueOf(session.getDataSourceId()));
    item.setValue(session.getLocationFieldId(),
        new SLocationValue(location.getLatitude(), location.getLongitude()));
    // A failed insert is only logged; the callbacks below still get the fix.
    try {
      DataSourceManager.getInstance().insert(item);
    } catch (Exception e) {
      Timber.e(e, "Can't record location");
    }
    Set<ServiceCallback> set = callbacks.get(session.getDataSourceId());
    if (set != null) {
      for (ServiceCallback callback : set) {
        callback.onLocationTracked(session.getDataSourceId(), location);
      }
    }
  }

  /**
   * One instance per session; the same instance given to requestLocationUpdates is what stop
   * passes to removeUpdates.
   */
  private final class SessionListener implements LocationListener {
    private final TrackingSession session;

    SessionListener(TrackingSession session) {
      this.session = session;
    }

    @Override
    public void onLocationChanged(Location location) {
      record(session, location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
  }
}
