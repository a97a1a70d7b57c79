package si.talrelio.hello.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import si.talrelio.hello.R

/** A turn timer: a ring whose arc shows the remaining part of the turn, with the seconds left inside. */
class CountdownRingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var progress = 1f
    private var seconds = 0
    private val density = resources.displayMetrics.density
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.border)
        style = Paint.Style.STROKE
        strokeWidth = 4f * density
    }
    private val arc = Paint(track).apply {
        color = ContextCompat.getColor(context, R.color.accent)
        strokeCap = Paint.Cap.ROUND
    }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.text)
        textAlign = Paint.Align.CENTER
        textSize = 14f * density
        isFakeBoldText = true
    }
    private val oval = RectF()

    /** Sets the remaining part of the turn, 0 (empty) to 1 (full ring). */
    fun setProgress(value: Float) {
        progress = value.coerceIn(0f, 1f)
        invalidate()
    }

    fun setSeconds(value: Int) {
        seconds = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = track.strokeWidth / 2
        oval.set(inset, inset, width - inset, height - inset)
        canvas.drawOval(oval, track)
        // The arc starts at 12 o'clock and runs clockwise over the remaining part.
        canvas.drawArc(oval, -90f, 360f * progress, false, arc)
        canvas.drawText(seconds.toString(), width / 2f, height / 2f - (text.descent() + text.ascent()) / 2, text)
    }
}
