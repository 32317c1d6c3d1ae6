/*
 * Maps ThirdPartyIdentifier to and from JSON with the keys medium, address, validated_at and
 * added_at, all of them nullable. While reading, each key that is seen clears its own bit in a
 * mask. If all four appeared, the plain constructor is called; otherwise a cached defaults
 * constructor receives the mask, so absent fields take their declared defaults instead of null.
 * toJson always writes all four keys.
 */
package org.gallarel.android.sdk.internal.session.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ThirdPartyIdentifierJsonAdapter(moshi: Moshi) : JsonAdapter<ThirdPartyIdentifier>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("medium", "address", "validated_at", "added_at")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "medium")

    /**
     * validated_at and added_at are read as Any?, so their JSON shape is not checked. A JSON
     * number, for instance, comes back from Moshi's object adapter as a Double.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> =
        moshi.adapter(Any::class.java, emptySet(), "validatedAt")

    @Volatile
    private var constructorRef: Constructor<ThirdPartyIdentifier>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ThirdPartyIdentifier").append(')')
    }

    override fun fromJson(reader: JsonReader): ThirdPartyIdentifier? {
        var medium: String? = null
        var address: String? = null
        var validatedAt: Any? = null
        var addedAt: Any? = null
        // Bits 0 to 3 track medium, address, validated_at and added_at in that order, and a bit
        // that is still set means its key was never read.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    medium = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null is
                    // kept rather than replaced by a default.
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    address = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    validatedAt = nullableAnyAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    addedAt = nullableAnyAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
            }
        }
        reader.endObject()
        // Only with all four bits cleared does the mask equal 0xFFFFFFF0, which is -1 with the
        // values 1, 2, 4 and 8 removed.
        if (mask == 0xFFFFFFF0.toInt()) {
            return ThirdPartyIdentifier(
                    medium = medium,
                    address = address,
                    validatedAt = validatedAt,
                    addedAt = addedAt
            )
        } else {
            // Example: with only medium and address present the mask is 0xFFFFFFFC. Bits 2 and 3
            // are still set, so the defaults constructor uses the declared defaults for
            // validatedAt and addedAt. The trailing null fills the marker parameter.
            val localConstructor: Constructor<ThirdPartyIdentifier> = this.constructorRef ?:
                    ThirdPartyIdentifier::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            return localConstructor.newInstance(
                        medium,
                        address,
                        validatedAt,
                        addedAt,
                        mask,
                        null
                    )
        }
    }

    override fun toJson(writer: JsonWriter, value: ThirdPartyIdentifier?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("medium")
        nullableStringAdapter.toJson(writer, value.medium)
        writer.name("address")
        nullableStringAdapter.toJson(writer, value.address)
        writer.name("validated_at")
        nullableAnyAdapter.toJson(writer, value.validatedAt)
        writer.name("added_at")
        nullableAnyAdapter.toJson(writer, value.addedAt)
        writer.endObject()
    }
}
