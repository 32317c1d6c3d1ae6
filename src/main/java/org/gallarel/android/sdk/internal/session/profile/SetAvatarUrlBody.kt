package org.gallarel.android.sdk.internal.session.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Body of PUT profile/{userId}/avatar_url.
 */
@JsonClass(generateAdapter = true)
internal data class SetAvatarUrlBody(
        @Json(name = "avatar_url")
        val avatarUrl: String
)
