package org.gallarel.android.sdk.api.session.events.model

import com.squareup.moshi.Json
import org.gallarel.android.sdk.api.session.room.send.SendState

/**
 * The content of an event: a JSON object.
 */
typealias Content = Map<String, @JvmSuppressWildcards Any>

/**
 * A Matrix event as the client-server API carries it.
 */
data class Event(
        @Json(name = "type") val type: String? = null,
        @Json(name = "event_id") val eventId: String? = null,
        @Json(name = "content") val content: Content? = null,
        @Json(name = "origin_server_ts") val originServerTs: Long? = null,
        @Json(name = "sender") val senderId: String? = null,
        @Json(name = "state_key") val stateKey: String? = null,
        @Json(name = "room_id") val roomId: String? = null,
        @Json(name = "unsigned") val unsignedData: UnsignedData? = null
) {
    /** Where the event stands in being sent; events that came from the homeserver are SYNCED. */
    @Transient
    var sendState: SendState = SendState.UNKNOWN

    /** The event type; no decryption happens here, so encrypted events keep m.room.encrypted. */
    fun getClearType(): String? = type

    /** The event content (encrypted events keep their encrypted content). */
    fun getClearContent(): Content? = content

    fun isEncrypted(): Boolean = type == EventType.ENCRYPTED
}

/**
 * The unsigned part of an event.
 */
data class UnsignedData(
        @Json(name = "transaction_id") val transactionId: String? = null
)
