package sa.t2.ibraq.services.FCM

import sa.t2.ibraq.helper.AppLogger

/**
 * Called for each member of a newly created room. A device can't send a push to another
 * device by itself: the member's device is woken by the push the server sends for the room
 * invite, which AppFirebaseMessagingService receives. Here the request is only logged.
 */
object FirebaseTopicListener {

    val TAG = "FirebaseTopicListener: "

    fun wakeApp(userId: String) {
        AppLogger.log(TAG, "Wake app of $userId")
    }
}
