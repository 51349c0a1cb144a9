/*
 * Holds the view only between onAttach and onDetach; onDestroy clears pending Rx subscriptions and
 * drops the interactor. Overrides must call super, as CallSuper requires.
 */
package com.solrafen.snappii.presentation.base

import android.support.annotation.CallSuper

import io.reactivex.disposables.CompositeDisposable

abstract class BasePresenter<V : MVPView, I : MVPInteractor>(protected var interactor: I?, internal val compositeDisposable: CompositeDisposable) {

    var view: V? = null
        private set

    @CallSuper
    open fun onAttach(view: V) {
        this.view = view
    }

    @CallSuper
    open fun onDetach() {
        view = null
    }

    @CallSuper
    open fun onDestroy() {
        compositeDisposable.clear()
        interactor = null
    }
}
