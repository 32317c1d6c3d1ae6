/*
 * Sends messages and media to rooms with local echoes kept in the session store. sendTextMessage
 * and sendMedia both end in sendEventTo, which appends an echo tagged with a fresh transaction id,
 * PUTs the event on the service's scope and then calls updateEcho to find that echo by its
 * transaction id and mark it SENT or UNDELIVERED. Media are first read through the content
 * resolver and uploaded to the media repository, and the returned content URI goes into the
 * message content.
 */
package org.gallarel.android.sdk.internal.session.room.send

import android.content.Context
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.gallarel.android.sdk.api.session.content.ContentAttachmentData
import org.gallarel.android.sdk.api.session.events.model.Content
import org.gallarel.android.sdk.api.session.events.model.Event
import org.gallarel.android.sdk.api.session.events.model.EventType
import org.gallarel.android.sdk.api.session.events.model.UnsignedData
import org.gallarel.android.sdk.api.session.room.model.message.MessageType
import org.gallarel.android.sdk.api.session.room.send.SendService
import org.gallarel.android.sdk.api.session.room.send.SendState
import org.gallarel.android.sdk.api.util.Cancelable
import org.gallarel.android.sdk.internal.network.MatrixHttp
import org.gallarel.android.sdk.internal.session.store.SessionStore
import timber.log.Timber

/**
 * Sends room events: a local echo goes into the room's timeline at once (SENDING), becomes SENT
 * when the homeserver answers with its event id, SYNCED when sync brings it back, and
 * UNDELIVERED when sending fails.
 */
internal class DefaultSendService(
        private val context: Context,
        private val roomId: String,
        private val store: SessionStore,
        private val http: MatrixHttp,
        private val scope: CoroutineScope
) : SendService {

    override fun sendTextMessage(text: CharSequence): Cancelable =
            sendEvent(EventType.MESSAGE, mapOf("msgtype" to MessageType.MSGTYPE_TEXT, "body" to text.toString()))

    override fun sendMedia(attachment: ContentAttachmentData, compressBeforeSending: Boolean, roomIds: Set<String>): Cancelable {
        // An empty room set means this room only; otherwise the one uploaded file is sent to each
        // listed room, and to this room only if it is listed.
        val targets = roomIds.ifEmpty { setOf(roomId) }
        val job = scope.launch {
            try {
                // The whole file is read into memory; a null stream from the resolver becomes an
                // exception, which the catch below handles like any other failure.
                val bytes = context.contentResolver.openInputStream(attachment.queryUri)?.use { it.readBytes() }
                        ?: throw IllegalStateException("Cannot read ${attachment.queryUri}")
                val mimeType = attachment.mimeType ?: "application/octet-stream"
                val name = attachment.name ?: attachment.queryUri.lastPathSegment ?: "file"
                val url = http.mediaUrl("upload", query = mapOf("filename" to name))
                // The upload happens once, and its content_uri is reused for every target room.
                val upload = http.executeForMap(http.rawRequest("POST", url, bytes.toRequestBody(mimeType.toMediaTypeOrNull())))
                val contentUri = upload["content_uri"] as? String ?: throw IllegalStateException("No content_uri")
                val msgType = when (attachment.type) {
                    ContentAttachmentData.Type.IMAGE -> MessageType.MSGTYPE_IMAGE
                    ContentAttachmentData.Type.VIDEO -> MessageType.MSGTYPE_VIDEO
                    ContentAttachmentData.Type.AUDIO -> MessageType.MSGTYPE_AUDIO
                    ContentAttachmentData.Type.FILE -> MessageType.MSGTYPE_FILE
                }
                val content = mapOf(
                        "msgtype" to msgType,
                        "body" to name,
                        "filename" to name,
                        "url" to contentUri,
                        "info" to mapOf("mimetype" to mimeType, "size" to bytes.size.toLong())
                )
                // Each target gets its own echo and send job, launched on the service's scope, so
                // cancelling the Cancelable returned by sendMedia after this point does not stop
                // them.
                targets.forEach { target -> sendEventTo(target, EventType.MESSAGE, content) }
            } catch (e: Throwable) {
                // Failures before this point leave no echo in any timeline; they are only logged.
                Timber.e(e, "Sending media to $roomId failed")
            }
        }
        return JobCancelable(job)
    }

    /** Sends an event of [type] to this room, with its local echo. */
    fun sendEvent(type: String, content: Content): Cancelable = sendEventTo(roomId, type, content)

    private fun sendEventTo(targetRoomId: String, type: String, content: Content): Cancelable {
        // The transaction id goes into the PUT path and is the key that updateEcho and the store's
        // addTimelineEvent use to match the echo, in the form m<millis>.<random UUID>.
        val txnId = "m${System.currentTimeMillis()}.${UUID.randomUUID()}"
        val echo = Event(
                type = type,
                eventId = null,
                content = content,
                originServerTs = System.currentTimeMillis(),
                senderId = store.myUserId,
                roomId = targetRoomId,
                unsignedData = UnsignedData(transactionId = txnId)
        ).also { it.sendState = SendState.SENDING }
        // The echo is written before the network call so the timeline shows it at once; writeRoom
        // creates the room's data if it is missing and notifies the store's listeners.
        store.writeRoom(targetRoomId) { it.timeline.add(echo) }
        val job = scope.launch {
            val url = http.clientUrl("rooms", targetRoomId, "send", type, txnId)
            try {
                // A missing or non-string event_id still marks the echo SENT, and the echo keeps
                // its null event id.
                val eventId = http.executeForMap(http.request("PUT", url, content))["event_id"] as? String
                updateEcho(targetRoomId, txnId, SendState.SENT, eventId)
            } catch (e: Throwable) {
                Timber.e(e, "Sending $type to $targetRoomId failed")
                updateEcho(targetRoomId, txnId, SendState.UNDELIVERED, null)
            }
        }
        return JobCancelable(job)
    }

    /**
     * Only entries with this transaction id that are not yet SYNCED are matched, so an echo that
     * sync already replaced is left alone; if nothing matches, nothing changes.
     */
    private fun updateEcho(targetRoomId: String, txnId: String, state: SendState, eventId: String?) {
        store.writeRoom(targetRoomId) { room ->
            val index = room.timeline.indexOfFirst {
                it.unsignedData?.transactionId == txnId && it.sendState != SendState.SYNCED
            }
            if (index < 0) return@writeRoom
            val old = room.timeline[index]
            // Sync may already have brought the event back under its real id.
            if (eventId != null && room.timeline.any { it.eventId == eventId && it !== old }) {
                // Dropping the echo keeps the event from showing twice once sync has added it
                // under its real id.
                room.timeline.removeAt(index)
                return@writeRoom
            }
            // The echo is replaced at the same index, so it keeps its place in the timeline, and
            // sendState is set on the copy after copy().
            room.timeline[index] = old.copy(eventId = eventId ?: old.eventId).also { it.sendState = state }
        }
    }

    /**
     * Adapts a coroutine Job to the SDK's Cancelable; cancel only cancels that job and does not
     * undo an event that was already sent.
     */
    private class JobCancelable(private val job: Job) : Cancelable {
        override fun cancel() {
            job.cancel()
        }
    }
}
