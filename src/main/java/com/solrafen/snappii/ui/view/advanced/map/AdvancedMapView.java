/*
 * Shows data source items as pins on a Google map, with toolbars to search, add, edit, delete,
 * share, switch to a list form and go full screen. The constructor inflates the layout and embeds
 * an SMapViewContainer. When that container reports a ready map, mapCreated builds a
 * SelectDataQuery and a DataSourceAdapter, and the adapter's load callbacks feed createMarker,
 * which places pins and fits the camera. The shared `data` map ties each marker id to its item,
 * and selection, edit, delete and details all look items up there. Device location arrives over
 * EventBus only while the view is attached, and camera and full-screen state can be saved and
 * restored through State and ScreenState.
 */
package com.solrafen.snappii.ui.view.advanced.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mypreviewapp.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.BusMessages;
import com.solrafen.snappii.application.location.LocationProvider;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.WhereItem;
import com.solrafen.snappii.config.controls.AdvancedMapControl;
import com.solrafen.snappii.config.controls.ControlType;
import com.solrafen.snappii.config.controls.UniversalForm;
import com.solrafen.snappii.config.themes.AppTheme;
import com.solrafen.snappii.database.DataSourceManager;
import com.solrafen.snappii.database.DatasourceItem;
import com.solrafen.snappii.database.query.SelectDataQuery;
import com.solrafen.snappii.iap.InterstitialAdSettings;
import com.solrafen.snappii.imageloader.GlideApp;
import com.solrafen.snappii.interfaces.GoogleMapListener;
import com.solrafen.snappii.interfaces.HasSerializableState;
import com.solrafen.snappii.interfaces.Refreshable;
import com.solrafen.snappii.interfaces.SViewListener;
import com.solrafen.snappii.navigation.NavigationAction;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.ui.activities.DataSourceAdapter;
import com.solrafen.snappii.ui.listeners.AdvancedSearchClickListener;
import com.solrafen.snappii.ui.listeners.MapViewChangeListener;
import com.solrafen.snappii.ui.listeners.sbuttonlisteners.Executor;
import com.solrafen.snappii.ui.listeners.sbuttonlisteners.SButtonActionFactory;
import com.solrafen.snappii.ui.view.LockableScrollView;
import com.solrafen.snappii.ui.view.SEditTextView;
import com.solrafen.snappii.ui.view.SView;
import com.solrafen.snappii.ui.view.SViewFactory;
import com.solrafen.snappii.ui.view.styled.SystemButton;
import com.solrafen.snappii.utils.DistanceUtils;
import com.solrafen.snappii.utils.InputHistoryManager;
import com.solrafen.snappii.utils.LocationUtils;
import com.solrafen.snappii.utils.StylingUtils;
import com.solrafen.snappii.utils.Utils;
import com.solrafen.snappii.utils.ViewUtils;
import com.solrafen.snappii.values.SFormValue;
import com.solrafen.snappii.values.SImageValue;
import com.solrafen.snappii.values.SLocationValue;
import com.solrafen.snappii.values.SValue;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import snappii.store2phone.com.permissiondispatcher.RxPermissionDispatcherActivity;

import timber.log.Timber;

/**
 * Acts as its own click listener for the toolbar buttons and as the listener for map readiness,
 * adapter loading, annotation views and map container events. All of these paths meet in the
 * `data` map and in the current marker selection.
 */
public class AdvancedMapView extends FrameLayout implements View.OnClickListener, GoogleMapListener, HasSerializableState,
        Refreshable, DataSourceAdapter.Listener, SView, AnnotationView.Listener, SMapViewContainer.OnMapContainerListener {
    /**
     * Control configuration that supplies field ids, form ids, permissions, search filters and
     * button flags for everything below.
     */
    protected AdvancedMapControl advancedMapControl;
    /**
     * Marker id to item, filled only by the per-item createMarker and emptied by clearMap. The
     * current-position and search-centre markers are never added, so looking them up yields null.
     */
    protected Map<String, DatasourceItem> data;
    private SystemButton advanceSearchButton, addButton, editButton, deleteButton, refreshButton, shareButton, listButton, viewButton, toolbarSimpleSearchButton;
    private ImageButton fullscreenButton, bottomMenuButton;
    private View overlay, bottomMenu;
    private LinearLayout simpleSearchToolbar;
    private SEditTextView toolbarSearchField;
    /**
     * Id of the selected marker, or null when nothing is selected; it is written into State by
     * getState.
     */
    private String currentOpenedMarkerId;
    /**
     * Created by createCurrentPositionMarker, then moved or hidden by setCurrentLoc without
     * redrawing the map.
     */
    private Marker currentPositionMarker;
    private DataSourceAdapter dataSourceAdapter;
    private Config config;
    /**
     * Starts as MAP_TYPE_NORMAL and is applied to the map only in mapCreated; setGoogleMapType
     * just stores a new value here.
     */
    private int mapType;
    private SMapViewContainer mapView;
    /**
     * Both accuracy colours share the same RGB: the stroke is opaque, and the fill has alpha 100
     * of 255, so the map shows through it.
     */
    private int accuracyStrokeColor = Color.argb(255, 130, 182, 228);
    private int accuracyFillColor = Color.argb(100, 130, 182, 228);
    /**
     * Off by default; it must be switched on through setDrawCurrentAccuracyCircle before a marker
     * pass, or no accuracy circle is created and setCurrentLoc has nothing to move.
     */
    private boolean drawCurrentAccuracyCircle = false;
    private Circle currentAccuracyCircle;
    private NewSnappiiRequestor requestor;
    /**
     * Tasks waiting for the next marker pass, such as a camera move requested by loadState before
     * the map existed. doAfterMarkersCreation posts each task and drops it.
     */
    private List<Runnable> afterMarkersCreation = new ArrayList<>();
    private boolean isInFullScreen = false;
    /**
     * Set when refresh runs before the map exists, so that mapCreated repeats the refresh once the
     * adapter is built.
     */
    private boolean refreshAfterCreated = false;
    private DatasourceItem parentDatasourceItem;
    private Location currentLoc;
    /**
     * Subscription to the location permission check started in onAttachedToWindow and disposed in
     * onDetachedFromWindow.
     */
    private Disposable disposable;
    /**
     * Kept as a field because it is cast to Activity for layout inflation and fragment lookup.
     */
    private Context context;

    /**
     * The context must be an Activity, because it is cast for the inflater. onAttachedToWindow
     * also casts it to RxPermissionDispatcherActivity.
     */
    public AdvancedMapView(Context context, AdvancedMapControl advancedMapControl) {
        super(context);
        this.context = context;
        this.advancedMapControl = advancedMapControl;

        data = new HashMap<>();
        config = SnappiiApplication.getConfig();
        mapType = GoogleMap.MAP_TYPE_NORMAL;

        LayoutInflater inflator = ((Activity)context).getLayoutInflater();

        inflator.inflate(R.layout.advanced_map, this, true);

        advanceSearchButton = (SystemButton) findViewById(R.id.btn_advanced_search);
        addButton = (SystemButton) findViewById(R.id.btn_add);
        editButton = (SystemButton) findViewById(R.id.btn_edit);
        deleteButton = (SystemButton) findViewById(R.id.delete);
        refreshButton = (SystemButton) findViewById(R.id.refresh);
        shareButton = (SystemButton) findViewById(R.id.share_button);
        listButton = (SystemButton) findViewById(R.id.list_button);
        viewButton = (SystemButton) findViewById(R.id.view_button);
        fullscreenButton = (ImageButton) findViewById(R.id.expand_to_full_screen_button);
        bottomMenuButton = (ImageButton) findViewById(R.id.bottom_menu_button);
        bottomMenu = findViewById(R.id.bottom_menu);

        // Initial location snapshot, which may be null. In that case mapCreated centres the map on
        // a fixed fallback instead, until location events arrive.
        currentLoc = SnappiiApplication.getInstance().getLocation();

        // The overlay is inflated without attaching it to this view, so it can be added last below
        // and sit above the map and the toolbars in drawing order.
        overlay = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.progress_overlay, this, false);
        overlay.setFocusableInTouchMode(true);
        // Stays hidden until onDataLoadingStarted shows it; the load, error and deferred-refresh
        // paths hide it again.
        setVisibilityOverlay(View.GONE);

        simpleSearchToolbar = (LinearLayout) findViewById(R.id.simpleSearchToolbar);
        simpleSearchToolbar.setVisibility(View.GONE);
        // The search field is built in code. It is added before the button and given weight 1, so
        // it takes all the width the weight-0 button leaves.
        toolbarSearchField = new SEditTextView(getContext(), "defaultInputTheme");
        toolbarSearchField.setHistoryEnabled(true);

        // Loads the saved input history under the control id; simpleSearch later adds entries
        // under the same key.
        InputHistoryManager.setInputHistory(advancedMapControl.getControlId(), toolbarSearchField);

        toolbarSearchField.setTypeface(StylingUtils.getAppTypeFace());
        toolbarSearchField.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
        toolbarSearchField.setInputType(InputType.TYPE_CLASS_TEXT);
        toolbarSearchField.setSingleLine();
        toolbarSearchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        toolbarSearchField.setVisibility(View.VISIBLE);
        simpleSearchToolbar.addView(toolbarSearchField);
        toolbarSimpleSearchButton = new SystemButton(getContext());
        toolbarSimpleSearchButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f));
        toolbarSimpleSearchButton.setText(Utils.getLocalString("searchButton"));
        toolbarSearchField.setVisibility(View.VISIBLE);
        simpleSearchToolbar.addView(toolbarSimpleSearchButton);

        requestor = NewSnappiiRequestor.getSharedInstance();
        AnnotationViewFactory annotationViewFactory = createAnnotationViewFactory();
        mapView = new SMapViewContainer(context, annotationViewFactory);
        // Passes a pin height of 39 dp in pixels, the same size PinTarget uses for custom pin
        // images.
        mapView.setMarkerHeight(getMarkerHeightWithoutGap(""));
        mapView.setAdvancedMapView(this);

        FrameLayout mapContainer = (FrameLayout) findViewById(R.id.map_wrapper_layout);
        // Index 0 places the map beneath every other child of the wrapper, so buttons declared in
        // the layout stay on top.
        mapContainer.addView(mapView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));

        // The order of these steps matters: renderView and addListeners need the buttons found
        // above, and the overlay is added last so it covers everything else.
        renderView();
        addListeners();
        addView(overlay, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        mapView.setMapContainerListener(this);
    }

    /**
     * Builds the factory the map container uses for annotation views, handing it the control, the
     * config, a value view factory and this view.
     */
    private AnnotationViewFactory createAnnotationViewFactory() {
        SViewFactory formValueFactory = new SViewFactory(context, requestor);
        return new AnnotationViewFactory(getContext(), advancedMapControl, config, formValueFactory, this);
    }

    /**
     * Static factory that also stores the parent item; mapCreated later puts that item into the
     * data query, so it must be set before the map is ready.
     */
    public static SView createView(Context context, AdvancedMapControl advancedMapControl, DatasourceItem parentDataSourceItem) {
        AdvancedMapView mapView = new AdvancedMapView(context, advancedMapControl);
        mapView.setParentDatasourceItem(parentDataSourceItem);
        return mapView;
    }

    /**
     * Registers for EventBus location events, then runs the location permission check. Location
     * updates are subscribed only when permission is granted, and errors are only logged.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        disposable = LocationProvider.getStrategy().checkLocation((RxPermissionDispatcherActivity) getContext()).subscribe(granted -> {
            if (granted) LocationProvider.getStrategy().subscribeToUpdates();
        }, Timber::e);
    }

    /**
     * Undoes the attach work. The adapter is cleared and dropped, so refresh does nothing until
     * mapCreated installs a new one.
     */
    @Override
    protected void onDetachedFromWindow() {
        disposable.dispose();
        LocationProvider.getStrategy().unsubscribeToUpdates();
        if(dataSourceAdapter != null)
        {
            dataSourceAdapter.clear();
            dataSourceAdapter = null;
        }
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * Redraws every marker for one load. A single bounds builder collects each placed point: the
     * current position first, then the subclass hook, then one pin per located item, then the
     * search areas. Deferred tasks are posted next, and the camera is fitted last.
     */
    public void createMarker(List<DatasourceItem> locationsList) {
        GoogleMap map = getGoogleMap();
        if (map == null) {
            showUnavailableMapMessage();
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        createCurrentPositionMarker(map, builder);
        doBeforeMarkerCreation();

        // Items without a location come back null from the per-item createMarker and add nothing
        // to the bounds.
        for (DatasourceItem item : locationsList) {
            createMarker(item, builder, map);
        }

        final List<WhereItem> searchAreaList = advancedMapControl.getAdvancedSearchWhereItems();
        if (searchAreaList != null) {
            createSearchAreaOnMap(map, builder, searchAreaList);
        }

        // Queued tasks are posted here, so they run after the animateCamera call below;
        // moveCameraToPosition stops that animation, which lets a restored camera win over the
        // fit.
        doAfterMarkersCreation();

        LatLngBounds bounds;
        try {
            // Throws when no point was included, for example when the list is empty, no location
            // is known and no search area exists.
            bounds = builder.build();
        } catch (IllegalStateException e) {
            // Nothing was placed (no located item, position or search area), so the camera stays.
            return;
        }
        // The fit is skipped while the view is GONE. The bounds are padded by 15 px inside the map
        // container's current size.
        if (getVisibility() != View.GONE) {
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, mapView.getWidth(), mapView.getHeight(), 15);
            map.animateCamera(cu);
        }
    }

    /**
     * Adds one pin for an item whose location field holds a non-empty SLocationValue and records
     * it in `data`; otherwise it returns null and adds nothing. The builder may be null, in which
     * case the pin is placed without widening any bounds.
     */
    protected Marker createMarker(DatasourceItem item, LatLngBounds.Builder builder, GoogleMap map) {
        Marker marker = null;
        SLocationValue location = (SLocationValue) item.getValues().get(advancedMapControl.getLocationFieldId());

        if (location != null && !location.isEmpty()) {
            marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
            data.put(marker.getId(), item);
            if (builder != null) {
                builder.include(marker.getPosition());
            }

            // A fixed pin icon from the control overrides the per-item image field. The field is
            // used only when it holds an SImageValue, and a blank path keeps the default drawable.
            String path = null;
            if (advancedMapControl.getPinIcon() != null) {
                path = advancedMapControl.getPinIcon();
            } else if (advancedMapControl.getPinIconField() != null){
                SValue value = item.getValues().get(advancedMapControl.getPinIconField());
                if (value instanceof SImageValue) {
                    path = ((SImageValue) value).getPath();
                }
            }
            if (StringUtils.isNotBlank(path)) {
                // Glide loads the image asynchronously at 39 dp square. The default pin shows
                // until PinTarget swaps in the bitmap.
                int imageSize = Utils.getPixelsFromDp(getContext(), 39);
                GlideApp.with(getContext())
                        .asBitmap()
                        .load(path)
                        .fitCenter()
                        .into(new PinTarget(imageSize, marker));
            }
        }

        return marker;
    }

    /**
     * Draws one circle plus a star marker for each filter condition that carries a location
     * variable, and widens the bounds to include each centre. The radius comes from the distance
     * variable: a unit of exactly "Miles" is converted to km first, and any other unit is read as
     * km, then km2m turns it into metres.
     */
    private void createSearchAreaOnMap(GoogleMap map, LatLngBounds.Builder builder, List<WhereItem> searchAreaList) {
        for (WhereItem searchArea : searchAreaList) {
            if (!StringUtils.isEmpty(searchArea.getQueryVarValue("location"))) {
                SLocationValue centre = LocationUtils.parseLocation(searchArea.getQueryVarValue("location"),
                        null);
                double latitude = centre.getLatitude();
                double longitude = centre.getLongitude();

                double distanceKm = Double.valueOf(searchArea.getQueryVarValue("distance"));
                if (searchArea.getQueryVarValue("distanceUnit").equals("Miles")) {
                    distanceKm = DistanceUtils.mi2km(distanceKm);
                }

                double distanceMetres = DistanceUtils.km2m(distanceKm);

                final LatLng centreLatLng = new LatLng(latitude, longitude);

                CircleOptions circleOptions = new CircleOptions();
                circleOptions.center(centreLatLng).radius(distanceMetres).strokeColor(SnappiiApplication
                        .getAppTheme().getBackgroundColor());
                map.addCircle(circleOptions);
                // The anchor of 0.5, 0.5 centres the star on the search point. This marker is not
                // stored in `data`, so tapping it selects no item.
                map.addMarker(new MarkerOptions()
                        .position(centreLatLng)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(android.R.drawable.star_big_on)));

                builder.include(centreLatLng);
            }
        }
    }

    /**
     * Runs only when a location is known. The marker is kept in a field so setCurrentLoc can move
     * it later; the optional circle uses Location.getAccuracy as its radius in metres.
     */
    private void createCurrentPositionMarker(GoogleMap map, LatLngBounds.Builder builder) {
        if (currentLoc != null) {
            double latitude = currentLoc.getLatitude();
            double longitude = currentLoc.getLongitude();

            final LatLng latLng = new LatLng(latitude, longitude);

            // createMyLocationMarker
            {
                currentPositionMarker = map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_dot)));
            }
            if (drawCurrentAccuracyCircle) {
                float radius = currentLoc.getAccuracy(); // m
                currentAccuracyCircle = map.addCircle(new CircleOptions()
                        .center(latLng)
                        .radius(radius) // m
                        .strokeColor(accuracyStrokeColor)
                        .fillColor(accuracyFillColor)
                        .strokeWidth(2));

            }
            builder.include(latLng);
        }

    }

    /**
     * Opens the detail form for the item, with this control as parent. A null form means nothing
     * happens. When interstitial ads are enabled for detail views, the application's ad counter
     * grows by one first.
     */
    protected void showDetails(UniversalForm form, DatasourceItem datasourceItem) {
        if (form == null) return;

        SnappiiApplication application = SnappiiApplication.getInstance();
        InterstitialAdSettings interstitialAdSettings = SnappiiApplication.getConfig().getInterstitialAdSettings();
        if (interstitialAdSettings != null && interstitialAdSettings.isShowAdsOnDetailViews()) {
            application.setAdBoundsCount(application.getAdBoundsCount() + 1);
        }

        SFormValue value = new SFormValue(form.getControlId());
        value.setDatasourceItem(datasourceItem);
        Bundle args = new Bundle();
        args.putString("parentControlId", getControlId());
        SnappiiApplication.getFormManager().pushForm(value, NavigationAction.ADVANCED_CONTROL_ENTER_DETAIL_VIEW, args);
    }

    /**
     * Posts each queued task to the view's message queue and removes it, so every task runs once,
     * on the first marker pass after it was queued.
     */
    protected void doAfterMarkersCreation() {
        for (Iterator<Runnable> iterator = afterMarkersCreation.iterator(); iterator.hasNext(); ) {
            post(iterator.next());
            iterator.remove();
        }
    }

    /**
     * Applies control flags and the theme to the toolbars; it runs in the constructor and again
     * after each full-screen change. The add, edit, delete and share buttons are only ever made
     * visible here, never hidden again.
     */
    protected void renderView() {
        boolean searchable = advancedMapControl.isSearchable();
        boolean showAdvSearch = searchable && advancedMapControl.isShowAdvancedSearchButton();
        advanceSearchButton.setVisibility(showAdvSearch ? View.VISIBLE : View.GONE);
        simpleSearchToolbar.setVisibility(advancedMapControl.isShowSimpleSearch() ? View.VISIBLE : View.GONE);

        AppTheme appTheme = SnappiiApplication.getAppTheme();
        View searchSendBar = findViewById(R.id.search_send_bar);
        searchSendBar.setBackgroundColor(appTheme.getBackgroundColor());
        searchSendBar.setVisibility(View.VISIBLE);

        View advancedSearchAndEditBar = findViewById(R.id.advanc_search_and_edit);
        advancedSearchAndEditBar.setBackgroundColor(appTheme.getBackgroundColor());

        if (advancedMapControl.isUserHasAddPermission()) {
            advancedSearchAndEditBar.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
        }

        // Edit and delete stay visible under the owner rule even without global permission,
        // because setCurrentMarker decides per item. They start disabled until such an item is
        // selected.
        if(advancedMapControl.isUserHasUpdatePermission() || advancedMapControl.isAllowChangeToOwner()) {
            advancedSearchAndEditBar.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            editButton.setEnabled(false);
        }

        if(advancedMapControl.isUserHasDeletePermission() || advancedMapControl.isAllowChangeToOwner()) {
            advancedSearchAndEditBar.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(false);
        }

        if (advancedMapControl.isShowRefreshButton()) {
            refreshButton.setVisibility(VISIBLE);
            advancedSearchAndEditBar.setVisibility(View.VISIBLE);
        } else {
            refreshButton.setVisibility(View.GONE);
        }
        if (advancedMapControl.isShowShareButton()) {
            shareButton.setVisibility(View.VISIBLE);
        }

        bottomMenu.setBackgroundColor(appTheme.getBackgroundColor());
        bottomMenuButton.setVisibility(View.VISIBLE);

        addButton.setText(Utils.getLocalString("addButton", "Add"));
        editButton.setText(Utils.getLocalString("editButton"));
        deleteButton.setText(Utils.getLocalString("deleteButton"));
        advanceSearchButton.setText(Utils.getLocalString("advSearchButton", "Advanced Search"));
        viewButton.setText(Utils.getLocalString("mapButton", "Map view"));
        listButton.setText(Utils.getLocalString("List", "List"));
        shareButton.setText(Utils.getLocalString("shareButton", "Share"));

        // A FRAME control embedded in a form hides both toolbars and shows them only in full
        // screen. Other control types never show the full-screen button.
        if (ControlType.FRAME.equals(advancedMapControl.getControlType())) {
            fullscreenButton.setVisibility(View.VISIBLE);
            fullscreenButton.setOnClickListener(this);
            if (!isInFullScreen) {
                findViewById(R.id.toolbar_wrapper).setVisibility(View.GONE);
                findViewById(R.id.bottom_buttons_wrapper).setVisibility(View.GONE);
            } else {
                findViewById(R.id.toolbar_wrapper).setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_buttons_wrapper).setVisibility(View.VISIBLE);
            }
        } else {
            fullscreenButton.setVisibility(View.GONE);
        }
    }

    /**
     * Routes the plain buttons to onClick and gives advanced search and map type their own
     * listeners. The three search triggers are wired only when simple search is shown.
     */
    private void addListeners() {
        refreshButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        bottomMenuButton.setOnClickListener(this);
        listButton.setOnClickListener(this);

        advanceSearchButton.setOnClickListener(new AdvancedSearchClickListener(advancedMapControl, this));
        viewButton.setOnClickListener(new MapViewChangeListener(mapType, this));

        if (advancedMapControl.isShowSimpleSearch()) {
            toolbarSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's search action runs a search and consumes the event; any
                    // other action is passed on.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        simpleSearch(v.getText().toString());
                        toolbarSearchField.clearFocus();
                        return true;
                    }
                    return false;
                }
            });
            toolbarSearchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on every edit, but searches only when the text becomes empty, so
                    // clearing the field reloads without the text filter.
                    if (StringUtils.isEmpty(s)) {
                        simpleSearch("");
                        toolbarSearchField.clearFocus();
                    }
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void afterTextChanged(Editable s) {}
            });
            toolbarSimpleSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    simpleSearch(toolbarSearchField.getText().toString());
                    toolbarSearchField.clearFocus();
                }
            });
        }
    }

    /**
     * Clears the selection first, which disables edit and delete, then asks DataSourceManager to
     * delete the item behind the marker. A failure is only logged, and the pin is dropped from
     * `data` and from the map either way.
     */
    protected void removeMarker(Marker marker) {
        mapView.hideAnnotationView();
        setCurrentMarker(null);

        String markerId = marker.getId();
        DatasourceItem item = data.get(markerId);
        try {
            DataSourceManager dataSourceManager = DataSourceManager.getInstance();
            String response = dataSourceManager.remove(item.getDataSourceId(), item.getPrimaryKey());
            Timber.d(response);
        } catch (Exception e) {
            Timber.e(e);
        }
        data.remove(markerId);
        marker.remove();
    }

    /**
     * Wraps the item of a marker in a new SFormValue with a random guid id. It returns null for
     * markers that are not in `data`, such as the current position or search centres.
     */
    public SFormValue getAnnotationFormValue(String markerId) {
        DatasourceItem item = data.get(markerId);
        if (item == null) {
            return null;
        }
        SFormValue formValue = new SFormValue(Utils.guid());
        formValue.setDatasourceItem(item);

        return formValue;
    }

    /**
     * Builds the action for a view tapped inside an annotation from the control's annotation
     * buttons and the item's form value. It does nothing when no action matches that view.
     */
    @Override
    public void onViewClick(SView sView, SFormValue formValue) {
        SButtonActionFactory actionFactory = new SButtonActionFactory();
        actionFactory.setRequestor(requestor)
                .setParentView(this)
                .setButtons(advancedMapControl.getAnnotationControls())
                .setFormValue(formValue);
        Executor actionListener = actionFactory.getListener(sView);
        if (actionListener != null) {
            actionListener.execute();
        }
    }

    @Override
    public void setSViewListener(SViewListener l) {

    }

    /**
     * Edit and delete read the marker from the tag that setCurrentMarker put on the button; an
     * empty tag leads to a "None selected" toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                deletePin((Marker) v.getTag());
                break;
            case R.id.btn_edit:
                editPin((Marker) v.getTag());
                break;
            case R.id.btn_add:
                addPin();
                break;
            case R.id.share_button:
                shareMap();
                break;
            case R.id.list_button:
                openListView();
                break;
            case R.id.bottom_menu_button:
                clickBottomMenu();
                break;
            case R.id.refresh:
                refresh();
                break;
            case R.id.expand_to_full_screen_button:
                openFullscreen(v);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the update form in mode 2 for the item, whereas addPin uses mode 1 for new items.
     */
    protected void onItemEdit(DatasourceItem item) {
        SFormValue formValue = new SFormValue(advancedMapControl.getUpdateFormControlId());
        formValue.setMode(2);
        formValue.setDatasourceItem(item);
        Bundle args = new Bundle();
        args.putString("parentControlId", advancedMapControl.getControlId());
        SnappiiApplication.getFormManager().pushForm(formValue, NavigationAction.ADVANCED_CONTROL_ADD_OR_EDIT, args);
    }

    /**
     * Entering full screen saves the current ScreenState under tag key -123 on the full-screen
     * button, chaining any earlier one. It then scrolls an enclosing LockableScrollView, two
     * levels up, to the top and locks it, and brings this view to the front. Leaving restores the
     * saved state from that same tag.
     */
    private void makeFullScreen(boolean isFullScrean) {
        if (isFullScrean) {
            ScreenState saveScreenState = saveScreenState();
            fullscreenButton.setTag(-123, saveScreenState);
            ((Activity)context).getFragmentManager().findFragmentByTag("mainFragment");

            getParent().requestLayout();

            if (getParent() != null && getParent().getParent() != null) {
                ViewParent parent = getParent().getParent();
                if (parent instanceof LockableScrollView) {
                    LockableScrollView scrollView = (LockableScrollView) parent;
                    scrollView.scrollTo(0, 0);
                    scrollView.setScrollingEnabled(false);
                    parent.requestLayout();
                }
            }

            bringToFront();
            fullscreenButton.setImageResource(R.drawable.ic_action_return_from_full_screen);
            isInFullScreen = true;
            renderView();
        } else {
            ScreenState prevScreenState = (ScreenState) fullscreenButton.getTag(-123);
            restoreScreenState(prevScreenState);
        }
    }

    /**
     * Records the map type, the grandparent scroll offset and lock when that parent is a
     * LockableScrollView, the full-screen flag, and the state already stored under tag -123. Each
     * full-screen entry therefore pushes one link onto a chain.
     */
    private ScreenState saveScreenState() {
        ScreenState screenState = new ScreenState();
        screenState.mapType = mapType;

        if (getParent() != null && getParent().getParent() != null) {
            ViewParent parent = getParent().getParent();
            if (parent instanceof LockableScrollView) {
                LockableScrollView scrollView = (LockableScrollView) parent;
                screenState.parentScrollY = scrollView.getScrollY();
                screenState.isParentScrollable = scrollView.isScrollable();
            }
        }

        screenState.prevScreenState = (ScreenState) fullscreenButton.getTag(-123);
        screenState.isFullscreen = isInFullScreen;

        return screenState;
    }

    /**
     * Reapplies a saved state and pops one link off the chain by putting its previous state back
     * under tag -123. For example, leaving full screen restores a state saved with isFullscreen
     * false: scrolling is unlocked, the offset returns, the expand icon shows, and the plain tag
     * becomes true so the next tap enters again.
     */
    private void restoreScreenState(ScreenState screenState) {
        isInFullScreen = screenState.isFullscreen;
        //restore parent
        if (getParent() != null && getParent().getParent() != null) {
            ViewParent parent = getParent().getParent();
            if (parent instanceof LockableScrollView) {
                boolean isScrollable = screenState.isParentScrollable;
                LockableScrollView scrollView = (LockableScrollView) parent;
                scrollView.setScrollingEnabled(isScrollable);
                scrollView.scrollTo(0, screenState.parentScrollY);
            }
        }
        getParent().requestLayout();
        // This only stores the type; the map itself is updated only in mapCreated.
        setGoogleMapType(screenState.mapType);

        fullscreenButton.setTag(-123, screenState.prevScreenState);
        fullscreenButton.setTag(!isInFullScreen);

        if (isInFullScreen) {
            fullscreenButton.setImageResource(R.drawable.ic_action_return_from_full_screen);
            bringToFront();
        } else {
            fullscreenButton.setImageResource(R.drawable.ic_action_full_screen);
        }
        renderView();
    }

    /**
     * Selects a marker, or clears the selection with null. Edit and delete are enabled from the
     * permissions for that marker's item, and the marker is stored as the tag of both buttons for
     * onClick.
     */
    protected void setCurrentMarker(Marker marker) {
        currentOpenedMarkerId = marker != null ? marker.getId() : null;
        DatasourceItem item = null;
        if (currentOpenedMarkerId != null) {
            item = data.get(currentOpenedMarkerId);
        }

        editButton.setEnabled(isAllowItemEdit(item));
        deleteButton.setEnabled(isAllowItemDelete(item));

        editButton.setTag(marker);
        deleteButton.setTag(marker);
    }

    /**
     * Null items, such as unselected or non-item markers, are never editable. Otherwise global
     * update permission or ownership is enough.
     */
    private boolean isAllowItemEdit(DatasourceItem item) {
        return item != null
                && (advancedMapControl.isUserHasUpdatePermission() || hasAllowChangeToOwner(item.getSnappiiUserId()));
    }

    /**
     * Same rule as editing, with delete permission in place of update permission.
     */
    private boolean isAllowItemDelete(DatasourceItem item) {
        return item != null
                && (advancedMapControl.isUserHasDeletePermission() || hasAllowChangeToOwner(item.getSnappiiUserId()));
    }

    /**
     * Ownership counts only when the control allows owner changes and the current user's id string
     * equals the item's user id.
     */
    private boolean hasAllowChangeToOwner(String itemSnappiiUserId) {
        String currentUserId = SnappiiApplication.getInstance().getUserInfo().getId().toString();
        return advancedMapControl.isAllowChangeToOwner() && currentUserId.equals(itemSnappiiUserId);
    }

    @Override
    public GoogleMap getGoogleMap() {
        return mapView.getGoogleMap();
    }

    @Override
    public void setGoogleMapType(int type) {
        this.mapType = type;
    }

    /**
     * Fed by EventBus on the main thread. It moves the existing marker and circle instead of
     * redrawing, and a null location hides them. The location is stored in every case, so the next
     * marker pass starts from it.
     */
    public void setCurrentLoc(Location loc) {
        this.currentLoc = loc;

        if (loc != null) {
            LatLng pos = new LatLng(currentLoc.getLatitude(), currentLoc.getLongitude());

            if (currentPositionMarker != null){
                currentPositionMarker.setPosition(pos);
                currentPositionMarker.setVisible(true);
            }

            if (drawCurrentAccuracyCircle && currentAccuracyCircle != null) {
                currentAccuracyCircle.setCenter(pos);
                currentAccuracyCircle.setRadius(loc.getAccuracy());
                currentAccuracyCircle.setVisible(true);
            }
        }
        else {
            if (currentPositionMarker != null)
                currentPositionMarker.setVisible(false);

            if (currentAccuracyCircle != null)
                currentAccuracyCircle.setVisible(false);
        }
    }

    @Override
    public String getControlId() {
        return advancedMapControl.getControlId();
    }

    @Override
    public boolean isViewEnabled() {
        return isEnabled();
    }

    /**
     * The map holds no form value of its own; setValue and setControlId ignore their input to
     * match.
     */
    @Override
    public SValue getValue() {
        return null;
    }

    @Override
    public void setValue(SValue value) {

    }

    @Override
    public void setControlId(String id) {

    }

    @Override
    public void setViewEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    @Override
    public boolean isVisible() {
        return ViewUtils.isVisible(this);
    }

    @Override
    public void setVisible(boolean visible) {
        ViewUtils.setVisible(this, visible);
    }

    public DataSourceAdapter getDataSourceAdapter() {
        return dataSourceAdapter;
    }

    /**
     * The adapter must not be null, because this view registers itself as its listener at once.
     */
    public void setDataSourceAdapter(DataSourceAdapter dataSourceAdapter) {
        this.dataSourceAdapter = dataSourceAdapter;
        this.dataSourceAdapter.setListener(this);
    }

    @Override
    public void onDataLoadingStarted(DataSourceAdapter adapter) {
        setVisibilityOverlay(View.VISIBLE);
    }

    /**
     * Hides the overlay and reads all loaded rows from the adapter rather than from the passed
     * list. An empty result shows the control's empty message when the view is not GONE, and
     * createMarker still draws the current position and search areas.
     */
    @Override
    public void onDataLoaded(DataSourceAdapter adapter, List<DatasourceItem> list) {
        setVisibilityOverlay(View.GONE);
        final int currentCount = adapter.getCurrentCount();
        final List<DatasourceItem> locationsList = getLocations(adapter);

        if (currentCount == 0 && getVisibility() != View.GONE) {
            Toast.makeText(SnappiiApplication.getContext(), advancedMapControl.getEmptyDataMessage(), Toast.LENGTH_LONG).show();
        }

        createMarker(locationsList);
    }

    /**
     * Copies the first getCurrentCount rows, including those without a location; createMarker
     * skips those later.
     */
    protected List<DatasourceItem> getLocations(DataSourceAdapter adapter) {
        ArrayList<DatasourceItem> locationsList = new ArrayList<>();
        int currentCount = adapter.getCurrentCount();
        for (int i = 0; i < currentCount; i++) {
            DatasourceItem item = adapter.getItem(i);
            locationsList.add(item);
        }
        return locationsList;
    }

    /**
     * Uses the localized "error" text when the exception carries no message, and always hides the
     * overlay.
     */
    @Override
    public void onDataLoadingError(Exception e) {
        String message = e.getMessage();
        if (StringUtils.isEmpty(message)) {
            message = Utils.getLocalString("error");
        }
        setVisibilityOverlay(View.GONE);
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }


    public DatasourceItem getParentDatasourceItem() {
        return parentDatasourceItem;
    }

    public void setParentDatasourceItem(DatasourceItem parentDatasourceItem) {
        this.parentDatasourceItem = parentDatasourceItem;
    }

    /**
     * Clears the map and `data` before checking the map, so a missing map also leaves nothing
     * selectable. It then hides the keyboard and the annotation, drops the selection, hands the
     * text and the adapter's query to the control, and reruns the query. Results arrive through
     * onDataLoaded, and the text is then added to the input history.
     */
    private boolean simpleSearch(String value) {
        GoogleMap googleMap = getGoogleMap();
        clearMap(googleMap);
        if (googleMap == null) {
            showUnavailableMapMessage();
            return false;
        }

        Utils.hideKeyboard(getContext(), toolbarSearchField);
        mapView.hideAnnotationView();
        setCurrentMarker(null);
        advancedMapControl.getSimpleSearchQuery(value, getDataSourceAdapter().getQuery());
        getDataSourceAdapter().doQuery();

        InputHistoryManager.addInputHistory(getControlId(), toolbarSearchField);
        return true;
    }

    private void showUnavailableMapMessage() {
        Toast.makeText(getContext(), Utils.getLocalString("mapIsUnavailable", "map is unavailable"), Toast.LENGTH_LONG).show();
    }

    /**
     * Clears the map before checking the filter, so a filter that is not ready leaves the map
     * empty. Without a map the refresh is deferred to mapCreated. Otherwise the filter is
     * reassigned, and the cache is turned off just around doQuery so this load bypasses it.
     */
    @Override
    public void refresh() {
        GoogleMap googleMap = getGoogleMap();
        clearMap(googleMap);

        boolean isReady = advancedMapControl.getServerSearchOptions().isFilterReady(null);
        if (!isReady) {
            Timber.d("search filter is not ready");
            return;
        }
        if (googleMap == null) {
            setVisibilityOverlay(View.GONE);
            refreshAfterCreated = true;
        } else {
            setCurrentMarker(null);
            DataSourceAdapter dataSourceAdapter = getDataSourceAdapter();
            if (dataSourceAdapter != null) {
                advancedMapControl.assignSearchFilter(dataSourceAdapter.getQuery());
                dataSourceAdapter.getQuery().setAllowSelectFromCache(false);
                dataSourceAdapter.doQuery();
                dataSourceAdapter.getQuery().setAllowSelectFromCache(true);
            }
        }
    }

    /**
     * GoogleMap.clear removes every marker and circle, including the current-position ones. The
     * item map is emptied even when no map exists.
     */
    protected void clearMap(GoogleMap googleMap) {
        if (googleMap != null) {
            googleMap.clear();
        }
        data.clear();
    }

    /**
     * Camera fields are filled only when the map exists, so without a map they keep their zero
     * defaults. The screen state is always captured.
     */
    @Override
    public Serializable getState() {
        State state = new State();
        GoogleMap googleMap = getGoogleMap();
        if (googleMap != null) {
            CameraPosition cameraPosition = googleMap.getCameraPosition();
            state.lat = cameraPosition.target.latitude;
            state.lon = cameraPosition.target.longitude;
            state.bearing = cameraPosition.bearing;
            state.tilt = cameraPosition.tilt;
            state.zoom = cameraPosition.zoom;
        }
        state.openedMarker = currentOpenedMarkerId;
        state.screenState = saveScreenState();
        return state;
    }

    /**
     * A null state is ignored. The camera moves at once if the map exists; otherwise the move is
     * queued for the next marker pass. Only the marker id is restored, and the buttons are not
     * re-enabled by it.
     */
    @Override
    public void loadState(Serializable serializable) {
        State state = (State) serializable;
        if (state != null) {
            final CameraPosition cameraPosition = new CameraPosition(new LatLng(state.lat, state.lon),
                    state.zoom, state.tilt, state.bearing);
            currentOpenedMarkerId = state.openedMarker;

            if (getGoogleMap() != null) {
                moveCameraToPosition(cameraPosition);
            } else {
                afterMarkersCreation.add(new Runnable() {
                    @Override
                    public void run() {
                        moveCameraToPosition(cameraPosition);
                    }
                });
            }

            if (state.screenState != null) {
                restoreScreenState(state.screenState);
            }
        }
    }

    /**
     * Stops any running animation first, so an earlier animateCamera fit cannot carry the camera
     * past the restored position.
     */
    private void moveCameraToPosition(CameraPosition cameraPosition) {
        GoogleMap googleMap = getGoogleMap();
        if (googleMap != null) {
            googleMap.stopAnimation();
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cameraPosition);
            googleMap.moveCamera(cu);
        }
    }

    /**
     * Returns 39 dp converted to pixels; the url argument does not change the result.
     */
    public int getMarkerHeightWithoutGap(String url) {
        int imageHeight = Utils.getPixelsFromDp(getContext(), 39);
        return imageHeight;
    }

    /**
     * Applies the stored map type and centres on the last known location, keeping the current
     * zoom, or on a fixed fallback point at zoom 5.5. It then builds the query for the control's
     * data source and parent item with its filter. The page size is Integer.MAX_VALUE so one page
     * holds every row. A refresh deferred before the map existed runs only at the end, once the
     * adapter exists.
     */
    @Override
    public void mapCreated(GoogleMap map) {
        map.setMapType(mapType);

        CameraUpdate cameraUpdate;
        if (currentLoc != null) {
            cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(currentLoc.getLatitude(),
                    currentLoc.getLongitude()));
        } else {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(48.35, 31.16), 5.5f);
        }
        map.moveCamera(cameraUpdate);

        SelectDataQuery query = new SelectDataQuery();
        query.setDataSourceId(advancedMapControl.getDataSourceId());
        query.setParentDataSourceItem(parentDatasourceItem);
        advancedMapControl.assignSearchFilter(query);
        query.setPageSize(Integer.MAX_VALUE);
        setDataSourceAdapter(new DataSourceAdapter(query));

        if (refreshAfterCreated) {
            refresh();
        }
    }

    /**
     * Opens details for the item behind the tapped annotation. If the detail control id finds no
     * form, showDetails returns without doing anything.
     */
    @Override
    public void onClickAnnotationView(Marker marker) {
        if(marker == null) {
            return;
        }
        String markerId = marker.getId();
        DatasourceItem currentItem = data.get(markerId);
        UniversalForm detailsForm = (UniversalForm)config.getControlById(advancedMapControl.getDetailViewControlId());
        showDetails(detailsForm, currentItem);
    }

    /**
     * A marker tap only updates the selection; details open through the annotation view instead.
     */
    @Override
    public void onMarkerClick(Marker marker) {
        setCurrentMarker(marker);
    }

    /**
     * Delivered on the main thread because setCurrentLoc changes map objects.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusMessages.UpdateLocation event){
        setCurrentLoc(event.location);
    }

    /**
     * Opens the add form in mode 1 with an empty item already tied to this data source and the
     * parent item.
     */
    private void addPin() {
        SFormValue value = new SFormValue(advancedMapControl.getAddFormControlId());
        DatasourceItem item = DatasourceItem.createEmpty();
        item.setDataSourceId(advancedMapControl.getDataSourceId());
        item.setParentItem(parentDatasourceItem);
        value.setDatasourceItem(item);
        value.setMode(1);

        Bundle args = new Bundle();
        args.putString("parentControlId", advancedMapControl.getControlId());
        SnappiiApplication.getFormManager().pushForm(value, NavigationAction.ADVANCED_CONTROL_ADD_OR_EDIT, args);
    }

    /**
     * Asks for confirmation before removeMarker deletes the item; cancelling only closes the
     * dialog.
     */
    private void deletePin(final Marker marker) {
        if (marker != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(Utils.getLocalString("deleteConfirmation", "Do you want to delete this item?"))
                    .setPositiveButton(Utils.getLocalString("okButton", "OK"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            removeMarker(marker);
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(Utils.getLocalString("cancelButton"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            Toast.makeText(getContext(), Utils.getLocalString("noneSelectedMessage", "None selected"), Toast.LENGTH_LONG).show();
        }
    }

    private void editPin(Marker marker) {
        if (marker != null) {
            String markerId = marker.getId();
            DatasourceItem item = data.get(markerId);
            onItemEdit(item);
        } else {
            Toast.makeText(getContext(), Utils.getLocalString("noneSelectedMessage", "None selected"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The snapshot arrives asynchronously. The callback writes it as PNG, where the quality value
     * has no effect, to the screenshot file, then shares it through the FileProvider authority
     * packageName + ".fileprovider" with read permission granted. Any exception is only printed.
     */
    private void shareMap() {
        GoogleMap googleMap = getGoogleMap();

        GoogleMap.SnapshotReadyCallback readyCallback = new GoogleMap.SnapshotReadyCallback() {
            Bitmap bitmap;

            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                bitmap = snapshot;
                try {

                    File screenShotFile = ViewUtils.getScreenShotFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(screenShotFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");

                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", screenShotFile));
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    getContext().startActivity(share);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The callback is only handed over when a map exists; otherwise the unavailable message
        // shows.
        if (googleMap == null) {
            showUnavailableMapMessage();
        } else {
            googleMap.snapshot(readyCallback);
        }
    }

    /**
     * Opens the control's list form, passing the parent item or, when there is none, an empty
     * item.
     */
    private void openListView() {
        String listRepresentationControlId = advancedMapControl.getListRepresentationControlId();
        SFormValue value = new SFormValue(listRepresentationControlId);
        DatasourceItem dataSourceItem = parentDatasourceItem != null ? parentDatasourceItem : DatasourceItem.createEmpty();
        value.setDatasourceItem(dataSourceItem);
        SnappiiApplication.getFormManager().pushForm(value);
    }

    /**
     * Toggles the bottom menu and swaps the button background to match the new state.
     */
    private void clickBottomMenu() {
        int resId;
        if (bottomMenu.getVisibility() == View.VISIBLE) {
            bottomMenu.setVisibility(View.GONE);
            resId = R.drawable.map_menu_up;
        } else {
            bottomMenu.setVisibility(View.VISIBLE);
            resId = R.drawable.map_menu_down;
        }
        bottomMenuButton.setBackgroundResource(resId);
    }

    /**
     * A null tag on the first tap means enter. The tag is then flipped after makeFullScreen, so
     * each tap alternates between entering and leaving.
     */
    private void openFullscreen(View view) {
        Boolean enterFullScreen = view.getTag() == null ? true : (Boolean) view.getTag();
        makeFullScreen(enterFullScreen);
        view.setTag(!enterFullScreen);
    }

    protected void setVisibilityOverlay(int visibility) {
        overlay.setVisibility(visibility);
    }

    protected void setDrawCurrentAccuracyCircle(boolean drawCurrentAccuracyCircle) {
        this.drawCurrentAccuracyCircle = drawCurrentAccuracyCircle;
    }

    /**
     * Empty hook, called after the current-position marker is placed and before the item pins;
     * subclasses can override it.
     */
    protected void doBeforeMarkerCreation() {

    }

    /**
     * Camera target, zoom, tilt and bearing, plus the selected marker id and the full-screen
     * chain, as returned by getState and read by loadState.
     */
    public static class State implements Serializable {
        private static final long serialVersionUID = 416917248270591860L;

        public ScreenState screenState;
        public double lat;
        public double lon;
        public float bearing;
        public float tilt;
        public float zoom;
        public String openedMarker;
    }

    /**
     * prevScreenState links each saved state to the one stored before it, so nested full-screen
     * entries unwind one step at a time.
     */
    public static class ScreenState implements Serializable {
        private static final long serialVersionUID = -6003088268144692823L;

        public int height;
        public int width;
        public int top;
        public int left;
        public int mapType;
        public int parentScrollY;
        public boolean isParentScrollable;
        public boolean isFullscreen;
        public ScreenState prevScreenState;
    }

    /**
     * Glide target that requests a square bitmap of imageSize pixels and swaps it in as the marker
     * icon. The swap happens only if the marker is still visible, and an IllegalArgumentException
     * from setIcon is swallowed, leaving the default pin.
     */
    private static class PinTarget extends SimpleTarget<Bitmap> {

        private Marker marker;

        PinTarget(int imageSize, Marker marker) {
            super(imageSize, imageSize);
            this.marker = marker;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            if(marker != null && marker.isVisible()) {
                try {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(resource));
                } catch (IllegalArgumentException ignore) {
                }
            }
        }
    }
}
