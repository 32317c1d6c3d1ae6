package org.gallarel.android.sdk.api.session.room.model.create

/**
 * What a new room is created with.
 */
class CreateRoomParams {
    var name: String? = null
    var topic: String? = null
    /** Local part of an alias to publish, e.g. "team" for #team:server. */
    var roomAliasName: String? = null
    val invitedUserIds: MutableList<String> = mutableListOf()
    var preset: CreateRoomPreset? = null
    var isDirect: Boolean? = null
    /**
     * When true, the room is created encrypted (m.megolm.v1.aes-sha2) if every invited user has at
     * least one device key.
     */
    var enableEncryptionIfInvitedUsersSupportIt: Boolean = false
}
