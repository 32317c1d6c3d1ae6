/*
 * Converts RoomSyncAccountData to and from a JSON object with one known key, "events". Reading
 * decodes that key through a delegate list adapter and tracks its presence in a bit mask that
 * selects the constructor, while writing always emits the key.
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

class RoomSyncAccountDataJsonAdapter(moshi: Moshi) : JsonAdapter<RoomSyncAccountData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("events")
    private val nullableListOfEventAdapter: JsonAdapter<List<Event>?> = moshi.adapter<List<Event>?>(Types.newParameterizedType(MutableList::class.java, Event::class.java), emptySet(), "events")
    @Volatile
    private var constructorRef: Constructor<RoomSyncAccountData>? = null
    override fun toString(): String {
        // 41 = 21 characters of prefix + 19 of the class name + 1 parenthesis.
        return StringBuilder(41).apply { append("GeneratedJsonAdapter(").append("RoomSyncAccountData").append(')') }.toString()
    }
    override fun fromJson(reader: JsonReader): RoomSyncAccountData {
        var events: List<Event>? = null
        // Set bits mark parameters left to their defaults; -1 starts with every bit set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    events = this.nullableListOfEventAdapter.fromJson(reader)
                    // Clears bit 0 even when the value is JSON null, since the key itself was
                    // present.
                    mask0 = mask0 and 0x1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means bit 0 alone was cleared, so the plain constructor runs; if events was
        // absent, the synthetic constructor gets the mask and applies the default.
        if (mask0 == 0xfffffffe.toInt()) {
            return RoomSyncAccountData(events)
        } else {
            val localConstructor: Constructor<RoomSyncAccountData> = this.constructorRef ?: RoomSyncAccountData::class.java.getDeclaredConstructor(MutableList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { 
                this.constructorRef = it
            }
            return localConstructor.newInstance(events, mask0, null)
        }
    }
    override fun toJson(writer: JsonWriter, value_: RoomSyncAccountData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("events")
        this.nullableListOfEventAdapter.toJson(writer, value_.events)
        writer.endObject()
    }
}
