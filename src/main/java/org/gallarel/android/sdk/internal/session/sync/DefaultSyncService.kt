/*
 * Runs the long-poll sync loop on one daemon thread. Each decoded /sync answer goes to
 * SyncResponseHandler, and its next_batch is then stored as the token for the next request. The
 * thread field holds the running thread and also acts as its stop flag: loop and syncOnce compare
 * it with their own thread, so clearing it ends the loop after the current step. currentCall lets
 * stopSync cancel the blocking request from another thread. Failures back off linearly up to a
 * cap, and an unknown-token error ends sync.
 */
package org.gallarel.android.sdk.internal.session.sync

import okhttp3.Call
import org.gallarel.android.sdk.api.failure.Failure
import org.gallarel.android.sdk.api.failure.MatrixError
import org.gallarel.android.sdk.api.session.sync.SyncService
import org.gallarel.android.sdk.internal.di.MoshiProvider
import org.gallarel.android.sdk.internal.network.MatrixHttp
import org.gallarel.android.sdk.internal.session.store.SessionStore
import org.gallarel.android.sdk.internal.session.sync.model.SyncResponse
import timber.log.Timber

/**
 * The long-poll sync loop, on its own thread: GET /sync (no since the first time, then the
 * previous next_batch with a 30 s server-side timeout), each answer written to the store.
 * [stopSync] cancels the request in flight, so the thread ends promptly.
 */
internal class DefaultSyncService(
        private val http: MatrixHttp,
        private val store: SessionStore,
        private val handler: SyncResponseHandler
) : SyncService {

    private val adapter = MoshiProvider.moshi.adapter(SyncResponse::class.java)

    /**
     * Volatile because the loop reads it without the lock, while startSync and stopSync change it
     * under synchronized(this).
     */
    @Volatile
    private var thread: Thread? = null

    @Volatile
    private var currentCall: Call? = null

    override fun startSync(fromForeground: Boolean) {
        synchronized(this) {
            // A start while the thread lives does nothing; a thread that has died is replaced.
            if (thread?.isAlive == true) return
            // The thread passes itself to loop, so after stopSync then startSync the old loop sees
            // it is no longer current and exits.
            Thread({ loop(Thread.currentThread()) }, "gallarel-sync").apply {
                isDaemon = true
                thread = this
                start()
            }
        }
    }

    override fun stopSync() {
        // The field is cleared before the cancel, so the loop's isCurrent checks already fail when
        // the cancelled call throws.
        val running = synchronized(this) { thread.also { thread = null } }
        currentCall?.cancel()
        running?.interrupt()
    }

    override fun isSyncThreadAlive(): Boolean = thread?.isAlive == true

    private fun isCurrent(me: Thread) = thread === me

    private fun loop(me: Thread) {
        var failures = 0
        while (isCurrent(me)) {
            try {
                syncOnce(me)
                failures = 0
            } catch (e: Throwable) {
                // A failure caused by stopSync's cancel is neither counted nor retried.
                if (!isCurrent(me)) break
                if (e is Failure.ServerError && e.error.code == MatrixError.M_UNKNOWN_TOKEN) {
                    Timber.e(e, "Sync stopped: the access token is no longer valid")
                    // Clears the field only if no newer thread has taken over meanwhile.
                    synchronized(this) { if (thread === me) thread = null }
                    break
                }
                failures++
                Timber.w(e, "Sync failed ($failures)")
                try {
                    // The delay grows by 1 s per consecutive failure (1 s, 2 s, ...) and stays at
                    // 10 s from the tenth failure on; an interrupt from stopSync ends the loop.
                    Thread.sleep(minOf(RETRY_DELAY_MS * failures, MAX_RETRY_DELAY_MS))
                } catch (_: InterruptedException) {
                    break
                }
            }
        }
    }

    private fun syncOnce(me: Thread) {
        val since = store.syncToken
        // The first sync, with no stored token, uses timeout 0 so the server answers at once;
        // later ones let the server hold the request up to 30 s.
        val url = http.clientUrl("sync", query = mapOf(
                "since" to since,
                "timeout" to if (since == null) "0" else SERVER_TIMEOUT_MS.toString()
        ))
        val json = http.executeBlocking(http.request("GET", url)) { call ->
            currentCall = call
            // Covers stopSync running before currentCall was set: the call is cancelled here
            // instead.
            if (!isCurrent(me)) call.cancel()
        }
        // An answer that arrives after a stop is dropped, so neither the store nor the token
        // changes.
        if (!isCurrent(me)) return
        val response = adapter.fromJson(json) ?: return
        handler.handle(response, isInitialSync = since == null)
        // The token moves on only after the handler has written the response; a null next_batch
        // keeps the old token, so the same since is sent again.
        response.nextBatch?.let { store.syncToken = it }
    }

    companion object {
        const val SERVER_TIMEOUT_MS = 30_000L
        private const val RETRY_DELAY_MS = 1_000L
        private const val MAX_RETRY_DELAY_MS = 10_000L
    }
}
