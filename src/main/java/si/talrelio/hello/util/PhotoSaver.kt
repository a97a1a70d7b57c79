package si.talrelio.hello.util

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.ContextCompat
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import si.talrelio.hello.R

/**
 * Saves chat photos into the device's Pictures collection, each message's photo only once.
 */
object PhotoSaver {

    private const val PREFS = "hello_photo_saver"
    private const val KEY_SAVED_IDS = "saved_message_ids"

    /**
     * From Android 10 the app may add to MediaStore without a permission; before that it needs
     * WRITE_EXTERNAL_STORAGE.
     */
    fun hasStoragePermission(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Downloads the photo of message [messageId] into Pictures/Hello and toasts the outcome. The
     * id is recorded before the download, so later calls (also a failed one's) do nothing.
     */
    suspend fun saveChatPhoto(context: Context, messageId: Int, photoUrl: String) {
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val saved = prefs.getStringSet(KEY_SAVED_IDS, emptySet()).orEmpty()
        if (messageId.toString() in saved) return
        prefs.edit().putStringSet(KEY_SAVED_IDS, saved + messageId.toString()).apply()
        val ok = withContext(Dispatchers.IO) {
            runCatching {
                val bytes = URL(photoUrl).readBytes()
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, "hello_$messageId.jpg")
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Hello")
                    }
                }
                val resolver = context.contentResolver
                val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                resolver.openOutputStream(uri)!!.use { it.write(bytes) }
            }.isSuccess
        }
        Toast.makeText(context, if (ok) R.string.photo_saved else R.string.photo_save_failed, Toast.LENGTH_SHORT).show()
    }

    /** Saves the photo once when storage permission is held. */
    suspend fun autoSaveIfNeeded(context: Context, messageId: Int, photoUrl: String) {
        if (hasStoragePermission(context)) saveChatPhoto(context, messageId, photoUrl)
    }
}
