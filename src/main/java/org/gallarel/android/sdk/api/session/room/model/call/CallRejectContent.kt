package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.Json

/**
 * Content of m.call.reject.
 */
data class CallRejectContent(
        @Json(name = "call_id") val callId: String? = null
)
