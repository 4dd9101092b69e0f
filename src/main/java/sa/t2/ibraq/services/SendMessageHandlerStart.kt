/*
 * Streams unsent messages from the DAO into an UnSentCollector.
 */
package sa.t2.ibraq.services

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.conflate

/**
 * Conflation lets a busy collector skip older emissions and receive only the newest.
 */
internal suspend fun CoroutineScope.startCollecting() =
    SendMessageHandler.messageUnSendtDAO.getUnSentFlow().conflate().collect(UnSentCollector())
