/*
 * Builds on the base binding's layoutRoot and binds ForgotPasswordFragment's email field, email
 * layout and reset button from the source view. It routes reset-button clicks through a debouncing
 * listener to onButtonResetClicked. unbind clears the fields, detaches the click listener, and
 * then calls super.unbind, so layoutRoot is cleared last. A missing view makes findRequiredView
 * throw during construction.
 */
package com.solrafen.snappii.presentation.forgot;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mypreviewapp.R;
import com.solrafen.snappii.presentation.base.BaseFragment_ViewBinding;

public final class ForgotPasswordFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ForgotPasswordFragment target;

  private View resetButtonView;

  public ForgotPasswordFragment_ViewBinding(final ForgotPasswordFragment target, View source) {
    super(target, source);

    this.target = target;

    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.fragment_forgot_password_edit_text_email, "field 'emailEditText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fragment_forgot_password_button_reset, "field 'resetButton' and method 'onButtonResetClicked'");
    target.resetButton = Utils.castView(view, R.id.fragment_forgot_password_button_reset, "field 'resetButton'", Button.class);
    // The button is kept in its own field so unbind can remove its click listener.
    resetButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonResetClicked();
      }
    });
    target.layoutEmail = Utils.findRequiredViewAsType(source, R.id.fragment_forgot_password_layout_email, "field 'layoutEmail'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    ForgotPasswordFragment target = this.target;
    // A repeated unbind throws here, before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEditText = null;
    target.resetButton = null;
    target.layoutEmail = null;

    // Detaching the listener stops it from holding the fragment after unbinding.
    resetButtonView.setOnClickListener(null);
    resetButtonView = null;

    super.unbind();
  }
}
