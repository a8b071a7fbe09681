/*
 * Lazily builds one full-volume ToneGenerator on the notification stream; play() sounds the
 * ringtone tone for up to 5000 ms and stop() cuts it short.
 */
package rhen.taxiandroid.ngui

import android.media.AudioManager
import android.media.ToneGenerator

class SoundManager {
    private val tone by lazy { ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100) }

    fun play() = tone.startTone(ToneGenerator.TONE_SUP_RINGTONE, 5000)
    fun stop() = tone.stopTone()
}
