/*
 * Uploads one recorded voice message to the chat partner and reports the result. send packs the
 * audio file and two text fields into a multipart request for sendAudioMessage, then reloads the
 * chat on success or shows a toast otherwise.
 */
package si.talrelio.hello.ui

import android.widget.Toast
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import si.talrelio.hello.R
import si.talrelio.hello.api.ApiClient

/**
 * Coroutine body that uploads a recorded voice message as multipart form
 * data. The recording file is deleted afterwards in every case.
 */
internal class SendVoiceMessageCoroutine(
    private val file: File,
    private val activity: ChatActivity,
    private val durationSeconds: Int
) {
    suspend fun send() {
        try {
            val audioPart = MultipartBody.Part.createFormData(
                "audio", file.name,
                file.asRequestBody("audio/mp4".toMediaTypeOrNull())
            )
            // The recipient id and the duration go as text/plain form fields, so a 42-second clip
            // sends the body "42".
            val toUser = activity.otherUserId.toString()
                .toRequestBody("text/plain".toMediaTypeOrNull())
            val dur = durationSeconds.toString()
                .toRequestBody("text/plain".toMediaTypeOrNull())
            val api = ApiClient.get(activity)
            val resp = api.sendAudioMessage(toUser, audioPart, dur)
            // A 429 reply is split from the other failures so the user sees the sending-too-fast
            // message instead of the generic one.
            if (resp.code() == 429) {
                Toast.makeText(activity, activity.getString(R.string.sending_too_fast),
                    Toast.LENGTH_SHORT).show()
            } else if (resp.isSuccessful) {
                // Only a 2xx reply reloads the chat.
                activity.load()
            } else {
                Toast.makeText(activity,
                    activity.getString(R.string.voice_message_send_failed),
                    Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Thrown exceptions, such as network errors, get the same toast as a failed reply.
            Toast.makeText(activity,
                activity.getString(R.string.voice_message_send_failed),
                Toast.LENGTH_SHORT).show()
        } finally {
            file.delete()
        }
    }
}
