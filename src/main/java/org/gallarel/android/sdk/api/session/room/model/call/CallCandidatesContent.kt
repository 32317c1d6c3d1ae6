package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.Json

/**
 * Content of m.call.candidates.
 */
data class CallCandidatesContent(
        @Json(name = "call_id") val callId: String? = null,
        @Json(name = "candidates") val candidates: List<CallCandidate> = emptyList()
)
