/*
 * Collects a presenter's Rx subscriptions in one CompositeDisposable so that onDestroy can cancel
 * them all at once. Once disposed, the composite also disposes anything added to it afterwards.
 */
package com.dalbenix.base.base

import android.content.Context
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class NBasePresenter {
    val disposables: CompositeDisposable = CompositeDisposable()
     fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    open fun onDestroy() {
        disposables.dispose()
    }
    fun animation(dataImage: ImageView, id: Int, context: Context) {
        val refreshImage = AnimationUtils.loadAnimation(context, id)
        // A linear interpolator runs the loaded animation at a constant rate, with no easing.
        refreshImage.interpolator = LinearInterpolator()
        dataImage.startAnimation(refreshImage)
    }

}
