package com.solrafen.snappii.service.geotracking;

import android.content.Intent;

import java.io.Serializable;

/**
 * One geotracking job: every fix becomes an item of the data source, with the position in the
 * location field. It travels to TrackingService as an Intent extra.
 */
public class TrackingSession implements Serializable {
  private static final String EXTRA_KEY = "TrackingSession";

  private final String dataSourceId;
  private final String locationFieldId;
  private final long interval;

  public TrackingSession(String dataSourceId, String locationFieldId, long interval) {
    this.dataSourceId = dataSourceId;
    this.locationFieldId = locationFieldId;
    this.interval = interval;
  }

  public String getDataSourceId() {
    return dataSourceId;
  }

  public String getLocationFieldId() {
    return locationFieldId;
  }

  /** Minimum time between fixes, in milliseconds. */
  public long getInterval() {
    return interval;
  }

  public static void putExtra(Intent intent, TrackingSession session) {
    intent.putExtra(EXTRA_KEY, session);
  }

  public static boolean hasResult(Intent intent) {
    return intent.getSerializableExtra(EXTRA_KEY) instanceof TrackingSession;
  }

  public static TrackingSession extractResult(Intent intent) {
    return (TrackingSession) intent.getSerializableExtra(EXTRA_KEY);
  }
}
