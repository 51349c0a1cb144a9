/*
 * Declares what the sign-up screen offers its presenter: field errors, clearing them, tooltips and
 * completion.
 */
package com.solrafen.snappii.presentation.signup

import com.solrafen.snappii.presentation.base.MVPView

interface SignUpContract {

    interface View : MVPView {

        fun showInstructions(instructions: Int)

        fun hideInstructions()

        fun showTooltip(code: Int)

        fun onSignUp()
    }
}
