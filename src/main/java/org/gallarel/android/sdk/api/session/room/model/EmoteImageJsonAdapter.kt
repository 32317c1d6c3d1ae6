/*
 * Reads and writes EmoteImage JSON for Moshi. fromJson requires "url" and treats "body", "info"
 * and "usage" as optional. A bitmask records which of the optional keys appeared. Only when all
 * three are present does it call the primary constructor; otherwise a cached reflective
 * constructor lets the class supply defaults for the missing ones. toJson writes all four keys and
 * passes each value, including null, to its adapter.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.api.session.room.model.message.ImageInfo

class EmoteImageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmoteImage>() {
    /**
     * Indices 0 to 3 from selectName follow this order: url, body, info, usage.
     */
    private val options: Options = Options.of("url", "body", "info", "usage")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "url")
    /**
     * Nullable adapters accept a JSON null for an optional key, while a null url throws.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "body")
    private val nullableImageInfoAdapter: JsonAdapter<ImageInfo?> = moshi.adapter(
            ImageInfo::class.java, emptySet(), "info")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "usage")
    @Volatile
    private var constructorRef: Constructor<EmoteImage>? = null

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("EmoteImage").append(')')
    }

    override fun fromJson(reader: JsonReader): EmoteImage {
        var url: String? = null
        var body: String? = null
        var info: ImageInfo? = null
        var usage: List<String>? = null
        // Bits with the values 2, 4 and 8 stand for body, info and usage; a set bit asks the
        // constructor for that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("url", "url", reader)
                1 -> {
                    body = nullableStringAdapter.fromJson(reader)
                    // A JSON null also clears the bit, so an explicit "body": null gives null
                    // rather than the default.
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    info = nullableImageInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    usage = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -15 is -1 with bits 2, 4 and 8 cleared, meaning all three optional keys were present.
        // With only body present, the mask is -3 and the else branch runs.
        if (mask0 == -15) {
            return EmoteImage(
                url = url ?: throw Util.missingProperty("url", "url", reader),
                body = body,
                info = info,
                usage = usage
            )
        } else {
            // The constructor lookup happens once and is then reused from constructorRef.
            val localConstructor: Constructor<EmoteImage> = this.constructorRef ?:
            EmoteImage::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    ImageInfo::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask tells the synthetic constructor which defaults to apply; the trailing null
            // fills the marker parameter.
            return localConstructor.newInstance(
                url ?: throw Util.missingProperty("url", "url", reader),
                body,
                info,
                usage,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: EmoteImage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output always has the same key order, and optional keys are written even when they
        // hold defaults.
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("body")
        nullableStringAdapter.toJson(writer, value_.body)
        writer.name("info")
        nullableImageInfoAdapter.toJson(writer, value_.info)
        writer.name("usage")
        nullableListOfStringAdapter.toJson(writer, value_.usage)
        writer.endObject()
    }
}
