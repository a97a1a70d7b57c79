package si.talrelio.hello.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Hands the place to a maps app through a geo: intent, with [label] as the pin's name.
 */
fun openDirections(context: Context, lat: Double, lng: Double, label: String) {
    val uri = Uri.parse("geo:$lat,$lng?q=$lat,$lng(${Uri.encode(label)})")
    context.startActivity(Intent(Intent.ACTION_VIEW, uri))
}
