/*
 * Shows an alert with a single-line field and, on OK, looks the text up with Android's Geocoder,
 * asking for at most one match. From Android 13 on, the listener form is used and its callbacks
 * are moved to the UI thread. On older versions the blocking call runs on an I/O thread through
 * RxJava. Both paths end in onFound, which shows a toast when nothing is found or an error occurs.
 * Otherwise it passes the first address to the listener, if one is set.
 */
package com.solrafen.snappii.ui.activities.settings;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Toast;

import com.solrafen.snappii.utils.Utils;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Asks for an address, geocodes it without blocking the main thread and hands the first match to
 * the listener.
 */
public class CustomLocationDialog {

    public interface CustomLocationDialogListener {
        void onCustomLocationDialogAddressSelected(Address address);
    }

    private final Activity activity;
    private CustomLocationDialogListener listener;

    public CustomLocationDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(CustomLocationDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final EditText input = new EditText(activity);
        input.setSingleLine();
        input.setHint(Utils.getLocalString("addressHint", "Address"));
        // The field is read only when OK is pressed; Cancel just closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(Utils.getLocalString("chooseLocation", "Choose location"))
                .setView(input)
                .setPositiveButton(Utils.getLocalString("okButton", "OK"), (dialog, which) -> find(input.getText().toString()))
                .setNegativeButton(Utils.getLocalString("cancelButton", "Cancel"), null)
                .show();
    }

    private void find(final String text) {
        final Geocoder geocoder = new Geocoder(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The blocking lookup is deprecated from Android 13 on.
            geocoder.getFromLocationName(text, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    // The GeocodeListener callbacks are not tied to the main thread, so the toast
                    // and the listener call are posted to the UI thread.
                    activity.runOnUiThread(() -> onFound(addresses));
                }

                @Override
                public void onError(String errorMessage) {
                    Timber.e("Geocoding: %s", errorMessage);
                    // An error is passed on as a null list, so the user still sees the not-found
                    // toast.
                    activity.runOnUiThread(() -> onFound(null));
                }
            });
            // Returning here keeps the deprecated blocking path below from also running.
            return;
        }
        // The blocking lookup runs on an I/O thread, and its result comes back on the main thread,
        // as on the other path.
        Single.fromCallable(() -> geocoder.getFromLocationName(text, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFound, e -> {
                    Timber.e(e, "Geocoding");
                    onFound(null);
                });
    }

    /**
     * A null list stands for an error from either path; an empty list means no match.
     */
    private void onFound(List<Address> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            Toast.makeText(activity, Utils.getLocalString("addressNotFound", "Address not found"), Toast.LENGTH_LONG).show();
        } else if (listener != null) {
            listener.onCustomLocationDialogAddressSelected(addresses.get(0));
        }
    }
}
