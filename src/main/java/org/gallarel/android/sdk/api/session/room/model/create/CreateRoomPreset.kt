package org.gallarel.android.sdk.api.session.room.model.create

import com.squareup.moshi.Json

/**
 * The createRoom presets of the spec.
 */
enum class CreateRoomPreset(val value: String) {
    @Json(name = "trusted_private_chat") PRESET_TRUSTED_PRIVATE_CHAT("trusted_private_chat")
}
