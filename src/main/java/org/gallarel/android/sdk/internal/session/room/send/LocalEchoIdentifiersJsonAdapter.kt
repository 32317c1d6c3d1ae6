/*
 * Converts LocalEchoIdentifiers to and from a JSON object with two string fields, roomId and
 * eventId, using Moshi. Reading matches each name against a prebuilt options list and fills two
 * nullable locals, then builds the value only after the object closes. Writing emits both fields
 * in a fixed order through one shared String adapter.
 */
package org.gallarel.android.sdk.internal.session.room.send

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LocalEchoIdentifiersJsonAdapter(
        moshi: Moshi
) : JsonAdapter<LocalEchoIdentifiers>() {

    /**
     * Order matters here: selectName returns 0 for roomId and 1 for eventId, which must match the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("roomId",
            "eventId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "roomId")

    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("LocalEchoIdentifiers").append(')') }

    override fun fromJson(reader: JsonReader): LocalEchoIdentifiers {
        var roomId: String? = null
        var eventId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws at once instead of counting as absent, and a
                // repeated name simply overwrites the earlier value.
                0 -> roomId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomId",
                        "roomId", reader)
                1 -> eventId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventId",
                        "eventId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field that never appeared, as in {"roomId":"a"}, is still null here and raises a
        // missing-property error.
        return LocalEchoIdentifiers(
            roomId = roomId ?: throw Util.missingProperty("roomId", "roomId", reader),
            eventId = eventId ?: throw Util.missingProperty("eventId", "eventId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LocalEchoIdentifiers?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomId")
        stringAdapter.toJson(writer, value_.roomId)
        writer.name("eventId")
        stringAdapter.toJson(writer, value_.eventId)
        writer.endObject()
    }
}
