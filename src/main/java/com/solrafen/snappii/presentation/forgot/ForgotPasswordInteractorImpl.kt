/*
 * Sends the forgot-password request for an email. createCommand builds a ForgotPasswordCommand
 * from the application's processor URL, an app ID and the email. doServerApiCall executes it
 * through the shared SnappiiApiClient. It then composes ResetResponseTransformer so callers
 * receive a Single of Unit instead of the raw response.
 */
package com.solrafen.snappii.presentation.forgot

import com.solrafen.snappii.SnappiiApplication
import com.solrafen.snappii.network.SnappiiApiClient
import com.solrafen.snappii.network.commands.ForgotPasswordCommand
import com.solrafen.snappii.presentation.util.transformer.ResetResponseTransformer

import io.reactivex.Single

class ForgotPasswordInteractorImpl : ForgotPasswordInteractor {

    override fun doServerApiCall(email: String): Single<Unit> {
        // The command is built eagerly, when the method is called, not on subscription.
        val command = createCommand(email)
        return SnappiiApiClient.getInstance()
                .execute(command)
                .compose(ResetResponseTransformer())
    }

    private fun createCommand(email: String): ForgotPasswordCommand {

        // The processor URL is read from the application singleton, so the request targets
        // whichever endpoint the application holds.
        val app = SnappiiApplication.getInstance()
        return ForgotPasswordCommand.Builder(app.processorUrl)
                .setAppId("YOUR_APP_ID")
                .setEmail(email)
                .build()
    }
}
