/*
 * Converts IdentityLookUpParams to and from a JSON object with keys addresses, algorithm and
 * pepper, where addresses holds the hashedAddresses list. fromJson reads keys in any order,
 * dispatching on their index in the options table and skipping unknown ones, then fails if any of
 * the three is absent, and toJson emits all three in declaration order.
 */
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IdentityLookUpParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IdentityLookUpParams>() {
  /**
   * Indices 0, 1 and 2 follow this order and must stay aligned with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("addresses", "algorithm",
      "pepper")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "hashedAddresses")

  /**
   * One String adapter reads and writes both algorithm and pepper.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "algorithm")

  /**
   * 42 equals 21 prefix characters, 20 for the type name and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("IdentityLookUpParams").append(')') }

  override fun fromJson(reader: JsonReader): IdentityLookUpParams {
    var hashedAddresses: List<String>? = null
    var algorithm: String? = null
    var pepper: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          hashedAddresses = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hashedAddresses",
              "addresses", reader)
        }
        1 -> {
          algorithm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("algorithm",
              "algorithm", reader)
        }
        2 -> {
          pepper = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pepper", "pepper",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Presence is checked only here, after the whole object is consumed, so a missing addresses
    // key is reported even when the other two keys are present.
    return IdentityLookUpParams(
        hashedAddresses = hashedAddresses ?: throw Util.missingProperty("hashedAddresses", "addresses", reader),
        algorithm = algorithm ?: throw Util.missingProperty("algorithm", "algorithm", reader),
        pepper = pepper ?: throw Util.missingProperty("pepper", "pepper", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: IdentityLookUpParams?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("addresses")
    listOfStringAdapter.toJson(writer, value_.hashedAddresses)
    writer.name("algorithm")
    stringAdapter.toJson(writer, value_.algorithm)
    writer.name("pepper")
    stringAdapter.toJson(writer, value_.pepper)
    writer.endObject()
  }
}
