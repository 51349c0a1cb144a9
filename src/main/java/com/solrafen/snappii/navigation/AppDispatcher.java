/*
 * Turns navigation transitions into FormFragment swaps inside the activity's content container.
 * dispatch routes Back and Forward transitions into argument bundles built from the target stack
 * item. performChange then commits a new fragment under the tag "mainFragment", which getState and
 * saveForm later look up to read or save the current form. The activity is held weakly, and each
 * step that touches it returns quietly once the activity is gone or finishing.
 */
package com.solrafen.snappii.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.mypreviewapp.R;
import com.solrafen.snappii.navigation.transaction.Back;
import com.solrafen.snappii.navigation.transaction.Forward;
import com.solrafen.snappii.navigation.transaction.Save;
import com.solrafen.snappii.navigation.transaction.Transition;
import com.solrafen.snappii.ui.fragments.FormFragment;
import com.solrafen.snappii.ui.listeners.sbuttonlisteners.Executor;
import com.solrafen.snappii.ui.view.form.FormView;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class AppDispatcher implements Dispatcher {

	/**
	 * Held weakly so the dispatcher never keeps a destroyed activity alive.
	 */
	private final WeakReference<Activity> activityRef;
	/**
	 * Optional; performChange notifies it just before each fragment transaction begins.
	 */
	private TransactionCallback callback = null;

	public AppDispatcher(Activity activity) {
		activityRef = new WeakReference<>(activity);
	}

	public void setCallback(TransactionCallback callback) {
		this.callback = callback;
	}

	@Override
	public void dispatch(Transition transition) {

		if (transition instanceof Back) {
			final Back back = (Back) transition;
			back(back.from, back.to, back.saveFormResultToBundle);
		} else if (transition instanceof Forward) {
			final Forward forward = (Forward) transition;
			forward(forward.from, forward.to);
		} else if (transition instanceof Save) {
            saveForm((Save) transition);
		} else {
			Timber.e("Transition is wrong");
		}
	}

	/**
	 * Asks the current form fragment to save its data and then run the executor. If the lookup or
	 * cast fails, or no form fragment is present, the exception is logged and the executor runs
	 * directly, so the follow-up action still happens.
	 */
	private void saveForm(Executor executor) {
        if(activityRef.get() == null) return;
        Activity activity = activityRef.get();
        if(activity.isFinishing()) return;

        try {
            FormFragment mainFragment = (FormFragment)activity.getFragmentManager().findFragmentByTag("mainFragment");
            mainFragment.saveFormData(executor);
        } catch (Exception e) {
			Timber.e(e);
            executor.execute();
		}
    }

	private void forward(NavigationStackItem from, NavigationStackItem to) {
		if (from != null) {
			// The outgoing form's state is stored on its stack item before it is replaced, so
			// returning to it later can restore it. getState gives null when no form fragment can
			// be read.
			from.setState(getState());
		}

		final Direction direction = Direction.FORWARD;
		final String controlId = to.formValue.getControlId();
		// Empty extras count as absent, so no start_arguments bundle is added.
		final Bundle bundle = (to.extras != null && !to.extras.isEmpty() ? to.extras : null);
		final Bundle options = createStartFragmentOptions(direction, controlId, null, to.action, to.formState, bundle);

		performChange(direction, options);
	}

	private void back(NavigationStackItem from, NavigationStackItem to, boolean saveFormResultToBundle) {
		final Direction direction = Direction.BACKWARD;
		final String controlId = to.formValue.getControlId();
		final FormView.State state = to.formState;
		final Bundle bundle = (to.extras != null && !to.extras.isEmpty() ? to.extras : null);
		final Bundle options = createStartFragmentOptions(direction, controlId, from.action, to.action, to.formState, bundle);

		// Only a form opened for a result, with the caller asking for it, hands back its form
		// value and its own start extras to the form being returned to.
		if (from.isForResult && saveFormResultToBundle) {
			options.putSerializable("formResult", from.formValue);

			if (from.extras != null && !from.extras.isEmpty()) {
				options.putBundle("returned_start_arguments", from.extras);
			}
		}
		if (state != null) {
			options.putSerializable("mainSaveState", state);
		}
		performChange(direction, options);
	}

    private FormView.State getState() {
        if(activityRef.get() == null) return null;
        Activity activity = activityRef.get();
        if(activity.isFinishing()) return null;

        FormView.State state = null;
        try {
            FormFragment mainFragment = (FormFragment)activity.getFragmentManager().findFragmentByTag("mainFragment");
			state = mainFragment.getFormState();
        } catch (Exception e) {
			Timber.e(e);
		}
        return state;
    }

	private Bundle createStartFragmentOptions(Direction direction,
											  String controlId,
											  NavigationAction actionFrom,
											  NavigationAction actionTo,
											  FormView.State state,
											  Bundle bundle) {
		Bundle options = new Bundle();
		options.putString("controlId", controlId);
		options.putSerializable("action_from", actionFrom);
		options.putSerializable("action_to", actionTo);
		options.putSerializable("navigationDirection", direction);
		options.putSerializable("mainSaveState", state);

		if (bundle != null) {
			options.putBundle("start_arguments", bundle);
		}
		return options;
	}

	private void performChange(Direction direction, Bundle args) {
		final Fragment fragment = new FormFragment();
		fragment.setArguments(args);

		if(activityRef.get() == null) return;
		final Activity activity = activityRef.get();
		if(activity.isFinishing()) return;

        // The callback fires before the transaction is built, so it is still called when the
        // commit below fails.
        if (callback != null) {
            callback.onTransactionCompleted();
        }
		try {
			final FragmentManager fragmentManager = activity.getFragmentManager();
			final FragmentTransaction transaction = fragmentManager.beginTransaction();

			switch (direction) {
				case FORWARD:
					transaction.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left);
					break;
				default:
					// back as default
					transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right);
			}
            // The first form is added to the empty container and later ones replace it, so exactly
            // one fragment is tagged "mainFragment".
            if(fragmentManager.findFragmentByTag("mainFragment") == null) {
                transaction.add(R.id.app_content, fragment, "mainFragment");
            } else {
                transaction.replace(R.id.app_content, fragment, "mainFragment");
            }
            transaction.commit();
		} catch (Exception e) {
			Timber.e(e);
		}
	}
}
