package org.gallarel.android.sdk.api.session.room.model.create

/**
 * What a new room is created with.
 */
class CreateRoomParams {
    val invitedUserIds: MutableList<String> = mutableListOf()
    var preset: CreateRoomPreset? = null
    /**
     * When true, the room is created encrypted (m.megolm.v1.aes-sha2) if every invited user has at
     * least one device key.
     */
    var enableEncryptionIfInvitedUsersSupportIt: Boolean = false
}
