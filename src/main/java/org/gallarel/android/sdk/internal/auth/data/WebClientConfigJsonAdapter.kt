/*
 * Reads and writes WebClientConfig, whose JSON holds default_hs_url as a string and
 * default_server_config as a nested object. The nested object goes through the
 * WebClientConfigDefaultServerConfig adapter obtained from Moshi. No presence mask or reflective
 * constructor is used here: both fields go straight to the constructor, so a missing key and an
 * explicit null both give null.
 */
package org.gallarel.android.sdk.internal.auth.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

internal class WebClientConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WebClientConfig>() {

    /**
     * selectName returns 0 for default_hs_url, 1 for default_server_config and -1 otherwise.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("default_hs_url", "default_server_config")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "defaultHomeServerUrl")

    private val nullableWebClientConfigDefaultServerConfigAdapter: JsonAdapter<WebClientConfigDefaultServerConfig?> =
        moshi.adapter(WebClientConfigDefaultServerConfig::class.java, emptySet(), "defaultServerConfig")

    override fun toString(): String =
        "GeneratedJsonAdapter(${"WebClientConfig"})"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): WebClientConfig {
        reader.beginObject()
        var defaultHomeServerUrl: String? = null
        var defaultServerConfig: WebClientConfigDefaultServerConfig? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> defaultHomeServerUrl = nullableStringAdapter.fromJson(reader)
                1 -> defaultServerConfig = nullableWebClientConfigDefaultServerConfigAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes a whole value, including nested objects or arrays, which
                    // leaves the reader at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, the input {"default_hs_url":"x"} yields defaultHomeServerUrl "x" and
        // defaultServerConfig null.
        return WebClientConfig(
                defaultHomeServerUrl = defaultHomeServerUrl,
                defaultServerConfig = defaultServerConfig
        )
    }

    /**
     * This throws on a null WebClientConfig, and it writes both keys in a fixed order whether or
     * not their values are null.
     */
    override fun toJson(writer: JsonWriter, value_: WebClientConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("default_hs_url")
        nullableStringAdapter.toJson(writer, value_.defaultHomeServerUrl)
        writer.name("default_server_config")
        nullableWebClientConfigDefaultServerConfigAdapter.toJson(writer, value_.defaultServerConfig)
        writer.endObject()
    }
}
