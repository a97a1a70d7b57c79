package si.talrelio.hello.ui

/**
 * A single line of overlay text, optionally accompanied by an avatar image URL.
 */
data class OverlayLine(
    val avatarUrl: String?,
    val text: String
)
