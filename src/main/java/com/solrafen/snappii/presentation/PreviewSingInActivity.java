/*
 * Sign-in screen that swaps login, sign-up and forgot-password fragments in one container,
 * attaching to each a new presenter built from an interactor and a fresh CompositeDisposable;
 * login and sign-up also get the preview user credentials provider. The fragments call back
 * through the listener interfaces: progress calls show or hide a shared progress bar and block
 * back presses meanwhile, the register and forgot-password buttons push the matching fragment, and
 * a completed login or sign-up opens PreviewMainActivity and closes this screen.
 */
package com.solrafen.snappii.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.mypreviewapp.R;
import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;
import com.solrafen.snappii.presentation.base.BaseFragment;
import com.solrafen.snappii.presentation.forgot.ForgotPasswordFragment;
import com.solrafen.snappii.presentation.forgot.ForgotPasswordInteractorImpl;
import com.solrafen.snappii.presentation.forgot.ForgotPasswordPresenter;
import com.solrafen.snappii.presentation.login.LoginFragment;
import com.solrafen.snappii.presentation.login.LoginInteractorImpl;
import com.solrafen.snappii.presentation.login.LoginPresenter;
import com.solrafen.snappii.presentation.signup.SignUpFragment;
import com.solrafen.snappii.presentation.signup.SignUpInteractorImpl;
import com.solrafen.snappii.presentation.signup.SignUpPresenter;

import io.reactivex.disposables.CompositeDisposable;

public class PreviewSingInActivity extends AppCompatActivity implements BaseFragment.OnActivityListener,
        LoginFragment.OnFragmentInteractionListener,
        SignUpFragment.OnFragmentInteractionListener {

    private ProgressBar progressBar;
    private boolean isShowingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_main_layout);

        // Only on first creation; after recreation the fragment manager restores the fragment that
        // was showing, so a new login fragment is not put over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameContainerPreview,
                            new LoginFragment().attachPresenter(
                                    new LoginPresenter<>(new LoginInteractorImpl(),
                                            new CompositeDisposable(),
                                            PreviewAppUserCredentialsProvider.get())), LoginFragment.TAG)
                    .commit();
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBarPreview);
    }

    @Override
    public void onBackPressed() {
        // While the progress bar is showing, back presses are ignored entirely.
        if (!isShowingProgress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void showProgress() {
        isShowingProgress = true;
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        isShowingProgress = false;
    }

    private boolean isShowingProgress() {
        return isShowingProgress;
    }

    @Override
    public void onLogin() {
        openMainActivity();
    }

    @Override
    public void onButtonRegisterClicked() {
        // Replaces login with sign-up and adds the step to the back stack, so back returns to
        // login; the last two animations play on that return.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.right_enter, R.anim.left_out,
                        R.anim.left_enter, R.anim.right_out)
                .replace(R.id.frameContainerPreview,
                        new SignUpFragment().attachPresenter(new SignUpPresenter<>(new SignUpInteractorImpl(),
                                new CompositeDisposable(),
                                PreviewAppUserCredentialsProvider.get())), SignUpFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onForgotPasswordButtonClicked() {
        // Same slide-in and back-stack handling as sign-up, but unlike the other two presenters
        // this one gets no credentials provider.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.right_enter, R.anim.left_out,
                        R.anim.left_enter, R.anim.right_out)
                .replace(R.id.frameContainerPreview,
                        new ForgotPasswordFragment().attachPresenter(
                                new ForgotPasswordPresenter<>(new ForgotPasswordInteractorImpl(),
                                        new CompositeDisposable())), ForgotPasswordFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onSignUp() {
        openMainActivity();
    }

    private void openMainActivity() {
        startActivity(new Intent(this, PreviewMainActivity.class));
        // Finishing removes sign-in from the task, so back from the main screen does not return
        // here.
        finish();
    }
}
