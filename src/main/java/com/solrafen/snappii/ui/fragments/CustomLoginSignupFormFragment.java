/*
 * Shows a form with email and password fields whose button calls LoginFragment.login. On success
 * it posts a sticky RefreshApplication, which the app screen handles on its next start, and then
 * triggers the host activity's Back. On failure the shared error toast appears. The screen title
 * comes from the config control named by the controlId argument.
 */
package com.solrafen.snappii.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mypreviewapp.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.BusMessages;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.Disposable;

/**
 * The app's login form (a LoginControl) as a screen. After a successful login the app is
 * refreshed and the screen goes back.
 */
public class CustomLoginSignupFormFragment extends Fragment {

    private Disposable disposable;

    /**
     * The control id is kept in the arguments, so it survives re-creation of the fragment.
     */
    public static Fragment create(String controlId) {
        Bundle args = new Bundle();
        args.putString("controlId", controlId);
        Fragment fragment = new CustomLoginSignupFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_login_form, container, false);
        final EditText email = view.findViewById(R.id.app_login_email);
        final EditText password = view.findViewById(R.id.app_login_password);
        view.findViewById(R.id.app_login_button).setOnClickListener(v -> {
            // Each click starts a new login and stores its subscription in the field.
            disposable = LoginFragment.login(email.getText().toString(), password.getText().toString())
                    .subscribe(info -> {
                        EventBus.getDefault().postSticky(new BusMessages.RefreshApplication());
                        // Uses the host activity's Back, so the host decides whether a form is
                        // popped or the screen is closed.
                        getActivity().onBackPressed();
                    }, e -> LoginFragment.showLoginError(getActivity(), e));
        });
        getActivity().setTitle(SnappiiApplication.getConfig().getControlById(getArguments().getString("controlId")).getTitle());
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing keeps a late login result from reaching a view that no longer exists.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroyView();
    }
}
