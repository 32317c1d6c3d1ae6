/*
 * Converts between JSON and PollAnswer with Moshi, reading three optional string keys through one
 * shared nullable adapter. fromJson records in a bit mask which keys appeared. It uses the plain
 * constructor when all three are present, and otherwise Kotlin's defaults constructor, which is
 * looked up once by reflection and cached in constructorRef. toJson writes the three keys in the
 * same fixed order.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * This class adapts the JSON into a [PollAnswer] class.
 */
class PollAnswerJsonAdapter : com.squareup.moshi.JsonAdapter<PollAnswer> {
    /**
     * Index 0 is id, 1 is the unstable text key and 2 is the stable one; these indices pick the
     * branches and mask bits in fromJson.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("id", "org.gallarel.msc1767.text", "m.text")
    private val nullableStringAdapter: JsonAdapter<String?>
    @Volatile
    private var constructorRef: Constructor<PollAnswer>? = null

    constructor(moshi: Moshi) : super() {
        nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "id")
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"PollAnswer"})"
    }

    override fun fromJson(reader: JsonReader): PollAnswer? {
        var id: String? = null
        var unstableAnswer: String? = null
        var answer: String? = null
        // Bits 0 to 2 start set and are cleared as id, unstableAnswer and answer are read; any bit
        // still set makes the defaults constructor use that parameter's default. An explicit JSON
        // null also clears its bit.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }

                1 -> {
                    unstableAnswer = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> {
                    answer = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // When all three keys are present, bits 0 to 2 are cleared, leaving 0xfffffff8.
        if (mask == 0xfffffff8.toInt()) {
            return PollAnswer(
                id = id,
                unstableAnswer = unstableAnswer,
                answer = answer
            )
        } else {
            // Example: JSON with only id and m.text leaves bit 1 set (mask 0xfffffffd), so
            // unstableAnswer takes its declared default.
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                localConstructor = PollAnswer::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }
            // The trailing null fills the constructor's marker parameter.
            return localConstructor.newInstance(id, unstableAnswer, answer, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PollAnswer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("org.gallarel.msc1767.text")
        nullableStringAdapter.toJson(writer, value_.unstableAnswer)
        writer.name("m.text")
        nullableStringAdapter.toJson(writer, value_.answer)
        writer.endObject()
    }
}
