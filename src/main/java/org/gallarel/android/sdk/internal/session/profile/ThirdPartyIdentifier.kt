package org.gallarel.android.sdk.internal.session.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One third-party identifier (email, phone number) bound to the account. The timestamps are kept
 * as read (JSON numbers arrive as Double).
 */
@JsonClass(generateAdapter = true)
internal data class ThirdPartyIdentifier(
        @Json(name = "medium")
        val medium: String? = null,
        @Json(name = "address")
        val address: String? = null,
        @Json(name = "validated_at")
        val validatedAt: Any? = null,
        @Json(name = "added_at")
        val addedAt: Any? = null
)
