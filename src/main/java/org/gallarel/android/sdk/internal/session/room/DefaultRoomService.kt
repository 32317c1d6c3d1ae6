/*
 * Serves room lookups, joins, room creation and room-summary lists over the session store. Each
 * getRoomSummariesLive call registers a query. A store listener re-runs every registered query
 * after each store change and posts a result only when it differs from the last posted one. Joins
 * and creations write the new membership to the store themselves, which triggers that refresh
 * before the next sync arrives.
 */
package org.gallarel.android.sdk.internal.session.room

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.gallarel.android.sdk.api.session.room.Room
import org.gallarel.android.sdk.api.session.room.RoomService
import org.gallarel.android.sdk.api.session.room.RoomSummaryQueryParams
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.api.session.room.model.create.CreateRoomParams
import org.gallarel.android.sdk.internal.network.MatrixHttp
import org.gallarel.android.sdk.internal.session.room.summary.RoomSummaryMapper
import org.gallarel.android.sdk.internal.session.store.SessionStore

/**
 * Rooms of the session over its store; summary LiveData are re-posted after each change.
 */
internal class DefaultRoomService(
        private val context: Context,
        private val store: SessionStore,
        private val http: MatrixHttp,
        private val scope: CoroutineScope,
        private val summaryMapper: RoomSummaryMapper
) : RoomService {

    /**
     * last holds the list most recently posted, so an unchanged result is not posted again.
     */
    private class LiveQuery(val params: RoomSummaryQueryParams, val liveData: MutableLiveData<List<RoomSummary>>) {
        @Volatile
        var last: List<RoomSummary>? = null
    }

    private val liveQueries = CopyOnWriteArrayList<LiveQuery>()
    private val rooms = ConcurrentHashMap<String, DefaultRoom>()

    init {
        // Every store change, whether from sync or from joinRoom and createRoom, refreshes all
        // live queries.
        store.addListener { refreshLiveData() }
    }

    override fun getRoomSummariesLive(queryParams: RoomSummaryQueryParams): LiveData<List<RoomSummary>> {
        // Each call registers a new query, even with params equal to an earlier one, and it stays
        // registered for the service's lifetime.
        val query = LiveQuery(queryParams, MutableLiveData())
        liveQueries.add(query)
        post(query)
        return query.liveData
    }

    /**
     * Keeps rooms whose membership is in the query's set and maps each through the shared mapper.
     */
    fun getRoomSummaries(queryParams: RoomSummaryQueryParams): List<RoomSummary> =
            store.read { map -> map.values.filter { it.membership in queryParams.memberships }.map { summaryMapper.map(it) } }

    override fun getRoom(roomId: String): Room? {
        // Only rooms already in the store get a Room; the cache then hands out the same
        // DefaultRoom for repeated calls.
        if (store.readRoom(roomId) { true } != true) return null
        return rooms.getOrPut(roomId) { DefaultRoom(roomId, context, store, http, scope, summaryMapper) }
    }

    override suspend fun joinRoom(roomIdOrAlias: String, reason: String?, viaServers: List<String>) {
        val url = http.clientUrl("join", roomIdOrAlias, query = emptyMap())
                .newBuilder().apply { viaServers.forEach { addQueryParameter("server_name", it) } }.build()
        val body = if (reason != null) mapOf("reason" to reason) else emptyMap<String, Any>()
        val response = withContext(Dispatchers.IO) { http.executeForMap(http.request("POST", url, body)) }
        // Falls back to the given id or alias when the response has no room_id.
        val roomId = response["room_id"] as? String ?: roomIdOrAlias
        // The room counts as joined at once; the next sync brings its state and timeline.
        store.writeRoom(roomId) { room ->
            room.membership = Membership.JOIN
            // Invite state is cleared because the room is now joined.
            room.inviteState = emptyList()
        }
    }

    override suspend fun createRoom(createRoomParams: CreateRoomParams): String =
            withContext(Dispatchers.IO) { CreateRoomTask(http, store).execute(createRoomParams) }

    /** Posts every live query whose result changed. */
    private fun refreshLiveData() {
        liveQueries.forEach { post(it) }
    }

    /** Reads, compares and posts under one lock, so that an older list can never be posted after a newer one. */
    private fun post(query: LiveQuery) {
        synchronized(query) {
            // Equality of whole lists decides. With 3 summaries and only one name changed, the
            // lists differ and are posted; with no change, nothing is posted.
            val summaries = getRoomSummaries(query.params)
            if (summaries == query.last) return
            query.last = summaries
            // postValue hands the list to the main thread, so observers do not run inside this
            // lock.
            query.liveData.postValue(summaries)
        }
    }
}
