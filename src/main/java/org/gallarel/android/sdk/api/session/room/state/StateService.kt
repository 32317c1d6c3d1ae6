package org.gallarel.android.sdk.api.session.room.state

import org.gallarel.android.sdk.api.session.events.model.Content
import org.gallarel.android.sdk.api.session.events.model.Event

/**
 * A room's current state.
 */
interface StateService {
    /** The current state events of [eventType], one per state key. */
    fun getStateEvents(eventType: String): List<Event>

    /** Sends a state event (PUT rooms/{roomId}/state/{eventType}/{stateKey}) and returns its event id. */
    suspend fun sendStateEvent(eventType: String, stateKey: String, body: Content): String
}
