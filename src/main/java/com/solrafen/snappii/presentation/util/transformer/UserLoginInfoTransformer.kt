/*
 * Maps an emitted user to the login info built by UserLoginInfo.from; its input type matches the
 * user transformer's output, so the two can be chained.
 */
package com.solrafen.snappii.presentation.util.transformer

import com.solrafen.snappii.config.UserLoginInfo
import com.solrafen.snappii.network.responses.SnappiiUser
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

class UserLoginInfoTransformer: SingleTransformer<SnappiiUser, UserLoginInfo> {

    override fun apply(upstream: Single<SnappiiUser>): SingleSource<UserLoginInfo> {
        return upstream.map { UserLoginInfo.from(it) }
    }
}
