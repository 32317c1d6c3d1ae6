/*
 * Converts a ServerPublicKeyResponse to and from a JSON object with a single optional "public_key"
 * string. Reading has no required key: an absent key, a JSON null or an object holding only
 * unknown keys all yield a response whose publicKey is null. Writing emits the one name and hands
 * the possibly null value to the string adapter.
 */
package org.gallarel.android.sdk.internal.session.contentscanner.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ServerPublicKeyResponseJsonAdapter (moshi: Moshi) : JsonAdapter<ServerPublicKeyResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("public_key")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "publicKey")

    override fun fromJson(reader: JsonReader): ServerPublicKeyResponse {
        var publicKey: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If the key appears more than once, the last value wins.
                    publicKey = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return ServerPublicKeyResponse(publicKey = publicKey)
    }

    override fun toJson(writer: JsonWriter, value: ServerPublicKeyResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("public_key")
        nullableStringAdapter.toJson(writer, value.publicKey)

        writer.endObject()
    }

    override fun toString(): String {
        // 45 is the exact length of the finished string, so the builder never has to grow.
        val builder: StringBuilder = StringBuilder(45)
        builder.append("GeneratedJsonAdapter(").append("ServerPublicKeyResponse").append(')')
        return builder.toString()
    }

}
