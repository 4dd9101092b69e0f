/*
 * Restarts the Matrix event stream for stale invites; does nothing without matrixManager.
 */
package sa.t2.ibraq.services.notificaiton

import sa.t2.ibraq.AppController

internal fun startEventStreamForOldInvite() {
    AppController.instance.matrixManager?.startEventStream()
}
