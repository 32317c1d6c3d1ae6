/*
 * Reads and writes UnbindThreePidResponse, whose only field comes from id_server_unbind_result.
 * Reading accepts any object: an absent key or a JSON null both yield null, and all other keys are
 * skipped.
 */
package org.gallarel.android.sdk.internal.session.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class UnbindThreePidResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UnbindThreePidResponse>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("id_server_unbind_result")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "idServerUnbindResult")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("UnbindThreePidResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): UnbindThreePidResponse? {
        var idServerUnbindResult: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // If the key repeats, the last occurrence wins. Presence is not tracked, so an
                    // absent key cannot be told apart from an explicit null.
                    idServerUnbindResult = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // An empty object {} therefore produces idServerUnbindResult = null.
        return UnbindThreePidResponse(
                idServerUnbindResult = idServerUnbindResult
        )
    }

    override fun toJson(writer: JsonWriter, value: UnbindThreePidResponse?) {
        // A null response is rejected here; wrapping with nullSafe() makes the adapter write JSON
        // null instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id_server_unbind_result")
        // A null result is written as a name/null pair only when the writer serializes nulls.
        nullableStringAdapter.toJson(writer, value.idServerUnbindResult)
        writer.endObject()
    }
}
