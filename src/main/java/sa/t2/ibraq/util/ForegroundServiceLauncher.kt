/*
 * Makes sure that a stop request arriving while a service is still starting is deferred rather
 * than lost, for one service class. startService marks the launch as in progress. stopService then
 * either stops the service at once or only records that it should stop. onServiceCreated must be
 * called by the service when it is created: it clears the in-progress flag and calls stopSelf if a
 * stop was recorded. All three methods are synchronized on the launcher, so both flags are read
 * and written under one lock.
 */
package sa.t2.ibraq.util

import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ServiceUtils
import sa.t2.ibraq.helper.AppLogger

class ForegroundServiceLauncher(private val serviceClass: Class<out Service>) {

    val TAG = "ForegroundServiceLauncher [$serviceClass]: "
    /*
    This variable to indicates if the service is starting or not
     */
    private var isStarting = false
    /*
   This variable to indicates if the service should stop when it starts or not
    */
    private var shouldStop = false

    @Synchronized
    fun startService(
        context: Context,
        allowBackground: Boolean = true,
        block: (Intent) -> Unit = {}
    ) {
        AppLogger.log(TAG,"startService()")
        if (ServiceUtils.isServiceRunning(serviceClass)) {
            AppLogger.log(TAG,"Service Already Running")
        } else {
            // Both flags are reset before launching, so a stop recorded for an earlier launch does
            // not carry over to this one.
            isStarting = true
            shouldStop = false
            if (AppUtils.isAppForeground()) {
                AppLogger.log(TAG,"startService(): Application in Foreground")

                val intent = Intent(context, serviceClass)
                block(intent)
                context.startService(intent)
            } else {
                AppLogger.log(TAG,"startService(): Application in Background")
                if (allowBackground) {
                    val intent = Intent(context, serviceClass)
                    block(intent)
                    // From the background, startForegroundService is used instead of startService,
                    // which obliges the started service to promote itself to the foreground.
                    ContextCompat.startForegroundService(context, intent)
                } else {
                    AppLogger.log(TAG,"Not allowed to run on background")
                }
            }
        }
    }

    @Synchronized
    fun stopService(context: Context) {
        AppLogger.log(TAG,"stopService()")
        if (isStarting) { // if service is starting, schedule stop service
            AppLogger.log(TAG,"stopService(): Service Starting")
            shouldStop = true
        } else {// stop service immediately
            AppLogger.log(TAG,"stopService(): Stop Service")
            context.stopService(Intent(context, serviceClass))
        }
    }

    @Synchronized
    fun onServiceCreated(service: Service) {
        AppLogger.log(TAG,"onServiceCreated()")
        isStarting = false
        if (shouldStop) {
            shouldStop = false
            AppLogger.log(TAG,"onServiceCreated():Stop Service")
            service.stopSelf()
        }
    }
}
