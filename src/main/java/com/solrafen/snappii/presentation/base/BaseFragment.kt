/*
 * Base for fragments that inflate a subclass layout, bind views with ButterKnife and drive a
 * presenter. The host activity must implement OnActivityListener, because onAttach casts it and
 * fails otherwise. showLoading and hideLoading pair the activity's progress indicator with the
 * subclass's enableAll, so controls are disabled while work runs. Calls follow the lifecycle:
 * onAttach stores the callback, onCreateView binds views, onDestroyView detaches the presenter
 * before unbinding, and onDestroy tells the presenter to release its resources.
 */
package com.solrafen.snappii.presentation.base

import android.content.Context
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.mypreviewapp.R

abstract class BaseFragment : Fragment() {

    /**
     * Each subclass layout needs a view with id layout_root, because snackbars anchor to it and
     * hideKeyboard takes its window token.
     */
    @BindView(R.id.layout_root)
    lateinit var layoutRoot: ViewGroup

    private var unbinder: Unbinder? = null

    protected abstract fun layoutId(): Int

    /**
     * Subclasses return their presenter here so the base class can detach and destroy it at the
     * right lifecycle points.
     */
    protected abstract fun presenter(): BasePresenter<*, *>

    private var callback: OnActivityListener? = null

    companion object {
        /**
         * Subclasses apply these alphas in enableAll, which dims disabled controls to 0.42 and
         * restores them to full opacity.
         */
        val ALPHA_ENABLED = 1.0f
        val ALPHA_DISABLED = 0.42f
    }

    interface OnActivityListener {
        fun showProgress()
        fun hideProgress()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            callback = activity as BaseFragment.OnActivityListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity!!.toString() + " must implement OnActivityListener")
        }

    }

    override fun onDetach() {
        // After detach, showLoading and hideLoading skip the progress callback but still toggle
        // controls through enableAll.
        callback = null
        super.onDetach()
    }

    fun showLoading() {
        callback?.showProgress()
        enableAll(false)
    }

    fun hideLoading() {
        callback?.hideProgress()
        enableAll(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(layoutId(), container, false)
        unbinder = ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroyView() {
        // The presenter drops its view reference before the bound views are released.
        presenter().onDetach()
        unbinder!!.unbind()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter().onDestroy()
        super.onDestroy()
    }


    fun showSnackbar(message: String) {
        val snackbar = Snackbar.make(layoutRoot, message, Snackbar.LENGTH_LONG)
        snackbar.setActionTextColor(resources.getColor(R.color.primary))
        // The action only dismisses the snackbar; it carries no other behaviour.
        snackbar.setAction("CLOSE") { snackbar.dismiss() }
        val sbView = snackbar.view
        sbView.setBackgroundResource(R.color.snackbar_background)
        val tv = sbView.findViewById<TextView>(R.id.snackbar_text)
        // Safe call: if the snackbar layout has no snackbar_text view, the text colour is left
        // unchanged.
        tv?.setTextColor(resources.getColor(R.color.snackbar_text))
        snackbar.show()
    }

    fun hideKeyboard() {
        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(layoutRoot.windowToken, 0)
    }

    internal abstract fun enableAll(enable: Boolean)
}
