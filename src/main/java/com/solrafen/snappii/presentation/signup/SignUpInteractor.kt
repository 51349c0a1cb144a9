/*
 * Declares the sign-up request to the server: doServerApiCall takes the form values bundled in
 * Params and yields a SnappiiUser as a Single.
 */
package com.solrafen.snappii.presentation.signup

import com.solrafen.snappii.network.responses.SnappiiUser
import com.solrafen.snappii.presentation.base.MVPInteractor

import io.reactivex.Single

interface SignUpInteractor : MVPInteractor {

    fun doServerApiCall(params: Params): Single<SnappiiUser>

    class Params(
        internal val email: String,
        internal val password: String,
        internal val userName: String,
        internal val company: String
    ) {
        // Two Params are equal only when all four strings match, so a Params behaves as a value
        // and can serve as a map or set key.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Params) return false

            if (email != other.email) return false
            if (password != other.password) return false
            if (userName != other.userName) return false
            if (company != other.company) return false

            return true
        }

        // Folds the four string hashes with factor 31, so equal Params always hash alike; Int
        // overflow simply wraps around.
        override fun hashCode(): Int {
            var result = email.hashCode()
            result = 31 * result + password.hashCode()
            result = 31 * result + userName.hashCode()
            result = 31 * result + company.hashCode()
            return result
        }

        override fun toString(): String {
            return "Params(" +
                    "email=$email, " +
                    "password=$password, " +
                    "userName=$userName, " +
                    "company=$company)"
        }
    }
}
