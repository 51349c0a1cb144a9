package com.solrafen.snappii.service.geotracking;

import android.location.Location;

/**
 * Told about each fix recorded for the data source it was added for. Called on the service's
 * tracking thread.
 */
public interface ServiceCallback {
  void onLocationTracked(String dataSourceId, Location location);
}
