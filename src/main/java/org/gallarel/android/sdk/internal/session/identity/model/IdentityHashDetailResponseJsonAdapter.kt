/*
 * Converts IdentityHashDetailResponse to and from a JSON object, mapping lookup_pepper to pepper
 * and algorithms to a list of strings. fromJson walks the object once, sending each known key's
 * value to its Moshi adapter and skipping the rest, then requires both fields before constructing,
 * and toJson writes the two keys in a fixed order.
 */
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IdentityHashDetailResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IdentityHashDetailResponse>() {
  /**
   * Name order fixes the selectName indices: 0 is lookup_pepper and 1 is algorithms, matching the
   * when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("lookup_pepper", "algorithms")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "pepper")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "algorithms")

  /**
   * 48 is the exact result length: 21 prefix characters, 26 for the type name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("IdentityHashDetailResponse").append(')') }

  override fun fromJson(reader: JsonReader): IdentityHashDetailResponse {
    var pepper: String? = null
    var algorithms: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          pepper = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pepper",
              "lookup_pepper", reader)
        }
        1 -> {
          // A field set to null fails here, while an absent field fails only at construction, so
          // {"lookup_pepper":"p"} reads through and then fails on algorithms.
          algorithms = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("algorithms",
              "algorithms", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return IdentityHashDetailResponse(
        pepper = pepper ?: throw Util.missingProperty("pepper", "lookup_pepper", reader),
        algorithms = algorithms ?: throw Util.missingProperty("algorithms", "algorithms", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: IdentityHashDetailResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lookup_pepper")
    stringAdapter.toJson(writer, value_.pepper)
    writer.name("algorithms")
    listOfStringAdapter.toJson(writer, value_.algorithms)
    writer.endObject()
  }
}
