package org.gallarel.android.sdk.internal.session.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Body of PUT profile/{userId}/displayname.
 */
@JsonClass(generateAdapter = true)
internal data class SetDisplayNameBody(
        @Json(name = "displayname")
        val displayName: String
)
