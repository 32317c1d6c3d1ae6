/*
 * Converts an Invite to and from a JSON object with the keys "display_name" and "signed". Both are
 * required and non-null, so a null value or a missing key throws. Because neither has a default,
 * there is no bitmask and no reflective constructor. Unknown keys are skipped.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InviteJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Invite>() {
    /**
     * Index 0 from selectName is display_name and index 1 is signed.
     */
    private val options: Options = Options.of("display_name", "signed")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "displayName")
    private val signedAdapter: JsonAdapter<Signed> = moshi.adapter(Signed::class.java, emptySet(),
            "signed")

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("Invite").append(')')
    }

    override fun fromJson(reader: JsonReader): Invite {
        var displayName: String? = null
        var signed: Signed? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key repeats, the later value overwrites the earlier one.
                0 -> displayName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("displayName", "display_name", reader)
                1 -> signed = signedAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("signed", "signed", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is fully consumed before the missing-key checks, so the error is raised at
        // the end of the object.
        reader.endObject()
        return Invite(
            displayName = displayName ?: throw Util.missingProperty("displayName", "display_name",
                    reader),
            signed = signed ?: throw Util.missingProperty("signed", "signed", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Invite?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, in the fixed order display_name then signed.
        writer.beginObject()
        writer.name("display_name")
        stringAdapter.toJson(writer, value_.displayName)
        writer.name("signed")
        signedAdapter.toJson(writer, value_.signed)
        writer.endObject()
    }
}
