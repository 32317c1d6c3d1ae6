package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.Json

/**
 * Content of m.call.invite.
 */
data class CallInviteContent(
        @Json(name = "call_id") val callId: String? = null,
        @Json(name = "offer") val offer: Offer? = null
) {
    data class Offer(
            @Json(name = "sdp") val sdp: String? = null
    )

    /** True when the offer describes video (an m=video line). */
    fun isVideo(): Boolean = offer?.sdp?.contains("m=video") == true
}
