/*
 * Drives the sign-up screen. It first checks the entered fields locally, then, if the device is
 * online, asks the interactor to create the account and maps the reply to UserLoginInfo. On
 * success the user is stored and the view is told that sign-up finished; on failure the error is
 * logged and a tooltip code is shown. Every view call is null-safe, so a detached view receives
 * nothing.
 */
package com.solrafen.snappii.presentation.signup

import com.solrafen.snappii.application.UserCredentialsProvider
import com.solrafen.snappii.config.UserLoginInfo
import com.solrafen.snappii.presentation.base.BasePresenter
import com.solrafen.snappii.presentation.util.CommonUtil
import com.solrafen.snappii.presentation.util.transformer.UserLoginInfoTransformer
import com.solrafen.snappii.presentation.util.validation.validateUserCredentials
import com.solrafen.snappii.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class SignUpPresenter<V: SignUpContract.View, I: SignUpInteractor>(
        interactor: I,
        compositeDisposable: CompositeDisposable,
        private val provider: UserCredentialsProvider): BasePresenter<V, I>(interactor, compositeDisposable) {

    fun onSingUpClicked(email: String, password: String, repeatPassword: String, userName: String, company: String) {
        view?.hideKeyboard()
        view?.hideInstructions()
        // Validation runs before the connection test, so invalid input is reported even when the
        // device is offline.
        val validationResult = validateUserCredentials(userName, company, email, password, repeatPassword)
        when {
            // 1 means all credentials passed validation
            validationResult != 1 -> view?.showInstructions(validationResult)
            // 1001 is the tooltip shown when there is no connection
            !Utils.isConnected() -> view?.showTooltip(1001)
            // If the interactor is null once both checks pass, no branch matches and nothing
            // happens, so no loading indicator appears.
            interactor != null -> {
                view?.showLoading()
                val params = SignUpInteractor.Params(email, password, userName, company)
                // subscribeOn puts the request on the io scheduler wherever it sits in the chain,
                // while observeOn moves login and error onto the main thread, where the view may
                // be touched.
                compositeDisposable.add(interactor!!.doServerApiCall(params)
                        .compose(UserLoginInfoTransformer())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(this::login,
                                this::error
                        )
                )
            }
        }
    }

    private fun login(info: UserLoginInfo) {
        CommonUtil.updateUser(provider, info)
        view?.hideLoading()
        view?.onSignUp()
    }

    private fun error(e: Throwable) {
        Timber.e(e, "doServerApiCall")
        view?.hideLoading()
        view?.showTooltip(CommonUtil.getMessageCode(e))
    }
}
