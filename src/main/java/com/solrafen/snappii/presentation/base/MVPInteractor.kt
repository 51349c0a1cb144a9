/*
 * Marker type bounding the interactor parameter of BasePresenter.
 */
package com.solrafen.snappii.presentation.base

interface MVPInteractor
