package im.vector.tv.testing

import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * The Matrix homeserver stand-in (stubs/homeserver/Homeserver.java) for tests: [start] launches it once per test JVM
 * as its own process on 127.0.0.1:443, and the small client below lets a test act as other users over HTTPS at
 * https://matrix.example (surefire points that name at 127.0.0.1 and trusts the stand-in's certificate).
 */
object TestHomeserver {
    const val BASE_URL = "https://matrix.example"
    const val SERVER_NAME = "homeserver.example"
    private const val CLIENT_PATH = "/_matrix/client/v3/"
    private const val STARTED_PROPERTY = "im.vector.tv.testing.homeserver"
    private val txnCounter = AtomicLong()

    /** An error answer of the homeserver, with its status and JSON body ({"errcode", "error"}). */
    class HomeserverException(val status: Int, val body: String) : RuntimeException("HTTP $status: $body")

    /**
     * Starts the stand-in unless it already runs in this JVM. The flag is a system property, so that Robolectric's
     * sandbox class loaders (each with its own copy of this object) share one server.
     */
    fun start() {
        synchronized(System.getProperties()) {
            if (System.getProperty(STARTED_PROPERTY) != null) return
            launch()
            System.setProperty(STARTED_PROPERTY, "running")
        }
    }

    private fun launch() {
        val root = File(System.getProperty("project.basedir") ?: System.getProperty("repo.root") ?: System.getProperty("user.dir"))
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(
            java, File(root, "stubs/homeserver/Homeserver.java").path,
            "--port", "443",
            "--keystore", File(System.getProperty("build.dir") ?: File(root, "target").path, "homeserver/keystore.p12").path,
            "--password", "changeit",
            "--seed", File(root, "stubs/homeserver/seed.json").path,
            "--stop-on-eof"
        ).directory(root).redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread {
            process.destroy()
            if (!process.waitFor(10, TimeUnit.SECONDS)) process.destroyForcibly()
        })

        val ready = CountDownLatch(1)
        val output = StringBuffer()
        val reader = Thread({
            process.inputStream.bufferedReader().forEachLine { line ->
                if (line == "READY") {
                    ready.countDown()
                } else {
                    output.append(line).append('\n')
                    System.err.println("[homeserver] $line")
                }
            }
        }, "homeserver-output").apply { isDaemon = true; start() }

        val deadline = System.currentTimeMillis() + 60_000
        while (!ready.await(200, TimeUnit.MILLISECONDS)) {
            if (!process.isAlive || System.currentTimeMillis() > deadline) {
                process.destroyForcibly()
                reader.join(1000)
                throw IllegalStateException("The homeserver stand-in did not start:\n$output")
            }
        }
    }

    fun userId(localpart: String) = "@$localpart:$SERVER_NAME"

    /** Logs in with a password (by default the seed's "<localpart>pass") and returns the access token. */
    fun login(localpart: String, password: String = "${localpart}pass"): String {
        val body = JSONObject()
            .put("type", "m.login.password")
            .put("identifier", JSONObject().put("type", "m.id.user").put("user", localpart))
            .put("password", password)
        return post("login", null, body).getString("access_token")
    }

    /** [path] is relative to /_matrix/client/v3/ unless it starts with "/"; path segments go through [enc]. */
    fun get(path: String, token: String?): JSONObject = json(request("GET", path, token, null, null))

    fun post(path: String, token: String?, body: JSONObject = JSONObject()): JSONObject =
        json(request("POST", path, token, body.toString().toByteArray(), "application/json"))

    fun put(path: String, token: String?, body: JSONObject = JSONObject()): JSONObject =
        json(request("PUT", path, token, body.toString().toByteArray(), "application/json"))

    /** A new transaction id for rooms/{id}/send/{type}/{txnId}. */
    fun txnId(): String = "test-${System.nanoTime()}-${txnCounter.incrementAndGet()}"

    /** Percent-encodes a path segment such as a room id, event id, user id or alias. */
    fun enc(segment: String): String = URLEncoder.encode(segment, "UTF-8").replace("+", "%20")

    /** Uploads to the media repository and returns the mxc:// URI. */
    fun upload(token: String, bytes: ByteArray, contentType: String, fileName: String): String =
        json(request("POST", "/_matrix/media/v3/upload?filename=${enc(fileName)}", token, bytes, contentType))
            .getString("content_uri")

    /** The stored bytes of an mxc://server/mediaId URI. */
    fun download(mxcUri: String, token: String?): ByteArray =
        request("GET", "/_matrix/media/v3/download/" + mxcUri.removePrefix("mxc://"), token, null, null)

    /**
     * Syncs as the token's user (from [since], or from the start) until the joined room's timeline brings an event of
     * [type] matching [predicate], and returns it. [pump] runs between polls, e.g. to idle Robolectric's main looper.
     */
    fun awaitEvent(
        token: String,
        roomId: String,
        type: String,
        since: String? = null,
        timeoutMs: Long = 20_000,
        pump: () -> Unit = {},
        predicate: (JSONObject) -> Boolean = { true }
    ): JSONObject {
        val deadline = System.currentTimeMillis() + timeoutMs
        var from = since
        while (System.currentTimeMillis() < deadline) {
            val sync = get(if (from == null) "sync" else "sync?since=$from&timeout=250", token)
            val events = sync.optJSONObject("rooms")?.optJSONObject("join")?.optJSONObject(roomId)
                ?.optJSONObject("timeline")?.optJSONArray("events")
            for (i in 0 until (events?.length() ?: 0)) {
                val event = events!!.getJSONObject(i)
                if (event.getString("type") == type && predicate(event)) return event
            }
            from = sync.getString("next_batch")
            pump()
        }
        throw IllegalStateException("No $type event in $roomId within $timeoutMs ms")
    }

    private fun json(bytes: ByteArray) = JSONObject(String(bytes))

    private fun request(method: String, path: String, token: String?, body: ByteArray?, contentType: String?): ByteArray {
        val connection = URL(BASE_URL + if (path.startsWith("/")) path else CLIENT_PATH + path)
            .openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = 10_000
            connection.readTimeout = 60_000
            if (token != null) connection.setRequestProperty("Authorization", "Bearer $token")
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", contentType)
                connection.outputStream.use { it.write(body) }
            }
            val status = connection.responseCode
            val answer = (if (status < 400) connection.inputStream else connection.errorStream)?.use { it.readBytes() }
                ?: ByteArray(0)
            if (status >= 300) throw HomeserverException(status, String(answer))
            return answer
        } finally {
            connection.disconnect()
        }
    }
}
