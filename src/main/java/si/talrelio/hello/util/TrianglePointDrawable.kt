package si.talrelio.hello.util

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * A backgammon point: a triangle filling the bounds, its base on the bottom edge and apex at the
 * top centre when [pointsUp], the other way round otherwise.
 */
class TrianglePointDrawable(
    fillColor: Int,
    private val pointsUp: Boolean,
    borderColor: Int,
    borderPx: Float
) : Drawable() {

    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = fillColor }
    private val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = borderColor
        style = Paint.Style.STROKE
        strokeWidth = borderPx
        strokeJoin = Paint.Join.ROUND
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // Inset by half the border so the stroke stays inside the bounds.
        val i = border.strokeWidth / 2
        val baseY = if (pointsUp) b.bottom - i else b.top + i
        val apexY = if (pointsUp) b.top + i else b.bottom - i
        val path = Path().apply {
            moveTo(b.left + i, baseY)
            lineTo(b.right - i, baseY)
            lineTo(b.exactCenterX(), apexY)
            close()
        }
        canvas.drawPath(path, fill)
        canvas.drawPath(path, border)
    }

    override fun setAlpha(alpha: Int) {
        fill.alpha = alpha
        border.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fill.colorFilter = colorFilter
        border.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
