package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Reads the "ephemeral" object of a synced room as [LazyRoomSyncEphemeral.Parsed] through the
 * [RoomSyncEphemeral] adapter, and writes a parsed one back the same way.
 */
class LazyRoomSyncEphemeralJsonAdapter(
        moshi: Moshi
) : JsonAdapter<LazyRoomSyncEphemeral>() {
    private val roomSyncEphemeralAdapter: JsonAdapter<RoomSyncEphemeral> =
            moshi.adapter(RoomSyncEphemeral::class.java)

    override fun toString(): String = "LazyRoomSyncEphemeralJsonAdapter"

    override fun fromJson(reader: JsonReader): LazyRoomSyncEphemeral? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        return roomSyncEphemeralAdapter.fromJson(reader)?.let { LazyRoomSyncEphemeral.Parsed(it) }
    }

    override fun toJson(writer: JsonWriter, value: LazyRoomSyncEphemeral?) {
        when (value) {
            is LazyRoomSyncEphemeral.Parsed -> roomSyncEphemeralAdapter.toJson(writer, value.ephemeral)
            null -> writer.nullValue()
        }
    }
}
