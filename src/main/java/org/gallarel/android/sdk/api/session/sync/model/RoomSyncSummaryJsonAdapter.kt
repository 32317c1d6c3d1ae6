/*
 * Converts a room summary's "m.heroes" list and its joined and invited member counts between JSON
 * and RoomSyncSummary. Keys are matched through options, and a bit is cleared in mask0 for each
 * key seen. If all three keys were seen, the constructor is called directly. Otherwise the cached
 * default-argument constructor fills in the missing ones. The heroes list is non-null: an explicit
 * JSON null for it fails the parse, whereas the two counts accept null.
 */
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomSyncSummaryJsonAdapter(moshi: Moshi) : JsonAdapter<RoomSyncSummary>() {
    /**
     * The option order sets the indices 0, 1 and 2 used by the when branches, and the mask bits 1,
     * 2 and 4.
     */
    private val options = JsonReader.Options.of("m.heroes", "m.joined_member_count", "m.invited_member_count")
    private val listOfStringAdapter = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "heroes")
    /**
     * One boxed Integer adapter serves both member counts. The field name given here is used for
     * lookup only, not for the keys read.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "joinedMembersCount")

    @Volatile
    private var constructorRef: Constructor<RoomSyncSummary>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(RoomSyncSummary)"
    }

    override fun fromJson(reader: JsonReader): RoomSyncSummary {
        var heroes: List<String>? = null
        var joinedMembersCount: Int? = null
        var invitedMembersCount: Int? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit "m.heroes": null throws through Util.unexpectedNull, naming the
                    // property and the JSON key. It is not passed on as null.
                    heroes = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("heroes", "m.heroes", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    joinedMembersCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    invitedMembersCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF8 means all three keys were read. Bit 0 is cleared only after a non-null list
        // was assigned, so the cast to List<String> cannot meet a null.
        if (mask0 == 0xFFFFFFF8.toInt()) {
            return RoomSyncSummary(
                heroes as List<String>,
                joinedMembersCount,
                invitedMembersCount
            )
        } else {
            // When "m.heroes" is absent, heroes is still null here, and its set bit makes the
            // constructor use the default instead. For example, a body with only the two counts
            // leaves mask0 at 0xFFFFFFF9. The counts are boxed Ints, so an explicit null is kept
            // as null.
            val localConstructor: Constructor<RoomSyncSummary> = this.constructorRef ?: RoomSyncSummary::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                heroes,
                joinedMembersCount,
                invitedMembersCount,
                mask0,
                null
            )
        }
    }

    /**
     * Writes the list and both counts under the same "m." keys that fromJson reads. A null
     * RoomSyncSummary throws unless the adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: RoomSyncSummary?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("m.heroes")
        listOfStringAdapter.toJson(writer, value_.heroes)
        writer.name("m.joined_member_count")
        nullableIntAdapter.toJson(writer, value_.joinedMembersCount)
        writer.name("m.invited_member_count")
        nullableIntAdapter.toJson(writer, value_.invitedMembersCount)
        writer.endObject()
    }
}
