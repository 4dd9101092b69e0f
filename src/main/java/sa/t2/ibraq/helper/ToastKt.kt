package sa.t2.ibraq.helper

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import sa.t2.ibraq.AppController

/**
 * Shows a toast from any caller and any thread; off the main thread it is posted there. The
 * receiver is not used: the application context shows it.
 */
fun Any.toastAlert(message: String, duration: Int = Toast.LENGTH_SHORT) {
    val context = AppController.getInstance().applicationContext
    if (Looper.myLooper() == Looper.getMainLooper())
        Toast.makeText(context, message, duration).show()
    else
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, message, duration).show() }
}

fun Any.toastAlert(resId: Int, duration: Int = Toast.LENGTH_SHORT) {
    toastAlert(AppController.getInstance().getString(resId), duration)
}

@JvmName("toastAlertOf")
fun toastAlert(receiver: Any, message: String, duration: Int = Toast.LENGTH_SHORT) =
    receiver.toastAlert(message, duration)

@JvmName("toastAlertOf")
fun toastAlert(receiver: Any, resId: Int, duration: Int = Toast.LENGTH_SHORT) =
    receiver.toastAlert(resId, duration)
