/*
 * Converts IdentityAccountResponse to and from a JSON object whose single key user_id holds
 * userId. fromJson matches names against the options table, reads values through a Moshi String
 * adapter, skips unknown keys and builds the object only after the closing brace, and toJson
 * writes the key back.
 */
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IdentityAccountResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IdentityAccountResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("user_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "userId")

  /**
   * 45 is the exact result length: 21 prefix characters, 23 for the type name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("IdentityAccountResponse").append(')') }

  override fun fromJson(reader: JsonReader): IdentityAccountResponse {
    var userId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null fails at once, and a repeated key keeps the last value read.
          userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
              "user_id", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return IdentityAccountResponse(
        userId = userId ?: throw Util.missingProperty("userId", "user_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: IdentityAccountResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_id")
    stringAdapter.toJson(writer, value_.userId)
    writer.endObject()
  }
}
