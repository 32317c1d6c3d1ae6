/*
 * Answers user lookups from local data and from the homeserver. getUser reads the rooms' member
 * events in the store and, for the own user id, overlays the stored profile field by field.
 * searchUsersDirectory and fetchProfile call the server and map its answer to User.
 */
package org.gallarel.android.sdk.internal.session.user

import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.user.UserService
import org.gallarel.android.sdk.api.session.user.model.User
import org.gallarel.android.sdk.internal.di.MoshiProvider
import org.gallarel.android.sdk.internal.network.MatrixHttp
import org.gallarel.android.sdk.internal.session.store.SessionStore
import org.gallarel.android.sdk.internal.session.user.model.SearchUsersResponse

/**
 * Users from what the store holds (member events of the rooms, the own profile fetched when the
 * session opened) and the homeserver's user directory.
 */
internal class DefaultUserService(
        private val store: SessionStore,
        private val http: MatrixHttp
) : UserService {

    override fun getUser(userId: String): User? {
        val fromRooms = store.read { rooms ->
            val members = rooms.values.mapNotNull { it.member(userId) }
            // A joined member's event wins over invites and leaves.
            val best = members.firstOrNull { it.membership == Membership.JOIN } ?: members.firstOrNull()
            // Null when no room has a member event for this id.
            best?.let { User(userId, it.displayName, it.avatarUrl) }
        }
        val profile = store.ownProfile?.takeIf { it.userId == userId }
        return when {
            // Profile fields win, and a null one falls back to the member event. E.g. a profile
            // with no name and an avatar, plus a member name "Al", gives "Al" with the profile's
            // avatar.
            profile != null -> User(userId, profile.displayName ?: fromRooms?.displayName, profile.avatarUrl ?: fromRooms?.avatarUrl)
            else -> fromRooms
        }
    }

    override suspend fun searchUsersDirectory(search: String, limit: Int, excludedUserIds: Set<String>): List<User> {
        val body = mapOf("search_term" to search, "limit" to limit)
        val response = http.executeFor(http.request("POST", http.clientUrl("user_directory", "search"), body),
                MoshiProvider.moshi.adapter(SearchUsersResponse::class.java))
        // Excluded ids are dropped after the server has applied limit, so fewer than limit users
        // may come back.
        return response.users
                .filter { it.userId !in excludedUserIds }
                .map { User(it.userId, it.displayName, it.avatarUrl) }
    }

    /** GET profile/{userId}: displayname and avatar_url. */
    suspend fun fetchProfile(userId: String): User {
        val profile = http.executeForMap(http.request("GET", http.clientUrl("profile", userId)))
        // Missing or non-string fields become null.
        return User(userId, profile["displayname"] as? String, profile["avatar_url"] as? String)
    }
}
