package com.solrafen.snappii.service.geotracking;

/**
 * What a bound client of TrackingService sees: whether a data source is tracked, and callbacks for
 * its fixes.
 */
public interface TrackingClient {
  boolean isTracked(String dataSourceId);

  void addCallback(ServiceCallback callback, String dataSourceId);

  void removeCallback(ServiceCallback callback, String dataSourceId);
}
