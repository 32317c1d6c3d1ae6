// Stand-in for org.jitsi.meet.sdk.BroadcastEvent of the Jitsi Meet SDK, which cannot run here (its
// React Native conference engine needs a device): an event the SDK broadcasts, read from its Intent
// (action = type, extra "data" = a Bundle of values).
package org.jitsi.meet.sdk

import android.content.Intent
import android.os.Bundle

class BroadcastEvent(val type: Type?, val data: Map<String, Any?>) {

    constructor(intent: Intent) : this(Type.fromAction(intent.action), readData(intent.getBundleExtra(EXTRA_DATA)))

    enum class Type(val action: String) {
        CONFERENCE_JOINED("org.jitsi.meet.CONFERENCE_JOINED"),
        CONFERENCE_TERMINATED("org.jitsi.meet.CONFERENCE_TERMINATED"),
        AUDIO_MUTED_CHANGED("org.jitsi.meet.AUDIO_MUTED_CHANGED"),
        VIDEO_MUTED_CHANGED("org.jitsi.meet.VIDEO_MUTED_CHANGED"),
        READY_TO_CLOSE("org.jitsi.meet.READY_TO_CLOSE");

        internal companion object {
            fun fromAction(action: String?): Type? = values().firstOrNull { it.action == action }
        }
    }

    /** The Intent the SDK broadcasts for this event (Boolean and String values). */
    fun buildIntent(): Intent {
        val bundle = Bundle()
        data.forEach { (key, value) ->
            if (value is Boolean) bundle.putBoolean(key, value) else bundle.putString(key, value?.toString())
        }
        return Intent(type?.action).putExtra(EXTRA_DATA, bundle)
    }

    private companion object {
        const val EXTRA_DATA = "data"

        @Suppress("DEPRECATION")
        fun readData(bundle: Bundle?): Map<String, Any?> =
                bundle?.keySet()?.associateWith { bundle.get(it) } ?: emptyMap()
    }
}
