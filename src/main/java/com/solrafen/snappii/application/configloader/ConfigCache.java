package com.solrafen.snappii.application.configloader;

/**
 * Local store of the last loaded config JSON and its version.
 */
public interface ConfigCache {

    void store(String json, ConfigVersion version, boolean force);

    String restore();

    ConfigVersion getVersion();

    boolean isEmpty();

    void clear();
}
