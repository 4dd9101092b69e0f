/*
 * Maps each chat-list row action onto the fragment: mute and unmute go to the fragment's model,
 * details and messages open as new activities keyed by room id, and calls show the host activity's
 * call options. The getter returns a new lambda on each read, and that lambda reads the fragment's
 * activity, model and rootView only when an event is handled.
 */
package sa.t2.ibraq.ui.homeApp.chatList

import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.FirebaseAnalytic
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.chatDetails.ChatDetails
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity

val ChatListFragment.ChatListListenerHandler: (ChatListListener) -> Unit
    get() = { listener: ChatListListener ->
        when (listener) {
            is MuteChat -> {
                AppLogger.log(TAG, "User mute chat")

                // Assumes the host is a BaseActivity; the cast throws if the fragment is detached
                // or hosted by another activity type.
                val activity = activity as BaseActivity
                activity.showMuteDialog {
                    model?.updateLastMuteDate(
                        listener.roomId,
                        it
                    )
                }

            }
            is UNMuteChat -> {
                AppLogger.log(TAG, "User unmute chat")

                // Unmute reuses the mute update, passing 0L in place of the value the mute dialog
                // returns.
                model?.updateLastMuteDate(listener.roomId, 0L)

            }
            is OpenDetailsScreen -> {
                AppLogger.log(TAG, "User open profile/chat details")

                activity?.openActivity(
                    ChatDetails::class.java
                ) {
                    putString("roomId", listener.roomId)
                }

            }
            is Call -> {
                AppLogger.log(TAG, "User click on btn call")

                // With no root view the call options are not shown, and only the failure is
                // logged.
                rootView?.apply {
                    AppLogger.log(TAG, "Show Call Option")

                    (activity as BaseActivity).showCallOptions(
                        listener.roomId,
                        listener.roomName,
                        listener.roomAvatar,
                        this, FirebaseAnalytic.CALL_LOCATION.CHAT_LIST
                    )

                } ?: kotlin.run {
                    AppLogger.log(
                        TAG,
                        "Cannot show call option for reason-> rootView is null"
                    )

                }
            }
            is OpenChatRoom -> {
                AppLogger.log(TAG, "User open chat messages")

                activity?.openActivity(
                    MessageListActivity::class.java
                ) {
                    putString(MessageListActivity.ROOM_ID, listener.roomId)
                }
            }
        }

        Unit
    }
