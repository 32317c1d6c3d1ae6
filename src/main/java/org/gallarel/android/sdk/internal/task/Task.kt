package org.gallarel.android.sdk.internal.task

/**
 * A unit of work of the library, run with its parameters.
 */
internal interface Task<PARAMS, RESULT> {
    suspend fun execute(params: PARAMS): RESULT
}
