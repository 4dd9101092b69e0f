// Stands in for the chat client SDK: call sounds and audio routing (the device plays nothing here; routing uses AudioManager).
package org.matrix.androidsdk.call;

import android.content.Context;
import android.media.AudioManager;

import org.matrix.androidsdk.core.Http;

public class CallSoundsManager {
    public interface OnMediaListener {
        void onMediaReadyToPlay();

        void onMediaPlay();

        void onMediaCompleted();
    }

    public interface OnAudioConfigurationUpdateListener {
        void onAudioConfigurationUpdate();
    }

    private static CallSoundsManager sInstance;
    private final Context mContext;
    private volatile boolean mIsPlaying;

    private CallSoundsManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized CallSoundsManager getSharedInstance(Context context) {
        if (sInstance == null) sInstance = new CallSoundsManager(context);
        return sInstance;
    }

    /** "Plays" the sound: the listener hears ready, play and (when not looping) completed. */
    public void startSound(int resId, boolean isLooping, OnMediaListener listener) {
        mIsPlaying = isLooping;
        if (listener == null) return;
        Http.onMain(() -> {
            listener.onMediaReadyToPlay();
            listener.onMediaPlay();
            if (!isLooping) listener.onMediaCompleted();
        });
    }

    public boolean isSpeakerphoneOn() {
        AudioManager audioManager = audioManager();
        return audioManager != null && audioManager.isSpeakerphoneOn();
    }

    /** In-call audio mode when inCall, with the speaker on or off. */
    public void setSpeakerphoneOn(boolean inCall, boolean isSpeakerOn) {
        AudioManager audioManager = audioManager();
        if (audioManager == null) return;
        audioManager.setMode(inCall ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(isSpeakerOn);
    }

    public void stopSounds() {
        mIsPlaying = false;
    }

    private AudioManager audioManager() {
        return (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }
}
