package sa.t2.ibraq.services

import java.util.concurrent.Executors
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

object ThreadUtils {

    /**
     * Two threads for media downloads. Set by init(), which the application calls at start.
     */
    lateinit var downloadPoolDispatcher: ExecutorCoroutineDispatcher
        private set

    fun init() {
        if (!::downloadPoolDispatcher.isInitialized)
            downloadPoolDispatcher = Executors.newFixedThreadPool(2).asCoroutineDispatcher()
    }
}
