package org.gallarel.android.sdk.api.extensions

/**
 * Null counts as true.
 */
fun Boolean?.orTrue(): Boolean = this ?: true
