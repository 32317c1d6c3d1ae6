package org.gallarel.android.sdk.api.session.user

import org.gallarel.android.sdk.api.session.user.model.User

/**
 * Users known to the session, and the homeserver's user directory.
 */
interface UserService {
    /** What the session knows of a user (member events of its rooms, own profile), or null. */
    fun getUser(userId: String): User?

    /** Searches the user directory (POST user_directory/search), leaving out [excludedUserIds]. */
    suspend fun searchUsersDirectory(search: String, limit: Int, excludedUserIds: Set<String>): List<User>
}
