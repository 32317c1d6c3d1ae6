/*
 * Reads and writes RoomEmotePackContent as a JSON object with the keys display_name, avatar_url,
 * usage and attribution. Three of these keys share one nullable string adapter, and usage goes
 * through a string-array adapter; both adapters come from the supplied Moshi. fromJson tracks in a
 * bit mask which keys appeared. It uses the plain constructor when all four did, or a reflective
 * constructor that fills the missing ones with their null defaults. toJson writes all four keys in
 * the same fixed order.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomEmotePackContentJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RoomEmotePackContent>() {
    /**
     * Each name's position is both the index selectName returns and the mask bit cleared for it:
     * display_name 0, avatar_url 1, usage 2, attribution 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("display_name", "avatar_url",
            "usage", "attribution")

    /**
     * Shared by display_name, avatar_url and attribution, since all three are nullable strings.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(),
            "displayName")

    private val nullableArrayOfStringAdapter = moshi.adapter<Array<String>?>(Types.arrayOf(String::class.java), emptySet(),
            "usage")

    override fun toString(): String = "GeneratedJsonAdapter(RoomEmotePackContent)"

    override fun fromJson(reader: JsonReader): RoomEmotePackContent {
        var displayName: String? = null
        var avatarUrl: String? = null
        var usage: Array<String>? = null
        var attribution: String? = null
        // Starts with every bit set; each key read clears its own bit, and unknown keys leave the
        // mask untouched.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    displayName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    avatarUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    usage = nullableArrayOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    attribution = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 is -1 with the low four bits cleared, which is reached only when all four
        // keys were read. Example: an object with display_name and usage clears bits 0 and 2,
        // giving 0xfffffffa, so avatar_url and attribution fall back to their null defaults
        // through the reflective path.
        return if (mask0 == 0xfffffff0.toInt()) {
            RoomEmotePackContent(
                    displayName = displayName,
                    avatarUrl = avatarUrl,
                    usage = usage,
                    attribution = attribution
            )
        } else {
            // Looks up the constructor that takes the four properties plus the mask and marker
            // once, then reuses the cached reference.
            val localConstructor: Constructor<RoomEmotePackContent> = this.constructorRef ?:
                    RoomEmotePackContent::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Array<String>::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it }
            // The trailing null fills the marker slot, and each set bit in mask0 tells the
            // constructor to use that parameter's default instead of the passed argument.
            localConstructor.newInstance(displayName, avatarUrl, usage, attribution, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RoomEmotePackContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is named even when its value is null; whether nulls actually appear in the
        // output follows the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("display_name")
        nullableStringAdapter.toJson(writer, value_.displayName)
        writer.name("avatar_url")
        nullableStringAdapter.toJson(writer, value_.avatarUrl)
        writer.name("usage")
        nullableArrayOfStringAdapter.toJson(writer, value_.usage)
        writer.name("attribution")
        nullableStringAdapter.toJson(writer, value_.attribution)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<RoomEmotePackContent>? = null
}
