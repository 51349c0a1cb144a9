/*
 * Binds LoginFragment's login and password layouts, their edit texts, and three clickable views,
 * after the base binding sets layoutRoot. Each click goes through a debouncing listener to
 * onLoginButtonClicked, onForgotPasswordButtonClicked or onButtonRegisterClicked. unbind nulls the
 * target fields, removes the three click listeners and finally calls super.unbind. The constructor
 * needs every listed id to be present in the source view and of the expected type.
 */
package com.solrafen.snappii.presentation.login;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mypreviewapp.R;
import com.solrafen.snappii.presentation.base.BaseFragment_ViewBinding;

public final class LoginFragment_ViewBinding extends BaseFragment_ViewBinding {
  private LoginFragment target;

  private View loginButtonView;

  private View forgotPasswordButtonView;

  private View registerButtonView;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    super(target, source);

    this.target = target;

    target.layoutLogin = Utils.findRequiredViewAsType(source, R.id.fragment_login_input_layout_login, "field 'layoutLogin'", TextInputLayout.class);
    target.layoutPassword = Utils.findRequiredViewAsType(source, R.id.fragment_login_input_layout_password, "field 'layoutPassword'", TextInputLayout.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.fragment_login_edit_text_email, "field 'emailEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.fragment_login_edit_text_password, "field 'passwordEditText'", EditText.class);
    // One local is reused for all three clickable views, so each is stored in its own field before
    // the local is reassigned.
    View view;
    view = Utils.findRequiredView(source, R.id.fragment_login_button_login, "field 'loginButton' and method 'onLoginButtonClicked'");
    target.loginButton = Utils.castView(view, R.id.fragment_login_button_login, "field 'loginButton'", Button.class);
    loginButtonView = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before it re-enables
    // itself on the main thread, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_login_button_forgot_password, "field 'forgotPasswordButton' and method 'onForgotPasswordButtonClicked'");
    // The forgot-password control is bound as a TextView rather than a Button, and castView throws
    // if the view has another type.
    target.forgotPasswordButton = Utils.castView(view, R.id.fragment_login_button_forgot_password, "field 'forgotPasswordButton'", TextView.class);
    forgotPasswordButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_login_button_registration, "field 'registerButton' and method 'onButtonRegisterClicked'");
    target.registerButton = Utils.castView(view, R.id.fragment_login_button_registration, "field 'registerButton'", Button.class);
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonRegisterClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind throws here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutLogin = null;
    target.layoutPassword = null;
    target.emailEditText = null;
    target.passwordEditText = null;
    target.loginButton = null;
    target.forgotPasswordButton = null;
    target.registerButton = null;

    // Each stored view has its listener removed, so none can keep calling into the fragment after
    // unbinding.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    forgotPasswordButtonView.setOnClickListener(null);
    forgotPasswordButtonView = null;
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;

    // The base call runs last and clears layoutRoot after this class's own fields.
    super.unbind();
  }
}
