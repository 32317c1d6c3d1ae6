/*
 * Converts UnbindThreePidBody to and from JSON with the keys id_server, medium and address.
 * id_server may be absent or null, while medium and address must be present and non-null;
 * otherwise reading fails with a JsonDataException. No presence mask is kept, so a missing
 * id_server becomes null rather than any default.
 */
package org.gallarel.android.sdk.internal.session.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class UnbindThreePidBodyJsonAdapter(moshi: Moshi) : JsonAdapter<UnbindThreePidBody>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("id_server", "medium", "address")

    /**
     * Both String adapters come from the same Moshi lookup and differ only in their declared type.
     * The null checks in fromJson decide which keys may hold null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "identityServerUrlWithoutProtocol")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "medium")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("UnbindThreePidBody").append(')')
    }

    override fun fromJson(reader: JsonReader): UnbindThreePidBody? {
        var identityServerUrlWithoutProtocol: String? = null
        var medium: String? = null
        var address: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is accepted here, and if the key repeats, the last value is
                    // kept.
                    identityServerUrlWithoutProtocol = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    // For {"medium":null,...} this throws before address is read.
                    medium = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("medium",
                            "medium", reader)
                }
                2 -> {
                    address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address",
                            "address", reader)
                }
            }
        }
        reader.endObject()
        // For {"medium":"email","address":"x"}, the result has identityServerUrlWithoutProtocol =
        // null.
        return UnbindThreePidBody(
                identityServerUrlWithoutProtocol = identityServerUrlWithoutProtocol,
                medium = medium ?: throw Util.missingProperty("medium", "medium", reader),
                address = address ?: throw Util.missingProperty("address", "address", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UnbindThreePidBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // id_server is always named. When its value is null, whether the pair appears in the
        // output depends on the writer's serializeNulls setting.
        writer.name("id_server")
        nullableStringAdapter.toJson(writer, value.identityServerUrlWithoutProtocol)
        writer.name("medium")
        stringAdapter.toJson(writer, value.medium)
        writer.name("address")
        stringAdapter.toJson(writer, value.address)
        writer.endObject()
    }
}
