/*
 * Shows the sign-up form, collects its five fields and hands them to a SignUpPresenter that must
 * be set through attachPresenter before the view is created. The presenter answers through
 * SignUpContract.View: a validation status becomes per-field errors, a code becomes a snackbar,
 * and success is passed on to the hosting Context, which must implement
 * OnFragmentInteractionListener. retainInstance keeps this instance, and so its presenter, across
 * configuration changes.
 */
package com.solrafen.snappii.presentation.signup

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.widget.Button
import android.widget.EditText

import butterknife.BindView
import butterknife.OnClick

import com.mypreviewapp.R
import com.solrafen.snappii.network.exceptions.SnappiiApiErrorCode
import com.solrafen.snappii.presentation.base.BaseFragment
import com.solrafen.snappii.presentation.base.BasePresenter

class SignUpFragment : BaseFragment(), SignUpContract.View {
    @BindView(R.id.fragment_signup_layout_username)
    lateinit var layoutUsername: TextInputLayout
    @BindView(R.id.fragment_signup_layout_company)
    lateinit var layoutCompany: TextInputLayout
    @BindView(R.id.fragment_signup_layout_email)
    lateinit var layoutEmail: TextInputLayout
    @BindView(R.id.fragment_signup_layout_password)
    lateinit var layoutPassword: TextInputLayout
    @BindView(R.id.fragment_signup_layout_confirm_password)
    lateinit var layoutConfirmPassword: TextInputLayout

    @BindView(R.id.fragment_signup_edit_text_username)
    lateinit var usernameEditText: EditText
    @BindView(R.id.fragment_signup_edit_text_company)
    lateinit var companyEditText: EditText
    @BindView(R.id.fragment_signup_edit_text_email)
    lateinit var emailEditText: EditText
    @BindView(R.id.fragment_signup_edit_text_password)
    lateinit var passwordEditText: EditText
    @BindView(R.id.fragment_signup_edit_text_confirm_password)
    lateinit var confirmPasswordEditText: EditText
    @BindView(R.id.fragment_signup_button_signup)
    lateinit var signupButton: Button

    private var mListener: OnFragmentInteractionListener? = null
    /**
     * Set only by attachPresenter; reading it in presenter() or onViewCreated before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: SignUpPresenter<SignUpContract.View, SignUpInteractor>

    override fun layoutId(): Int {
        return R.layout.preview_sign_up_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment object survives configuration changes such as rotation, so the presenter
        // given to attachPresenter stays set.
        retainInstance = true
    }

    override fun presenter(): BasePresenter<*, *> {
        return presenter
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaches on every view creation, so a retained fragment reconnects to its presenter
        // whenever a new view is built.
        presenter.onAttach(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @OnClick(R.id.fragment_signup_button_signup)
    fun onSignUpButtonClicked() {
        // Every field is trimmed, passwords included, so leading or trailing spaces never reach
        // validation.
        val username = usernameEditText.text.toString().trim()
        val company = companyEditText.text.toString().trim()
        val email = emailEditText.text.toString().trim()
        val password = passwordEditText.text.toString().trim()
        val confirmPassword = confirmPasswordEditText.text.toString().trim()

        // Argument order is email, password, confirmation, username, company, unlike the order in
        // which the fields are read.
        presenter.onSingUpClicked(email, password, confirmPassword, username, company)
    }

    /**
     * Reads instructions as a bit mask, each set bit putting one message on one field; for example
     * 10 (2 plus 8) marks both email and username as empty. When two bits target the same field
     * the later check wins, so with 2 and 64 both set the email field shows the format message.
     */
    override fun showInstructions(instructions: Int) {
        if ((instructions and 2) == 2) {
            layoutEmail.error = resources.getString(R.string.emptyEmail)
        }
        if ((instructions and 64) == 64) {
            layoutEmail.error = resources.getString(R.string.incorrectEmailFormat)
        }
        if ((instructions and 8) == 8) {
            layoutUsername.error = resources.getString(R.string.emptyUserName)
        }
        if ((instructions and 16) == 16) {
            layoutPassword.error = resources.getString(R.string.emptyPassword)
        }
        if ((instructions and 32) == 32) {
            layoutPassword.error = resources.getString(R.string.passwordTooShort)
        }
        if ((instructions and 256) == 256) {
            layoutConfirmPassword.error = resources.getString(R.string.confirmPassword)
        }
        if ((instructions and 128) == 128) {
            layoutConfirmPassword.error = resources.getString(R.string.passwordsDoNotMatch)
        }
        if ((instructions and 4) == 4) {
            layoutCompany.error = resources.getString(R.string.emptyCompanyName)
        }
    }

    /**
     * Turning error display off hides each field's message; assigning error again in
     * showInstructions turns it back on.
     */
    override fun hideInstructions() {
        layoutCompany.isErrorEnabled = false
        layoutEmail.isErrorEnabled = false
        layoutConfirmPassword.isErrorEnabled = false
        layoutUsername.isErrorEnabled = false
        layoutPassword.isErrorEnabled = false
    }

    /**
     * Sets all five inputs and the button to the same enabled state and dims or restores them with
     * the matching BaseFragment alpha constant.
     */
    override fun enableAll(enabled: Boolean) {
        companyEditText.isEnabled = enabled
        confirmPasswordEditText.isEnabled = enabled
        emailEditText.isEnabled = enabled
        passwordEditText.isEnabled = enabled
        usernameEditText.isEnabled = enabled
        signupButton.isEnabled = enabled

        val alpha = if (enabled) BaseFragment.ALPHA_ENABLED else BaseFragment.ALPHA_DISABLED
        companyEditText.alpha = alpha
        confirmPasswordEditText.alpha = alpha
        emailEditText.alpha = alpha
        passwordEditText.alpha = alpha
        usernameEditText.alpha = alpha
        signupButton.alpha = alpha
    }

    /**
     * Only 1001 and the user-already-exists API code get their own message; any other code falls
     * back to the unknown-error text.
     */
    override fun showTooltip(code: Int) {
        // 1001: no network connection
        if (code == 1001) {
            showSnackbar(resources.getString(R.string.noConnection))
        } else if (code == SnappiiApiErrorCode.USER_ALREADY_EXISTS.apiCode) {
            showSnackbar(resources.getString(R.string.errorMessageUserRegistration))
        } else {
            showSnackbar(resources.getString(R.string.unknownError))
        }
    }

    override fun onSignUp() {
        // Does nothing when no host is attached, since onDetach clears the listener.
        mListener?.onSignUp()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the listener or attaching throws.
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * Returns this so creation and presenter assignment can be chained; it must run before the
     * view is created.
     */
    fun attachPresenter(presenter: SignUpPresenter<SignUpContract.View, SignUpInteractor>): SignUpFragment {
        this.presenter = presenter
        return this
    }

    /**
     * Implemented by the host Context to learn that sign-up finished.
     */
    open interface OnFragmentInteractionListener {

        fun onSignUp()
    }

    companion object {

        const val TAG = "SignUpFragment"
    }
}
