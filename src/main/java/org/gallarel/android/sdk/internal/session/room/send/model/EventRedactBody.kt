package org.gallarel.android.sdk.internal.session.room.send.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Body of PUT rooms/{roomId}/redact/{eventId}/{txnId}: the reason, and the relation types whose
 * events are redacted with it (unstable and stable key).
 */
@JsonClass(generateAdapter = true)
internal data class EventRedactBody(
        @Json(name = "reason")
        val reason: String? = null,
        @Json(name = "org.gallarel.msc3912.with_relations")
        val unstableWithRelTypes: List<String>? = null,
        @Json(name = "with_rel_types")
        val withRelTypes: List<String>? = null
)
