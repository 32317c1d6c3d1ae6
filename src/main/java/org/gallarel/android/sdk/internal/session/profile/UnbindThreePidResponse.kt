package org.gallarel.android.sdk.internal.session.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Answer to account/3pid/unbind: "success" or "no-support".
 */
@JsonClass(generateAdapter = true)
internal data class UnbindThreePidResponse(
        @Json(name = "id_server_unbind_result")
        val idServerUnbindResult: String?
)
