/*
 * Parses m.call.answer. Every field is nullable with a null default, so callers must check both
 * callId and the answer SDP.
 */
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.Json

/**
 * Content of m.call.answer.
 */
data class CallAnswerContent(
        @Json(name = "call_id") val callId: String? = null,
        @Json(name = "answer") val answer: Answer? = null
) {
    data class Answer(
            @Json(name = "sdp") val sdp: String? = null
    )
}
