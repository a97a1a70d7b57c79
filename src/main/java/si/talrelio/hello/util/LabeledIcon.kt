package si.talrelio.hello.util

import android.graphics.drawable.BitmapDrawable

/**
 * Bitmap drawable combined with the anchor V to use when rendering
 * it on a marker. Needed because the icon may be two-piece —
 * a text label band above a circular icon — and the geographic
 * position must still land on the icon center (not the top of the
 * composite).
 */
class LabeledIcon(
    val drawable: BitmapDrawable,
    val anchorV: Float
)
