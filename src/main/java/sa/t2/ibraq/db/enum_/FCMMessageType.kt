package sa.t2.ibraq.db.enum_

/**
 * FCM message type
 */
enum class FCMMessageType(val code: String) {

    /**
     * Each code string must stay distinct from the others.
     */
    MESSAGE_STATUS("m.status"),

    /**
     * FCM wake up
     */
    DEVICE_WAKE("m.device.wake"),

    /**
     * FCM wake for off line message
     */
    MESSAGE_OFFLINE("m.message.offline"),



    /**
     * Not determined
     */
    NONE("none")

}
