/*
 * Collects applications from successive ApplicationsResponse pages into one list, keeping the
 * largest reported total so that count can be compared against it; clear resets both before a
 * fresh load.
 */
package com.solrafen.snappii.presentation.apps

import com.solrafen.snappii.config.Application
import com.solrafen.snappii.datalayer.remote.responses.ApplicationsResponse

class Applications {

    var total: Int = 0
        private set
    /**
     * Grows only through add and shrinks only through clear, so indices stay stable between those
     * calls.
     */
    private val apps = ArrayList<Application>()

    fun add(response: ApplicationsResponse) {
        if (response.applications != null) {
            apps.addAll(response.applications!!)
        }
        // Total never decreases within a load: pages reporting 40 and then 35 leave total at 40.
        if (response.total!! > total) {
            total = response.total!!
        }
    }

    fun clear() {
        apps.clear()
        total = 0
    }

    val count: Int
        get() = apps.size

    /**
     * Returns null rather than throwing when i is outside 0 until count.
     */
    fun getItem(i: Int): Application? = apps.getOrNull(i)
}
