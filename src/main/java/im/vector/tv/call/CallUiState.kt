/*
 * Models call state for the UI as no call, a ringing incoming call that may carry its offer SDP,
 * or an active call.
 */
package im.vector.tv.call

/**
 * 通话状态，供UI层观察。
 */
sealed class CallUiState {
    object Idle : CallUiState()

    data class Incoming(
            val callId: String,
            val roomId: String,
            val opponentUserId: String,
            val isVideo: Boolean,
            val offerSdp: String? = null,
        ) : CallUiState()

    /**
     * Covers both incoming and outgoing calls through isOutgoing, and connected starts false until
     * set otherwise.
     */
    data class InCall(
            val callId: String,
            val roomId: String,
            val opponentUserId: String,
            val isVideo: Boolean,
            val isOutgoing: Boolean,
            val connected: Boolean = false,
        ) : CallUiState()
}
