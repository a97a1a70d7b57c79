package si.talrelio.hello.util

import java.util.Locale

/**
 * Under a kilometre as whole metres ("800 m"), otherwise kilometres with one decimal ("1.5 km").
 */
fun formatRadius(meters: Int): String =
    if (meters < 1000) "$meters m" else String.format(Locale.US, "%.1f km", meters / 1000.0)
