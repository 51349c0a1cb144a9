/*
 * Declares the login view's duties: reporting login, showing or hiding validation hints, and
 * showing message-code tooltips.
 */
package com.solrafen.snappii.presentation.login

import com.solrafen.snappii.presentation.base.MVPView

interface LoginContract {
    interface View : MVPView {
        fun onLogin()
        fun hideInstructions()
        fun showInstructions(validationResult: Int)
        fun showTooltip(messageCode: Int)
    }
}
