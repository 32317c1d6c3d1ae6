/*
 * Converts IdentityLookUpResponse to and from a JSON object whose single key mappings holds a
 * string-to-string map. fromJson hands that value to a Moshi map adapter, skips any other key and
 * requires mappings before building the result, and toJson writes it back under the same key.
 */
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IdentityLookUpResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IdentityLookUpResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mappings")

  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter<Map<String, String>>(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "mappings")

  /**
   * 44 is the exact result length: 21 prefix characters, 22 for the type name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("IdentityLookUpResponse").append(')') }

  override fun fromJson(reader: JsonReader): IdentityLookUpResponse {
    var mappings: Map<String, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An empty object for mappings is accepted and yields an empty map, and only null or an
          // absent key fails.
          mappings = mapOfStringStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mappings",
              "mappings", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return IdentityLookUpResponse(
        mappings = mappings ?: throw Util.missingProperty("mappings", "mappings", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: IdentityLookUpResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mappings")
    mapOfStringStringAdapter.toJson(writer, value_.mappings)
    writer.endObject()
  }
}
