package im.vector.tv.ui.search

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import im.vector.tv.R
import im.vector.tv.testing.TestHomeserver
import im.vector.tv.testing.TestHomeserver.enc
import im.vector.tv.testing.signIn
import im.vector.tv.testing.waitUntil
import im.vector.tv.ui.chat.TvKeyboardView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** SearchTvActivity in each search_mode, against the homeserver stand-in. */
@RunWith(RobolectricTestRunner::class)
class SearchTvActivityTest {

    @Test
    fun findsRoomsAndUsers_joinsRoom_andStartsTrustedChat() {
        val manager = signIn("dave")
        val carol = TestHomeserver.login("carol")
        val alias = uniqueAlias()
        val roomId = publicRoom(carol, alias)

        val search = open(SearchTvActivity.MODE_BOTH)
        assertEquals("Все комнаты и пользователи", status(search))
        val all = rows(search)
        val roomsAt = all.indexOf("# Комнаты")
        val usersAt = all.indexOf("# Пользователи")
        assertTrue(all.toString(), roomsAt == 0 && usersAt > roomsAt)
        assertTrue(all.subList(roomsAt, usersAt).contains("Search $alias"))
        assertTrue(all.subList(usersAt, all.size).containsAll(listOf("Carol", "Dave")))

        type(search, alias)
        assertEquals(listOf("# Комнаты", "Search $alias"), rows(search))
        assertEquals("Найдено: 2", status(search))
        type(search, "carol")
        assertEquals(listOf("# Пользователи", "Carol"), rows(search))
        assertEquals("Найдено: 2", status(search))
        type(search, "zzzq9")
        assertEquals(emptyList<String>(), rows(search))
        assertEquals("Ничего не найдено", status(search))

        type(search, alias)
        click(search, "Search $alias")
        val member = TestHomeserver.get("rooms/${enc(roomId)}/state/m.room.member/${enc(TestHomeserver.userId("dave"))}", carol)
        assertEquals("join", member.getString("membership"))

        val since = TestHomeserver.get("sync", carol).getString("next_batch")
        val chatSearch = open(SearchTvActivity.MODE_BOTH)
        type(chatSearch, "carol")
        click(chatSearch, "Carol")
        val (chatId, invite) = awaitInvite(carol, since, "dave")
        assertEquals("invite", invite["m.room.join_rules"]!!.getJSONObject("content").getString("join_rule"))
        assertNull(invite["m.room.encryption"])
        // trusted_private_chat: the stand-in gives the invited user the creator's power
        val daveToken = manager.session!!.sessionParams.credentials.accessToken
        val power = TestHomeserver.get("rooms/${enc(chatId)}/state/m.room.power_levels", daveToken)
        assertEquals(100, power.getJSONObject("users").getInt(TestHomeserver.userId("carol")))
    }

    @Test
    fun roomsMode_completesTheTermToAnAliasOfTheServer() {
        signIn("carol")
        val dave = TestHomeserver.login("dave")
        val alias = uniqueAlias()
        publicRoom(dave, alias)
        publicRoom(dave, alias + "b") // matched by a bare "term" or "#term", not by "#term:server"

        val search = open(SearchTvActivity.MODE_ROOMS)
        assertEquals("Все комнаты", status(search))
        val all = rows(search)
        assertEquals(listOf("# Комнаты"), all.filter { it.startsWith("# ") })
        assertTrue(all.containsAll(listOf("Search $alias", "Search ${alias}b")))

        for (term in listOf(alias, "#$alias", "#$alias:homeserver.example")) {
            enter(search, term)
            assertEquals(term, listOf("# Комнаты", "Search $alias"), rows(search))
            assertEquals("Найдено: 2", status(search))
        }
    }

    @Test
    fun usersMode_listsTheServersUsers_andEncryptsForUsersWithDeviceKeys() {
        signIn("carol")
        val dave = TestHomeserver.login("dave")
        val keys = JSONObject().put("user_id", TestHomeserver.userId("dave")).put("device_id", "SEARCHDEV")
            .put("algorithms", listOf("m.olm.v1.curve25519-aes-sha2", "m.megolm.v1.aes-sha2"))
            .put("keys", JSONObject().put("curve25519:SEARCHDEV", "c25519").put("ed25519:SEARCHDEV", "ed25519"))
        TestHomeserver.post("keys/upload", dave, JSONObject().put("device_keys", keys))

        val search = open(SearchTvActivity.MODE_USERS)
        assertEquals("Все пользователи", status(search))
        val all = rows(search)
        assertEquals(listOf("# Пользователи"), all.filter { it.startsWith("# ") })
        assertTrue(all.containsAll(listOf("Alice", "Bob", "Carol", "Dave")))

        enter(search, "dave")
        assertEquals(listOf("# Пользователи", "Dave"), rows(search))
        val since = TestHomeserver.get("sync", dave).getString("next_batch")
        click(search, "Dave")
        val invite = awaitInvite(dave, since, "carol").second
        assertEquals("m.megolm.v1.aes-sha2", invite["m.room.encryption"]!!.getJSONObject("content").getString("algorithm"))
    }

    private fun uniqueAlias() = "s" + System.nanoTime().toString().takeLast(9)

    private fun publicRoom(token: String, alias: String): String = TestHomeserver.post("createRoom", token,
        JSONObject().put("preset", "public_chat").put("visibility", "public").put("room_alias_name", alias)
            .put("name", "Search $alias")).getString("room_id")

    /** Starts the screen as RoomBrowseFragment does and waits for the first search. */
    private fun open(mode: String): SearchTvActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchTvActivity::class.java)
            .putExtra(SearchTvActivity.EXTRA_SEARCH_MODE, mode)
        return Robolectric.buildActivity(SearchTvActivity::class.java, intent).setup().get().also { awaitResults(it) }
    }

    private fun status(a: SearchTvActivity) = a.findViewById<TextView>(R.id.searchStatus).text.toString()

    private fun awaitResults(a: SearchTvActivity) =
        waitUntil { status(a).isNotEmpty() && status(a) != "Загрузка..." && status(a) != "Поиск..." }

    /** Each result row as shown: "# title" for headers, the title line for rooms and users. */
    private fun rows(a: SearchTvActivity): List<String> = boundRows(a).map { holder ->
        (holder as? SearchResultsAdapter.HeaderViewHolder)?.let { "# " + it.textView.text }
            ?: (holder as SearchResultsAdapter.ItemViewHolder).title.text.toString()
    }

    private fun boundRows(a: SearchTvActivity): List<RecyclerView.ViewHolder> {
        val list = a.findViewById<RecyclerView>(R.id.searchResults)
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }
        }
    }

    /** Chooses the row titled [title] and waits until the screen closes. */
    private fun click(a: SearchTvActivity, title: String) {
        boundRows(a)[rows(a).indexOf(title)].itemView.performClick()
        waitUntil { a.isFinishing }
    }

    /** Opens the keyboard from the search row, clears it, types [term] on its keys and presses Done. */
    private fun type(a: SearchTvActivity, term: String) {
        a.findViewById<View>(R.id.searchInputRow).performClick()
        val keyboard = a.findViewById<TvKeyboardView>(R.id.searchKeyboard)
        val backspace = buttons(keyboard).first { it.text == "BS" }
        repeat(40) { backspace.performClick() }
        term.forEach { c -> buttons(keyboard).first { it.tag == c.toString() }.performClick() }
        keyboard.findViewById<View>(R.id.keyboard_done).performClick()
        awaitResults(a)
    }

    /** Enters text the keys cannot type ('#', ':') as the keyboard's starting text, then presses Done. */
    private fun enter(a: SearchTvActivity, text: String) {
        val keyboard = a.findViewById<TvKeyboardView>(R.id.searchKeyboard)
        keyboard.showKeyboard(text)
        keyboard.findViewById<View>(R.id.keyboard_done).performClick()
        awaitResults(a)
    }

    private fun buttons(v: View): List<Button> = when (v) {
        is Button -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { buttons(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The room [token]'s user is newly invited to by [inviter], with its invite state by event type. */
    private fun awaitInvite(token: String, since: String, inviter: String): Pair<String, Map<String, JSONObject>> {
        var found: Pair<String, Map<String, JSONObject>>? = null
        var from = since
        waitUntil {
            val sync = TestHomeserver.get("sync?since=$from&timeout=100", token)
            from = sync.getString("next_batch")
            val invites = sync.getJSONObject("rooms").getJSONObject("invite")
            for (roomId in invites.keys()) {
                val events = invites.getJSONObject(roomId).getJSONObject("invite_state").getJSONArray("events")
                val state = (0 until events.length()).map { events.getJSONObject(it) }.associateBy { it.getString("type") }
                if (state["m.room.create"]?.getJSONObject("content")?.optString("creator") == TestHomeserver.userId(inviter))
                    found = roomId to state
            }
            found != null
        }
        return found!!
    }
}
