package org.gallarel.android.sdk.internal.session.room

import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.create.CreateRoomParams
import org.gallarel.android.sdk.internal.network.MatrixHttp
import org.gallarel.android.sdk.internal.session.store.SessionStore

/**
 * POST createRoom. With enableEncryptionIfInvitedUsersSupportIt, the invited users' device keys
 * are asked for (POST keys/query) and the room gets m.room.encryption in its initial state only
 * when every invited user has at least one device key.
 */
internal class CreateRoomTask(
        private val http: MatrixHttp,
        private val store: SessionStore
) {
    suspend fun execute(params: CreateRoomParams): String {
        val body = HashMap<String, Any>()
        params.preset?.let { body["preset"] = it.value }
        if (params.invitedUserIds.isNotEmpty()) body["invite"] = params.invitedUserIds.toList()
        if (params.enableEncryptionIfInvitedUsersSupportIt && canEncryptFor(params.invitedUserIds)) {
            body["initial_state"] = listOf(mapOf(
                    "type" to "m.room.encryption",
                    "state_key" to "",
                    "content" to mapOf("algorithm" to MEGOLM_ALGORITHM)
            ))
        }
        val response = http.executeForMap(http.request("POST", http.clientUrl("createRoom"), body))
        val roomId = response["room_id"] as? String ?: throw IllegalStateException("createRoom gave no room_id")
        store.writeRoom(roomId) { it.membership = Membership.JOIN }
        return roomId
    }

    /** True when there are invited users and each has at least one device key. */
    private suspend fun canEncryptFor(userIds: List<String>): Boolean {
        if (userIds.isEmpty()) return false
        val body = mapOf("device_keys" to userIds.associateWith { emptyList<String>() })
        val response = http.executeForMap(http.request("POST", http.clientUrl("keys", "query"), body))
        val deviceKeys = response["device_keys"] as? Map<*, *> ?: return false
        return userIds.all { userId -> (deviceKeys[userId] as? Map<*, *>)?.isNotEmpty() == true }
    }

    companion object {
        const val MEGOLM_ALGORITHM = "m.megolm.v1.aes-sha2"
    }
}
