/*
 * Turns a reset-password response into Unit, discarding its content, so subscribers only learn
 * whether the request succeeded or failed.
 */
package com.solrafen.snappii.presentation.util.transformer

import com.solrafen.snappii.network.responses.ResetPasswordResponse
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

class ResetResponseTransformer: SingleTransformer<ResetPasswordResponse, Unit> {

    override fun apply(upstream: Single<ResetPasswordResponse>): SingleSource<Unit> {
        return upstream.map { }
    }
}
