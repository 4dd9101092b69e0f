/*
 * Plays a ringtone with vibration and switches device audio routing for ringing, then puts the
 * routing back when ringing stops. startRinging picks a sound by ringing type. playRinging first
 * calls stopRinging to end any earlier ringing and restore earlier settings, then snapshots the
 * current mode and speaker state, sets ringtone mode with the speaker off, and plays and vibrates.
 * stopRinging stops sound and vibration, writes the snapshot back, clears it and notifies the
 * audio-configuration listeners. The singleton holds the current ringtone, the ringing type and
 * the one-shot backup of mode and speaker state.
 */
package sa.t2.ibraq.util

import android.content.Context
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Vibrator
import org.matrix.androidsdk.call.CallSoundsManager
import org.matrix.androidsdk.call.HeadsetConnectionReceiver
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.toUri
import sa.t2.ibraq.services.notificaiton.notification_utils.NotificationApp
import sa.t2.ibraq.services.notificaiton.notification_utils.NotificationPref
import java.util.HashSet

object SoundManager {

    /*
     * Static internal variables.
     */
    private const val RING_TONE_START_RINGING = "ring.ogg"
    /**
     * Keeps the ringtone that is playing or was last played, so the next start or stop can stop
     * it.
     */
    private var ringtone: Ringtone? = null
    val context: Context
    var isRinging = false

    private var TAG = "SoundManager: "

    init {
        // This runs once, when the object is first used, so AppController.instance must already be
        // set up by then.
        context = AppController.instance.applicationContext
    }

    private var ringingType: RingingType = RingingType.NONE

    /**
     * Points at the ring sound bundled in the app's raw resources and is the fallback whenever no
     * channel ringtone applies.
     */
    val defaultRingtone: Uri =
        Uri.parse("android.resource://" + context.getPackageName().toString() + "/" + R.raw.ring)

    /**
     * CALL reads the call channel's saved ringtone and CONFERENCE reads the group call channel's.
     * NONE, a missing preference, or a preference that converts to an empty URI all fall back to
     * defaultRingtone; for example, startRinging(NONE) always plays the bundled sound.
     */
    private val ringtoneUri: Uri
        get() {
            AppLogger.log(TAG,"getRingtoneUri()")
            var ringtoneUri: Uri? = null
            when (ringingType) {
                RingingType.CALL -> {
                    val callRingToneUri =
                        NotificationPref.getChannelRingtone(NotificationApp.ChannelType.CallNotificationChannel)
                    if (callRingToneUri != null)
                        ringtoneUri = toUri(callRingToneUri)
                }
                RingingType.CONFERENCE -> {
                    val conferenceRingToneUri =
                        NotificationPref.getChannelRingtone(NotificationApp.ChannelType.GroupCallNotificationChannel)
                    if (conferenceRingToneUri != null)
                        ringtoneUri = toUri(conferenceRingToneUri)
                }
                else -> {
                }
            }
            if (ringtoneUri == null || ringtoneUri.toString().isEmpty())
                ringtoneUri = defaultRingtone
            return ringtoneUri!!
        }

    fun startRinging(ringingType: RingingType) {
        AppLogger.log(TAG,"startRinging()")
        // This must be set before ringtoneUri is read on the next line, because the getter chooses
        // the channel from this field.
        SoundManager.ringingType = ringingType
        ringtone?.stop()
        ringtone = RingtoneManager.getRingtone(context, ringtoneUri)
        playRinging()
    }

    private fun playRinging() {
        AppLogger.log(TAG,"playRinging()")
        // Stopping first ends any previous ringing and restores and clears the old backup. The
        // backup taken next therefore reflects the current device settings, not the ones left by
        // an earlier ring.
        stopRinging()
        isRinging = true
        // With isInCall and isSpeakerOn both false, the mode becomes MODE_RINGTONE and, when a
        // Bluetooth headset is plugged, sound goes over Bluetooth SCO.
        setSpeakerphoneOn(false,false)
        if (ringtone != null)
            ringtone?.play()

        enableVibrating(true)
    }

    fun stopRinging() {
        isRinging = false
        if (ringtone != null)
            ringtone?.stop()

        enableVibrating(false)
        // Undoes the mode, speaker and Bluetooth SCO changes made by setSpeakerphoneOn; it does
        // nothing if no backup is held.
        restoreAudioConfig()
        dispatchAudioConfigurationUpdate()
    }



    /* *********************************************************************************************
     * *************************************AudioConfiguration **************************************
     **********************************************************************************************/

    private val mOnAudioConfigurationUpdateListener =
        HashSet<CallSoundsManager.OnAudioConfigurationUpdateListener>()

    /**
     * Backup a setting
     */
    private var mAudioMode: Int? = null
    /**
     * Together with mAudioMode this forms the snapshot; a null mAudioMode means no snapshot is
     * held.
     */
    private var mIsSpeakerphoneOn: Boolean? = null
    private var mAudioManager: AudioManager? = null

    private fun getAudioManager(): AudioManager {
        if (null == mAudioManager)
            mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        return mAudioManager!!
    }

    /**
     * Backup the audio settings which will be modified. They will be restored at the end of the call.
     */
    private fun backupAudioConfig() {
        // Only the first call after a restore records values, so repeated routing changes keep the
        // settings from before ringing began.
        if (null == mAudioMode) {
            val audioManager = getAudioManager()
            mAudioMode = audioManager.getMode()
            mIsSpeakerphoneOn = audioManager.isSpeakerphoneOn
        }
    }

    /**
     * Update the current audio output routing.
     *
     * @param isInCall        true to use the in-communication audio mode, false for the ringtone mode
     * @param isSpeakerOn     true to route the audio to the speaker phone
     */
    private fun setSpeakerphoneOn(isInCall:Boolean,isSpeakerOn: Boolean) {
        AppLogger.log(TAG,"setCallSpeakerphoneOn $isSpeakerOn")

        backupAudioConfig()

        try {
            val audioManager = getAudioManager()

            val targetAudioMode: Int = if (isInCall) AudioManager.MODE_IN_COMMUNICATION  else AudioManager.MODE_RINGTONE

            if (audioManager.mode != targetAudioMode) {
                audioManager.mode = targetAudioMode
            }

            // With the speaker off, sound is routed to a plugged Bluetooth headset; otherwise any
            // Bluetooth SCO link left on is shut down.
            if (!isSpeakerOn) {
                try {
                    // the audio will go to the headset as soon as it is plugged
                    if (HeadsetConnectionReceiver.isBTHeadsetPlugged()) {
                        audioManager.startBluetoothSco()
                        audioManager.isBluetoothScoOn = true
                    } else if (audioManager.isBluetoothScoOn) {
                        audioManager.stopBluetoothSco()
                        audioManager.isBluetoothScoOn = false
                    }
                } catch (e: Exception) {
                    AppLogger.log(TAG,"## setSpeakerphoneOn() failed " + e.message)
                }

            }

            // enable or disable the speaker phone
            if (isSpeakerOn != audioManager.isSpeakerphoneOn) {
                audioManager.isSpeakerphoneOn = isSpeakerOn
            }

        } catch (e: Exception) {
            AppLogger.log(TAG,"## setSpeakerphoneOn() failed " + e.message)
            // On any failure the code rolls back to the backed-up settings instead of leaving the
            // routing half applied.
            restoreAudioConfig()
        }

        dispatchAudioConfigurationUpdate()
    }

    /**
     * Dispatch the audio configuration update.
     */
    private fun dispatchAudioConfigurationUpdate() {
        synchronized(TAG) {
            // Each listener is called inside its own try, so one failing listener does not keep
            // the rest from being notified.
            for (listener in mOnAudioConfigurationUpdateListener) {
                try {
                    listener.onAudioConfigurationUpdate()
                } catch (e: Exception) {
                    AppLogger.log(TAG,"## dispatchAudioConfigurationUpdate() failed " + e.message)
                }

            }
        }
    }

    /**
     * Restore the modified audio settings.
     */
    private fun restoreAudioConfig() {
        // This is skipped when no snapshot exists, so calling stopRinging twice restores only
        // once.
        if (null != mAudioMode && null != mIsSpeakerphoneOn) {
            AppLogger.log(TAG,"## restoreAudioConfig() starts")
            val audioManager = getAudioManager()

            val prevAudioMode = audioManager.mode

            // restore the audio mode
            if (null == mAudioMode || mAudioMode != prevAudioMode) {
                AppLogger.log(TAG,"## restoreAudioConfig() : restore audio mode $mAudioMode")
                audioManager.mode = mAudioMode!!
            }

            // restore the speaker state
            if (mIsSpeakerphoneOn != audioManager.isSpeakerphoneOn) {
                AppLogger.log(TAG,"## restoreAudioConfig() : restore speaker " + this.mIsSpeakerphoneOn)
                audioManager.isSpeakerphoneOn = mIsSpeakerphoneOn!!
            }

            // SCO is turned off whenever it is on, because the snapshot does not record whether it
            // was on before ringing.
            if (audioManager.isBluetoothScoOn) {
                AppLogger.log(TAG,"## restoreAudioConfig() : ends the bluetooth calls")
                audioManager.stopBluetoothSco()
                audioManager.isBluetoothScoOn = false
            }

            // Clearing the snapshot lets the next backupAudioConfig record fresh values.
            mAudioMode = null
            mIsSpeakerphoneOn = null

            AppLogger.log(TAG,"## restoreAudioConfig() done")
        }
    }

    /* *********************************************************************************************
     * *************************************Vibrations **********************************************
     **********************************************************************************************/

    val VIBRATE_PATTERN get() = longArrayOf(0, VIBRATE_DURATION.toLong(), VIBRATE_SLEEP.toLong())

    /**
     * Enable or disable device vibration. When enabled, the group call channel's vibration
     * pattern is repeated until vibration is disabled.
     *
     * @param aIsVibrateEnabled true to enable vibrate, false to disable.
     */
    private fun enableVibrating(aIsVibrateEnabled: Boolean) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (vibrator?.hasVibrator() == true) {
            if (aIsVibrateEnabled) {

                // Repeat index 0 loops the whole pattern from its start until cancel() is called
                // by a later enableVibrating(false).
                vibrator.vibrate(
                    NotificationPref.getChannelVibration(
                        NotificationApp.ChannelType.GroupCallNotificationChannel
                    ), 0
                )
                AppLogger.log(TAG,"## startVibrating(): Vibrate started")

            } else {
                vibrator.cancel()
                AppLogger.log(TAG,"## startVibrating(): Vibrate canceled")
            }
        } else {
            AppLogger.log(TAG,"## startVibrating(): vibrator access failed")
        }
    }




    /* *********************************************************************************************
     * **************************************constant ********************************************
     **********************************************************************************************/

    private const val VIBRATE_DURATION = 500
    /**
     * Together with VIBRATE_DURATION this makes VIBRATE_PATTERN 0 ms delay, 500 ms on, 1000 ms
     * off. VIBRATE_PATTERN reads them through a getter, after the object has set them.
     */
    private const val VIBRATE_SLEEP = 1000

    /**
     * Chooses which notification channel's ringtone ringtoneUri reads, and NONE selects the
     * bundled default.
     */
    enum class RingingType(var type: String) {
        CALL("call"),
        CONFERENCE("conference"),
        NONE("none"),
    }


}
