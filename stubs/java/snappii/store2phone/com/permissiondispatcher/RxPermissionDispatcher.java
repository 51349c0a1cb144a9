// Stand-in for the maker's permission library (snappii.store2phone.com.permissiondispatcher): checks
// permissions against the manifest and the platform, asks the user for missing ones, and asks the
// user to turn location on.
package snappii.store2phone.com.permissiondispatcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.location.LocationSettingsResult;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RxPermissionDispatcher {
    private final RxPermissionDispatcherActivity activity;

    public RxPermissionDispatcher(RxPermissionDispatcherActivity activity) {
        this.activity = activity;
    }

    /**
     * Emits one report: permissions missing from the manifest are not asked for; granted ones are
     * not asked again; the rest are asked of the user.
     */
    public Observable<Report> requestReport(String... permissions) {
        return Observable.defer(() -> {
            if (!inManifest(permissions)) return Observable.just(new Report(false, false));
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) return Observable.just(new Report(true, true));
            return activity.requestPermissionsResult(denied.toArray(new String[0]))
                    .map(results -> new Report(true, allGranted(results)));
        });
    }

    /**
     * The settings check said location is off: opens the location settings and emits whether
     * location is on when the user comes back.
     */
    public Observable<Boolean> requestLocationSettings(LocationSettingsResult result) {
        return activity.startForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                .map(resultCode -> {
                    LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                    return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                            || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                });
    }

    private boolean inManifest(String[] permissions) throws PackageManager.NameNotFoundException {
        String[] requested = activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        return requested != null && Arrays.asList(requested).containsAll(Arrays.asList(permissions));
    }

    private static boolean allGranted(int[] results) {
        // a cancelled request comes back with no results
        if (results.length == 0) return false;
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static class Report {
        private final boolean allPermissionsContainsInManifest;
        private final boolean allPermissionsGranted;

        Report(boolean allPermissionsContainsInManifest, boolean allPermissionsGranted) {
            this.allPermissionsContainsInManifest = allPermissionsContainsInManifest;
            this.allPermissionsGranted = allPermissionsGranted;
        }

        public boolean isAllPermissionsContainsInManifest() {
            return allPermissionsContainsInManifest;
        }

        public boolean isAllPermissionsGranted() {
            return allPermissionsGranted;
        }
    }
}
