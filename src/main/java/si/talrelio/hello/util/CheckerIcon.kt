package si.talrelio.hello.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

object CheckerIcon {

    /** A round checker of [fillColor] with a [ringPx]-wide [ringColor] rim, [sizePx] square. */
    fun bitmap(sizePx: Int, fillColor: Int, ringColor: Int, ringPx: Float): Bitmap {
        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val c = sizePx / 2f
        // The rim is centred on its radius, so it ends exactly at the bitmap edge.
        val r = c - ringPx / 2
        canvas.drawCircle(c, c, r, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = fillColor })
        canvas.drawCircle(c, c, r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ringColor
            style = Paint.Style.STROKE
            strokeWidth = ringPx
        })
        return bitmap
    }
}
