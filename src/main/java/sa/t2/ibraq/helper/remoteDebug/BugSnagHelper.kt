/*
 * Holds one Bugsnag client, which start() creates at most once, and sends breadcrumbs and
 * exception reports to it. Every logging call checks for the client first, so calls made before
 * start() are silently dropped.
 */
package sa.t2.ibraq.helper.remoteDebug

import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Client
import sa.t2.ibraq.AppController

object BugSnagHelper {
    lateinit var client: Client

    val application: AppController = AppController.getInstance()

    /**
     * Sets the user on the global Bugsnag object, with the device name as id and no email, and
     * returns this for chaining.
     */
    fun setUserData(deviceName: String = "", username: String = "") = apply {
        //setup user and context user
        Bugsnag.setUser(/*id =*/deviceName,/* email= */null,/*  name= */username)
    }

    private fun isInit() = ::client.isInitialized
    fun start() = apply {
        if (isInit().not()) {
            client = Bugsnag.start(application)
        }
    }

    fun logInfo(
        messageInfo: String,
        state: BreadcrumbType,
        metadata: ((metadata: MutableMap<String, Any>) -> Unit)
    ) {
        // The caller's lambda fills an empty map, which becomes the breadcrumb's metadata.
        if (isInit()) {
            val data = HashMap<String, Any>()
            metadata(data)
            client.leaveBreadcrumb(
                /* name = */messageInfo,
                /* metadata = */data,
                /* type = */state
            )
        }
    }

    fun logInfo(
        logInfo: String
    ) {
        if (isInit()) {
            client.leaveBreadcrumb(/* name = */logInfo)
        }
    }

    fun logException(
        exception: Throwable,
    ) {
        if (isInit()) {
            client.notify(exception)
        }
    }
}
