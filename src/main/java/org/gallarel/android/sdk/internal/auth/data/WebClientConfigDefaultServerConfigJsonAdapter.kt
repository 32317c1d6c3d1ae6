/*
 * Maps WebClientConfigDefaultServerConfig to a JSON object whose m.homeserver key holds a nested
 * object. Reading hands that nested value to the Moshi adapter for WebClientConfigBaseConfig, so
 * that type's own field rules apply inside it. A bitmask records whether m.homeserver appeared and
 * chooses between the direct constructor and a cached reflective one that fills defaults. Writing
 * uses the same key and the same nested adapter.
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
 * Simple {@link JsonAdapter} for {@link WebClientConfigDefaultServerConfig}.
 * This lets Moshi deserialize the values that are in the JSON form into
 * properties that can be instantiated in the new class.
 */
@Suppress("Unused")
internal class WebClientConfigDefaultServerConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WebClientConfigDefaultServerConfig>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("m.homeserver")

    /**
     * This adapter is requested from Moshi once, when this adapter is built, and is reused for
     * every read and write.
     */
    private val nullableWebClientConfigBaseConfigAdapter: JsonAdapter<WebClientConfigBaseConfig?> =
        moshi.adapter(WebClientConfigBaseConfig::class.java, emptySet(), "homeServer")

    @Volatile
    private var constructorRef: Constructor<WebClientConfigDefaultServerConfig>? =
        null

    override fun toString(): String =
        "GeneratedJsonAdapter(${"WebClientConfigDefaultServerConfig"})"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): WebClientConfigDefaultServerConfig {
        reader.beginObject()
        var homeServer: WebClientConfigBaseConfig? = null
        // All bits start set, and bit 0 stays set only while m.homeserver has not been read.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Clearing bit 0 happens even when the nested value is JSON null, so an
                    // explicit null beats the constructor default.
                    homeServer = nullableWebClientConfigBaseConfigAdapter.fromJson(reader)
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
        // A seen key gives 0xfffffffe (-2) and a direct call. A missing key leaves -1, and the
        // reflective path passes that mask so the default for homeServer applies.
        if (mask0 == 0xfffffffe.toInt()) {
            return WebClientConfigDefaultServerConfig(
                homeServer = homeServer
            )
        } else {
            // The first read that lacks m.homeserver performs the reflective lookup and stores it.
            // Later reads reuse the stored constructor.
            val localConstructor: Constructor<WebClientConfigDefaultServerConfig> =
                constructorRef ?: WebClientConfigDefaultServerConfig::class.java.getDeclaredConstructor(
                    WebClientConfigBaseConfig::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { constructorRef = it }
            // The arguments are the value, the mask and null for the marker parameter, matching
            // the three-parameter signature looked up above.
            return localConstructor.newInstance(
                homeServer,
                mask0,
                null
            )
        }
    }

    /**
     * This throws on a null object, then writes m.homeserver with homeServer passed to the nested
     * adapter even when it is null.
     */
    override fun toJson(writer: JsonWriter, value_: WebClientConfigDefaultServerConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("m.homeserver")
        nullableWebClientConfigBaseConfigAdapter.toJson(writer, value_.homeServer)
        writer.endObject()
    }
}
