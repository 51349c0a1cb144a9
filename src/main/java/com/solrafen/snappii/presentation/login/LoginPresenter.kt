/*
 * Handles the login button: it checks the entered email and password locally and, when online,
 * sends them through the interactor and reports the result to the view. A validation status other
 * than 1 goes back to the view as instructions, and a missing connection shows tooltip 1001. The
 * server call runs on the io scheduler and its result returns on the main thread to login or
 * error, which both hide the loading indicator the click showed.
 */
package com.solrafen.snappii.presentation.login

import com.solrafen.snappii.application.UserCredentialsProvider
import com.solrafen.snappii.config.UserLoginInfo
import com.solrafen.snappii.presentation.base.BasePresenter
import com.solrafen.snappii.presentation.util.CommonUtil
import com.solrafen.snappii.presentation.util.transformer.UserLoginInfoTransformer
import com.solrafen.snappii.presentation.util.validation.validateUserCredentialsLogin
import com.solrafen.snappii.utils.Utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class LoginPresenter<V : LoginContract.View, I : LoginInteractor>(
    interactor: I,
    disposable: CompositeDisposable,
    private val provider: UserCredentialsProvider
) : BasePresenter<V, I>(interactor, disposable) {

    fun onLoginClicked(email: String, password: String) {
        view?.hideKeyboard()
        view?.hideInstructions()

        val status = validateUserCredentialsLogin(email, password)
        // 1 means the credentials passed validation
        if (status == 1) {
            if (Utils.isConnected()) {
                // Returns before showLoading, so a missing interactor never leaves a spinner up
                // with no request behind it.
                interactor ?: return
                view?.showLoading()

                val single = interactor!!.doServerApiCall(email, password)
                    .compose(UserLoginInfoTransformer())

                // Kept in compositeDisposable, which is handed to BasePresenter, so this request
                // is held with the presenter's other subscriptions.
                compositeDisposable.add(single.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ login(it) }, { error(it) }))

            } else {
                // 1001: no network connection
                view?.showTooltip(1001)
            }
        } else {
            view?.showInstructions(status)
        }
    }

    private fun login(info: UserLoginInfo) {
        CommonUtil.updateUser(provider, info)

        view?.hideLoading()
        view?.onLogin()
    }

    private fun error(e: Throwable) {
        Timber.e(e, "doServerApiCall")

        view?.hideLoading()
        view?.showTooltip(CommonUtil.getMessageCode(e))
    }
}
