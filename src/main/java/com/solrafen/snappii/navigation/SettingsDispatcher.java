/*
 * Opens a login or sign-up form in a settings container when a Forward transition targets a
 * control that the app config defines as a LoginControl; every other transition or control is
 * ignored. The new fragment replaces whatever is tagged "settingsFragment". The change goes on the
 * back stack, so popping the stack restores the previous screen.
 */
package com.solrafen.snappii.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.mypreviewapp.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.controls.LoginControl;
import com.solrafen.snappii.navigation.transaction.Forward;
import com.solrafen.snappii.navigation.transaction.Transition;
import com.solrafen.snappii.ui.fragments.CustomLoginSignupFormFragment;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class SettingsDispatcher implements Dispatcher {

    private int containerId;

    private WeakReference<Activity> activityRef;

    public SettingsDispatcher(Activity activity, int containerId) {
        this.containerId = containerId;
        activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void dispatch(Transition transition) {
        if (!(transition instanceof Forward)) {
            return;
        }
        NavigationStackItem to = ((Forward) transition).to;
        final String controlId = to.formValue.getControlId();

        if (SnappiiApplication.getConfig().getControlById(controlId) instanceof LoginControl) {
            Fragment fragment = CustomLoginSignupFormFragment.create(controlId);

            // The activity is checked only after the fragment is created, so a gone or finishing
            // activity drops the transition silently.
            if(activityRef.get() == null) return;
            if(activityRef.get().isFinishing()) return;

            try {
                FragmentManager fragmentManager = activityRef.get().getFragmentManager();
                Fragment currentFragment = fragmentManager.findFragmentByTag("settingsFragment");
                // The back-stack entry is named after the class of the fragment being replaced, or
                // after the new fragment's class when nothing is tagged yet.
                String backStackName = (currentFragment != null ? currentFragment.getClass().getName() : fragment.getClass().getName());
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left);
                transaction.addToBackStack(backStackName);
                transaction.replace(containerId, fragment, "settingsFragment");
                transaction.commit();
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }
}
