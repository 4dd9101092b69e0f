package sa.t2.ibraq.ibraqEngine.service

/**
 * Registration state of the device with FCM and with the server
 */
enum class RegistrationState {
    /**
     * Android device is not registered with FCM
     * */
    UNREGISTRATED,

    /**
     * The state when SDK is trying to register the device to FCM
     */
    FCM_REGISTRATING,

    /**
     * Android device is successfully registered with FCM and got the FCM token
     */
    FCM_REGISTERED,

    /**
     * SDK is trying to register the user to server
     */
    SERVER_REGISTRATING,

    /**
     * User is Successfully registered to server
     */
    SERVER_REGISTERED,

    /**
     * SDK is trying to unregister the user from server
     */
    SERVER_UNREGISTRATING
}
