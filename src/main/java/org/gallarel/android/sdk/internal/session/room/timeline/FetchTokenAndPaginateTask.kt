/*
 * Declares a task that takes a room id, last known event id, direction and limit, and yields a
 * TokenChunkEventPersistor.Result.
 */
package org.gallarel.android.sdk.internal.session.room.timeline

import org.gallarel.android.sdk.internal.task.Task

internal interface FetchTokenAndPaginateTask : Task<FetchTokenAndPaginateTask.Params, TokenChunkEventPersistor.Result> {

    data class Params(
            val roomId: String,
            val lastKnownEventId: String,
            val direction: PaginationDirection,
            val limit: Int
    )
}
