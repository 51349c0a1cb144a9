/*
 * Declares the login request: credentials in, and out a Single that emits the signed-in user or an
 * error.
 */
package com.solrafen.snappii.presentation.login

import com.solrafen.snappii.network.responses.SnappiiUser
import com.solrafen.snappii.presentation.base.MVPInteractor

import io.reactivex.Single

interface LoginInteractor : MVPInteractor {
    fun doServerApiCall(login: String, password: String) : Single<SnappiiUser>
}
