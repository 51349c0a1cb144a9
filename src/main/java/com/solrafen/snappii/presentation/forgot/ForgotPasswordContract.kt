/*
 * Forgot-password view calls: field errors, snackbar messages chosen by code, and navigation back.
 */
package com.solrafen.snappii.presentation.forgot

import com.solrafen.snappii.presentation.base.MVPView

interface ForgotPasswordContract {

    interface View: MVPView {

        fun hideInstructions()

        fun showInstructions(errorType: Int)

        fun showTooltip(tooltipType: Int)

        fun backToHome()
    }
}
