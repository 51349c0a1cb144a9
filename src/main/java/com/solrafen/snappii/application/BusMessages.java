package com.solrafen.snappii.application;

import android.location.Address;
import android.location.Location;

import com.solrafen.snappii.application.configloader.ConfigVersion;

/**
 * EventBus events of the loaded app.
 */
public class BusMessages {

    /**
     * The login changed; the app is reloaded for the new user.
     */
    public static class RefreshApplication {
    }

    /**
     * "Back to App list".
     */
    public static class ExitFromApplication {
    }

    /**
     * "Refresh App".
     */
    public static class ReloadApplication {
    }

    /**
     * A new device location and its address (null when it could not be resolved).
     */
    public static class UpdateLocation {
        public final Location location;
        public final Address address;

        public UpdateLocation(Location location, Address address) {
            this.location = location;
            this.address = address;
        }
    }

    /**
     * A new version of the loaded app was published.
     */
    public static class NewVersionAppEvent {
        public final long appId;
        public final int branch;
        public final ConfigVersion version;
        public final String appName;

        public NewVersionAppEvent(long appId, int branch, ConfigVersion version, String appName) {
            this.appId = appId;
            this.branch = branch;
            this.version = version;
            this.appName = appName;
        }
    }
}
