/*
 * Maps FinalizeAddThreePidBody to and from a JSON object keyed client_secret, sid and auth.
 * fromJson reads the keys in any order and records in a bit mask whether auth appeared. It then
 * builds the object directly or, when auth was absent, through a cached reflective constructor so
 * the class's own default for auth applies. toJson writes the three keys in a fixed order.
 */
package org.gallarel.android.sdk.internal.session.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class FinalizeAddThreePidBodyJsonAdapter(moshi: Moshi) : JsonAdapter<FinalizeAddThreePidBody>() {

    /**
     * The position of each name here is the index selectName returns, so the when branches 0 to 2
     * depend on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("client_secret", "sid", "auth")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "clientSecret")

    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
                Types.subtypeOf(Any::class.java)), emptySet(), "auth")

    /**
     * Looked up only when first needed and then reused. Volatile makes the stored reference
     * visible to other threads, and a race at worst repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<FinalizeAddThreePidBody>? = null

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("FinalizeAddThreePidBody").append(')')
    }

    override fun fromJson(reader: JsonReader): FinalizeAddThreePidBody? {
        var clientSecret: String? = null
        var sid: String? = null
        var auth: Map<String, Any?>? = null
        // Starts with every bit set. Reading auth clears bit 2 (value 4), even when its value is
        // JSON null, so an absent auth and an explicit null are handled differently.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unmatched name, so both the name and its
                    // value are skipped here and unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws at once through unexpectedNull. A repeated key
                    // simply overwrites the earlier value.
                    clientSecret = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientSecret", "client_secret", reader)
                }
                1 -> {
                    sid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sid", "sid", reader)
                }
                2 -> {
                    auth = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
            }
        }
        reader.endObject()
        // Example: reading auth turns -1 into 0xFFFFFFFB, which matches here, so the ordinary
        // constructor receives auth exactly as read.
        if (mask == 0xFFFFFFFB.toInt()) {
            return FinalizeAddThreePidBody(
                    clientSecret = clientSecret ?: throw Util.missingProperty("clientSecret", "client_secret", reader),
                    sid = sid ?: throw Util.missingProperty("sid", "sid", reader),
                    auth = auth
            )
        } else {
            // Auth was absent. The Kotlin defaults constructor takes the mask as its extra Int,
            // and bit 2 still being set makes it use auth's declared default. The trailing null
            // fills the marker parameter, and a missing client_secret or sid still throws.
            val localConstructor: Constructor<FinalizeAddThreePidBody> = this.constructorRef ?:
                    FinalizeAddThreePidBody::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                            Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            return localConstructor.newInstance(
                        clientSecret ?: throw Util.missingProperty("clientSecret", "client_secret", reader),
                        sid ?: throw Util.missingProperty("sid", "sid", reader),
                        auth,
                        mask,
                        null
                    )
        }
    }

    override fun toJson(writer: JsonWriter, value: FinalizeAddThreePidBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("client_secret")
        stringAdapter.toJson(writer, value.clientSecret)
        writer.name("sid")
        stringAdapter.toJson(writer, value.sid)
        writer.name("auth")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value.auth)
        writer.endObject()
    }
}
