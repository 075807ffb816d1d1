// Stand-in for the navigation engine's AudioModeListener: logs audio mode changes.
package com.elrorio.copilot.util;

import android.media.AudioManager;

import com.elrorio.log.ALKLog;

public class AudioModeListener implements AudioManager.OnModeChangedListener {
    public AudioModeListener() {
    }

    @Override
    public void onModeChanged(int mode) {
        ALKLog.i("AudioModeListener", "Audio mode changed: " + mode);
    }
}
