/*
 * Converts a room's sync object between JSON and RoomSync with Moshi, through one child adapter
 * per field. fromJson reads keys in any order into local variables and records in mask0 which of
 * the eight keys were seen. It then builds RoomSync in one of two ways. If every key was seen, it
 * calls the constructor directly. Otherwise it calls the reflective default-argument constructor,
 * which is looked up once and cached in constructorRef. toJson writes the same eight keys back in
 * a fixed order, each through the matching child adapter.
 */
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomSyncJsonAdapter(moshi: Moshi) : JsonAdapter<RoomSync>() {
    /**
     * Key order fixes the index selectName returns, and the when branches and mask bits below
     * depend on it, so reorder all three together. The "org.gallarel.msc2654.unread_count" key is
     * read into unreadCount.
     */
    private val options = JsonReader.Options.of("state", "timeline", "ephemeral", "account_data", "unread_notifications", "org.gallarel.msc2654.unread_count", "unread_thread_notifications", "summary")
    /**
     * Each child adapter is fetched from the Moshi passed in once, when this adapter is built, and
     * is reused on every call. fromJson stores whatever a child returns without a null check, so a
     * null from a child reaches RoomSync as null.
     */
    private val nullableRoomSyncStateAdapter = moshi.adapter<RoomSyncState?>(RoomSyncState::class.java, emptySet(), "state")
    private val nullableRoomSyncTimelineAdapter = moshi.adapter<RoomSyncTimeline?>(RoomSyncTimeline::class.java, emptySet(), "timeline")
    private val nullableLazyRoomSyncEphemeralAdapter = moshi.adapter<LazyRoomSyncEphemeral?>(LazyRoomSyncEphemeral::class.java, emptySet(), "ephemeral")
    private val nullableRoomSyncAccountDataAdapter = moshi.adapter<RoomSyncAccountData?>(RoomSyncAccountData::class.java, emptySet(), "accountData")
    private val nullableRoomSyncUnreadNotificationsAdapter = moshi.adapter<RoomSyncUnreadNotifications?>(RoomSyncUnreadNotifications::class.java, emptySet(), "unreadNotifications")
    /**
     * javaObjectType asks for the boxed Integer adapter, so unreadCount can stay null instead of
     * being forced to a primitive.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "unreadCount")
    /**
     * The parameterized type keeps the map's value type, so each map value is decoded by the
     * RoomSyncUnreadThreadNotifications adapter and not left as a raw map.
     */
    private val nullableMapOfStringRoomSyncUnreadThreadNotificationsAdapter = moshi.adapter<Map<String, RoomSyncUnreadThreadNotifications>?>(Types.newParameterizedType(Map::class.java, String::class.java, RoomSyncUnreadThreadNotifications::class.java), emptySet(), "unreadThreadNotifications")
    private val nullableRoomSyncSummaryAdapter = moshi.adapter<RoomSyncSummary?>(RoomSyncSummary::class.java, emptySet(), "summary")

    @Volatile
    private var constructorRef: Constructor<RoomSync>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(RoomSync)"
    }

    override fun fromJson(reader: JsonReader): RoomSync {
        var state: RoomSyncState? = null
        var timeline: RoomSyncTimeline? = null
        var ephemeral: LazyRoomSyncEphemeral? = null
        var accountData: RoomSyncAccountData? = null
        var unreadNotifications: RoomSyncUnreadNotifications? = null
        var unreadCount: Int? = null
        var unreadThreadNotifications: Map<String, RoomSyncUnreadThreadNotifications>? = null
        var summary: RoomSyncSummary? = null
        // All bits start set. Each key read clears its own bit, so a bit still set at the end
        // marks a parameter whose Kotlin default should apply. For example, a body with only
        // "timeline" and "summary" leaves mask0 at 0xFFFFFF7D.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any name not listed there.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values, including nested objects, are skipped, so
                    // extra fields do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    state = nullableRoomSyncStateAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit null
                    // overrides the default. A repeated key overwrites the earlier value.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    timeline = nullableRoomSyncTimelineAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    ephemeral = nullableLazyRoomSyncEphemeralAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    accountData = nullableRoomSyncAccountDataAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    unreadNotifications = nullableRoomSyncUnreadNotificationsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    unreadCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    unreadThreadNotifications = nullableMapOfStringRoomSyncUnreadThreadNotificationsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    summary = nullableRoomSyncSummaryAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFF00 means all eight low bits are cleared: every key was present, and no default
        // is needed.
        if (mask0 == 0xFFFFFF00.toInt()) {
            return RoomSync(
                state,
                timeline,
                ephemeral,
                accountData,
                unreadNotifications,
                unreadCount,
                unreadThreadNotifications,
                summary
            )
        } else {
            // The parameter types must match RoomSync's default-argument constructor exactly: the
            // eight fields, then the int mask and the marker. Map is passed raw because generic
            // types are erased at runtime.
            val localConstructor: Constructor<RoomSync> = this.constructorRef ?: RoomSync::class.java.getDeclaredConstructor(
                RoomSyncState::class.java,
                RoomSyncTimeline::class.java,
                LazyRoomSyncEphemeral::class.java,
                RoomSyncAccountData::class.java,
                RoomSyncUnreadNotifications::class.java,
                Int::class.javaObjectType,
                Map::class.java,
                RoomSyncSummary::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Fields whose bit is still set in mask0 receive the constructor's defaults, and the
            // values passed for them are ignored. The marker argument is null.
            return localConstructor.newInstance(
                state,
                timeline,
                ephemeral,
                accountData,
                unreadNotifications,
                unreadCount,
                unreadThreadNotifications,
                summary,
                mask0,
                null
            )
        }
    }

    /**
     * Writes all eight keys in a fixed order. Whether a key whose value is null appears in the
     * output depends on the writer's serializeNulls setting. A null RoomSync is rejected unless
     * this adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: RoomSync?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("state")
        nullableRoomSyncStateAdapter.toJson(writer, value_.state)
        writer.name("timeline")
        nullableRoomSyncTimelineAdapter.toJson(writer, value_.timeline)
        writer.name("ephemeral")
        nullableLazyRoomSyncEphemeralAdapter.toJson(writer, value_.ephemeral)
        writer.name("account_data")
        nullableRoomSyncAccountDataAdapter.toJson(writer, value_.accountData)
        writer.name("unread_notifications")
        nullableRoomSyncUnreadNotificationsAdapter.toJson(writer, value_.unreadNotifications)
        // Uses the same key string as options index 5, so output written here reads back into
        // unreadCount.
        writer.name("org.gallarel.msc2654.unread_count")
        nullableIntAdapter.toJson(writer, value_.unreadCount)
        writer.name("unread_thread_notifications")
        nullableMapOfStringRoomSyncUnreadThreadNotificationsAdapter.toJson(writer, value_.unreadThreadNotifications)
        writer.name("summary")
        nullableRoomSyncSummaryAdapter.toJson(writer, value_.summary)
        writer.endObject()
    }
}
