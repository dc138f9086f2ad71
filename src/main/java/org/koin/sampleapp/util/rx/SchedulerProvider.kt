package org.koin.sampleapp.util.rx

import io.reactivex.Scheduler

/**
 * The schedulers work runs on (io) and results come back on (ui).
 */
interface SchedulerProvider {
    fun io(): Scheduler

    fun ui(): Scheduler
}
