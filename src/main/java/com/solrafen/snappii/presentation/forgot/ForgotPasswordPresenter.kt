/*
 * Runs a password-reset request for one email: it clears old hints, validates the address, checks
 * connectivity, and only then calls the interactor. The call runs on the IO scheduler and its
 * result comes back on the main thread. Success hides the loading state and returns home; failure
 * logs the error and shows a tooltip code. The subscription is kept in the shared composite
 * disposable.
 */
package com.solrafen.snappii.presentation.forgot

import com.solrafen.snappii.presentation.base.BasePresenter
import com.solrafen.snappii.presentation.util.CommonUtil
import com.solrafen.snappii.presentation.util.validation.validateEmail
import com.solrafen.snappii.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class ForgotPasswordPresenter<V : ForgotPasswordContract.View, I : ForgotPasswordInteractor>(
    interactor: I, compositeDisposable: CompositeDisposable)
    : BasePresenter<V, I>(interactor, compositeDisposable) {

    fun onResetPasswordClicked(email: String) {
        view?.hideKeyboard()
        // Old hints are cleared first, so a retry that now passes shows none.
        view?.hideInstructions()

        // 1 means the email passed validation
        val emailValidation = validateEmail(email)
        if (emailValidation != 1) {
            view?.showInstructions(emailValidation)
            return
        }

        // 1001 is the "no connection" tooltip code
        if (!Utils.isConnected()) {
            view?.showTooltip(1001)
            return
        }

        // With no interactor nothing happens, not even the loading state.
        interactor?.let {
            view?.showLoading()
            compositeDisposable.add(it.doServerApiCall(email)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        success()
                    }, {
                        error(it)
                    }))
        }
    }

    private fun success() {
        view?.hideLoading()
        view?.backToHome()
    }

    private fun error(throwable: Throwable) {
        Timber.e(throwable, "doServerApiCall")
        view?.hideLoading()
        view?.showTooltip(CommonUtil.getMessageCode(throwable))
    }
}
