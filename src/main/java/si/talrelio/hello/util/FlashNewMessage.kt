package si.talrelio.hello.util

import android.animation.ObjectAnimator
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import si.talrelio.hello.R

/**
 * Tints a newly arrived row and fades the tint out over a second.
 */
fun flashNewMessage(view: View) {
    ObjectAnimator.ofArgb(view, "backgroundColor",
        ContextCompat.getColor(view.context, R.color.ripple_accent), Color.TRANSPARENT)
        .setDuration(1_000).start()
}
