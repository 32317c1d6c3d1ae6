/*
 * Maps SetAvatarUrlBody to and from a one-key JSON object such as {"avatar_url": "x"}. Reading
 * ignores other keys and rejects a null or missing avatar_url, and writing emits only that key.
 */
package org.gallarel.android.sdk.internal.session.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SetAvatarUrlBodyJsonAdapter(moshi: Moshi) : JsonAdapter<SetAvatarUrlBody>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("avatar_url")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "avatarUrl")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("SetAvatarUrlBody").append(')')
    }

    override fun fromJson(reader: JsonReader): SetAvatarUrlBody? {
        var avatarUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unmatched names stay unconsumed after selectName, so the name and its value
                    // are both skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws a JsonDataException naming both avatarUrl and avatar_url.
                    // If the key repeats, the last value is kept.
                    avatarUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatarUrl", "avatar_url", reader)
                }
            }
        }
        reader.endObject()
        // Absence can only be detected once the object is closed, so the missingProperty check
        // sits here rather than inside the loop.
        return SetAvatarUrlBody(
                avatarUrl = avatarUrl ?: throw Util.missingProperty("avatarUrl", "avatar_url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SetAvatarUrlBody?) {
        // A null input throws here; callers that want null written as output must wrap this
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("avatar_url")
        stringAdapter.toJson(writer, value.avatarUrl)
        writer.endObject()
    }
}
