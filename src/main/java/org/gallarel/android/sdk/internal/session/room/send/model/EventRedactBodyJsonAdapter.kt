/*
 * Converts EventRedactBody to and from JSON with Moshi, mapping the keys "reason",
 * "org.gallarel.msc3912.with_relations" and "with_rel_types" onto reason, unstableWithRelTypes and
 * withRelTypes. fromJson matches keys against a prebuilt option table, hands values to shared
 * nullable String and List<String> adapters, and records which keys appeared in a bit mask. That
 * mask chooses between the plain constructor and a reflective constructor that fills in defaults;
 * the reflective constructor is looked up once and cached. toJson always writes all three names in
 * a fixed order.
 */
package org.gallarel.android.sdk.internal.session.room.send.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class EventRedactBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EventRedactBody>() {
    /**
     * The index of each name here (0, 1, 2) must match the when branches in fromJson and the mask
     * bit that each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("reason",
            "org.gallarel.msc3912.with_relations",
            "with_rel_types")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "reason")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "unstableWithRelTypes")

    /**
     * Volatile so a constructor cached by one thread is seen by others; if two threads race, the
     * lookup just runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<EventRedactBody>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("EventRedactBody").append(')')
    }

    override fun fromJson(reader: JsonReader): EventRedactBody {
        var reason: String? = null
        var unstableWithRelTypes: List<String>? = null
        var withRelTypes: List<String>? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys have both name and value skipped so the reader stays positioned
                    // on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    reason = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    unstableWithRelTypes = this.nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    withRelTypes = this.nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
            }
        }
        reader.endObject()
        // The mask equals 0xfffffff8 only when all three low bits were cleared, meaning every key
        // was present; if only "reason" appeared, the mask is 0xfffffffe and the else branch runs.
        return if (mask0 == 0xfffffff8.toInt()) {
            EventRedactBody(
                    reason = reason,
                    unstableWithRelTypes = unstableWithRelTypes,
                    withRelTypes = withRelTypes
            )
        } else {
            // Some properties are missing: use the synthetic constructor that applies default values
            val localConstructor = this.constructorRef ?: EventRedactBody::class.java.getDeclaredConstructor(String::class.java,
                    List::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Bits still set in the mask tell the synthetic constructor which parameters take
            // their declared defaults; the trailing null fills the marker parameter.
            localConstructor.newInstance(
                    reason,
                    unstableWithRelTypes,
                    withRelTypes,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: EventRedactBody?) {
        if (value == null) {
            // Null values are rejected here; writing a nullable value needs the adapter wrapped
            // with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reason")
        this.nullableStringAdapter.toJson(writer, value.reason)
        writer.name("org.gallarel.msc3912.with_relations")
        this.nullableListOfStringAdapter.toJson(writer, value.unstableWithRelTypes)
        writer.name("with_rel_types")
        this.nullableListOfStringAdapter.toJson(writer, value.withRelTypes)
        writer.endObject()
    }
}
