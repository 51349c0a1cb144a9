/*
 * A location input that, on tap, starts LocationInActivity with the last map type and, when it
 * holds a non-empty SLocationValue, that value's coordinates. The activity is started from a
 * headless RequestFragment added to the host activity, so the result arrives in that fragment's
 * onActivityResult and is handed back to this view. The view then builds a new SLocationValue from
 * the returned extras, keeps the returned map type and notifies its listener. Each pick replaces
 * any earlier request fragment, and the fragment removes itself after any result.
 */
package com.solrafen.snappii.ui.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.mypreviewapp.R;
import com.solrafen.snappii.config.controls.LocationInput;
import com.solrafen.snappii.ui.activities.LocationInActivity;
import com.solrafen.snappii.ui.view.styled.ImageIconInputView;
import com.solrafen.snappii.values.SFileValue;
import com.solrafen.snappii.values.SLocationValue;

/**
 * A location input: a tap opens LocationInActivity at the current value, and the position, map
 * snapshot and address it returns become the value.
 */
public class SLocationInputView extends ImageIconInputView {
    /**
     * The fragment compares against this code so it only acts on the result of its own request.
     */
    private static final int REQUEST_CODE = 249;
    /**
     * All location inputs share this tag, so starting a pick removes whatever request fragment is
     * still attached, even one from another input.
     */
    private static final String FRAGMENT_TAG = "locationInputRequest";

    /**
     * Sent to the activity and updated from its result, so the map opens in the type chosen last
     * time.
     */
    private int mapType = GoogleMap.MAP_TYPE_NORMAL;

    public SLocationInputView(Context context, LocationInput control) {
        super(context, control);
        showValue();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickLocation();
            }
        });
    }

    @Override
    public int getEmptyDrawableRes() {
        return R.drawable.ic_location_large_normal;
    }

    private void pickLocation() {
        Intent intent = new Intent(getContext(), LocationInActivity.class);
        intent.putExtra("mapType", mapType);
        SFileValue value = getValue();
        // Only a non-empty location value supplies a start position; otherwise no coordinates are
        // sent.
        if (value instanceof SLocationValue && !value.isEmpty()) {
            intent.putExtra("latitude", ((SLocationValue) value).getLatitude());
            intent.putExtra("longitude", ((SLocationValue) value).getLongitude());
        }
        // The request goes through a fragment without a view, so its result comes back here
        // without the host activity's help.
        FragmentManager fragmentManager = ((Activity) getContext()).getFragmentManager();
        Fragment old = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        RequestFragment fragment = new RequestFragment();
        fragment.view = this;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (old != null) {
            transaction.remove(old);
        }
        transaction.add(fragment, FRAGMENT_TAG).commit();
        // Runs the add immediately, so the fragment is attached before startActivityForResult,
        // which a detached fragment cannot call.
        fragmentManager.executePendingTransactions();
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    void onLocationResult(Intent data) {
        // Without the extra the current type is kept.
        mapType = data.getIntExtra("mapType", mapType);
        // Missing coordinates become 0, and the "file" extra is parsed as a URI with only its path
        // kept.
        setValue(new SLocationValue(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0),
                Uri.parse(data.getStringExtra("file")).getPath(), data.getStringExtra("address")));
        valueChanged();
    }

    public static class RequestFragment extends Fragment {
        /**
         * Set directly by pickLocation; a fragment created any other way, such as by the framework
         * restoring it, has null here and drops the result.
         */
        SLocationInputView view;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && view != null) {
                view.onLocationResult(data);
            }
            // Removes itself whether or not the result was handled, including on cancel or an
            // unknown request code.
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
