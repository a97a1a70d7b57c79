/*
 * Downloads on a plain thread to the fixed path filesDir/updates/update.apk, so each run
 * overwrites the previous file. download reports failures as string resources, thrown errors
 * become download_failed, and the outcome is posted to the main thread. There it either reports an
 * error, sends the user to this app's unknown-sources setting, or opens the installer through
 * FileProvider.
 */
package si.talrelio.hello.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.core.content.FileProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import si.talrelio.hello.R
import java.io.File

/** Downloads an update into the app's storage with progress, then hands it to the package installer. */
object UpdateInstaller {
    /**
     * All three callbacks arrive on the main thread; exactly one of onComplete and onError ends
     * each start call.
     */
    interface Listener {
        fun onProgress(percent: Int)
        fun onComplete()
        fun onError(message: String)
    }

    fun start(context: Context, url: String, listener: Listener) {
        val app = context.applicationContext
        val main = Handler(Looper.getMainLooper())
        Thread {
            val file = File(File(app.filesDir, "updates").apply { mkdirs() }, "update.apk")
            val error = try {
                download(url, file) { percent -> main.post { listener.onProgress(percent) } }?.let { app.getString(it) }
            } catch (e: Exception) {
                app.getString(R.string.download_failed)
            }
            main.post {
                when {
                    error != null -> listener.onError(error)
                    !file.exists() -> listener.onError(app.getString(R.string.downloaded_file_missing))
                    // When install permission is missing, the user is sent to grant it and start
                    // must be called again afterwards.
                    !app.packageManager.canRequestPackageInstalls() -> {
                        listener.onError(app.getString(R.string.allow_install_first))
                        context.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${app.packageName}")))
                    }
                    else -> {
                        // The authority must match the FileProvider declared for this package; the
                        // grant flag lets the installer read the file.
                        val uri = FileProvider.getUriForFile(app, "${app.packageName}.fileprovider", file)
                        context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
                        listener.onComplete()
                    }
                }
            }
        }.start()
    }

    /** Writes the body of url to file; gives the string of what went wrong, or null. */
    private fun download(url: String, file: File, progress: (Int) -> Unit): Int? {
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body
            if (!response.isSuccessful || body == null) return R.string.download_failed
            val total = body.contentLength()
            // The free-space check happens only when the length is known; an unknown length (-1)
            // skips it.
            if (total > 0 && file.parentFile!!.usableSpace < total) return R.string.no_download_space
            var done = 0L
            // Last percent reported, starting at -1 so the first chunk always reports.
            var last = -1
            file.outputStream().use { out ->
                body.byteStream().use { input ->
                    val buffer = ByteArray(16 * 1024)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        done += n
                        // 1,000,000 of 2,000,000 bytes gives 50; with an unknown length every
                        // chunk gives 0, so progress is reported once.
                        val percent = if (total > 0) (done * 100 / total).toInt() else 0
                        // Only changes are posted, so the main thread gets at most 101 progress
                        // messages.
                        if (percent != last) { last = percent; progress(percent) }
                    }
                }
            }
        }
        return null
    }
}
