package com.vallenex.features.notif

import java.util.Date

/**
 * An interface implemented by classes that will hold notifications data, and that is needed to sort the notifications data in the corresponding
 * adapter
 */
interface Notification: Comparable<Notification> {
    /**
     * Nullable; how notifications order is left to each compareTo.
     */
    val notificationDate: Date?
}
