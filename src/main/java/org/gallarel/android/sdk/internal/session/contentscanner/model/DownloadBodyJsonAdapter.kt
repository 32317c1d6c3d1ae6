/*
 * Converts a DownloadBody to and from a JSON object with the keys "file" and "encrypted_body",
 * handing each value to the Moshi adapter for its own type. fromJson accepts the keys in any
 * order, skips unknown ones and records in a bit mask which keys it saw. When both keys were seen
 * it calls the plain constructor. Otherwise it uses a reflective constructor that gives the absent
 * properties their defaults; that constructor is looked up once and kept in constructorRef. toJson
 * always hands both names to the writer, even when a value is null.
 */
package org.gallarel.android.sdk.internal.session.contentscanner.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.gallarel.android.sdk.api.session.crypto.model.EncryptedFileInfo
import java.lang.reflect.Constructor

class DownloadBodyJsonAdapter (moshi: Moshi) : JsonAdapter<DownloadBody>() {

    private val options: JsonReader.Options =
            JsonReader.Options.of("file", "encrypted_body")

    private val nullableEncryptedFileInfoAdapter: JsonAdapter<EncryptedFileInfo?> =
            moshi.adapter<EncryptedFileInfo?>(EncryptedFileInfo::class.java,
                    emptySet(), "file")

    private val nullableEncryptedBodyAdapter: JsonAdapter<EncryptedBody?> =
            moshi.adapter<EncryptedBody?>(EncryptedBody::class.java,
                    emptySet(), "encryptedBody")

    /**
     * Volatile so that a constructor stored by one thread is seen by others; two threads racing
     * here may each look it up, which only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DownloadBody>? = null

    override fun fromJson(reader: JsonReader): DownloadBody {
        var file: EncryptedFileInfo? = null
        var encryptedBody: EncryptedBody? = null
        // Each bit still set marks a property that was absent and takes its default value
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    file = nullableEncryptedFileInfoAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so the property is set to null
                    // rather than given its default.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    encryptedBody = nullableEncryptedBodyAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Clearing bits 0 and 1 from -1 (all ones) leaves -4, so -4 means both keys appeared; with
        // only "file" present, mask0 stays -2, and bit 1 tells the constructor to default
        // encryptedBody.
        return if (mask0 == -4) {
            DownloadBody(
                    file = file,
                    encryptedBody = encryptedBody
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            (constructorRef ?: DownloadBody::class.java.getDeclaredConstructor(
                    EncryptedFileInfo::class.java,
                    EncryptedBody::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorRef = it
            }).newInstance(
                    /* file */ file,
                    /* encryptedBody */ encryptedBody,
                    /* mask0 */ mask0,
                    /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: DownloadBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("file")
        nullableEncryptedFileInfoAdapter.toJson(writer, value.file)

        writer.name("encrypted_body")
        nullableEncryptedBodyAdapter.toJson(writer, value.encryptedBody)

        writer.endObject()
    }

    override fun toString(): String {
        val builder: StringBuilder = StringBuilder(34)
        builder.append("GeneratedJsonAdapter(").append("DownloadBody").append(')')
        return builder.toString()
    }
}
