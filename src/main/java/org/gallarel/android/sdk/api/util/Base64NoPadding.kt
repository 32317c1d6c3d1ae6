package org.gallarel.android.sdk.api.util

import java.util.Base64

/**
 * Standard Base64 of these bytes, without the trailing '=' padding.
 */
fun ByteArray.toBase64NoPadding(): String = Base64.getEncoder().withoutPadding().encodeToString(this)
