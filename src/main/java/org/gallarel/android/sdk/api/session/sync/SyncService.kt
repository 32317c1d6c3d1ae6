package org.gallarel.android.sdk.api.session.sync

/**
 * Keeps the session's store up to date with the homeserver's /sync.
 */
interface SyncService {
    /** Starts the long-poll sync loop on a background thread; does nothing if it already runs. */
    fun startSync(fromForeground: Boolean)

    /** Ends the sync loop, cancelling the request in flight. */
    fun stopSync()

    /** True while the sync loop runs. */
    fun isSyncThreadAlive(): Boolean
}
