/*
 * Fetches a pushed event by id on the default dispatcher, then requests that event's room from the
 * API; when no event comes back, an empty room id is passed.
 */
package sa.t2.ibraq.services.notificaiton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.repo.RoomRepo

internal fun CoroutineScope.handleEvents(service: AppFirebaseMessagingService, eventId: String) = launch {
    val apiService = AppController.instance.apiService!!
    val repository = RoomRepo(apiService)

    val result = withContext(Dispatchers.Default) {
        service.getEventAPI(eventId)
    }

    repository.getRoomAPI(result?.roomId ?: "")
}
