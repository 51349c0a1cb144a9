/*
 * Passes both paged application queries straight through to SeverApi, so callers get the same
 * Single of ApplicationsResponse without touching the network layer.
 */
package com.solrafen.snappii.datalayer

import com.solrafen.snappii.datalayer.remote.SeverApi
import com.solrafen.snappii.datalayer.remote.responses.ApplicationsResponse
import io.reactivex.Single

object PreviewDataRepository {
    fun getUserApps(page: Int?, userId: Int?): Single<ApplicationsResponse> = SeverApi.getUserApps(page, userId)
    fun getInvitations(page: Int?, userId: Int?): Single<ApplicationsResponse> = SeverApi.getInvitations(page, userId)
}
