/*
 * Reads a room's state events from the session store and sends new state with a PUT to
 * rooms/{roomId}/state/{type}/{stateKey}. It then writes the sent event into the store itself, so
 * reads see the new state before sync returns it.
 */
package org.gallarel.android.sdk.internal.session.room.state

import org.gallarel.android.sdk.api.session.events.model.Content
import org.gallarel.android.sdk.api.session.events.model.Event
import org.gallarel.android.sdk.api.session.room.state.StateService
import org.gallarel.android.sdk.internal.network.MatrixHttp
import org.gallarel.android.sdk.internal.session.store.SessionStore

/**
 * The room's current state as the store holds it; sent state is stored at once (sync confirms it).
 */
internal class DefaultStateService(
        private val roomId: String,
        private val store: SessionStore,
        private val http: MatrixHttp
) : StateService {

    override fun getStateEvents(eventType: String): List<Event> =
            store.readRoom(roomId) { it.stateEvents(eventType) }.orEmpty()

    override suspend fun sendStateEvent(eventType: String, stateKey: String, body: Content): String {
        val url = http.clientUrl("rooms", roomId, "state", eventType, stateKey)
        // A missing event_id gives an empty string, which is both stored as the event's id and
        // returned.
        val eventId = http.executeForMap(http.request("PUT", url, body))["event_id"] as? String ?: ""
        // The store is written only after the PUT returns, so a failed request throws before
        // anything changes locally.
        store.writeRoom(roomId) { room ->
            room.setState(Event(
                    type = eventType,
                    eventId = eventId,
                    content = body,
                    originServerTs = System.currentTimeMillis(),
                    senderId = store.myUserId,
                    stateKey = stateKey,
                    roomId = roomId
            ))
        }
        return eventId
    }
}
