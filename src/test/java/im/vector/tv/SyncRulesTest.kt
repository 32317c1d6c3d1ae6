package im.vector.tv

import im.vector.tv.testing.TestHomeserver
import im.vector.tv.testing.TestHomeserver.enc
import im.vector.tv.testing.signIn
import im.vector.tv.testing.waitUntil
import kotlinx.coroutines.runBlocking
import org.gallarel.android.sdk.api.failure.Failure
import org.gallarel.android.sdk.api.failure.MatrixError
import org.gallarel.android.sdk.internal.session.DefaultSession
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The sync loop as the client sees it: limited timelines with prev_batch, since handling, and a token gone bad. */
@RunWith(RobolectricTestRunner::class)
class SyncRulesTest {

    @Test
    fun limitedTimelineSinceAndUnknownToken() {
        val manager = signIn("dave")
        val session = manager.session as DefaultSession
        val bob = TestHomeserver.login("bob")
        val roomId = TestHomeserver.post("createRoom", bob, JSONObject().put("name", "Core sync ${System.nanoTime()}")
            .put("invite", JSONArray(listOf(session.myUserId)))).getString("room_id")
        TestHomeserver.post("join/" + enc(roomId), TestHomeserver.login("dave"))
        fun send(body: String) = TestHomeserver.put("rooms/${enc(roomId)}/send/m.room.message/${TestHomeserver.txnId()}",
            bob, JSONObject().put("msgtype", "m.text").put("body", body))
        fun bodies() = session.store.readRoom(roomId) { room -> room.timeline.map { it.content?.get("body") } }.orEmpty()
        try {
            send("m0")
            waitUntil { "m0" in bodies() }

            // 25 new events while the client is not syncing: the next sync is limited to the newest 20.
            session.syncService().stopSync()
            (1..25).forEach { send("m$it") }
            session.syncService().startSync(true)
            waitUntil { "m25" in bodies() }
            assertEquals((6..25).map { "m$it" }, bodies())
            // The kept prev_batch leads back to the events just before the gap.
            val prevBatch = session.store.readRoom(roomId) { it.prevBatch }
            assertNotNull(prevBatch)
            val older = TestHomeserver.get("rooms/${enc(roomId)}/messages?dir=b&limit=5&from=${enc(prevBatch!!)}", bob)
                .getJSONArray("chunk")
            assertEquals((5 downTo 1).map { "m$it" }, (0 until older.length()).map { older.getJSONObject(it).getJSONObject("content").getString("body") })

            // Incremental sync (since = the last next_batch) brings only the new events.
            send("m26"); send("m27")
            waitUntil { "m27" in bodies() }
            assertEquals((6..27).map { "m$it" }, bodies())

            // A revoked token: calls fail with M_UNKNOWN_TOKEN and the sync loop ends.
            TestHomeserver.post("logout", session.sessionParams.credentials.accessToken)
            val failure = runCatching { runBlocking { session.roomService().joinRoom(roomId) } }.exceptionOrNull()
            assertEquals(MatrixError.M_UNKNOWN_TOKEN, (failure as Failure.ServerError).error.code)
            assertEquals(401, failure.httpCode)
            send("m28") // ends the long poll that began before the logout
            waitUntil { !session.syncService().isSyncThreadAlive() }
        } finally {
            manager.logout()
        }
    }
}
