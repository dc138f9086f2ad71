/*
 * Observer base whose callbacks do nothing except onError, which logs the throwable through
 * Timber, so subclasses override only the callbacks they need.
 */
package com.vallenex.utils.rx

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import timber.log.Timber

open class SimpleObserver<T> : Observer<T> {

    override fun onSubscribe(disposable: Disposable) {}

    override fun onNext(value: T) {}

    override fun onError(throwable: Throwable) {
        Timber.e(throwable, "ObserverError")
    }

    override fun onComplete() {}
}
