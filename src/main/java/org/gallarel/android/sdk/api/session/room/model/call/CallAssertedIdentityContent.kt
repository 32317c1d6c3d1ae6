package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.Json

/**
 * Content of m.call.asserted_identity: who the other party really is (e.g. behind a bridge).
 */
data class CallAssertedIdentityContent(
        @Json(name = "call_id") val callId: String? = null
)
