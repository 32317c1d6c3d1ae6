/*
 * Converts between JSON objects and MessageVideoContent using Moshi. fromJson reads each known key
 * through a per-type delegate adapter and records in a bit mask which optional keys appeared. It
 * then builds the object with the plain constructor when every optional key was present, or
 * otherwise with Kotlin's synthetic defaults constructor, which is found by reflection and cached
 * in constructorRef. toJson writes the same eight keys in a fixed order. The options list and the
 * when branches share index order, so reordering one without the other would send values into the
 * wrong fields.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.gallarel.android.sdk.api.session.crypto.model.EncryptedFileInfo
import org.gallarel.android.sdk.api.session.room.model.relation.RelationDefaultContent
import java.lang.reflect.Constructor

/**
 * This class adapts the JSON into a [MessageVideoContent] class.
 */
@Suppress("unused")
class MessageVideoContentJsonAdapter(
        moshi: Moshi
) : com.squareup.moshi.JsonAdapter<MessageVideoContent>() {
    /**
     * Indices returned by selectName follow this order, from msgtype as 0 to file as 7; the
     * fromJson branches and their mask bits depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("msgtype",
            "body",
            "info",
            "url",
            "filename",
            "m.relates_to",
            "m.new_content",
            "file")
    /**
     * Non-null adapter shared by msgtype and body; the last argument is the property name Moshi
     * reports when something fails.
     */
    private val stringAdapter = moshi.adapter<kotlin.String>(kotlin.String::class.java,
            emptySet(), "msgType")
    private val nullableVideoInfoAdapter: JsonAdapter<VideoInfo?> = moshi.adapter<VideoInfo?>(
            VideoInfo::class.java, emptySet(), "videoInfo")
    /**
     * Shared by url and filename, so both of them accept a JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<kotlin.String?>(
            String::class.java, emptySet(),
            "url")
    private val nullableRelationDefaultContentAdapter: JsonAdapter<RelationDefaultContent?> =
            moshi.adapter<RelationDefaultContent?>(RelationDefaultContent::class.java, emptySet(),
                    "relatesTo")
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> = moshi.adapter<
            Map<String, Any>?>(Types.newParameterizedType(Map::class.java, kotlin.String::class.java,
            kotlin.Any::class.java), emptySet(), "newContent")
    private val nullableEncryptedFileInfoAdapter: JsonAdapter<EncryptedFileInfo?> =
            moshi.adapter<EncryptedFileInfo?>(EncryptedFileInfo::class.java, emptySet(),
                    "encryptedFileInfo")

    /**
     * Filled lazily on the first use of the defaults path; Volatile makes the cached constructor
     * visible across threads, and a race only repeats the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MessageVideoContent>? = null

    override fun toString(): kotlin.String {
        return "GeneratedJsonAdapter(" + "MessageVideoContent" + ")"
    }

    override fun fromJson(reader: JsonReader): MessageVideoContent? {
        var msgType: kotlin.String? = null
        var body: kotlin.String? = null
        var videoInfo: VideoInfo? = null
        var url: kotlin.String? = null
        var filename: kotlin.String? = null
        var relatesTo: RelationDefaultContent? = null
        var newContent: Map<kotlin.String, kotlin.Any>? = null
        var encryptedFileInfo: EncryptedFileInfo? = null
        // Every bit starts set, and bit n is cleared when the parameter at position n is read; a
        // bit still set later tells the defaults constructor to use that parameter's default. Bits
        // 0 and 1 (msgType, body) are never cleared because those parameters are required.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null here fails at once with unexpectedNull, while an absent key is only
                // reported after the loop by missingProperty.
                0 -> msgType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "msgType", "msgtype", reader)
                1 -> body = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body",
                        "body", reader)
                2 -> {
                    // An explicit null still clears the bit, so a JSON null replaces the default
                    // instead of falling back to it.
                    videoInfo = nullableVideoInfoAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    filename = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }
                5 -> {
                    relatesTo = nullableRelationDefaultContentAdapter.fromJson(reader)
                    mask = mask and 0x00000020.inv()
                }
                6 -> {
                    newContent = nullableMapOfStringAnyAdapter.fromJson(reader)
                    mask = mask and 0x00000040.inv()
                }
                7 -> {
                    encryptedFileInfo = nullableEncryptedFileInfoAdapter.fromJson(reader)
                    mask = mask and 0x00000080.inv()
                }
            }
        }
        reader.endObject()
        // When all six optional keys were seen, only bits 0 and 1 and the upper 24 bits stay set,
        // giving 0xffffff03; every argument is then known and the ordinary constructor is enough.
        if (mask == 0xffffff03.toInt()) {
            return MessageVideoContent(
                    msgType = msgType ?: throw Util.missingProperty("msgType", "msgtype", reader),
                    body = body ?: throw Util.missingProperty("body", "body", reader),
                    videoInfo = videoInfo,
                    url = url,
                    filename = filename,
                    relatesTo = relatesTo,
                    newContent = newContent,
                    encryptedFileInfo = encryptedFileInfo
            )
        } else {
            // Example: an object with only msgtype, body and url clears just bit 3, giving
            // 0xfffffff7. Bits 2 and 4 to 7 stay set, so the constructor below substitutes
            // defaults for videoInfo, filename, relatesTo, newContent and encryptedFileInfo.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<MessageVideoContent> =
                    this.constructorRef
                            ?: MessageVideoContent::class.java.getDeclaredConstructor(String::class.java, String::class.java, VideoInfo::class.java, String::class.java, String::class.java, RelationDefaultContent::class.java, Map::class.java, EncryptedFileInfo::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // Arguments follow the declared constructor order, then come the mask and null for the
            // marker parameter.
            return localConstructor.newInstance(
                    msgType ?: throw Util.missingProperty("msgType", "msgtype", reader),
                    body ?: throw Util.missingProperty("body", "body", reader),
                    videoInfo,
                    url,
                    filename,
                    relatesTo,
                    newContent,
                    encryptedFileInfo,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: MessageVideoContent?) {
        // The adapter itself rejects null; callers that need null handling wrap it with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written whatever its value; null optional fields go through the nullable
        // adapters, so whether they appear in the output depends on the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("msgtype")
        stringAdapter.toJson(writer, value_.msgType)
        writer.name("body")
        stringAdapter.toJson(writer, value_.body)
        writer.name("info")
        nullableVideoInfoAdapter.toJson(writer, value_.videoInfo)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("filename")
        nullableStringAdapter.toJson(writer, value_.filename)
        writer.name("m.relates_to")
        nullableRelationDefaultContentAdapter.toJson(writer, value_.relatesTo)
        writer.name("m.new_content")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.newContent)
        writer.name("file")
        nullableEncryptedFileInfoAdapter.toJson(writer, value_.encryptedFileInfo)
        writer.endObject()
    }
}
