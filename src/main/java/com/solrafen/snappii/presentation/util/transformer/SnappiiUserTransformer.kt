/*
 * Unwraps a login response by mapping each emitted response to its data field, giving the user it
 * carries; upstream errors pass through unchanged.
 */
package com.solrafen.snappii.presentation.util.transformer

import com.solrafen.snappii.network.responses.SnappiiUser
import com.solrafen.snappii.network.responses.UserLoginResponse
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

class SnappiiUserTransformer: SingleTransformer<UserLoginResponse, SnappiiUser> {

    override fun apply(upstream: Single<UserLoginResponse>): SingleSource<SnappiiUser> {
        return upstream.map { it.data }
    }
}
