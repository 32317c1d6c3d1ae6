/*
 * Converts an EncryptedBody to and from a JSON object whose "ciphertext", "mac" and "ephemeral"
 * keys are all required strings, read and written through one shared String adapter. fromJson
 * fails in two ways. A key present with JSON null throws at once while reading, and a key still
 * unset after the object closes throws when the constructor arguments are built. Unknown keys are
 * skipped, and a repeated key keeps its last value.
 */
package org.gallarel.android.sdk.internal.session.contentscanner.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EncryptedBodyJsonAdapter (moshi: Moshi) : JsonAdapter<EncryptedBody>() {

    private val options: JsonReader.Options = JsonReader.Options.of("ciphertext", "mac", "ephemeral")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "cipherText")

    override fun fromJson(reader: JsonReader): EncryptedBody {
        var cipherText: String? = null
        var mac: String? = null
        var ephemeral: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // The result is the key's index in options, so 0, 1 and 2 follow the order ciphertext,
            // mac, ephemeral; -1 means a name not in that list.
            when (reader.selectName(options)) {
                0 -> {
                    cipherText = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("cipherText", "ciphertext", reader)
                }
                1 -> {
                    mac = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("mac", "mac", reader)
                }
                2 -> {
                    ephemeral = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("ephemeral", "ephemeral", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The checks run in argument order, so when both ciphertext and mac are absent the error
        // names ciphertext.
        return EncryptedBody(cipherText = cipherText ?: throw Util.missingProperty("cipherText", "ciphertext", reader),
                mac = mac ?: throw Util.missingProperty("mac", "mac", reader),
                ephemeral = ephemeral ?: throw Util.missingProperty("ephemeral", "ephemeral", reader))
    }

    override fun toJson(writer: JsonWriter, value: EncryptedBody?) {
        // Null input is rejected rather than written as JSON null; callers that want null written
        // must wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("ciphertext")
        stringAdapter.toJson(writer, value.cipherText)

        writer.name("mac")
        stringAdapter.toJson(writer, value.mac)

        writer.name("ephemeral")
        stringAdapter.toJson(writer, value.ephemeral)

        writer.endObject()
    }

    override fun toString(): String {
        val builder: StringBuilder = StringBuilder(35)
        builder.append("GeneratedJsonAdapter(").append("EncryptedBody").append(')')
        return builder.toString()
    }

}
