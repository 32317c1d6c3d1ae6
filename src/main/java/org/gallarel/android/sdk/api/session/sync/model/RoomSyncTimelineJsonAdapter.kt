/*
 * Converts a room timeline block, made of its event list, the limited flag and the "prev_batch"
 * token, between JSON and RoomSyncTimeline. fromJson matches the keys through options and marks
 * each one seen in mask0. It calls the constructor directly only when all three keys are present.
 * Otherwise it goes through the cached reflective default-argument constructor. "prev_batch" is
 * read into prevToken. limited is a non-null primitive, so an explicit null for it fails the
 * parse.
 */
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.api.session.events.model.Event

class RoomSyncTimelineJsonAdapter(moshi: Moshi) : JsonAdapter<RoomSyncTimeline>() {
    private val options = JsonReader.Options.of("events", "limited", "prev_batch")
    private val nullableListOfEventAdapter = moshi.adapter<List<Event>?>(Types.newParameterizedType(List::class.java, Event::class.java), emptySet(), "events")
    /**
     * The primitive boolean adapter is chosen because limited is a non-null Boolean, and the
     * constructor lookup also expects a primitive parameter.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "limited")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "prevToken")

    @Volatile
    private var constructorRef: Constructor<RoomSyncTimeline>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(RoomSyncTimeline)"
    }

    override fun fromJson(reader: JsonReader): RoomSyncTimeline {
        var events: List<Event>? = null
        // limited starts as false, not null. When the key is absent, this placeholder is unboxed
        // into the primitive constructor parameter, and Constructor.newInstance would throw on a
        // null there. Its set mask bit means the real default replaces it.
        var limited: Boolean? = false
        var prevToken: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    events = nullableListOfEventAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // An explicit "limited": null throws with both the property and key names,
                    // instead of storing null.
                    limited = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limited", "limited", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    prevToken = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // With all three bits cleared, limited was assigned from a non-null read, so the !! cannot
        // fail here.
        if (mask0 == 0xFFFFFFF8.toInt()) {
            return RoomSyncTimeline(
                events,
                limited!!,
                prevToken
            )
        } else {
            // The parameter types follow RoomSyncTimeline's default-argument constructor: the
            // list, a primitive boolean, the string, the int mask and the marker. For example, a
            // body with only "events" and "prev_batch" gives mask0 0xFFFFFFFA, so limited takes
            // its constructor default.
            val localConstructor: Constructor<RoomSyncTimeline> = this.constructorRef ?: RoomSyncTimeline::class.java.getDeclaredConstructor(
                List::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                events,
                limited,
                prevToken,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RoomSyncTimeline?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("events")
        nullableListOfEventAdapter.toJson(writer, value_.events)
        writer.name("limited")
        booleanAdapter.toJson(writer, value_.limited)
        writer.name("prev_batch")
        nullableStringAdapter.toJson(writer, value_.prevToken)
        writer.endObject()
    }
}
