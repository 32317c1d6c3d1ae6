package org.gallarel.android.sdk.internal.session.user.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Answer to POST user_directory/search: the users found, and whether the list was cut short.
 */
@JsonClass(generateAdapter = true)
data class SearchUsersResponse(
        @Json(name = "limited")
        val limited: Boolean = false,
        @Json(name = "results")
        val users: List<SearchUser> = emptyList()
)
