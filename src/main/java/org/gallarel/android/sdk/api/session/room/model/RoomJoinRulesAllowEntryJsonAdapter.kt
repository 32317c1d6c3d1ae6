/*
 * Converts RoomJoinRulesAllowEntry to and from a JSON object with the keys room_id and type, both
 * read and written through one shared nullable string adapter. Unlike the mask-based adapters,
 * fromJson keeps no record of which keys appeared and always calls the constructor with both
 * values. A missing key therefore arrives as null, exactly like an explicit JSON null.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RoomJoinRulesAllowEntryJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RoomJoinRulesAllowEntry>() {
    private val options: JsonReader.Options = JsonReader.Options.of("room_id", "type")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, kotlin.collections.emptySet(),
            "roomId")

    override fun toString(): String = "GeneratedJsonAdapter(RoomJoinRulesAllowEntry)"

    override fun fromJson(reader: JsonReader): RoomJoinRulesAllowEntry {
        var roomId: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key replaces the earlier value, and an unknown key has its name and
                // value consumed together so the loop stays aligned.
                0 -> roomId = nullableStringAdapter.fromJson(reader)
                1 -> type = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RoomJoinRulesAllowEntry(
                roomId = roomId,
                type = type
        )
    }

    override fun toJson(writer: JsonWriter, value_: RoomJoinRulesAllowEntry?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always named in the same order; whether null values appear depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("room_id")
        nullableStringAdapter.toJson(writer, value_.roomId)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
