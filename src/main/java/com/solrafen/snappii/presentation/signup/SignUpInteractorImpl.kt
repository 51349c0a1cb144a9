/*
 * Sends a user-add request for sign-up and converts the reply into a SnappiiUser. The server URL
 * comes from the application singleton and the device id from Utils. The remaining fields come
 * from the caller's Params, and nothing is sent until the returned Single is subscribed.
 */
package com.solrafen.snappii.presentation.signup

import com.solrafen.snappii.SnappiiApplication
import com.solrafen.snappii.network.SnappiiApiClient
import com.solrafen.snappii.network.commands.UserAddCommand
import com.solrafen.snappii.network.responses.SnappiiUser
import com.solrafen.snappii.presentation.util.transformer.SnappiiUserTransformer
import com.solrafen.snappii.utils.Utils

import io.reactivex.Single

class SignUpInteractorImpl : SignUpInteractor {
    /**
     * No scheduler is chosen here, so the caller decides which threads the request and its result
     * run on.
     */
    override fun doServerApiCall(params: SignUpInteractor.Params): Single<SnappiiUser> {
        val url = SnappiiApplication.getInstance().getProcessorUrl()
        return SnappiiApiClient.getInstance()
                .execute(UserAddCommand.Builder(url)
                        .setAppId("YOUR_APP_ID")
                        .setDeviceId(Utils.getDeviceId())
                        .setEmail(params.email)
                        .setPassword(params.password)
                        .setUserName(params.userName)
                        .setCompany(params.company)
                        .build())
                .compose(SnappiiUserTransformer())
    }
}
