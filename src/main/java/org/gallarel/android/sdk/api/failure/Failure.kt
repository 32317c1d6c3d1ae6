package org.gallarel.android.sdk.api.failure

import com.squareup.moshi.Json
import java.io.IOException

/**
 * Errors the library reports to its callers.
 */
sealed class Failure(message: String?, cause: Throwable? = null) : Throwable(message, cause) {
    /** The homeserver answered with a Matrix error, e.g. "M_FORBIDDEN: Invalid password". */
    data class ServerError(val error: MatrixError, val httpCode: Int) :
            Failure("${error.code}: ${error.message}")

    /** The homeserver could not be reached or the connection broke. */
    data class NetworkConnection(val ioException: IOException) :
            Failure(ioException.message ?: ioException.javaClass.simpleName, ioException)

    /** The homeserver answered with something that is not a Matrix error. */
    data class Unknown(val httpCode: Int, val body: String) : Failure("HTTP $httpCode: $body")
}

/**
 * The body of a Matrix error response.
 */
data class MatrixError(
        @Json(name = "errcode") val code: String,
        @Json(name = "error") val message: String
) {
    companion object {
        const val M_UNKNOWN_TOKEN = "M_UNKNOWN_TOKEN"
    }
}
