package org.gallarel.android.sdk.internal.session.user.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One user of a user directory search. Read by reflection (no generated adapter).
 */
@JsonClass(generateAdapter = false)
data class SearchUser(
        @Json(name = "user_id")
        val userId: String,
        @Json(name = "display_name")
        val displayName: String? = null,
        @Json(name = "avatar_url")
        val avatarUrl: String? = null
)
