/*
 * Moves an answered call into its running state: it stamps the start time and ANSWER status, loads
 * room details off the main thread, registers the call with CallService, stops ringing, takes
 * audio focus, then chooses the speaker route on the UI thread.
 */
package sa.t2.ibraq.ibraqEngine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.matrix.androidsdk.call.HeadsetConnectionReceiver

import sa.t2.ibraq.data.model.CallStatus
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.ibraqEngine.service.CallService

internal suspend fun CallsManager.startCallSetup(scope: CoroutineScope)
{
    AppLogger.log(TAG, "onStateDidChange(): Set start data and call status")
    callMessage?.startDate = scope.systemSeconedTime()
    callMessage?.callStatus = CallStatus.ANSWER

    AppLogger.log(TAG, "onStateDidChange(): Get room name and avatar")
    val room = withContext(Dispatchers.IO) {
        // A missing room id queries with an empty string, and a null room leaves avatar, name and
        // chat id empty.
        roomRepo?.getRoom(mActiveCall?.room?.roomId?:"")
    }
    roomAvatar = room?.avatarUrl?:""
    roomName = room?.name?:""
    chatId = room?.id?:""

    // Throws if the active call was cleared during the IO switch above.
    mActiveCall!!.run {
        lastCallIsVideo = this.isVideo
        CallService.onPendingCall(mContext!!, this.isVideo, roomName, this.room.roomId, this.session.myUserId, this.callId)
    }

    AppLogger.log(TAG, "onStateDidChange(): Stop Sound")
    mCallSoundsManager!!.stopSounds()

    requestAudioFocus()

    mUiHandler.post()
    {
        if (mActiveCall != null)
        {
            if (!isSpeakerphoneOn())
            {
                // Speaker turns on only for video without a headset, so a video call with
                // headphones plugged in stays off speaker.
                val withVideo = mActiveCall!!.isVideo && !HeadsetConnectionReceiver.isHeadsetPlugged(mContext)
                AppLogger.log(TAG, "onStateDidChange(): Set SpeakerPhone=$withVideo")
                setCallSpeakerphoneOn(withVideo)
            }
        }
        else AppLogger.log(TAG, "onStateDidChange(): no more active call")
    }
}
