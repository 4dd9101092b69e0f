/*
 * Restarts the Matrix event stream after ringing; does nothing without matrixManager.
 */
package sa.t2.ibraq.services.notificaiton

import sa.t2.ibraq.AppController

internal fun startEventStreamAfterRinging() {
    AppController.instance.matrixManager?.startEventStream()
}
