package org.gallarel.android.sdk.api.session.user.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A Matrix user as the session knows them: id, display name and avatar (an mxc URI).
 */
@JsonClass(generateAdapter = false)
data class User(
        @Json(name = "user_id")
        val userId: String,
        @Json(name = "display_name")
        val displayName: String? = null,
        @Json(name = "avatar_url")
        val avatarUrl: String? = null
)
