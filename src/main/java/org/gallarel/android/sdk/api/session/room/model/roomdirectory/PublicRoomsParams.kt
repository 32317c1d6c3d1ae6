package org.gallarel.android.sdk.api.session.room.model.roomdirectory

import com.squareup.moshi.Json

/**
 * The body of POST publicRooms.
 */
data class PublicRoomsParams(
        @Json(name = "limit") val limit: Int? = null,
        @Json(name = "since") val since: String? = null,
        @Json(name = "filter") val filter: PublicRoomsFilter? = null,
        @Json(name = "include_all_networks") val includeAllNetworks: Boolean = false
)

/**
 * Narrows the public room directory.
 */
data class PublicRoomsFilter(
        /** Matched against the rooms' name, topic and canonical alias. */
        @Json(name = "generic_search_term") val searchTerm: String? = null
)
