/*
 * Shared helpers for saving a signed-in user and turning a failure into a tooltip code.
 */
package com.solrafen.snappii.presentation.util

import com.solrafen.snappii.application.UserCredentialsProvider
import com.solrafen.snappii.config.UserLoginInfo
import com.solrafen.snappii.logger.Analytics
import com.solrafen.snappii.logger.LoginEvent
import com.solrafen.snappii.network.exceptions.SnappiiApiException

import timber.log.Timber

object CommonUtil {

    fun updateUser(provider: UserCredentialsProvider, loginInfo: UserLoginInfo) {

        // An ID of -1 is logged as an error instead of sending the login event, but the info is
        // still stored below.
        if(loginInfo.ID == -1)
            Timber.e("UserId == -1, email = %s", loginInfo.email)
        else
            Analytics.logEvent(LoginEvent())

        provider.storeUserInfo(loginInfo)
    }

    /**
     * Only a SnappiiApiException supplies its own code, and any other Throwable maps to 1002.
     */
    fun getMessageCode(e: Throwable): Int {
        // 1002 is the generic request error code for non-API failures
        return if (e is SnappiiApiException) e.snappiiCode
                else 1002
    }
}
