package si.talrelio.hello.util

private val YOUTUBE_LINK = Regex(
    """(?:youtube\.com/(?:watch\?(?:\S*?&)?v=|shorts/|embed/|live/)|youtu\.be/)([\w-]{11})"""
)

/** The video id of the first youtube.com or youtu.be link in [text], or null. */
fun extractYoutubeVideoId(text: String?): String? =
    text?.let { YOUTUBE_LINK.find(it)?.groupValues?.get(1) }

fun youtubeThumbnailUrl(id: String): String = "https://img.youtube.com/vi/$id/hqdefault.jpg"

fun youtubeWatchUrl(id: String): String = "https://www.youtube.com/watch?v=$id"
