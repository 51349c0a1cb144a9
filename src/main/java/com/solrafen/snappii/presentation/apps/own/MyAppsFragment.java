/*
 * Lists the signed-in user's own apps in a swipe-refresh list and, when the isSuperUser boolean
 * resource is true, adds a menu action view where an app id can be typed and opened directly.
 * Pages are fetched on an io thread and handed on the main thread to ApplicationListSubscriber.
 * Recent ids live in lastApps, which onCreateView creates and onDestroyView drops, so the menu
 * must be prepared while the view exists. onDestroyView also detaches every listener it set.
 */
package com.solrafen.snappii.presentation.apps.own;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.mypreviewapp.R;
import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;
import com.solrafen.snappii.application.preview.PreviewPreferences;
import com.solrafen.snappii.config.Application;
import com.solrafen.snappii.datalayer.PreviewDataRepository;
import com.solrafen.snappii.presentation.apps.SwipeRefreshRecyclerFragment;
import com.solrafen.snappii.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import timber.log.Timber;

public class MyAppsFragment extends SwipeRefreshRecyclerFragment implements
        MenuItem.OnActionExpandListener, View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Recent app ids in insertion order, capped at five by addToLastApps; iteration starts at the
     * oldest.
     */
    private LinkedHashSet<Long> lastApps;
    private AutoCompleteTextView appIdView;
    private View showAppButton;
    private MenuItem superUserItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setEmptyMessage(getResources().getString(R.string.preview_my_apps_empty_message));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lastApps = new LinkedHashSet<Long>();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void refresh(final int page, boolean showProgress) {
        Integer userId = PreviewAppUserCredentialsProvider.get().getUserInfo().getID();
        // A user id of -1 means no signed-in user, so no request is made.
        if (userId == -1) return;
        downloadApplications(page, userId, showProgress);
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before the references are nulled, so the menu views stop calling
        // back into this fragment once its view is gone.
        if (appIdView != null) appIdView.setOnEditorActionListener(null);
        if (showAppButton != null) showAppButton.setOnClickListener(null);
        if (superUserItem != null) superUserItem.setOnActionExpandListener(null);
        superUserItem = null;
        showAppButton = null;
        appIdView = null;
        lastApps = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Only the show-by-id button is handled here; every other click goes to the
            // superclass.
            case R.id.showAppByIdButton: {
                Utils.hideKeyboard(appIdView.getContext(), appIdView);
                loadAppById(appIdView.getText().toString());
                break;
            }

            default:
                super.onClick(v);
        }
    }

    private void downloadApplications(final int page, final Integer userId, final boolean showProgress) {

        // Page 0 tells both the prepare step and the subscriber that the list starts over.
        final boolean isFirstPage = page == 0;
        onDownloadPrepare(isFirstPage, showProgress);

        PreviewDataRepository.INSTANCE
                .getUserApps(page, userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApplicationListSubscriber(this, isFirstPage));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.my_apps_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // This resource flag decides whether the id-entry item is shown and wired at all.
        boolean hasAccess = getResources().getBoolean(R.bool.isSuperUser);

        superUserItem = menu.findItem(R.id.menu_superuser);
        superUserItem.setVisible(hasAccess);

        if (hasAccess) {
            ViewGroup view = (ViewGroup) superUserItem.getActionView();
            showAppButton = view.findViewById(R.id.showAppByIdButton);
            appIdView = (AutoCompleteTextView) view.findViewById(R.id.applicationId);

            long lastAppId = PreviewPreferences.getLastOpenedAppId(getActivity());
            // An id of 0 or less leaves the text field as it is, but the id is still recorded in
            // lastApps below.
            if (lastAppId > 0) {
                appIdView.setText(String.valueOf(lastAppId));
            }

            addToLastApps(lastAppId);

            // The adapter gets a copy of the set taken now, so ids added later by loadAppById
            // appear only after the menu is prepared again.
            ArrayAdapter<Long> lastAppsAdapter = new ArrayAdapter<Long>(getActivity().getApplicationContext(),
                    R.layout.dropdown_item_1line, new ArrayList<>(lastApps));
            appIdView.setAdapter(lastAppsAdapter);
            // Suggestions appear after a single typed character.
            appIdView.setThreshold(1);

            appIdView.setOnEditorActionListener(this);
            superUserItem.setOnActionExpandListener(this);
            showAppButton.setOnClickListener(this);
        }
    }

    /**
     * Below five entries, or for an id already present, it just adds; re-adding an existing id
     * keeps its old position. Otherwise it drops the oldest entry first. Example: {1,2,3,4,5} plus
     * 6 gives {2,3,4,5,6}, and then adding 3 changes nothing.
     */
    private void addToLastApps(long appId) {
        if (lastApps.size() < 5 || lastApps.contains(appId)) {
            lastApps.add(appId);
        } else {
            Iterator<Long> iterator = lastApps.iterator();
            iterator.next();
            iterator.remove();
            lastApps.add(appId);
        }
    }

    private void loadAppById(String id) {
        Utils.hideKeyboard(getContext(), getView());
        // Text that is empty, non-numeric or out of int range makes Integer.valueOf throw. Any
        // such exception is logged, and nothing is saved or started.
        try {
            Integer app_id = Integer.valueOf(id);
            PreviewPreferences.setLastOpenedAppId(getContext(), app_id);

            // The app is opened by id alone, with an empty name and version "0", through the
            // single-argument startApp.
            Application application = new Application();
            application.setId(app_id);
            application.setName("");
            application.setVersion("0");
            addToLastApps(app_id);
            startApp(application);

        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action opens the app. Returning false leaves the event unconsumed for
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            Utils.hideKeyboard(v.getContext(), v);
            loadAppById(v.getText().toString());
        }
        return false;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Selecting all of the text lets a new id replace the previous one as it is typed.
        if (appIdView != null) {
            Utils.showKeyboard(appIdView);
            int length = appIdView.getText().length();
            appIdView.setSelection(0, length);
        }
        // Returning true lets the item expand or collapse.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        if (appIdView != null) Utils.hideKeyboard(appIdView.getContext(), appIdView);
        return true;
    }
}
