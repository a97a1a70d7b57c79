/*
 * Shows the image at a URL in a full-screen black dialog, scaled to fit the screen, and closes the
 * dialog when the image is tapped.
 */
package si.talrelio.hello.util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest

object ImageViewer {
    fun show(context: Context, url: String) {
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val iv = ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.FIT_CENTER
            setBackgroundColor(Color.BLACK)
        }
        // The request is only enqueued, so the dialog appears at once and the picture fills in
        // once Coil finishes loading.
        Coil.imageLoader(iv.context).enqueue(
            ImageRequest.Builder(iv.context).data(url).target(iv).build()
        )
        iv.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(iv)
        dialog.show()
    }
}
