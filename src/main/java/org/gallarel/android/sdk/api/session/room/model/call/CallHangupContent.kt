package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.Json

/**
 * Content of m.call.hangup.
 */
data class CallHangupContent(
        @Json(name = "call_id") val callId: String? = null
)
