package si.talrelio.hello.util

import android.media.AudioManager
import android.media.ToneGenerator

/** Short plain tones for the dice and the turn timer, from one lazily made ToneGenerator. */
object DiceSoundEffect {

    private var tones: ToneGenerator? = null

    /** A click for each tumbling die face. */
    fun tick() = play(ToneGenerator.TONE_PROP_BEEP, 25)

    /** The dice coming to rest. */
    fun settle() = play(ToneGenerator.TONE_PROP_ACK, 120)

    /** A turn-timer beep in the last seconds. */
    fun warning() = play(ToneGenerator.TONE_PROP_BEEP2, 150)

    /** Frees the generator; the next tone makes a new one. */
    fun release() {
        tones?.release()
        tones = null
    }

    private fun play(tone: Int, durationMs: Int) {
        try {
            val t = tones ?: ToneGenerator(AudioManager.STREAM_MUSIC, 60).also { tones = it }
            t.startTone(tone, durationMs)
        } catch (_: RuntimeException) { /* no audio available */ }
    }
}
