/*
 * Applies the provider's threading to a Completable or a Single: subscription work runs on the io
 * scheduler, and results arrive on the ui scheduler.
 */
@file:JvmName("RxJavaExtKt")

package org.koin.sampleapp.util.ext

import io.reactivex.Completable
import io.reactivex.Single
import org.koin.sampleapp.util.rx.SchedulerProvider

fun Completable.with(schedulerProvider: SchedulerProvider): Completable = subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())

fun <T> Single<T>.with(schedulerProvider: SchedulerProvider): Single<T> = subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
