/*
 * Converts RoomGuestAccessContent to and from a JSON object whose single known key, guest_access,
 * holds a nullable string. fromJson skips unknown keys and records in a one-bit mask whether
 * guest_access was present. It then chooses either the plain constructor or a reflective
 * constructor that applies the parameter default; toJson writes the one key.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomGuestAccessContentJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RoomGuestAccessContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("guest_access")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, kotlin.collections.emptySet(),
            "guestAccessStr")

    override fun toString(): String = "GeneratedJsonAdapter(RoomGuestAccessContent)"

    override fun fromJson(reader: JsonReader): RoomGuestAccessContent {
        var guestAccessStr: String? = null
        // Bit 0 stands for guest_access and stays set while the key is absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    guestAccessStr = nullableStringAdapter.fromJson(reader)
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
        // 0xfffffffe is -1 with bit 0 cleared, so it holds exactly when guest_access was read,
        // whether null or not. An object such as {} or one with only unknown keys keeps mask0 at
        // -1 and builds the value through the defaults constructor.
        return if (mask0 == 0xfffffffe.toInt()) {
            RoomGuestAccessContent(
                    guestAccessStr = guestAccessStr
            )
        } else {
            // The constructor lookup happens once and is cached in constructorRef for later
            // objects that are missing the key.
            val localConstructor: Constructor<RoomGuestAccessContent> = this.constructorRef ?:
                    RoomGuestAccessContent::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(guestAccessStr, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RoomGuestAccessContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("guest_access")
        nullableStringAdapter.toJson(writer, value_.guestAccessStr)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<RoomGuestAccessContent>? = null
}
