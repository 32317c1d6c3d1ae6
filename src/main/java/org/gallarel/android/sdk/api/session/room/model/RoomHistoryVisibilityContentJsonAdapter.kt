/*
 * Maps RoomHistoryVisibilityContent to and from a JSON object carrying one known key,
 * history_visibility, whose value is read and written as a nullable string. Parsing clears a mask
 * bit when that key is seen. It then uses the direct constructor if the key was present, or a
 * reflectively resolved defaults constructor if it was not; serialising always emits the key.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomHistoryVisibilityContentJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RoomHistoryVisibilityContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("history_visibility")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, kotlin.collections.emptySet(),
            "historyVisibilityStr")

    override fun toString(): String = "GeneratedJsonAdapter(RoomHistoryVisibilityContent)"

    override fun fromJson(reader: JsonReader): RoomHistoryVisibilityContent {
        var historyVisibilityStr: String? = null
        // Bit 0 tracks history_visibility; any key that selectName cannot match leaves it alone.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    historyVisibilityStr = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equal only when bit 0 was cleared. For {"history_visibility": null} the mask becomes
        // 0xfffffffe and null is passed straight in; for an empty object the mask stays -1 and the
        // property's declared default applies.
        return if (mask0 == 0xfffffffe.toInt()) {
            RoomHistoryVisibilityContent(
                    historyVisibilityStr = historyVisibilityStr
            )
        } else {
            // The cached reference saves repeating the reflective lookup; parallel first calls may
            // both perform it, which only writes the field again.
            val localConstructor: Constructor<RoomHistoryVisibilityContent> = this.constructorRef ?:
                    RoomHistoryVisibilityContent::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(historyVisibilityStr, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RoomHistoryVisibilityContent?) {
        // A null value is refused with an exception instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("history_visibility")
        nullableStringAdapter.toJson(writer, value_.historyVisibilityStr)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<RoomHistoryVisibilityContent>? = null
}
