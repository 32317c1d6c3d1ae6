package org.gallarel.android.sdk.internal.di

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The library's one Moshi. Classes with a committed <Name>JsonAdapter (@JsonClass(generateAdapter = true))
 * are read with that adapter; the other Kotlin classes by reflection.
 */
internal object MoshiProvider {
    val moshi: Moshi = Moshi.Builder()
            .addLast(KotlinJsonAdapterFactory())
            .build()

    /** Reads and writes JSON objects as maps (numbers become Double). */
    val mapAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
    )

    /** Writes any value (maps, lists, data classes) as JSON. */
    fun toJson(value: Any): String = moshi.adapter(Any::class.java).toJson(value)
}
