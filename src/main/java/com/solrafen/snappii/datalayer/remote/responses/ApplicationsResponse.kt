/*
 * Holds one page of applications parsed by Gson: the "total" count and the "Application" array,
 * each null when absent.
 */
package com.solrafen.snappii.datalayer.remote.responses

import com.google.gson.annotations.SerializedName
import com.solrafen.snappii.config.Application

data class ApplicationsResponse(
        @SerializedName("total")
        val total: Int? = null,

        @SerializedName("Application")
        val applications: List<Application>? = null
)
