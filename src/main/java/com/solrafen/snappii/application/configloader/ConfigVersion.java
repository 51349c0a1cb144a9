package com.solrafen.snappii.application.configloader;

/**
 * A numeric app config version; a higher number is newer.
 */
public class ConfigVersion {

    private long version;

    public ConfigVersion(long version) {
        this.version = version;
    }

    /**
     * Any version is newer than a missing (null) one.
     */
    public boolean isNewer(ConfigVersion other) {
        return other == null || version > other.version;
    }

    @Override
    public String toString() {
        return String.valueOf(version);
    }
}
