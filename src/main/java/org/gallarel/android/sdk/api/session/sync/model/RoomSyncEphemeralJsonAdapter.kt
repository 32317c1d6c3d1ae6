/*
 * Maps RoomSyncEphemeral to and from a JSON object whose only recognized key is "events". Parsing
 * skips unknown keys, reads the event list through a delegate adapter and records with a bit mask
 * whether the key appeared. That mask decides between the direct constructor and the defaults
 * constructor.
 */
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.gallarel.android.sdk.api.session.events.model.Event
import java.lang.reflect.Constructor

class RoomSyncEphemeralJsonAdapter(moshi: Moshi) : JsonAdapter<RoomSyncEphemeral>() {
    private val options: JsonReader.Options = JsonReader.Options.of("events")
    private val nullableListOfEventAdapter: JsonAdapter<List<Event>?> = moshi.adapter<List<Event>?>(Types.newParameterizedType(MutableList::class.java, Event::class.java), emptySet(), "events")
    /**
     * Volatile so a constructor found by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<RoomSyncEphemeral>? = null
    override fun toString(): String {
        // 39 = 21 characters of prefix + 17 of the class name + 1 parenthesis.
        return StringBuilder(39).apply { append("GeneratedJsonAdapter(").append("RoomSyncEphemeral").append(')') }.toString()
    }
    override fun fromJson(reader: JsonReader): RoomSyncEphemeral {
        var events: List<Event>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    events = this.nullableListOfEventAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                -1 -> {
                    // Unknown keys and their whole values are discarded.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffffe.toInt()) {
            return RoomSyncEphemeral(events)
        } else {
            // Reached when events was absent: mask 0xffffffff keeps bit 0 set, telling the
            // synthetic constructor to use the default, and the trailing null fills the marker
            // parameter.
            val localConstructor: Constructor<RoomSyncEphemeral> = this.constructorRef ?: RoomSyncEphemeral::class.java.getDeclaredConstructor(MutableList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { 
                this.constructorRef = it
            }
            return localConstructor.newInstance(events, mask0, null)
        }
    }
    override fun toJson(writer: JsonWriter, value_: RoomSyncEphemeral?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("events")
        this.nullableListOfEventAdapter.toJson(writer, value_.events)
        writer.endObject()
    }
}
