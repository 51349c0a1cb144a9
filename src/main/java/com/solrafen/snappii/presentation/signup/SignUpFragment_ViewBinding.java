/*
 * Binds the sign-up screen's views to the fields of a SignUpFragment and routes taps on the
 * sign-up button to its onSignUpButtonClicked method. The constructor looks up each view by id
 * from the source view and fails if a view is missing or has the wrong type. unbind reverses the
 * work: it clears every field, detaches the click listener and then lets the base binding clear
 * its own views. A binding can be unbound only once.
 */
package com.solrafen.snappii.presentation.signup;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mypreviewapp.R;
import com.solrafen.snappii.presentation.base.BaseFragment_ViewBinding;

/**
 * Holds the bound fragment until unbind; a null target means the bindings were already cleared.
 */
public final class SignUpFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SignUpFragment target;

  /**
   * Kept only so unbind can remove the click listener from the same view later.
   */
  private View signupButtonView;

  public SignUpFragment_ViewBinding(final SignUpFragment target, View source) {
    // The base binding runs first, so the base fragment's views are in place before this class
    // binds the sign-up fields.
    super(target, source);

    this.target = target;

    target.companyEditText = Utils.findRequiredViewAsType(source, R.id.fragment_signup_edit_text_company, "field 'companyEditText'", EditText.class);
    target.confirmPasswordEditText = Utils.findRequiredViewAsType(source, R.id.fragment_signup_edit_text_confirm_password, "field 'confirmPasswordEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.fragment_signup_edit_text_email, "field 'emailEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.fragment_signup_edit_text_password, "field 'passwordEditText'", EditText.class);
    target.usernameEditText = Utils.findRequiredViewAsType(source, R.id.fragment_signup_edit_text_username, "field 'usernameEditText'", EditText.class);
    // The description names both the field and the click method, so an error for a missing view
    // says which binding needed it.
    View view = Utils.findRequiredView(source, R.id.fragment_signup_button_signup, "field 'signupButton' and method 'onSignUpButtonClicked'");
    target.signupButton = Utils.castView(view, R.id.fragment_signup_button_signup, "field 'signupButton'", Button.class);
    signupButtonView = view;
    // A debouncing listener merges rapid repeated taps, so one burst of taps makes one sign-up
    // request instead of several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignUpButtonClicked();
      }
    });
    target.layoutUsername = Utils.findRequiredViewAsType(source, R.id.fragment_signup_layout_username, "field 'layoutUsername'", TextInputLayout.class);
    target.layoutCompany = Utils.findRequiredViewAsType(source, R.id.fragment_signup_layout_company, "field 'layoutCompany'", TextInputLayout.class);
    target.layoutEmail = Utils.findRequiredViewAsType(source, R.id.fragment_signup_layout_email, "field 'layoutEmail'", TextInputLayout.class);
    target.layoutPassword = Utils.findRequiredViewAsType(source, R.id.fragment_signup_layout_password, "field 'layoutPassword'", TextInputLayout.class);
    target.layoutConfirmPassword = Utils.findRequiredViewAsType(source, R.id.fragment_signup_layout_confirm_password, "field 'layoutConfirmPassword'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    SignUpFragment target = this.target;
    // A second unbind fails loudly here instead of silently clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.companyEditText = null;
    target.confirmPasswordEditText = null;
    target.emailEditText = null;
    target.passwordEditText = null;
    target.usernameEditText = null;
    target.signupButton = null;
    target.layoutUsername = null;
    target.layoutCompany = null;
    target.layoutEmail = null;
    target.layoutPassword = null;
    target.layoutConfirmPassword = null;

    // Removing the listener drops the anonymous class's reference to the fragment, so the view no
    // longer keeps it reachable.
    signupButtonView.setOnClickListener(null);
    signupButtonView = null;

    // The base binding is cleared last, after this class has released its own fields.
    super.unbind();
  }
}
