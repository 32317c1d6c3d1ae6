/*
 * Converts room emote content between JSON and RoomEmoteContent. The "images" key maps to a map of
 * named EmoteImage values and "pack" maps to a RoomEmotePackContent, each handled by a delegate
 * adapter taken from the supplied Moshi. fromJson records in a bit mask which keys appeared. It
 * then builds the object through the plain constructor when both keys were present, or through a
 * reflectively found constructor that applies parameter defaults otherwise. toJson writes both
 * keys in a fixed order.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomEmoteContentJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RoomEmoteContent>() {
    /**
     * The order here fixes what selectName returns: 0 is images and 1 is pack, and each index owns
     * the mask bit of the same number.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("images", "pack")

    private val nullableMapOfStringEmoteImageAdapter = moshi.adapter<Map<String,
            EmoteImage>?>(Types.newParameterizedType(Map::class.java, String::class.java,
            EmoteImage::class.java), emptySet(), "images")

    private val nullableRoomEmotePackContentAdapter = moshi.adapter<RoomEmotePackContent?>(
            RoomEmotePackContent::class.java, emptySet(), "pack")

    override fun toString(): String = "GeneratedJsonAdapter(RoomEmoteContent)"

    override fun fromJson(reader: JsonReader): RoomEmoteContent {
        var images: Map<String, EmoteImage>? = null
        var pack: RoomEmotePackContent? = null
        // All bits set means every parameter should take its default. Reading a key clears its bit
        // even when the JSON value is null, so an explicit null is passed as null rather than
        // replaced by the default. A repeated key overwrites the earlier value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    images = nullableMapOfStringEmoteImageAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    pack = nullableRoomEmotePackContentAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared, so it matches only when both keys were seen.
        // Example: JSON holding only "pack" leaves mask0 at 0xfffffffd with bit 0 still set, so
        // the else branch runs and images takes its declared default.
        return if (mask0 == 0xfffffffc.toInt()) {
            RoomEmoteContent(
                    images =  images,
                    pack = pack
            )
        } else {
            // The lookup asks for the constructor that takes the two properties, the mask and a
            // marker argument, which Kotlin provides for classes with default parameter values;
            // the result is cached in constructorRef.
            val localConstructor: Constructor<RoomEmoteContent> = this.constructorRef ?:
                    RoomEmoteContent::class.java.getDeclaredConstructor(Map::class.java,
                    RoomEmotePackContent::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(images, pack, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RoomEmoteContent?) {
        // Only non-null values are accepted; writing a null is left to a nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("images")
        nullableMapOfStringEmoteImageAdapter.toJson(writer, value_.images)

        writer.name("pack")
        nullableRoomEmotePackContentAdapter.toJson(writer, value_.pack)

        writer.endObject()
    }

    /**
     * Filled by the first parsed object that lacks a key and reused afterwards; concurrent first
     * calls may each perform the lookup, and the last write stays.
     */
    @Volatile
    private var constructorRef: Constructor<RoomEmoteContent>? = null
}
