/*
 * Main screen of a loaded app. A tab bar built from the config drives the shared FormManager,
 * which shows forms through an AppDispatcher. After every form change it calls back here to update
 * Up and the menu. Because the FormManager is shared through SnappiiApplication, its current tab
 * survives a re-creation and decides which tab is selected again. Bus events received while the
 * screen is started can exit, restart or refresh the app, or offer a newer version. Each event is
 * sticky and removed once handled.
 */
package com.solrafen.snappii.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import com.mypreviewapp.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.ActionBarPresenter;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.BusMessages;
import com.solrafen.snappii.application.SnappiiAppModule;
import com.solrafen.snappii.application.location.LocationProvider;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.navigation.AppDispatcher;
import com.solrafen.snappii.navigation.FormManager;
import com.solrafen.snappii.navigation.TransactionCallback;
import com.solrafen.snappii.service.geotracking.TrackingService;
import com.solrafen.snappii.service.geotracking.TrackingSession;
import com.solrafen.snappii.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import io.reactivex.disposables.Disposable;
import timber.log.Timber;

/**
 * Shows the loaded app: its tabs at the bottom and the current tab's form in R.id.app_content,
 * with the action bar styled and its menu supplied by the app's ActionBarPresenter. The data
 * sources that the config tracks are tracked, once location is granted, until the activity finishes.
 */
public class TabBottomAppActivity extends BaseActivity implements TransactionCallback {

    private SnappiiAppModule appModule;
    private FormManager formManager;
    private TabLayout tabLayout;
    private Disposable trackingCheck;

    @Override
    public void handleCreate(Intent intent, Bundle savedInstanceState) {
        inflateContent(R.layout.tab_bottom_app);
        appModule = SnappiiApplication.getInstance().getAppModule();
        formManager = SnappiiApplication.getFormManager();
        // The new dispatcher, bound to this instance, replaces the one held by the shared
        // FormManager. After a re-creation, transactions therefore report to the new activity.
        AppDispatcher dispatcher = new AppDispatcher(this);
        dispatcher.setCallback(this);
        formManager.setDispatcher(dispatcher);
        appModule.getActionBarPresenter().applyStyle(this, SnappiiApplication.getAppTheme());

        if (savedInstanceState == null) {
            // A newly loaded app starts on its first tab's first form.
            formManager.clear();
        }
        // Null means no tab is open yet. In that case the loop selects the first tab, and that
        // tab's form is opened below.
        final String currentTab = formManager.getCurrentTab();
        final List<Config.Tab> tabs = appModule.getConfig().getTabs();
        tabLayout = findViewById(R.id.app_tabs);
        tabLayout.setBackgroundColor(SnappiiApplication.getAppTheme().getNavBarColor());
        for (Config.Tab tab : tabs) {
            // Example with tabs A, B and C. If currentTab is null, only A is added as selected,
            // because the tab count is 0 only for the first tab. If currentTab is "B", only B is
            // selected. Selection here happens before the listener is attached, so it opens no
            // form.
            boolean selected = currentTab == null ? tabLayout.getTabCount() == 0 : tab.getFormId().equals(currentTab);
            tabLayout.addTab(tabLayout.newTab().setText(tab.getTitle()), selected);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Maps the tab position back to the config list. This relies on the tabs having
                // been added in config order with no others.
                formManager.openTab(tabs.get(tab.getPosition()).getFormId());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // On a fresh start the first tab's form is opened explicitly. A remembered tab is left as
        // the FormManager has it.
        if (currentTab == null) {
            formManager.openTab(tabs.get(0).getFormId());
        }
        if (!appModule.getConfig().getTrackedDataSources().isEmpty()) {
            // The subscription is kept so onDestroy can drop a check still waiting on the user. A
            // refusal starts nothing, and errors are only logged.
            trackingCheck = LocationProvider.getStrategy().checkLocation(this).subscribe(granted -> {
                if (granted) {
                    for (TrackingSession session : appModule.getConfig().getTrackedDataSources()) {
                        TrackingService.start(this, session);
                    }
                }
            }, Timber::e);
        }
    }

    @Override
    protected void onDestroy() {
        if (trackingCheck != null) {
            trackingCheck.dispose();
        }
        // isFinishing tells leaving the screen apart from a rotation or other re-creation. During
        // a re-creation, tracking keeps running.
        if (isFinishing()) {
            for (TrackingSession session : appModule.getConfig().getTrackedDataSources()) {
                TrackingService.stop(this, session.getDataSourceId());
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events arrive only between onStart and onStop. A sticky event posted in the meantime,
        // such as RefreshApplication from the login screen, is delivered on the next register.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Runs on every form change: Up is offered below a tab's first form, and the menu is built
     * again for the new form.
     */
    @Override
    public void onTransactionCompleted() {
        appModule.getActionBarPresenter().applyNavigation(this, !formManager.isFirstFormForTab(formManager.getCurrentTab()));
        // Makes onCreateOptionsMenu run again, so the presenter and the Save item see the new
        // current form.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBarPresenter presenter = appModule.getActionBarPresenter();
        // The presenter supplies the menu resource, then adjusts its items for the current form
        // and the selected tab.
        getMenuInflater().inflate(presenter.getMenu(), menu);
        presenter.configureMenu(this, menu, appModule, appModule.getConfig(), formManager, tabLayout.getSelectedTabPosition());
        // A form opened for a result gets a Save action that always shows in the bar; its click is
        // handled in onOptionsItemSelected.
        if (formManager.getCurrentForm().isForResult) {
            menu.add(Menu.NONE, R.id.menu_save_form, Menu.NONE, Utils.getLocalString("saveButton", "Save"))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    /**
     * Save stores an add or edit form and returns its result to the form that opened it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save_form) {
            // popForm(true) is not called here directly. It is passed to saveForm as the callback
            // to run.
            formManager.saveForm(() -> formManager.popForm(true));
            return true;
        }
        // The presenter gets the first chance at the click. Items it leaves go to BaseActivity,
        // where Up calls onBack.
        return appModule.getActionBarPresenter().processMenuItemClick(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * Back returns to the previous form of the tab; on a tab's first form it leaves the app.
     */
    @Override
    protected void onBack() {
        // When no earlier form is left to pop, the app's exit behaviour decides how to leave
        // instead of a plain finish.
        if (!formManager.popForm(false)) {
            appModule.getExitBehaviour().exit(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(BusMessages.ExitFromApplication event) {
        // Each sticky event is removed before it is handled, so registering again in a later
        // onStart does not handle it a second time.
        EventBus.getDefault().removeStickyEvent(event);
        appModule.getExitBehaviour().exit(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(BusMessages.ReloadApplication event) {
        EventBus.getDefault().removeStickyEvent(event);
        restart();
    }

    /**
     * After a login or logout the app is loaded again if the module asks for it; otherwise the
     * current form and the menu are rebuilt for the new user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(BusMessages.RefreshApplication event) {
        EventBus.getDefault().removeStickyEvent(event);
        // The module decides from the current user info whether a full reload is needed.
        if (appModule.shouldReloadAfterLoginChange(SnappiiApplication.getInstance().getUserInfo())) {
            restart();
        } else {
            formManager.openTab(formManager.getCurrentTab());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final BusMessages.NewVersionAppEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        new AlertDialog.Builder(this)
                .setMessage(Utils.getLocalString(this, "refreshNotificationDialogMessage", R.string.refreshNotificationDialogMessage, event.appName))
                .setPositiveButton(R.string.okButtonNewVersionAppNotification, (dialog, which) -> {
                    AppLoadRequest request = new AppLoadRequest(event.appId, event.branch);
                    // Marks the request as an update before the restarter builds its start intent.
                    request.setUpdateState(1);
                    // forceStart returns the intent that loads the app again. This screen finishes
                    // after starting it, so the old app is not left behind.
                    startActivity(appModule.getAppRestarter().forceStart(this, request));
                    finish();
                })
                .setNegativeButton(Utils.getLocalString("cancelButton", "Cancel"), null)
                .show();
    }

    private void restart() {
        // The restarter builds the intent from the current module, and this screen finishes so
        // only the reloaded one remains.
        startActivity(appModule.getAppRestarter().getRestartIntent(appModule));
        finish();
    }
}
