package com.solrafen.snappii.application;

/**
 * Attaches the loaded app's and user's data to crash reports.
 */
public interface CrashReportDataMaker {
    void make();
}
