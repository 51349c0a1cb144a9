/*
 * Login dialog, plus the shared login call also used by CustomLoginSignupFormFragment. login
 * builds a UserLoginCommand for the open app and device and runs it through the API client. It
 * turns the response into a UserLoginInfo with two transformers and stores that user in the app's
 * credentials provider before the subscriber hears of success. The dialog reports success to its
 * listener and dismisses itself. Any failure goes to showLoginError, which tells wrong credentials
 * apart from other errors.
 */
package com.solrafen.snappii.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mypreviewapp.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.SnappiiAppModule;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.interfaces.LoginListener;
import com.solrafen.snappii.network.SnappiiApiClient;
import com.solrafen.snappii.network.commands.UserLoginCommand;
import com.solrafen.snappii.network.exceptions.SnappiiApiErrorCode;
import com.solrafen.snappii.presentation.util.CommonUtil;
import com.solrafen.snappii.presentation.util.transformer.SnappiiUserTransformer;
import com.solrafen.snappii.presentation.util.transformer.UserLoginInfoTransformer;
import com.solrafen.snappii.utils.Utils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * In-app login dialog: signs a user in to the open app and tells the listener.
 */
public class LoginFragment extends DialogFragment {

    private LoginListener loginListener;
    private Disposable disposable;

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the AlertDialog takes the view through setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.app_login_form, null);
        final EditText email = view.findViewById(R.id.app_login_email);
        final EditText password = view.findViewById(R.id.app_login_password);
        // The button lives in the custom view rather than being a dialog button, so a click does
        // not close the dialog. It closes only on success.
        view.findViewById(R.id.app_login_button).setOnClickListener(v -> {
            disposable = login(email.getText().toString(), password.getText().toString())
                    .subscribe(info -> {
                        // The listener is optional; the dialog is dismissed on success either way.
                        if (loginListener != null) {
                            loginListener.onLogin(info);
                        }
                        dismiss();
                    }, e -> showLoginError(getActivity(), e));
        });
        return new AlertDialog.Builder(getActivity())
                .setTitle(Utils.getLocalString("loginButton", "Login"))
                .setView(view)
                .create();
    }

    @Override
    public void onDestroy() {
        // Drops a login still running when the dialog goes away, so no callback reaches a detached
        // fragment.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Signs the user in to the open app and stores them as the app's user; the result arrives on
     * the main thread.
     */
    static Single<UserLoginInfo> login(String email, String password) {
        // The app module is read when login is called, so the command targets the app open at that
        // moment.
        SnappiiApplication application = SnappiiApplication.getInstance();
        SnappiiAppModule appModule = application.getAppModule();
        // Sends the app id as a string, together with the config's app state and this device's id.
        UserLoginCommand command = new UserLoginCommand.Builder(application.getProcessorUrl())
                .setAppId(String.valueOf(appModule.getAppId()))
                .setAppState(appModule.getConfig().getAppState())
                .setDeviceId(Utils.getDeviceId())
                .setEmail(email)
                .setPassword(password)
                .build();
        // subscribeOn puts the subscription to the command on an I/O thread. doOnSuccess runs
        // before the switch to the main thread, so the user is stored before the subscriber's
        // success callback.
        return SnappiiApiClient.getInstance().execute(command)
                .compose(new SnappiiUserTransformer())
                .compose(new UserLoginInfoTransformer())
                .doOnSuccess(info -> CommonUtil.INSTANCE.updateUser(appModule.getUserCredentialsProvider(), info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    static void showLoginError(Context context, Throwable e) {
        // Only the API code for incorrect credentials gives the credentials message. Every other
        // code falls back to the generic unknown-error text.
        boolean wrongCredentials = CommonUtil.INSTANCE.getMessageCode(e) == SnappiiApiErrorCode.USER_INCORRECT_CREDENTIALS.getApiCode();
        Toast.makeText(context, wrongCredentials ? R.string.CommandExceptionCode3 : R.string.unknownError, Toast.LENGTH_LONG).show();
    }
}
