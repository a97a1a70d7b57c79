/*
 * Draws a die face into a new square bitmap: a white rounded square with a dark gray rim and black
 * pips placed from the PIPS table. A value outside 1–6 has no entry in PIPS and gives a blank
 * face.
 */
package si.talrelio.hello.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

object DiceIcons {

    // Pip centres per face on a 3x3 grid of (column, row), 0..2.
    private val PIPS = mapOf(
        1 to listOf(1 to 1),
        2 to listOf(0 to 0, 2 to 2),
        3 to listOf(0 to 0, 1 to 1, 2 to 2),
        4 to listOf(0 to 0, 2 to 0, 0 to 2, 2 to 2),
        5 to listOf(0 to 0, 2 to 0, 1 to 1, 0 to 2, 2 to 2),
        6 to listOf(0 to 0, 2 to 0, 0 to 1, 2 to 1, 0 to 2, 2 to 2)
    )

    /** A white rounded die showing [value] (1–6) as black pips, [sizePx] square. */
    fun face(value: Int, sizePx: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val s = sizePx.toFloat()
        val stroke = s * 0.04f
        // The rectangle is inset by half the stroke so the rim lies fully inside the bitmap. For
        // sizePx 100, the stroke is 4, the rectangle spans 2 to 98 and the corner radius is 18.
        val rect = RectF(stroke / 2, stroke / 2, s - stroke / 2, s - stroke / 2)
        val corner = s * 0.18f
        canvas.drawRoundRect(rect, corner, corner, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE })
        canvas.drawRoundRect(rect, corner, corner, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.DKGRAY
            style = Paint.Style.STROKE
            strokeWidth = stroke
        })
        val pip = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }
        // Grid lines sit at 25%, 50% and 75% of the side.
        for ((col, row) in PIPS[value] ?: emptyList()) {
            // Columns and rows 0, 1 and 2 map to 25%, 50% and 75% of the side. For a 100 px face
            // showing 2, the pips sit at (25, 25) and (75, 75) with a radius of 9.
            canvas.drawCircle(s * (0.25f + col * 0.25f), s * (0.25f + row * 0.25f), s * 0.09f, pip)
        }
        return bitmap
    }
}
