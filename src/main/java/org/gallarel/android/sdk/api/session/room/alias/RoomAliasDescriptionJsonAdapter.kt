/*
 * Converts a JSON object with "room_id" and "servers" into a RoomAliasDescription and back,
 * through Moshi. fromJson reads the keys in any order and skips unknown ones. A bitmask records
 * whether "servers" appeared. If it is missing, the object is built through a cached reflective
 * constructor so the class's own default for servers applies.
 */
package org.gallarel.android.sdk.api.session.room.alias

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomAliasDescriptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomAliasDescription>() {
    /**
     * selectName returns each name's index in this list: 0 for room_id and 1 for servers.
     */
    private val options: Options = Options.of("room_id", "servers")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "roomId")
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "servers")
    @Volatile
    private var constructorRef: Constructor<RoomAliasDescription>? = null

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("RoomAliasDescription").append(')')
    }

    override fun fromJson(reader: JsonReader): RoomAliasDescription {
        var roomId: String? = null
        var servers: List<String>? = null
        // Every bit starts set; a set bit means "use the default" for that parameter, and bit
        // value 2 stands for servers.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> roomId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("roomId", "room_id", reader)
                1 -> {
                    servers = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("servers", "servers", reader)
                    // For example, -1 and ~2 gives -3, which marks servers as supplied.
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // An unknown key is skipped together with its value, so reading goes on at the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -3 means servers was read, and it cannot be null because a null value throws above, so
        // the plain constructor is enough.
        if (mask0 == -3) {
            @Suppress("UNCHECKED_CAST")
            return RoomAliasDescription(
                roomId = roomId ?: throw Util.missingProperty("roomId", "room_id", reader),
                servers = servers as List<String>
            )
        } else {
            // Here servers was absent, so its bit is still set; the synthetic constructor takes
            // the mask and a marker and fills in the default. A missing room_id still throws.
            val localConstructor: Constructor<RoomAliasDescription> = this.constructorRef ?:
            RoomAliasDescription::class.java.getDeclaredConstructor(String::class.java,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(
                roomId ?: throw Util.missingProperty("roomId", "room_id", reader),
                servers,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RoomAliasDescription?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, including a servers value that came from the default.
        writer.beginObject()
        writer.name("room_id")
        stringAdapter.toJson(writer, value_.roomId)
        writer.name("servers")
        listOfStringAdapter.toJson(writer, value_.servers)
        writer.endObject()
    }
}
