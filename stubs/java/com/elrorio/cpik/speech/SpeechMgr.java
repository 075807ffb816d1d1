// Stand-in for the navigation engine's SpeechMgr: mute state and the voice message queue.
package com.elrorio.cpik.speech;

public class SpeechMgr {
    private static volatile boolean s_muted;

    private SpeechMgr() {
    }

    public static void setMuteState(boolean muted) {
        s_muted = muted;
    }

    public static void cancelVoiceMessage() {
        // The engine speaks no messages, so none is queued.
    }
}
