/*
 * Shows the login form, hands credentials to its presenter, and turns the presenter's results into
 * field errors, snackbars or a callback to the host. The host activity must implement
 * OnFragmentInteractionListener. A presenter must be supplied through attachPresenter before the
 * view is created, since onViewCreated attaches it. Login starts from the login button or the
 * keyboard's Done action, while registration and forgot-password clicks go straight to the host.
 */
package com.solrafen.snappii.presentation.login

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.mypreviewapp.R
import com.solrafen.snappii.network.exceptions.SnappiiApiErrorCode
import com.solrafen.snappii.presentation.base.BaseFragment
import com.solrafen.snappii.presentation.base.BasePresenter

class LoginFragment : BaseFragment(),
        TextView.OnEditorActionListener,
        LoginContract.View {

    /**
     * Callbacks to the host activity for navigation and for a finished login.
     */
    interface OnFragmentInteractionListener {
        fun onButtonRegisterClicked()
        fun onForgotPasswordButtonClicked()
        fun onLogin()
    }

    companion object {
        const val TAG = "LoginFragment"
    }

    /**
     * Set only through attachPresenter; reading it before then throws, since it is lateinit.
     */
    private lateinit var presenter: LoginPresenter<LoginContract.View, LoginInteractor>

    private var mListener: OnFragmentInteractionListener? = null

    @BindView(R.id.fragment_login_input_layout_login)
    lateinit var layoutLogin: TextInputLayout
    @BindView(R.id.fragment_login_input_layout_password)
    lateinit var layoutPassword: TextInputLayout
    @BindView(R.id.fragment_login_button_forgot_password)
    lateinit var forgotPasswordButton: TextView
    @BindView(R.id.fragment_login_button_registration)
    lateinit var registerButton: Button
    @BindView(R.id.fragment_login_button_login)
    lateinit var loginButton: Button
    @BindView(R.id.fragment_login_edit_text_email)
    lateinit var emailEditText: EditText
    @BindView(R.id.fragment_login_edit_text_password)
    lateinit var passwordEditText: EditText

    override fun layoutId(): Int {
        return R.layout.preview_log_in_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The retained instance outlives configuration changes, so the supplied presenter stays
        // with it.
        retainInstance = true
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Password inputs otherwise get a monospace font.
        passwordEditText.typeface = Typeface.SANS_SERIF
        passwordEditText.setOnEditorActionListener(this)

        // Attaching here, after super and the field setup, ties the presenter to a created view.
        presenter.onAttach(this)
    }

    override fun presenter(): BasePresenter<*, *> {
        return presenter
    }

    @OnClick(R.id.fragment_login_button_login)
    fun onLoginButtonClicked() {
        hideKeyboard()
        // Both values are trimmed, so a password of only spaces reaches the presenter as an empty
        // string.
        val login = emailEditText.text.toString().trim()
        val password = passwordEditText.text.toString().trim()

        presenter.onLoginClicked(login, password)
    }

    @OnClick(R.id.fragment_login_button_forgot_password)
    fun onForgotPasswordButtonClicked() {
        mListener?.onForgotPasswordButtonClicked()
    }

    @OnClick(R.id.fragment_login_button_registration)
    fun onButtonRegisterClicked() {
        mListener?.onButtonRegisterClicked()
    }

    /**
     * The Done key submits like the login button and consumes the event; other actions return
     * false and get default handling.
     */
    override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                onLoginButtonClicked()
                true
            }
            else -> false
        }
    }

    /**
     * Only the two text fields and the forgot-password link are faded; the two buttons and the
     * input layouts change only their enabled state.
     */
    override fun enableAll(enable: Boolean) {
        emailEditText.isEnabled = enable
        passwordEditText.isEnabled = enable
        loginButton.isEnabled = enable
        forgotPasswordButton.isEnabled = enable
        registerButton.isEnabled = enable
        layoutLogin.isEnabled = enable
        layoutPassword.isEnabled = enable
        val alpha = if (enable) ALPHA_ENABLED else ALPHA_DISABLED
        emailEditText.alpha = alpha
        passwordEditText.alpha = alpha
        forgotPasswordButton.alpha = alpha
    }

    override fun hideInstructions() {
        // Turning error display off clears both field messages; setting an error later turns it
        // back on.
        layoutLogin.isErrorEnabled = false
        layoutPassword.isErrorEnabled = false
    }

    // validationResult is a bit mask: 2 = empty email, 64 = invalid email, 16 = empty password
    override fun showInstructions(validationResult: Int) {
        // Both email bits can be set at once: for 66 (2 + 64) the invalid-email text is assigned
        // second and wins, while 18 (2 + 16) marks both fields.
        if ((validationResult and 2) == 2) {
            layoutLogin.error = resources.getString(R.string.emptyEmail)
        }
        if ((validationResult and 64) == 64) {
            layoutLogin.error = resources.getString(R.string.validEmailAddressMessage)
        }
        if ((validationResult and 16) == 16) {
            layoutPassword.error = resources.getString(R.string.passwordNeededMessage)
        }
    }

    override fun showTooltip(messageCode: Int) {
        when {
            // 1001 is the no-connection code; any code other than it and incorrect credentials
            // gets the generic message.
            messageCode == 1001 -> showSnackbar(resources.getString(R.string.noConnection))
            messageCode == SnappiiApiErrorCode.USER_INCORRECT_CREDENTIALS.apiCode -> showSnackbar(resources.getString(R.string.CommandExceptionCode3))
            else -> showSnackbar(resources.getString(R.string.unknownError))
        }
    }

    override fun onLogin() {
        mListener?.onLogin()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement OnFragmentInteractionListener, or attaching throws.
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the listener turns later clicks into no-ops through the safe calls instead of
        // reaching a detached host.
        mListener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns this so creation and injection can be chained.
     */
    fun attachPresenter(presenter: LoginPresenter<LoginContract.View, LoginInteractor>): LoginFragment {
        this.presenter = presenter
        return this
    }
}
