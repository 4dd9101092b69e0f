package sa.t2.ibraq.services.notificaiton

/**
 * Passes data straight to handleEvents.
 */
suspend fun messageReceivedHandler(service: AppFirebaseMessagingService,data : Map<String, String>){
    service.handleEvents(data)
}
