package org.gallarel.android.sdk.api.util

/**
 * Handle of work that was started and can be cancelled.
 */
interface Cancelable {
    fun cancel() {}
}
