/*
 * Lets the user pick a point on a map and returns it as the activity result, together with a map
 * snapshot and an address. handleCreate finds a start position from the extras or from a one-shot
 * location request, then asks the map fragment for its map. onMapReady adds a map-type spinner to
 * the toolbar, and renderMap draws the marker and wires up taps. currentPosition, marker, mapType
 * and googleMap are shared state: taps, the address dialog, onResume and onActivityResult all
 * update currentPosition, and done reads it together with mapType to build the result. Location
 * subscriptions are kept in compositeDisposable, which onDestroy disposes.
 */
package com.solrafen.snappii.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.mypreviewapp.R;
import com.solrafen.snappii.application.location.LocationProvider;
import com.solrafen.snappii.interfaces.GoogleMapListener;
import com.solrafen.snappii.storage.InternalStorageProvider;
import com.solrafen.snappii.ui.activities.settings.CustomLocationDialog;
import com.solrafen.snappii.utils.LocationUtils;
import com.solrafen.snappii.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

public class LocationInActivity extends BaseActivity implements OnMapReadyCallback, GoogleMapListener {
    /**
     * Null until onMapReady and reset in onDestroy, so callers check it before use.
     */
    private GoogleMap googleMap = null;
    /**
     * The single marker for the chosen point; it stays null if adding it was tried before the map
     * existed, and setCurrentPosition then adds it on the next change.
     */
    private Marker marker;
    /**
     * The chosen point; null until the intent, a location fix, a tap, the address dialog or a
     * returned result sets it.
     */
    private LatLng currentPosition = null;
    /**
     * One of GoogleMap's MAP_TYPE constants; it is seeded from the intent, changed by the spinner
     * or setGoogleMapType, and sent back in the result.
     */
    private int mapType;
    /**
     * Lets onResume skip the call that follows creation, since handleCreate has already started a
     * location request.
     */
    private boolean firstRun = true;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void handleCreate(Intent intent, Bundle savedInstanceState) {
        inflateContent(R.layout.location_input);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        try {
            Bundle bundle = getIntent().getExtras();
            mapType = GoogleMap.MAP_TYPE_NORMAL;
            if (bundle != null) mapType = bundle.getInt("mapType", GoogleMap.MAP_TYPE_NORMAL);
            try {
                double longitude = 0;
                double latitude = 0;
                if (bundle != null) {
                    longitude = bundle.getDouble("longitude");
                    latitude = bundle.getDouble("latitude");
                }
                // A missing extra reads as 0, so either coordinate equal to 0 counts as no start
                // position; for example, latitude 40.7 with longitude 0 still triggers a location
                // request.
                if (longitude == 0 || latitude == 0) {
                    // The location is fetched on the io scheduler and delivered on the main
                    // thread, because the callback goes on to touch the map fragment.
                    compositeDisposable.add(LocationProvider.getStrategy()
                            .singleUpdate()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(location -> {
                                // initMap runs only after currentPosition is set, so renderMap can
                                // place the marker there.
                                currentPosition = new LatLng(location.getLatitude(), location.getLongitude());
                                initMap();
                            }, error -> {
                                // Without a fix the map opens with no marker; a tap places one.
                                Timber.e(error);
                                initMap();
                            }));
                } else {
                    currentPosition = new LatLng(latitude, longitude);
                    initMap();
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        } catch (Exception e) {
            Timber.e(e, "On location input");
        }
    }

    /**
     * getMapAsync calls back into onMapReady once the map is ready.
     */
    private void initMap() {
        getMapFragment().getMapAsync(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        googleMap = null;
        // Disposing cancels pending location requests, so their callbacks do not reach the map or
        // fields of a destroyed activity.
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 248 is read. It replaces currentPosition,
        // which done later returns, and because the position is then non-null, onResume skips its
        // own location request.
        if (requestCode == 248 && resultCode == RESULT_OK) {
            double latitude = data.getDoubleExtra("latitude", 0);
            double longitude = data.getDoubleExtra("longitude", 0);
            currentPosition = new LatLng(latitude, longitude);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // The spinner is inflated with the action bar's themed context and the toolbar as parent,
        // without attaching, so it takes the toolbar's styling; it is then inserted at index 0,
        // ahead of the other toolbar children.
        LayoutInflater inflater = LayoutInflater.from(getSupportActionBar().getThemedContext());
        Spinner mSpinner = (Spinner) inflater.inflate(R.layout.toolbar_spinner, getToolbar(), false);

        initMapTypeSpinner(mSpinner);

        getToolbar().addView(mSpinner, 0);

        // renderMap applies mapType, tap handling and the initial marker now that the map exists.
        renderMap();
    }

    private void initMapTypeSpinner(Spinner mSpinner) {
        final String standard = Utils.getLocalString("standardType", "Standard");
        final String satellite = Utils.getLocalString("satelliteType", "Satellite");
        final String hybrid = Utils.getLocalString("hybridType", "Hybrid");
        // A position in this list is the spinner position: 0 is standard, 1 is satellite and 2 is
        // hybrid.
        final ImmutableList<String> list = FluentIterable.of(standard, satellite, hybrid).toList();
        mSpinner.setAdapter(new ArrayAdapter<>(getSupportActionBar().getThemedContext(),
                R.layout.support_simple_spinner_dropdown_item, list));

        int selectedPosition = 0;
        // Any other type, including MAP_TYPE_NORMAL, selects position 0.
        switch (mapType) {
            case GoogleMap.MAP_TYPE_HYBRID:
                selectedPosition = 2;
                break;
            case GoogleMap.MAP_TYPE_SATELLITE:
                selectedPosition = 1;
                break;
        }
        mSpinner.setSelection(selectedPosition);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (googleMap == null) {
                    Toast.makeText(view.getContext(), "map is unavailable", Toast.LENGTH_LONG).show();
                } else {
                    // The chosen label is mapped back to a MAP_TYPE constant and stored in
                    // mapType, so done returns the type the user picked.
                    String selectedItem = list.get(position);
                    if (standard.equals(selectedItem)) mapType = GoogleMap.MAP_TYPE_NORMAL;
                    if (satellite.equals(selectedItem)) mapType = GoogleMap.MAP_TYPE_SATELLITE;
                    if (hybrid.equals(selectedItem)) mapType = GoogleMap.MAP_TYPE_HYBRID;
                    googleMap.setMapType(mapType);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // ignore
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstRun) {
            firstRun = false;
        } else {
            // Only a later resume, with a ready map and still no position, retries the fetch, for
            // example after the first request failed. A fix moves the existing marker, if there is
            // one, and centers the camera at zoom 13.
            if (googleMap != null && currentPosition == null) {
                compositeDisposable.add(LocationProvider.getStrategy()
                        .singleUpdate()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(location -> {
                            currentPosition = new LatLng(location.getLatitude(), location.getLongitude());
                            if (marker != null) {
                                marker.setPosition(currentPosition);
                            }
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, 13f));
                        }, Timber::e));
            }
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.location_input_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.menu_choose_location:
                chooseLocation();
                handled = true;
                break;
            case R.id.menu_done:
                done();
                handled = true;
                break;
        }
        // Items not handled here fall through to BaseActivity.
        if (handled || super.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }

    @Override
    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    @Override
    public void setGoogleMapType(int googleMapType) {
        // Only records the type; it reaches the map the next time renderMap runs.
        this.mapType = googleMapType;
    }

    /**
     * Anchor 0.5, 0.5 centers the star icon on the point instead of the default bottom-center
     * anchor; returns null when the map is not ready.
     */
    public Marker addMarker(LatLng position) {
        if (googleMap != null) {
            return googleMap.addMarker(new MarkerOptions()
                    .position(position)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(android.R.drawable.star_big_on)));
        }
        return null;
    }

    /**
     * Packs the result under the same latitude, longitude and mapType keys that handleCreate
     * reads, so a result can be passed back in as input. fileUri must be non-null, and the address
     * lookup through LocationUtils runs synchronously on the calling thread.
     */
    public static Intent buildIntentResult(LatLng position, int mapType, Uri fileUri) {
        Intent intent = new Intent();
        intent.putExtra("longitude", position.longitude);
        intent.putExtra("latitude", position.latitude);
        intent.putExtra("mapType", mapType);
        intent.putExtra("file", fileUri.toString());
        String address = LocationUtils.getAddressStringByLocation(position.latitude, position.longitude);
        intent.putExtra("address", address);
        return intent;
    }


    @Override
    protected void onBack() {
        // Backing out reports RESULT_CANCELED, so the caller receives no position.
        setResult(RESULT_CANCELED);
        super.onBack();
    }

    private void renderMap() {
        if (googleMap == null) {
            Toast.makeText(this, Utils.getLocalString("mapIsUnavailable", "map is unavailable"), Toast.LENGTH_LONG).show();
            return;
        }
        googleMap.setMapType(mapType);
        // Each tap moves the single marker rather than adding another one.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                setCurrentPosition(latLng);
            }
        });
        if (currentPosition != null) {
            marker = addMarker(currentPosition);
            // Zoom 13 matches every other camera move in this activity.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, 13f));
        }
    }

    private void setCurrentPosition(LatLng latLng) {
        currentPosition = latLng;
        // Reuses the marker when it exists; otherwise tries to add it, which again yields null if
        // the map is not ready.
        if (marker != null) {
            marker.setPosition(currentPosition);
        } else {
            marker = addMarker(currentPosition);
        }
    }

    private void done() {
        // With no map, the done action does nothing and the activity stays open.
        if (googleMap != null) {
            googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap snapshot) {
                    Activity activity = LocationInActivity.this;
                    try {
                        // The file is named after the current time in milliseconds, so each
                        // snapshot gets its own file unless two are taken in the same millisecond.
                        File file = InternalStorageProvider.getInstance().getAppStorage().thumbnails().newFile(Long.toString(System.currentTimeMillis()) + ".jpg");
                        // try-with-resources closes the stream before the Uri is handed out;
                        // quality 100 is the highest JPEG quality.
                        try (FileOutputStream fout = new FileOutputStream(file)) {
                            snapshot.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                        }
                        Uri uri = Uri.fromFile(file);
                        activity.setResult(RESULT_OK, buildIntentResult(currentPosition, mapType, uri));
                    } catch (IOException e) {
                        Timber.e(e);
                        // A write failure still finishes the activity, but reports
                        // RESULT_CANCELED.
                        activity.setResult(RESULT_CANCELED);
                    }
                    activity.finish();
                }
            });
        }
    }

    /**
     * The dialog reports a geocoded Address; its coordinates go through setCurrentPosition just
     * like a tap, and the camera is then centered on them.
     */
    private void chooseLocation() {
        CustomLocationDialog dialog = new CustomLocationDialog(this);
        dialog.setListener(new CustomLocationDialog.CustomLocationDialogListener() {
            @Override
            public void onCustomLocationDialogAddressSelected(Address address) {
                setCurrentPosition(new LatLng(address.getLatitude(), address.getLongitude()));
                GoogleMap map = getGoogleMap();
                if (map != null) {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, 13f));
                }
            }
        });
        dialog.show();
    }

    private MapFragment getMapFragment() {
        // The fragment is looked up through the platform fragment manager, matching its type as a
        // framework MapFragment.
        return (MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);
    }
}
