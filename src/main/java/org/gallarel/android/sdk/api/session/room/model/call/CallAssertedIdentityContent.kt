package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.Json

/**
 * Content of m.call.asserted_identity: who the other party really is (e.g. behind a bridge).
 */
data class CallAssertedIdentityContent(
        @Json(name = "call_id") val callId: String? = null,
        @Json(name = "party_id") val partyId: String? = null,
        @Json(name = "asserted_identity") val assertedIdentity: AssertedIdentity? = null
) {
    data class AssertedIdentity(
            @Json(name = "id") val id: String? = null,
            @Json(name = "display_name") val displayName: String? = null,
            @Json(name = "avatar_url") val avatarUrl: String? = null
    )
}
