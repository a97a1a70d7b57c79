/*
 * Draws map marker bitmaps at runtime: colored dots, profile photos in a colored ring, POI
 * diamonds, numbered cluster circles and pill-shaped badges. Sizes are given in dp and multiplied
 * by the display density. dot, personIcon and pointOfInterest all end in composeWithLabel, which
 * can stack a text band above the shape and returns an anchorV that keeps the map position on the
 * shape's center. personIcon suspends while Coil loads the photo and falls back to dot when that
 * fails.
 */
package si.talrelio.hello.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import coil.Coil
import coil.request.ImageRequest
import kotlinx.coroutines.CancellationException
import kotlin.math.max

object MarkerIcons {

    /**
     * Eight colors cycled by colorForPoi; changing their order or count changes which color each
     * existing POI id gets.
     */
    private val POI_PALETTE = listOf("#FFD700", "#FF4500", "#1E90FF", "#FF1493", "#00CED1", "#9932CC", "#32CD32", "#FF8C00")

    /**
     * Render a plain colored dot.
     * When [label] is non-null, the name is drawn above the dot and
     * the returned [LabeledIcon.anchorV] points at the dot center —
     * callers use it as the marker's anchorV so the geographic
     * position still lands on the dot, not the top of the composite.
     */
    fun dot(context: Context, colorHex: String, sizeDp: Int = 28, label: String? = null): LabeledIcon {
        val density = context.resources.displayMetrics.density
        // Truncated to Int: 28 dp at density 2.625 is 73.5, giving a 73-pixel square.
        val sizePx = (sizeDp * density).toInt()
        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val cx = sizePx / 2f
        val cy = sizePx / 2f
        val radius = sizePx / 2f

        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = parseColorOrRed(colorHex)
        }
        val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 2f * density
        }
        // Fill and stroke share one radius, so the white outline lies on the colored edge; 28 dp
        // at density 2 gives a 56-px bitmap, radius 28, stroke 4, circles of radius 24.
        canvas.drawCircle(cx, cy, radius - stroke.strokeWidth, fill)
        canvas.drawCircle(cx, cy, radius - stroke.strokeWidth, stroke)

        return composeWithLabel(context, bitmap, label, density)
    }

    /**
     * Render a profile photo as a circular icon wrapped in a colored ring.
     * Falls back to [dot] if there is no URL or Coil fails to load the bitmap.
     * @see dot for label/anchor semantics.
     */
    suspend fun personIcon(
        context: Context,
        avatarUrl: String?,
        colorHex: String,
        sizeDp: Int = 32,
        label: String? = null
    ): LabeledIcon {
        // With no URL nothing is loaded, and the dot keeps this call's size, color and label.
        if (avatarUrl == null) return dot(context, colorHex, sizeDp, label)

        // A null drawable or any exception while loading returns early with a plain dot, with the
        // same label and anchor handling. A cancelled caller is not answered but stopped.
        val sourceBitmap = try {
            val req = ImageRequest.Builder(context)
                .data(avatarUrl)
                .allowHardware(false)
                .build()
            val result = Coil.imageLoader(context).execute(req)
            val drawable = result.drawable ?: return dot(context, colorHex, sizeDp, label)
            (drawable as? BitmapDrawable)?.bitmap ?: run {
                // Drawables that are not bitmap-backed are rasterized at their intrinsic size; a
                // width or height of zero or below makes createBitmap throw, and the generic catch
                // turns that into a dot.
                val b = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
                val c = Canvas(b)
                drawable.setBounds(0, 0, c.width, c.height)
                drawable.draw(c)
                b
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return dot(context, colorHex, sizeDp, label)
        }

        val density = context.resources.displayMetrics.density
        val sizePx = (sizeDp * density).toInt()
        val ringWidth = 3f * density
        val output = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val cx = sizePx / 2f
        val cy = sizePx / 2f
        val radius = sizePx / 2f

        // The photo is stretched to the square output without keeping its aspect ratio, so shader
        // pixels map one-to-one onto the canvas.
        val scaled = Bitmap.createScaledBitmap(sourceBitmap, sizePx, sizePx, true)
        val shader = BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val photoPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.shader = shader }
        canvas.drawCircle(cx, cy, radius - ringWidth, photoPaint)

        val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = parseColorOrRed(colorHex)
            style = Paint.Style.STROKE
            strokeWidth = ringWidth
        }
        // The stroke is centered half a ring width inside the edge; at 32 dp and density 2 that is
        // a 64-px bitmap, ring 6, photo radius 26, ring covering 26 to 32.
        canvas.drawCircle(cx, cy, radius - ringWidth / 2, ring)

        return composeWithLabel(context, output, label, density)
    }

    /** Compose an optional black-text label band above the circular icon. */
    private fun composeWithLabel(
        context: Context,
        circle: Bitmap,
        label: String?,
        density: Float
    ): LabeledIcon {
        // A null, empty or whitespace label returns the bare shape with anchor 0.5, its vertical
        // center.
        if (label.isNullOrBlank()) {
            return LabeledIcon(BitmapDrawable(context.resources, circle), 0.5f)
        }

        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = 11f * density
            textAlign = Paint.Align.CENTER
            isFakeBoldText = true
        }
        // White halo for readability.
        val outlinePaint = Paint(textPaint).apply {
            style = Paint.Style.STROKE
            strokeWidth = 3f * density
            color = Color.WHITE
        }

        val padding = 2f * density
        val textWidth = textPaint.measureText(label)
        val textHeight = textPaint.descent() - textPaint.ascent()
        // For example, at density 2 padding is 4 px; with ascent -22 and descent 6 the text height
        // is 28, so the band is 36 px.
        val labelHeight = (2 * padding + textHeight).toInt()
        // Keep enough horizontal room so the label isn't clipped.
        val width = max(circle.width, (8f * density + textWidth).toInt())
        // The band sits on top of the shape, so the composite is taller than the shape by
        // labelHeight.
        val height = circle.height + labelHeight

        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        // Draw label centered at top of the composite.
        val cx = width / 2f
        // Subtracting the negative ascent puts the top of the text one padding below the band's
        // top edge.
        val baseline = padding - textPaint.ascent()
        // The white stroke is drawn first so the black fill lands on top of it.
        canvas.drawText(label, cx, baseline, outlinePaint)
        canvas.drawText(label, cx, baseline, textPaint)

        // Paste the circle below the label, centered horizontally.
        val circleLeft = (width - circle.width) / 2f
        canvas.drawBitmap(circle, circleLeft, labelHeight.toFloat(), null)

        // Anchor V: label offset plus half the circle height, normalized.
        val anchorV = (labelHeight + circle.height / 2f) / height
        // Example: a 56-px dot under a 36-px band gives height 92 and anchorV = (36 + 28) / 92 ≈
        // 0.696.
        return LabeledIcon(BitmapDrawable(context.resources, output), anchorV)
    }

    /**
     * A malformed hex makes Color.parseColor throw IllegalArgumentException, and red is drawn
     * instead.
     */
    private fun parseColorOrRed(colorHex: String): Int = try {
        Color.parseColor(colorHex)
    } catch (e: IllegalArgumentException) {
        Color.RED
    }

    /** Plain dot rendering used for the own position marker. */
    fun self(context: Context, sizeDp: Int = 32): BitmapDrawable =
        dot(context, "#00D4FF", sizeDp).drawable

    /** Stable color from a palette for POI markers, indexed by POI id. */
    fun colorForPoi(id: Int): String {
        // Adding the size before the second modulo maps negative ids into range: -3 % 8 = -3, then
        // (-3 + 8) % 8 = 5.
        val i = ((id % POI_PALETTE.size) + POI_PALETTE.size) % POI_PALETTE.size
        return POI_PALETTE[i]
    }

    /** Render a POI icon as a diamond marker. */
    fun pointOfInterest(
        context: Context,
        sizeDp: Int = 30,
        colorHex: String = "#FFD700",
        alpha: Int = 255,
        label: String? = null
    ): LabeledIcon {
        val density = context.resources.displayMetrics.density
        val sizePx = (sizeDp * density).toInt()
        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val w = sizePx.toFloat()
        val h = sizePx.toFloat()
        val cx = w / 2f
        val cy = h / 2f
        val inset = 2f * density

        val diamond = Path().apply {
            // The top, right, bottom and left midpoints are pulled in by an inset equal to the
            // stroke width, so the outline stays inside the bitmap.
            moveTo(cx, inset)
            lineTo(w - inset, cy)
            lineTo(cx, h - inset)
            lineTo(inset, cy)
            close()
        }

        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = parseColorOrRed(colorHex)
            // Setting alpha after color replaces any alpha given in colorHex; the stroke gets the
            // same value.
            this.alpha = alpha
        }
        val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 2f * density
            this.alpha = alpha
        }

        canvas.drawPath(diamond, fill)
        canvas.drawPath(diamond, stroke)

        return composeWithLabel(context, bitmap, label, density)
    }

    /** Render a circle-like numeric cluster marker. */
    fun cluster(
        context: Context,
        count: Int,
        sizeDp: Int = 40,
        fillColorHex: String = "#00FF41",
        textColorHex: String = "#05170A"
    ): BitmapDrawable {
        val density = context.resources.displayMetrics.density
        val sizePx = (sizeDp * density).toInt()
        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val cx = sizePx / 2f
        val cy = sizePx / 2f
        val radius = sizePx / 2f

        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Here Color.parseColor is called directly, so an invalid hex throws to the caller
            // instead of becoming red.
            color = Color.parseColor(fillColorHex)
        }
        val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 2f * density
        }

        canvas.drawCircle(cx, cy, radius - stroke.strokeWidth, fill)
        canvas.drawCircle(cx, cy, radius - stroke.strokeWidth, stroke)

        val text = count.toString()
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor(textColorHex)
            textAlign = Paint.Align.CENTER
            textSize = sizePx * 0.42f
            isFakeBoldText = true
        }

        // Subtracting the midpoint of ascent and descent centers the glyphs vertically: with
        // ascent -30 and descent 8 the baseline sits 11 px below cy.
        val textY = cy - ((paint.descent() + paint.ascent()) / 2f)
        canvas.drawText(text, cx, textY, paint)

        return BitmapDrawable(context.resources, bitmap)
    }

    fun otherZone(context: Context, count: Int, sizeDp: Int = 40): BitmapDrawable =
        cluster(context, count, sizeDp, fillColorHex = "#888888", textColorHex = "#FFFFFF")

    /**
     * Green rounded-rectangle badge with dark text.
     */
    fun radiusLabel(context: Context, text: String): BitmapDrawable {
        val density = context.resources.displayMetrics.density
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#05170A")
            textAlign = Paint.Align.CENTER
            textSize = 12f * density
            isFakeBoldText = true
        }
        val hPad = 10f * density
        val vPad = 5f * density
        val textWidth = textPaint.measureText(text)
        val textHeight = textPaint.descent() - textPaint.ascent()
        // Truncation to Int can make the badge up to one pixel smaller than the measured text plus
        // padding.
        val width = (textWidth + hPad * 2).toInt()
        val height = (textHeight + vPad * 2).toInt()

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val bg = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // A corner radius of half the height makes both ends fully round.
        val radius = height / 2f
        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#00FF41")
        }
        val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 1.5f * density
        }

        canvas.drawRoundRect(bg, radius, radius, fill)
        canvas.drawRoundRect(bg, radius, radius, border)

        val textY = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(text, width / 2f, textY, textPaint)

        return BitmapDrawable(context.resources, bitmap)
    }
}
