/*
 * Converts a room state block between JSON and RoomSyncState. Only the "events" list is read, and
 * every other key is skipped. A missing "events" key lets the RoomSyncState constructor supply its
 * default, through a cached reflective constructor. An explicit null is passed on unchanged.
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

class RoomSyncStateJsonAdapter(moshi: Moshi) : JsonAdapter<RoomSyncState>() {
    private val options = JsonReader.Options.of("events")
    private val nullableListOfEventAdapter = moshi.adapter<List<Event>?>(Types.newParameterizedType(List::class.java, Event::class.java), emptySet(), "events")

    @Volatile
    private var constructorRef: Constructor<RoomSyncState>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(RoomSyncState)"
    }

    override fun fromJson(reader: JsonReader): RoomSyncState {
        var events: List<Event>? = null
        // Only bit 0 is used. It stays set when "events" is absent, which asks the constructor for
        // the default value.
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
            }
        }
        reader.endObject()
        // 0xFFFFFFFE means "events" was seen, even with a null value, so the list is passed
        // directly.
        if (mask0 == 0xFFFFFFFE.toInt()) {
            return RoomSyncState(
                events
            )
        } else {
            // The lookup happens at most once per thread race and is then reused. Its parameter
            // list is the list parameter, the int mask and the marker.
            val localConstructor: Constructor<RoomSyncState> = this.constructorRef ?: RoomSyncState::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                events,
                mask0,
                null
            )
        }
    }

    /**
     * Always writes the single "events" key. A null RoomSyncState throws unless the adapter is
     * wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: RoomSyncState?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("events")
        nullableListOfEventAdapter.toJson(writer, value_.events)
        writer.endObject()
    }
}
