package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.Json

/**
 * Content of m.call.negotiate: a new offer or answer during the call.
 */
data class CallNegotiateContent(
        @Json(name = "call_id") val callId: String? = null,
        @Json(name = "description") val description: Description? = null
) {
    data class Description(
            @Json(name = "type") val type: SdpType? = null,
            @Json(name = "sdp") val sdp: String? = null
    )
}
