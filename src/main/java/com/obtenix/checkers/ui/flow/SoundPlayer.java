/*
 * Plays a 200 ms acknowledgment tone when sound is enabled, creating the tone generator once at
 * volume 80 of 100.
 */
package com.obtenix.checkers.ui.flow;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.obtenix.checkers.util.PrefUtil;

public class SoundPlayer {
    private ToneGenerator tone;

    public void play() {
        if (PrefUtil.isSoundEnabled()) {
            if (tone == null) {
                tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            }
            tone.startTone(ToneGenerator.TONE_PROP_ACK, 200);
        }
    }
}
