/*
 * Shrinks a picked or captured image in two stages before upload: a power-of-two subsample while
 * decoding, then an exact scale and an EXIF rotation in one matrix. The stream is opened three
 * times, so the uri must be readable repeatedly.
 */
package si.talrelio.hello.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val MAX_SIDE = 1600

/**
 * Decodes the image at [uri], turns it upright, scales it to at most MAX_SIDE px per side and
 * writes it as JPEG to cacheDir/[fileName]. Null when the image can't be read.
 */
suspend fun compressImageToCacheFile(context: Context, uri: Uri, fileName: String): File? = withContext(Dispatchers.IO) {
    try {
        val resolver = context.contentResolver
        // Reads only the size; if that fails, outWidth stays negative, sample stays 1 and the full
        // decode below returns null.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // Doubles while a further halving would still be at least MAX_SIDE: 6000 px gives 3000 ≥
        // 1600, so sample 2, then 1500 < 1600 stops.
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2
        val decoded = resolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        } ?: return@withContext null
        // Unreadable or missing EXIF yields null or 0, which rotates nothing; mirrored
        // orientations are not handled.
        val orientation = runCatching {
            resolver.openInputStream(uri)?.use { ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) }
        }.getOrNull()
        val matrix = Matrix().apply {
            // Only shrinks: the 3000 px decode scales by 0.533 to 1600 px, and smaller images keep
            // their size.
            val scale = MAX_SIDE.toFloat() / maxOf(decoded.width, decoded.height)
            if (scale < 1f) postScale(scale, scale)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> postRotate(90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> postRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> postRotate(270f)
            }
        }
        val bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
        // Overwrites any earlier file of that name; JPEG quality is 85.
        File(context.cacheDir, fileName).also { file ->
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
        }
    } catch (e: Exception) {
        null
    }
}
