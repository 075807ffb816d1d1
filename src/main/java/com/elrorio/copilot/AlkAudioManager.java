/*
 * Routes navigation speech audio on Android. Before each spoken message it takes transient,
 * ducking audio focus. When Bluetooth hands-free is wanted and a Bluetooth route is up, it also
 * opens an SCO link and waits for it; after the message it releases focus and closes SCO. A
 * broadcast receiver and the SCO setup path share a latch, so setup can block until the headset
 * link reports connected. Measured setup times are averaged and handed to native code, together
 * with the configured delay, through SetHFPTurnAlertDelay.
 */
package com.elrorio.copilot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.elrorio.copilot.util.AudioModeListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AlkAudioManager implements AudioManager.OnAudioFocusChangeListener
{
    /**
     * Static, so setAudioStream changes the stream used for focus and volume by every instance.
     */
    public static int COPILOT_AUDIO_STREAM = AudioManager.STREAM_MUSIC;

    private AudioManager mAudio = null;
    private BroadcastReceiver mBroadcastReceiver = null;
    private boolean mUseHFP;
    private int mTurnAlertDelay;
    private CountDownLatch mLatch;
    /**
     * Running average of SCO connection time in milliseconds; it is -1 until the first valid
     * sample arrives.
     */
    private long mAvgSCOSetupTime;
    /**
     * Divisor for the running average; it starts at 1 and grows to at most 100, so each new sample
     * keeps a weight of at least about one in a hundred.
     */
    private long mNumTimesSpokenWithHFP;
    /**
     * Pending delayed focus release; it is read and replaced under this instance's monitor in
     * prepareAudioTransmission and finishAudioTransmission.
     */
    private Thread mSpeechCompletionThread = null;
    private static AlkAudioManager mSelfRef = null;

    private AlkAudioManager(Context ctx)
    {
        mAudio = (AudioManager) CopilotApplication.getContext()
                                                  .getSystemService(Context.AUDIO_SERVICE);

        mLatch = new CountDownLatch(1);
        mAvgSCOSetupTime = -1;
        mNumTimesSpokenWithHFP = 1;

        // Reacts only while hands-free is in use; on a connected SCO state it routes audio to SCO
        // and counts down the latch, ending the wait in turnOnSco early.
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if(useHFP()) {
                    int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE,
                                                   -1);
                    if(state == AudioManager.SCO_AUDIO_STATE_CONNECTED) 
                    {
                        mAudio.setBluetoothScoOn(true);
                        AlkAudioManager.this.mLatch.countDown();
                    }
                }
            }
        };

        // Mode change listeners are only available on Android 12+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AudioModeListener audioModeListener = new AudioModeListener();
            mAudio.addOnModeChangedListener(ctx.getMainExecutor(), audioModeListener);
        }

        ctx.registerReceiver(mBroadcastReceiver,
                             new IntentFilter(
                                 AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    public static AlkAudioManager getSelf() {
       return mSelfRef;
    }

    /**
     * Builds a thread that abandons focus after 75 ms; an interrupt during that sleep makes it
     * return without releasing, which is how prepareAudioTransmission keeps focus for back-to-back
     * messages.
     */
    private Thread GetNewSpeechCompletionThread() {
	   return new Thread(new Runnable() {
	        public void run() 
	        {
	            try 
	            {
	                // Release audio focus after a short delay
	                Thread.sleep(75);
	                unMuteAudioForCopilotPlayback();
	            } 
	            catch (InterruptedException e) 
	            {
	                return;
	            }
	        }
	    });
   }

    /**
     * Stores the preference; when hands-free is then usable the current delay is pushed to native
     * code, otherwise any open SCO link is stopped.
     */
    void setUseHFPIfAvailable(boolean useHFP) 
    {
        mUseHFP = useHFP;
        if(useHFP())
            SetHFPTurnAlertDelay(mTurnAlertDelay);
        else if(mAudio.isBluetoothScoOn())
            mAudio.stopBluetoothSco();
    }

    public void setHFPTurnInstructionDelay(int turnInstructionDelay) 
    {
        mTurnAlertDelay = turnInstructionDelay;
    }

    /**
     * True only when hands-free is requested and a Bluetooth A2DP or SCO route is on.
     */
    public boolean useHFP() {
        return (mUseHFP && isBTDeviceConnected());
    }

    /**
     * Must run before getSelf is used, since getSelf returns null until then; a second call
     * replaces the instance and registers another receiver.
     */
    public static void init(Context ctx) 
    {
        mSelfRef = new AlkAudioManager(ctx);
    }

    /**
     * Samples of zero or less, or of 2100 ms and more, are ignored. Example: with an average of
     * 400, a count of 1 and a new sample of 600, the count becomes 2 and the average becomes 400 -
     * 200 + 300 = 500; integer division truncates each term.
     */
    void averageWithExistingDelay(long newDelay) 
    {
        if(newDelay <= 0 || newDelay >= 3*700) return;

        if(mAvgSCOSetupTime == -1)
        {
            mAvgSCOSetupTime = newDelay;
        }
        else
        {
            if(mNumTimesSpokenWithHFP < 100)
                mNumTimesSpokenWithHFP++;
            mAvgSCOSetupTime =  (mAvgSCOSetupTime) -
                                (mAvgSCOSetupTime / mNumTimesSpokenWithHFP) +
                                (newDelay / mNumTimesSpokenWithHFP);
        }
    }

    private void turnOnSco(boolean on) 
    {
        if(on) 
        {
            // A fresh latch is needed for each attempt, because a latch already counted down would
            // let the await return at once.
            mLatch = new CountDownLatch(1);

            // An SCO link left open is torn down first, so startBluetoothSco begins a new
            // connection and the receiver sees a new connected event.
            if(mAudio.isBluetoothScoOn()) {
                mAudio.stopBluetoothSco();
                mAudio.setMode(AudioManager.MODE_NORMAL);
                mAudio.setBluetoothScoOn(false);
            }

            
            mAudio.startBluetoothSco();
            mAudio.setMode(AudioManager.MODE_IN_CALL);
            // Waits only if SCO is not already on: up to 1000 ms for the receiver, then it records
            // the elapsed time, sleeps the configured delay and reports average plus delay to
            // native code. Example: an average of 500 and a delay of 300 passes 800.
            if (!mAudio.isBluetoothScoOn())
            {
                try 
                {
                    long time = System.currentTimeMillis();
                    mLatch.await(1000, TimeUnit.MILLISECONDS);
                    averageWithExistingDelay(System.currentTimeMillis() -
                                             time);
                    Thread.sleep(mTurnAlertDelay);
                    SetHFPTurnAlertDelay(mAvgSCOSetupTime + mTurnAlertDelay);
                } 
                catch (InterruptedException e) 
                {
                }
            }
        }				
        else
        {
            mAudio.stopBluetoothSco();
            mAudio.setMode(AudioManager.MODE_NORMAL);
            mAudio.setBluetoothScoOn(false);
        }
    }

    public void setAudioStream(int audioStreamType) {
        COPILOT_AUDIO_STREAM = audioStreamType;
    }

    public boolean isBTDeviceConnected() {
        return (mAudio.isBluetoothA2dpOn() || mAudio.isBluetoothScoOn());
    }

    public boolean isHFPAvailable() {
        return mAudio.isBluetoothScoAvailableOffCall();
    }

    /**
     * Called before speech. An alive completion thread means focus from the previous message is
     * still held, so interrupting it keeps focus instead of requesting it again. SCO setup runs
     * outside the lock because it may block for over a second.
     */
    public void prepareAudioTransmission() {

        synchronized (this)
        {
            if (null != mSpeechCompletionThread && mSpeechCompletionThread.isAlive())
            {
                mSpeechCompletionThread.interrupt();
            }
            else
            {
                muteAudioForCopilotPlayback();
            }
        }

        if(useHFP())
            turnOnSco(true);
    }


    /**
     * Called after speech. If native code still has messages queued, focus release is delayed 75
     * ms so a following prepare can cancel it; otherwise focus is dropped now.
     */
    public void finishAudioTransmission() {

        if (HasPendingSpeechMessages()) 
        {
            synchronized (this)
            {
                mSpeechCompletionThread = GetNewSpeechCompletionThread();
                mSpeechCompletionThread.start();
            }
        }
        else 
        {
            unMuteAudioForCopilotPlayback();
        }
        //Turn off SCO if we turned it on
        if(useHFP())
            turnOnSco(false);
    }


    private void muteAudioForCopilotPlayback() {
        // Transient focus with ducking lets other audio keep playing at lower volume while a
        // message plays.
        mAudio.requestAudioFocus(this,
                                 COPILOT_AUDIO_STREAM, 
                                 AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
    }


    private void unMuteAudioForCopilotPlayback() {
        mAudio.abandonAudioFocus(this);
    }

    public void adjustVolumeUp() {
        mAudio.adjustStreamVolume(COPILOT_AUDIO_STREAM,
                                  AudioManager.ADJUST_RAISE, 
                                  AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    }


    public void adjustVolumeDown() {
        mAudio.adjustStreamVolume(COPILOT_AUDIO_STREAM,
                                  AudioManager.ADJUST_LOWER, 
                                  AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    }


    public void setVolume(int index) {

        // A positive index first puts the ringer in normal mode; flags of 0 change the volume
        // without UI or sound.
        if(index > 0)
            mAudio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        mAudio.setStreamVolume(COPILOT_AUDIO_STREAM, index, 0);
    }

    public int getVolume() {
        return mAudio.getStreamVolume(COPILOT_AUDIO_STREAM);
    }


    public int getMaxVolume() {
        return mAudio.getStreamMaxVolume(COPILOT_AUDIO_STREAM);
    }

    public native void SetHFPTurnAlertDelay(long avgSCOTime);

    public native boolean HasPendingSpeechMessages();

}
