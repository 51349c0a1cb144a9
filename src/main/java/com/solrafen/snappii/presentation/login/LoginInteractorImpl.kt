/*
 * Turns an email and password into a login command, runs it through the shared API client, and
 * composes the result with SnappiiUserTransformer into a Single of SnappiiUser.
 */
package com.solrafen.snappii.presentation.login

import com.solrafen.snappii.SnappiiApplication
import com.solrafen.snappii.network.SnappiiApiClient
import com.solrafen.snappii.network.commands.UserLoginCommand
import com.solrafen.snappii.network.responses.SnappiiUser
import com.solrafen.snappii.presentation.util.transformer.SnappiiUserTransformer
import com.solrafen.snappii.utils.Utils

import io.reactivex.Single

class LoginInteractorImpl : LoginInteractor {

    override fun doServerApiCall(login: String, password: String): Single<SnappiiUser> {
        // The command is built when this method is called, so the device id and processor URL are
        // read then, not at subscription.
        val command = createCommand(login, password)
        return SnappiiApiClient.getInstance()
                .execute(command)
                .compose(SnappiiUserTransformer())
    }

    private fun createCommand(email:String, password:String) : UserLoginCommand {
        val deviceId = Utils.getDeviceId()
        val serverHost = SnappiiApplication.getInstance().getProcessorUrl()
        return UserLoginCommand.Builder(serverHost)
                .setAppId("YOUR_APP_ID")
                .setAppState("0")
                .setDeviceId(deviceId)
                .setEmail(email)
                .setPassword(password)
                .build()
    }
}
