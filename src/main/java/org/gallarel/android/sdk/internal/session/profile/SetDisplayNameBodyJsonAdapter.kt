/*
 * Reads and writes SetDisplayNameBody as a JSON object whose single key is displayname, all
 * lowercase with no separator, while the Kotlin property is displayName. Reading rejects a null or
 * missing value.
 */
package org.gallarel.android.sdk.internal.session.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SetDisplayNameBodyJsonAdapter(moshi: Moshi) : JsonAdapter<SetDisplayNameBody>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("displayname")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "displayName")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("SetDisplayNameBody").append(')')
    }

    override fun fromJson(reader: JsonReader): SetDisplayNameBody? {
        var displayName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Other keys are dropped: for {"displayname":"Ann","x":1}, the name x and the
                    // value 1 are skipped, leaving displayName = Ann.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // The property is a non-null String, so a JSON null fails immediately, before
                    // the rest of the object is read.
                    displayName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayName", "displayname", reader)
                }
            }
        }
        reader.endObject()
        // An object without displayname, even {}, reaches this point with null and throws
        // missingProperty.
        return SetDisplayNameBody(
                displayName = displayName ?: throw Util.missingProperty("displayName", "displayname", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SetDisplayNameBody?) {
        // Wrap this adapter with nullSafe() to serialize a null body instead of throwing.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("displayname")
        stringAdapter.toJson(writer, value.displayName)
        writer.endObject()
    }
}
