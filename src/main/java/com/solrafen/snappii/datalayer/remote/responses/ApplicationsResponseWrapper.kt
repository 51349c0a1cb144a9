/*
 * Gson envelope whose "apps" object holds the ApplicationsResponse.
 */
package com.solrafen.snappii.datalayer.remote.responses

import com.google.gson.annotations.SerializedName

data class ApplicationsResponseWrapper(
        @SerializedName("apps")
        val data: ApplicationsResponse? = null
)
