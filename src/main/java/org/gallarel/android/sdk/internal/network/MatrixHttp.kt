/*
 * Builds URLs under the client or media API path of baseUrl, builds requests with an optional
 * Bearer token and JSON bodies, and runs them either in a coroutine or blocking on the caller's
 * thread. Both paths pass the response through readResponse, so a success gives the body text and
 * every error becomes the same Failure types. executeForMap and executeFor parse the result of
 * execute.
 */
package org.gallarel.android.sdk.internal.network

import com.squareup.moshi.JsonAdapter
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.gallarel.android.sdk.api.failure.Failure
import org.gallarel.android.sdk.api.failure.MatrixError
import org.gallarel.android.sdk.internal.di.MoshiProvider

/**
 * The library's one HTTP helper: JSON requests to the homeserver's client-server API, with the
 * access token as a Bearer header; Matrix error bodies become [Failure.ServerError].
 *
 * @param baseUrl e.g. https://matrix.example
 */
internal class MatrixHttp(
        val baseUrl: String,
        private val accessToken: String?,
        val okHttpClient: OkHttpClient
) {
    /** .../_matrix/client/v3/{segments...}?{query} */
    fun clientUrl(vararg segments: String, query: Map<String, String?> = emptyMap()): HttpUrl =
            url("_matrix/client/v3", segments.toList(), query)

    /** .../_matrix/media/v3/{segments...}?{query} */
    fun mediaUrl(vararg segments: String, query: Map<String, String?> = emptyMap()): HttpUrl =
            url("_matrix/media/v3", segments.toList(), query)

    /**
     * toHttpUrl throws IllegalArgumentException when baseUrl is not an http or https URL.
     */
    private fun url(prefix: String, segments: List<String>, query: Map<String, String?>): HttpUrl {
        // addPathSegments splits the prefix on '/', while each caller segment goes through
        // addPathSegment, so a '/' inside a segment is encoded and the segment stays one segment.
        val builder = baseUrl.toHttpUrl().newBuilder().addPathSegments(prefix)
        segments.forEach { builder.addPathSegment(it) }
        // Null values are dropped: a query of since=null and limit="10" gives "?limit=10".
        query.forEach { (k, v) -> if (v != null) builder.addQueryParameter(k, v) }
        return builder.build()
    }

    /** A request with a JSON body ([body] null means no body, e.g. GET). */
    fun request(method: String, url: HttpUrl, body: Any? = null): Request =
            rawRequest(method, url, body?.let { jsonBody(it) })

    fun rawRequest(method: String, url: HttpUrl, body: RequestBody?): Request {
        val builder = Request.Builder().url(url)
        // Without a token, as during login, no Authorization header is sent.
        if (accessToken != null) builder.header("Authorization", "Bearer $accessToken")
        // OkHttp rejects a body on GET and requires one on POST or PUT, so any method other than
        // GET or DELETE that has no body sends "{}".
        val requestBody = body ?: if (method == "GET" || method == "DELETE") null else jsonBody(emptyMap<String, Any>())
        builder.method(method, requestBody)
        return builder.build()
    }

    /**
     * Runs [request] on OkHttp's threads without blocking the caller; cancelling the coroutine
     * cancels the call. [onCall] gets the call before it starts, so it can be cancelled from outside.
     */
    suspend fun execute(request: Request, onCall: ((Call) -> Unit)? = null): String =
            suspendCancellableCoroutine { cont ->
                val call = okHttpClient.newCall(request)
                // onCall gets the call before enqueue, so a holder can cancel it even before it
                // starts.
                onCall?.invoke(call)
                // Registered before enqueue, so a cancellation at any point after this line also
                // cancels the HTTP call.
                cont.invokeOnCancellation { call.cancel() }
                call.enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        // Every IO failure, including a cancelled call, arrives as
                        // Failure.NetworkConnection.
                        cont.resumeWithException(Failure.NetworkConnection(e))
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // readResponse may throw ServerError, Unknown or NetworkConnection, and
                        // runCatching hands that error to the coroutine instead of throwing on
                        // OkHttp's thread.
                        val result = runCatching { readResponse(response) }
                        result.fold({ cont.resume(it) }, { cont.resumeWithException(it) })
                    }
                })
            }

    /** Blocking form of [execute], for the sync thread. */
    fun executeBlocking(request: Request, onCall: ((Call) -> Unit)? = null): String {
        val call = okHttpClient.newCall(request)
        onCall?.invoke(call)
        val response = try {
            // Blocks the calling thread until the response headers arrive or the call fails.
            call.execute()
        } catch (e: IOException) {
            throw Failure.NetworkConnection(e)
        }
        // The body is read and errors are mapped exactly as on the suspending path.
        return readResponse(response)
    }

    /** JSON object answers as maps. */
    suspend fun executeForMap(request: Request): Map<String, Any> = parseMap(execute(request))

    /**
     * A body of JSON null parses to null and becomes Failure.Unknown with code 200.
     */
    suspend fun <T> executeFor(request: Request, adapter: JsonAdapter<T>): T =
            adapter.fromJson(execute(request)) ?: throw Failure.Unknown(200, "empty body")

    private fun readResponse(response: Response): String {
        // use closes the response even when one of the throws below leaves the block.
        response.use {
            val text = try {
                // A missing body reads as an empty string.
                it.body?.string().orEmpty()
            } catch (e: IOException) {
                throw Failure.NetworkConnection(e)
            }
            if (it.isSuccessful) return text
            // On a non-2xx reply, a body that parses as MatrixError becomes ServerError with the
            // status code. Anything else, such as an HTML 404 page, becomes Unknown(404, the raw
            // text).
            val error = runCatching { MoshiProvider.moshi.adapter(MatrixError::class.java).fromJson(text) }.getOrNull()
            throw if (error != null) Failure.ServerError(error, it.code) else Failure.Unknown(it.code, text)
        }
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /**
         * A String is sent as it stands, as already-written JSON, while any other value is
         * serialized by Moshi.
         */
        fun jsonBody(body: Any): RequestBody =
                (if (body is String) body else MoshiProvider.toJson(body)).toRequestBody(JSON)

        /**
         * A body of JSON null yields an empty map, and numbers inside it come back as Double.
         */
        fun parseMap(json: String): Map<String, Any> = MoshiProvider.mapAdapter.fromJson(json).orEmpty()
    }
}
