/*
 * Converts between JSON objects with the keys "limited" and "results" and SearchUsersResponse
 * values using Moshi. fromJson matches each key against the options table, reads its value with
 * the delegate adapter, and records which keys were seen in a bit mask. The mask then chooses
 * between the plain constructor and a reflective defaults constructor, whose lookup is cached in
 * constructorRef. toJson writes both keys back.
 */
package org.gallarel.android.sdk.internal.session.user.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchUsersResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SearchUsersResponse>() {
    /**
     * The option indices 0 and 1 must match the when branches in fromJson, so reordering these
     * names would swap which property each value fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("limited", "results")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "limited")
    private val listOfSearchUserAdapter: JsonAdapter<List<SearchUser>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SearchUser::class.java),
                    emptySet(), "users")

    @Volatile
    private var constructorRef: Constructor<SearchUsersResponse>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("SearchUsersResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): SearchUsersResponse {
        var limited = false
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        var users: List<SearchUser>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The index -1 means the key is not in options, so both the name and its value are
            // skipped to keep the reader aligned on the next key.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here throws instead of falling back to a default, and so does a
                    // null "results" below.
                    limited = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limited",
                            "limited", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    users = listOfSearchUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("users",
                            "results", reader)
                    mask0 = mask0 and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // Both bits are cleared only when both keys appeared: -1 and ~1 and ~2 gives -4. In that
        // case users was assigned a non-null list, so the cast holds.
        return if (mask0 == -0x4) {
            SearchUsersResponse(
                    limited = limited,
                    users = users as List<SearchUser>
            )
        } else {
            // Some properties are missing: use the synthetic constructor that applies default values
            if (constructorRef == null) {
                constructorRef = SearchUsersResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                        List::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
            }
            val localConstructor = constructorRef!!
            // With only "results" present, mask0 is -1 and ~2 = -3. Bit 0 stays set, so the
            // constructor uses the declared default for limited instead of the false passed here.
            // The trailing null fills the marker parameter.
            localConstructor.newInstance(
                    limited,
                    users,
                    mask0,
                    null
            )
        }
    }

    /**
     * Writes the same two JSON names that fromJson reads, so a value written here can be read back
     * by this adapter.
     */
    override fun toJson(writer: JsonWriter, value_: SearchUsersResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("limited")
        booleanAdapter.toJson(writer, value_.limited)
        writer.name("results")
        listOfSearchUserAdapter.toJson(writer, value_.users)
        writer.endObject()
    }
}
