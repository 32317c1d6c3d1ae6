/*
 * Converts a ScanResponse to and from a JSON object in which "clean" is a required boolean and
 * "info" an optional string. Reading rejects "clean" when it is JSON null or missing, while "info"
 * becomes null when it is absent or null; unknown keys are skipped. Writing hands both names to
 * the writer in that order.
 */
package org.gallarel.android.sdk.internal.session.contentscanner.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScanResponseJsonAdapter (moshi: Moshi) : JsonAdapter<ScanResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("clean", "info")

    /**
     * Looked up for the primitive boolean type, yet its fromJson result is still checked for null
     * below.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "clean")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "info")

    override fun fromJson(reader: JsonReader): ScanResponse {
        // Boxed and nullable so that null can mean "clean" was never seen, which the check at the
        // return turns into a missing-property error.
        var clean: Boolean? = null
        var info: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    clean = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("clean", "clean", reader)
                }
                1 -> {
                    info = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return ScanResponse(clean = clean ?: throw Util.missingProperty("clean", "clean", reader),
                info = info)
    }

    override fun toJson(writer: JsonWriter, value: ScanResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("clean")
        booleanAdapter.toJson(writer, value.clean)

        writer.name("info")
        nullableStringAdapter.toJson(writer, value.info)

        writer.endObject()
    }

    override fun toString(): String {
        val builder: StringBuilder = StringBuilder(34)
        builder.append("GeneratedJsonAdapter(").append("ScanResponse").append(')')
        return builder.toString()
    }
}
