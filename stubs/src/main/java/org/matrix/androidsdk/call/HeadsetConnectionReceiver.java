// Stands in for the chat client SDK: whether a headset is plugged in, from the device's audio and Bluetooth services.
package org.matrix.androidsdk.call;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

/**
 * Reads AudioManager and the default Bluetooth adapter afresh on each call, and any runtime error
 * from Bluetooth counts as no headset.
 */
public class HeadsetConnectionReceiver {
    @SuppressWarnings("deprecation")
    public static boolean isHeadsetPlugged(Context context) {
        if (context == null) return false;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && (audioManager.isWiredHeadsetOn() || isBTHeadsetPlugged());
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static boolean isBTHeadsetPlugged() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
