/*
 * Fetches a user's applications or invitations from the server as RxJava Singles. Each call reads
 * the processor URL from the application singleton and builds a command with the page and user id.
 * It runs the command through SnappiiApiClient, then unwraps the ApplicationsResponseWrapper so
 * callers receive only the inner ApplicationsResponse.
 */
package com.solrafen.snappii.datalayer.remote

import com.solrafen.snappii.SnappiiApplication
import com.solrafen.snappii.datalayer.remote.requests.AppListCommand
import com.solrafen.snappii.datalayer.remote.requests.InvitationsCommand
import com.solrafen.snappii.datalayer.remote.responses.ApplicationsResponse
import com.solrafen.snappii.datalayer.remote.responses.ApplicationsResponseWrapper
import com.solrafen.snappii.network.SnappiiApiClient
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import timber.log.Timber

object SeverApi {


    fun getUserApps(page: Int?, userId: Int?): Single<ApplicationsResponse> {
        Timber.d("getUserApps")
        val processorUrl = SnappiiApplication.getInstance().processorUrl
        val command = AppListCommand.Builder(processorUrl)
                .setPage(page)
                .setUserId(userId)
                .setNeedDemoApps(false)
                .build()
        return SnappiiApiClient.getInstance().execute(command).compose(ApplicationsResponseTransform())
    }

    fun getInvitations(page: Int?, userId: Int?): Single<ApplicationsResponse> {
        Timber.d("getInvitations")
        val processorUrl = SnappiiApplication.getInstance().processorUrl
        val command = InvitationsCommand.Builder(processorUrl)
                .setPage(page)
                .setUserId(userId)
                .build()
        return SnappiiApiClient.getInstance().execute(command).compose(ApplicationsResponseTransform())
    }

    internal class ApplicationsResponseTransform : SingleTransformer<ApplicationsResponseWrapper, ApplicationsResponse> {
        /**
         * RxJava's map rejects a null result, so when the wrapper's data is null the returned
         * Single fails with a NullPointerException rather than emitting null.
         */
        override fun apply(upstream: Single<ApplicationsResponseWrapper>): SingleSource<ApplicationsResponse?> {
            return upstream.map { it.data }
        }
    }
}
