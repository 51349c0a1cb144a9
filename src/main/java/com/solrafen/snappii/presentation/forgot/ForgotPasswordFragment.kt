/*
 * Forgot-password screen that reads an email and passes it to its presenter. A presenter must be
 * set through attachPresenter before onViewCreated, which attaches it to this view; otherwise the
 * lateinit access throws. The reset button and the keyboard's Done action both end in
 * onButtonResetClicked. The presenter answers through showInstructions for field errors,
 * showTooltip for snackbar messages and backToHome. retainInstance keeps this instance, and the
 * presenter it holds, across activity recreation.
 */
package com.solrafen.snappii.presentation.forgot

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.view.KeyEvent
import android.view.View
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

class ForgotPasswordFragment : BaseFragment(),
        TextView.OnEditorActionListener, ForgotPasswordContract.View {

    /**
     * Set only by attachPresenter.
     */
    private lateinit var presenter: ForgotPasswordPresenter<ForgotPasswordContract.View, ForgotPasswordInteractor>

    @BindView(R.id.fragment_forgot_password_edit_text_email)
    lateinit var emailEditText: EditText
    @BindView(R.id.fragment_forgot_password_button_reset)
    lateinit var resetButton: Button

    @BindView(R.id.fragment_forgot_password_layout_email)
    lateinit var layoutEmail: TextInputLayout

    override fun presenter(): BasePresenter<*, *> = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the fragment and its presenter across configuration changes, while views are still
        // rebuilt and onViewCreated attaches again.
        retainInstance = true

    }

    override fun layoutId(): Int = R.layout.preview_forgot_password_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        emailEditText.setOnEditorActionListener(this)
        // Attached only after listeners are set, so presenter callbacks find bound views.
        presenter.onAttach(this)
    }


    /**
     * Disables and dims both the field and the button together while loading.
     */
    override fun enableAll(enable: Boolean) {
        emailEditText.isEnabled = enable
        resetButton.isEnabled = enable

        val alpha = if (enable) ALPHA_ENABLED else ALPHA_DISABLED
        emailEditText.alpha = alpha
        resetButton.alpha = alpha
    }


    @OnClick(R.id.fragment_forgot_password_button_reset)
    fun onButtonResetClicked() {
        // Trimmed so surrounding spaces do not reach validation or the request.
        val email = emailEditText.text.toString().trim()

        presenter.onResetPasswordClicked(email)
    }

    override fun hideInstructions() {
        // Disabling the error state also clears the message set by showInstructions.
        layoutEmail.isErrorEnabled = false
    }

    override fun showInstructions(errorType: Int) {
        // Any other code leaves the current field error unchanged.
        when (errorType) {
            // empty email
            2 ->
                layoutEmail.error = resources.getString(R.string.emptyEmail)
            // malformed email
            64 ->
                layoutEmail.error = resources.getString(R.string.incorrectEmailFormat)
        }
    }


    override fun showTooltip(tooltipType: Int) {
        // Any code without its own branch falls through to the generic unknown-error message.
        when (tooltipType) {
            // no network connection
            1001 ->
                showSnackbar(resources.getString(R.string.noConnection))
            SnappiiApiErrorCode.USER_DOES_NOT_EXIST.apiCode ->
                showSnackbar(resources.getString(R.string.previewUserDoesNotExist))
            else ->
                showSnackbar(resources.getString(R.string.unknownError))
        }
    }

    override fun backToHome() {
        // Returns by simulating back, so the activity's back handling decides the destination.
        activity?.onBackPressed()
    }

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the Done action is consumed; returning false lets the editor handle other actions.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onButtonResetClicked()
            return true
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Returns this so creation and attaching can be chained in one expression.
     */
    fun attachPresenter(presenter: ForgotPasswordPresenter<ForgotPasswordContract.View, ForgotPasswordInteractor>): ForgotPasswordFragment {
        this.presenter = presenter
        return this
    }

    companion object {

        const val TAG = "ForgotPasswordFragment"
    }
}
