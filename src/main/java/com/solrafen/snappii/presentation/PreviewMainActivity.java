/*
 * Main screen for a signed-in preview user: two swipeable tabs for the user's own apps and
 * invitations, plus a navigation drawer with the user's name and email and about, processor-URL
 * and logout entries. onCreate may first clear the currently loaded app's data when the intent
 * asks for it, then starts RegistrationIntentService with the app GUID and user ID and wires the
 * drawer and pager. Each resume sends the user to sign-in if the stored user ID is 0 or -1, and
 * logout clears local credentials and does the same. It also reports through OnAppBarFullyExpanded
 * whether the app bar is fully expanded.
 */
package com.solrafen.snappii.presentation;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mypreviewapp.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;
import com.solrafen.snappii.application.UserCredentialsProvider;
import com.solrafen.snappii.application.preview.PreviewProcessorUrlSuperUserProvider;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.gcm.RegistrationIntentService;
import com.solrafen.snappii.network.SnappiiApiClient;
import com.solrafen.snappii.network.commands.UserLogoutCommand;
import com.solrafen.snappii.network.responses.UserLogoutResponse;
import com.solrafen.snappii.presentation.apps.invited.PreviewInvitationsFragment;
import com.solrafen.snappii.presentation.apps.own.MyAppsFragment;
import com.solrafen.snappii.storage.InternalStorageProvider;
import com.solrafen.snappii.ui.view.DataPreloadManager;
import com.solrafen.snappii.utils.Utils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class PreviewMainActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener,
        NavigationView.OnNavigationItemSelectedListener, OnAppBarFullyExpanded {

    private static final String APP_GUID = "YOUR_APP_GUID";

    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tabs)
    TabLayout tabLayout;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.nav_view)
    NavigationView navigationView;

    private ActionBarDrawerToggle drawerToggle;

    /**
     * True while the app bar sits at offset 0, that is fully expanded; it starts true to match an
     * app bar that has not been scrolled yet.
     */
    private boolean hasShowAppBar = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.i("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_layout);
        ButterKnife.bind(this);
        // Runs before the toolbar and pager are set up, so any cached app data is dropped before
        // the tab fragments are created.
        handleIntent(getIntent());
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Read once here and used both for the RegistrationIntentService call and for the drawer
        // header text.
        UserLoginInfo loginInfo = PreviewAppUserCredentialsProvider.get().getUserInfo();

        RegistrationIntentService.start(this, APP_GUID, String.valueOf(loginInfo.getID()), "2");

        navigationView.setNavigationItemSelectedListener(this);
        // The settings entry is hidden, so the drawer as built never offers the processor URL
        // editor.
        navigationView.getMenu().findItem(R.id.nav_settings).setVisible(false);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        View viewHeader = navigationView.getHeaderView(0);
        TextView textViewUsername = (TextView) viewHeader.findViewById(R.id.preview_username);
        TextView textViewEmail = (TextView) viewHeader.findViewById(R.id.preview_email);

        textViewUsername.setText(loginInfo.getName());
        textViewEmail.setText(loginInfo.getEmail());

        Adapter adapter = new Adapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Only an explicit clear_data extra of true triggers the reset; a missing extra defaults
        // to false.
        boolean clearData = intent.getBooleanExtra("clear_data", false);
        if (!clearData) {
            return;
        }
        // clear current app data
        SnappiiApplication.getInstance().setAppModule(null);
        // The application's app module, the preload manager and the app storage cache are reset
        // together.
        DataPreloadManager.getInstance().clear();
        InternalStorageProvider.getInstance().getAppStorage().clearCache();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Resyncing after state restoration keeps the toggle icon in step with a drawer that was
        // reopened from saved state.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passing the new configuration on lets the toggle refresh its icon after rotation or
        // similar changes.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // The adapter is detached and the view fields nulled before super runs, so the destroyed
        // activity keeps no pager or app bar references.
        viewPager.setAdapter(null);
        viewPager = null;
        appBarLayout = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The offset listener lives only between onResume and onPause, which removes it again, so
        // a paused activity gets no offset updates.
        appBarLayout.addOnOffsetChangedListener(this);
        // A finishing activity does not launch sign-in again.
        if (!isFinishing()) {
            int userId = PreviewAppUserCredentialsProvider.get().getUserInfo().getID();
            // IDs 0 and -1 both count as no signed-in user; any other value keeps this screen
            // open.
            if (userId == 0 || -1 == userId) {
                showLoginActivity();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds one entry before super saves its state, so the saved bundle is never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    private void showLoginActivity() {
        // Finishing removes this screen, so back from sign-in does not return to the app list.
        startActivity(new Intent(getApplicationContext(), PreviewSingInActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does it offer to close the
        // app, and Yes there logs the user out.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            logoutConfirmation();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle consume the home button tap to open or close the drawer before
        // default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void editUrl() {
        // The text field starts with the URL the super-user provider currently holds; Yes stores
        // the text as typed and No just cancels.
        final String processorUrl = getProcessorUrl();
        final EditText edittext = new EditText(this);
        edittext.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        edittext.setText(processorUrl);

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.previewProcessorUrlTitle))
                .setPositiveButton("Yes", ((dialog, which) -> updateProcessorUrl(edittext.getText().toString())))
                .setNegativeButton("No", ((dialog, which) -> dialog.cancel()))
                .setView(edittext)
                .show();
    }

    public void showAppInfo() {
        AlertDialog.Builder infoDialogBuilder = new AlertDialog.Builder(this);
        AppCompatDialog appInfo = infoDialogBuilder.setTitle(getString(R.string.preview_info_window_title))
                                                   .setView(R.layout.fragment_preview_info)
                                                   .show();
        // Views are looked up on the dialog only after show(), since the dialog inflates its
        // layout while it is being shown.
        TextView buildDate = appInfo.findViewById(R.id.build_date);
        TextView buildNumber = appInfo.findViewById(R.id.build_number);

        // Any exception while filling the labels, such as a view missing from the layout, is
        // logged instead of crashing the screen.
        try {
            buildDate.setText("2019-07-23 17:55:42");
            buildNumber.setText("119.f569e9d");
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void logoutConfirmation() {
        // Non-cancelable, so the dialog closes only through Yes, which logs out, or No.
        android.app.AlertDialog alertDialog = new android.app.AlertDialog
                .Builder(this)
                .setMessage("Do you want close app?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    logout();
                })
                .setNegativeButton("No", ((dialog, which) -> dialog.cancel()))
                .create();
        alertDialog.show();
    }

    private void logout() {
        // The user GUID is read here, before the credentials are cleared further down, together
        // with the application's processor URL, the app GUID, the device ID and platform 2.
        UserCredentialsProvider userCredentialsProvider = PreviewAppUserCredentialsProvider.get();
        String url = SnappiiApplication.getInstance().getProcessorUrl();
        UserLogoutCommand logoutCommand = new UserLogoutCommand.Builder(url)
                .setAppId(APP_GUID)
                .setDeviceId(Utils.getDeviceId())
                .setPlatform(2)
                .setUserId(userCredentialsProvider.getUserInfo().getUserGuid())
                .build();

        SingleObserver observer = new SingleObserver<UserLogoutResponse>() {
            @Override
            public void onSuccess(UserLogoutResponse userLogoutResponse) {
                Timber.d(userLogoutResponse.getData());
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e);
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        };

        // The request runs on the io scheduler and its result is delivered on the main thread,
        // where it is only logged; nothing waits for it.
        SnappiiApiClient.getInstance()
                .execute(logoutCommand)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);

        // Credentials are cleared and sign-in is shown right after subscribing, so the local
        // logout happens whether or not the server call succeeds.
        userCredentialsProvider.clear();
        showLoginActivity();
    }

    private String getProcessorUrl() {
        return PreviewProcessorUrlSuperUserProvider.get().getProcessorUrl();
    }

    private void updateProcessorUrl(String url) {
        PreviewProcessorUrlSuperUserProvider.get().updateProcessorUrl(url);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Offset 0 means fully expanded; any scroll gives a negative offset and makes
        // isExpandedShowing return false.
        hasShowAppBar = (verticalOffset == 0);
    }

    @Override
    public boolean isExpandedShowing() {
        return hasShowAppBar;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // About and logout uncheck the item, close the drawer and return true; settings opens the
        // URL editor and reaches return false, so the item is not shown as selected.
        switch (item.getItemId()) {
            case R.id.nav_about:
                item.setChecked(false);
                drawerLayout.closeDrawers();
                showAppInfo();
                return true;
            case R.id.nav_settings:
                editUrl();
                break;
            case R.id.nav_logout:
                item.setChecked(false);
                drawerLayout.closeDrawers();
                logoutConfirmation();
                return true;
        }
        return false;
    }

    /**
     * Creates a fresh fragment per position; getCount fixes the pages at two, so only positions 0
     * and 1 reach getItem and getPageTitle, and TITLES must stay in the same order as getItem's
     * cases.
     */
    private static class Adapter extends FragmentPagerAdapter {
        private final String[] TITLES = new String[]{
                "My Apps",
                "Invitations"
        };

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            switch (position) {
                case 0:
                    return new MyAppsFragment();
                case 1:
                    return new PreviewInvitationsFragment();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
