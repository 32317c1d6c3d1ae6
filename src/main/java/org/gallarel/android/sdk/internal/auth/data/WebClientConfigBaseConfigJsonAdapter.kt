/*
 * Converts between WebClientConfigBaseConfig and a JSON object with one string under base_url.
 * fromJson reads the object and records in a bitmask whether base_url was seen. If it was, it
 * calls the plain constructor. If not, it calls a defaults constructor found by reflection and
 * cached in constructorRef. toJson writes the single field back under the same key, and unknown
 * keys are skipped on read.
 */
package org.gallarel.android.sdk.internal.auth.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

/**
 * Simple {@link JsonAdapter} for {@link WebClientConfigBaseConfig}.
 * This lets Moshi deserialize the values that are in the JSON form into
 * properties that can be instantiated in the new class.
 */
internal class WebClientConfigBaseConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WebClientConfigBaseConfig>() {

    /**
     * selectName returns 0 for base_url and -1 for any other name.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("base_url")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "baseURL")

    @Volatile
    private var constructorRef: Constructor<WebClientConfigBaseConfig>? =
        null

    override fun toString(): String =
        "GeneratedJsonAdapter(${"WebClientConfigBaseConfig"})"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): WebClientConfigBaseConfig {
        reader.beginObject()
        var baseURL: String? = null
        // All bits start set, and a set bit 0 means baseURL was not supplied.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Clearing bit 0 marks the field as present even when the JSON value is null,
                    // so an explicit null is kept rather than replaced by the default. A repeated
                    // base_url key overwrites the earlier value.
                    baseURL = nullableStringAdapter.fromJson(reader)
                    // $mask = $mask and (1 shl 0).inv()
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With base_url read, mask0 is 0xfffffffe (-2) and the ordinary constructor runs. With
        // base_url missing, mask0 stays -1, and the else branch passes that mask so that the
        // constructor's declared default fills baseURL.
        if (mask0 == 0xfffffffe.toInt()) {
            return WebClientConfigBaseConfig(
                baseURL = baseURL
            )
        } else {
            val localConstructor: Constructor<WebClientConfigBaseConfig> =
                constructorRef ?: WebClientConfigBaseConfig::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { constructorRef = it }
            // The trailing null fills the marker parameter, which only selects this constructor
            // signature.
            return localConstructor.newInstance(
                baseURL,
                mask0,
                null
            )
        }
    }

    /**
     * The base_url name is always written, and baseURL is handed to the string adapter even when
     * it is null.
     */
    override fun toJson(writer: JsonWriter, value_: WebClientConfigBaseConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("base_url")
        nullableStringAdapter.toJson(writer, value_.baseURL)
        writer.endObject()
    }
}
