/*
 * Network contract of the forgot-password flow: one reset call per email.
 */
package com.solrafen.snappii.presentation.forgot

import com.solrafen.snappii.presentation.base.MVPInteractor

import io.reactivex.Single

interface ForgotPasswordInteractor : MVPInteractor {

    fun doServerApiCall(email: String): Single<Unit>
}
