package org.gallarel.android.sdk.internal.session.sync.model

import com.squareup.moshi.Json
import org.gallarel.android.sdk.api.session.events.model.Event
import org.gallarel.android.sdk.api.session.sync.model.RoomSync

/**
 * The answer of GET /sync, as far as the library reads it.
 */
internal data class SyncResponse(
        @Json(name = "next_batch") val nextBatch: String? = null,
        @Json(name = "rooms") val rooms: RoomsSyncResponse? = null,
        @Json(name = "account_data") val accountData: UserAccountDataSync? = null
)

/**
 * The rooms part of /sync, by membership.
 */
internal data class RoomsSyncResponse(
        @Json(name = "join") val join: Map<String, RoomSync> = emptyMap(),
        @Json(name = "invite") val invite: Map<String, InvitedRoomSync> = emptyMap(),
        @Json(name = "leave") val leave: Map<String, RoomSync> = emptyMap()
)

/**
 * A room the user is invited to: the stripped state the inviter's server shares.
 */
internal data class InvitedRoomSync(
        @Json(name = "invite_state") val inviteState: InviteState? = null
)

internal data class InviteState(
        @Json(name = "events") val events: List<Event> = emptyList()
)

/**
 * Global account data events (m.direct ...).
 */
internal data class UserAccountDataSync(
        @Json(name = "events") val events: List<Event> = emptyList()
)
