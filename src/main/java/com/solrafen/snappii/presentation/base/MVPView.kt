/*
 * View operations any presenter may call; BaseFragment supplies these implementations.
 */
package com.solrafen.snappii.presentation.base

interface MVPView {

    fun showLoading()

    fun hideLoading()

    fun hideKeyboard()
}
